/*
 * Main activity that turns EventBus events into fragment screens and owns the back-button logic.
 * onCreate sets the saved theme and registers for events, then does one of two things: if at least
 * one regular feed exists it shows the feed tabs (and any article named in the launch intent),
 * otherwise it shows the auto-create-feeds screen. Most screens are added to the articleLayout
 * container and pushed on the back stack, with a back-stack name equal to the fragment tag, so
 * later code can find the fragment behind each entry by that name. Back presses go first to the
 * YouTube holder, then to the top fragment if it is a BackHandlerFragment, and end in a
 * close-confirmation dialog when the feed tabs are on top. Notification intents and in-app links
 * all pass through newPathDispatcher, which loads the article asynchronously and posts a
 * ShowArticleEvent back to this activity.
 */
package com.drarotro;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentTransactionBugFixHack;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.drarotro.common.BackHandlerFragment;
import com.drarotro.common.ColorsPalette;
import com.drarotro.common.GA;
import com.drarotro.common.ImageUpdateProgressHelper;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.SharerComposer;
import com.drarotro.enums.FeedRenderRegion;
import com.drarotro.enums.IndxThemes;
import com.drarotro.enums.IntentFields;
import com.drarotro.enums.TagType;
import com.drarotro.events.ChangeThemeEvent;
import com.drarotro.events.DeRegisterBackFragmentHandlerEvent;
import com.drarotro.events.DisplayPushDialogEvent;
import com.drarotro.events.DisplayRssSeletorEvent;
import com.drarotro.events.GoToFeedEvent;
import com.drarotro.events.HideDrawerEvent;
import com.drarotro.events.HidePrevEvent;
import com.drarotro.events.PopBackState;
import com.drarotro.events.RefreshFromDbEvent;
import com.drarotro.events.RegisterBackFragmentHandlerEvent;
import com.drarotro.events.RemoveAutocreateStartScreenEvent;
import com.drarotro.events.RemoveStartScreenEvent;
import com.drarotro.events.RenameFeedEvent;
import com.drarotro.events.SearchEvent;
import com.drarotro.events.ShowArticleEvent;
import com.drarotro.events.ShowCriteriaMoveFragment;
import com.drarotro.events.ShowDownloaderEvent;
import com.drarotro.events.ShowFeedCriteriasEvent;
import com.drarotro.events.ShowFeedEvent;
import com.drarotro.events.ShowImageViewerEvent;
import com.drarotro.events.ShowMarkedFeedEvent;
import com.drarotro.events.ShowPrevEvent;
import com.drarotro.events.ShowSettingsEvent;
import com.drarotro.events.ShowStartScreenEvent;
import com.drarotro.events.ShowTextArticleEvent;
import com.drarotro.events.ShowUnknownArticle;
import com.drarotro.events.ShowUserEchoEvent;
import com.drarotro.events.StartAutocreateScreenSkipEvent;
import com.drarotro.events.StartScreenSkipEvent;
import com.drarotro.events.TransitionImageEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.FeedModel;
import com.drarotro.views.blocks.TransitionImage;
import com.drarotro.views.customs.MyFragmentActivity;
import com.drarotro.views.fragments.CriteriasFragment;
import com.drarotro.views.fragments.DownloaderFragment;
import com.drarotro.views.fragments.FeedViewSlide;
import com.drarotro.views.fragments.FeedViewWrapper;
import com.drarotro.views.fragments.MoveCriteriaToQuery;
import com.drarotro.views.fragments.OneFeedAutocreateFeeds;
import com.drarotro.views.fragments.RenameFeed;
import com.drarotro.views.fragments.RssSelector;
import com.drarotro.views.fragments.SendPushFragment;
import com.drarotro.views.fragments.SettingsFragment;
import com.drarotro.views.fragments.SlideTabs;
import com.drarotro.views.fragments.StartAutocreateFeeds;
import com.drarotro.views.fragments.TextArticleViewSlide;
import com.drarotro.views.fragments.UserEchoFragment;
import com.drarotro.views.fragments.YouTubeHolderFullscreen;
import com.drarotro.views.fragments.article.ArticleTabs;
import com.drarotro.views.fragments.article.ArticleView;
import com.drarotro.views.fragments.feed.FeedTabs;
import com.drarotro.views.fragments.feed.FeedView;
import com.drarotro.views.fragments.gallery.ImageTabs;
import com.drarotro.views.fragments.start.StartScreen;

import de.greenrobot.event.EventBus;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import ru.pelraro.android.mytracker.MyTracker;

/**
 * Each public onEvent(X) method receives X events from the default EventBus, matched by parameter
 * type. The activity is registered in onCreate and unregistered in onDestroy, so events are only
 * handled between those two calls.
 */
public class IndexistoActivity extends MyFragmentActivity {

    /**
     * Filled and emptied only through RegisterBackFragmentHandlerEvent and
     * DeRegisterBackFragmentHandlerEvent. add appends, so the same fragment registered twice
     * appears twice, and remove drops only its first occurrence.
     */
    LinkedList<BackHandlerFragment> backHandlerFragments = new LinkedList<BackHandlerFragment>();

    /**
     * Each of these fields is set when this activity creates that fragment. RemoveStartScreenEvent
     * removes only the StartScreen held in startScreen and does not search by tag.
     */
    StartScreen   startScreen;
    OneFeedAutocreateFeeds oneFeedAutocreateFeeds;
    StartAutocreateFeeds startAutocreateFeeds;
    YouTubeHolderFullscreen youTubeHolderFullscreen;
    /**
     * Two-digit id from Math.random, e.g. 0.537 * 100 = 53.7, cast to 53, stored as "53". The
     * range is "0" to "99".
     */
    public String myId = "" + (int) (Math.random() * 100);
    private GoogleApiClient client;
    private FeedView searchFeedView;
    private float offset;
    private boolean flipped;
    List<Fragment> goneFragments = new ArrayList<Fragment>();
    /**
     * Container views looked up in onCreate right after setContentView; fragment transactions
     * refer to the same containers by resource id.
     */
    FrameLayout articleLayout;
    FrameLayout startLayout;
    FrameLayout youTubeLayout;
    DrawerLayout mainActivityDrawerLayout;

    public static final String ACTIONBAR_STATE = "ACTIONBAR_STATE";
    public static final String ACTIONBAR_SUBSTATE = "ACTIONBAR_SUBSTATE";
    public static final String ACTIONBAR_TITLE = "ACTIONBAR_TITLE";

    public static final String SUBMENU_DISPLAYED = "SUBMENU_DISPLAYED";

    /**
     * Round-trips through the saved-state bundle under the key "fmPrevCount", with a default of 0
     * when the key is absent.
     */
    private int fmPrevCount = 0;
    String actionBarTitle = "";

    /**
     * Android calls this only when there is saved state, so savedInstanceState is non-null here.
     * fmPrevCount is read before super so the value is in place while the superclass restores.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.log("notif9");
        fmPrevCount = savedInstanceState.getInt("fmPrevCount", 0);

        super.onRestoreInstanceState(savedInstanceState);


        Logger.log("actb9");

        // Runs any queued transactions first, so reorderIndices works on a fragment manager whose
        // restored state is fully applied.
        getSupportFragmentManager().executePendingTransactions();

        FragmentTransactionBugFixHack.reorderIndices(getSupportFragmentManager());

    }

    /**
     * The order of steps matters. The theme is set before setContentView so the inflated layout
     * uses it. The start counter is checked before it is incremented, so the shortcut is created
     * only when the count is still 0. The activity registers with EventBus before renderFeedTabs
     * and newPathDispatcher, because events posted on this path come back to this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        checkForUpdates();

        //Create a launcher icon only if this is the first run, ever
        if (SettingsProvider.getInstance().getTimesStarted() == 0) {
            createAppShortcut(IndexistoActivity.this.getPackageName());
        }

        GA.getInstance().init(this);

        IndxThemes indxThemes = SettingsProvider.getInstance().getIndxThemes();
        if (indxThemes == IndxThemes.BLACK) {
            IndexistoActivity.this.setTheme(R.style.AppThemeBlack);
        } else {
            IndexistoActivity.this.setTheme(R.style.AppThemeWhite);
        }

        Logger.log("oyrasdf ");
        ColorsPalette.initColors(this);

        Logger.log("oyrasdf ColorsPalette=" + ColorsPalette.getColorForPosition(1));

        // While an install referrer has been broadcast, every onCreate appends "onCreate  " plus
        // the referrer to the stored activity referrer, so the value keeps growing. Example:
        // stored "" and referrer "r" give "onCreate  r", and the following onStart appends
        // "onStart r".
        String broadcastedReferrer = SettingsProvider.getInstance().getBroadcastedReferrer();
        if (broadcastedReferrer.length() > 0) {

            String activityReferrer = SettingsProvider.getInstance().getActivityReferrer();
            SettingsProvider.getInstance().setActivityReferrer(activityReferrer + "onCreate  " + broadcastedReferrer);

        }
        SettingsProvider.getInstance().timesStartedIncrement();

        // Internal broadcast limited to this app's package. FLAG_INCLUDE_STOPPED_PACKAGES lets it
        // reach receivers even while the package is in the stopped state, and the extra HighScore
        // is always 1000.
        Intent intentSettingsSet = new Intent();
        intentSettingsSet.setAction("DOWNLOAD_SRV_UPDATE_SETTINGS");
        intentSettingsSet.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intentSettingsSet.setPackage(getPackageName());
        intentSettingsSet.putExtra("HighScore", 1000);

        sendBroadcast(intentSettingsSet);

        EventBus.getDefault().register(this);


        setContentView(R.layout.activity_main);

        Logger.log("ghyak 1");

        final FragmentManager fragmentManager2 = IndexistoActivity.this
                .getSupportFragmentManager();
        // Every push or pop on the back stack lifts the pause on image progress updates.
        fragmentManager2.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                ImageUpdateProgressHelper.setPausePogressUpdate(false);
            }
        });

        articleLayout = (FrameLayout) findViewById(R.id.articleLayout);
        startLayout = (FrameLayout) findViewById(R.id.startLayout);
        youTubeLayout = (FrameLayout) findViewById(R.id.youTubeLayout);

        Logger.log("stiplea9 FeedComposer.getInstance().getFeedsList()=" + FeedComposer.getInstance().getFeedsListAll());
        Logger.log("stiplea9 FeedComposer.getInstance().getFeedsList().size=" + FeedComposer.getInstance().getFeedsListAll().size());

        Logger.log("stiplea9 2");

        // Main path when the feed list exists and has at least one regular feed. Otherwise the app
        // is treated as not yet set up and manageStartPath runs.
        if ((FeedComposer.getInstance().getFeedsListAll() != null)
                && (FeedComposer.getInstance().getOnlyRegularFids().size() > 0)) {
            Intent intent = getIntent();

            String articleId = null;
            String feedId = null;

            Logger.log("stiplea9");

            if (intent.hasExtra(IntentFields.NOTIFICATION_ID.name())) {
                // The default of 1 is used only when the extra exists but is not an int, because
                // hasExtra has already confirmed the key is present.
                cancelNotification(intent.getIntExtra(IntentFields.NOTIFICATION_ID.name(), 1));

                Logger.log("stiplea9 cancelNotif");

            }


            if (intent.hasExtra(IntentFields.ARTICLE_ID.name())) {

                articleId = intent.getStringExtra(IntentFields.ARTICLE_ID.name());

                Logger.log("stiplea9 articleId= " + articleId);

            }

            if (intent.hasExtra(IntentFields.FEED_ID.name())) {

                feedId = intent.getStringExtra(IntentFields.FEED_ID.name());

                Logger.log("stiplea9 feedId= " + feedId);

            }

            // The launch feed id goes to FeedTabs as its push feed id. newPathDispatcher gets a
            // null feed id, so on launch it only looks up the article and does not pop the back
            // stack or post GoToFeedEvent.
            renderFeedTabs(feedId, false);
            newPathDispatcher(null, articleId, null, false);
        } else {
            manageStartPath();
        }

        // Rating prompt through AppRate: no minimum install days, at least 5 launches, a 1-day
        // reminder interval and no "later" button. The click listener does nothing. monitor()
        // records this launch, and showRateDialogIfMeetsConditions shows the dialog only once
        // those thresholds are met.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(5)
                .setRemindInterval(1)
                .setShowLaterButton(false)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);


    }


    /**
     * Only entry point for the first-run path; right now it just shows the auto-create screen.
     */
    public void manageStartPath() {

        showAutoCreateFeeds();

    }

    /**
     * Adds StartAutocreateFeeds to startLayout without a back-stack entry, so Back does not remove
     * it; RemoveAutocreateStartScreenEvent does. The tag lookup stops a second copy, for example
     * when the fragment manager has already restored one after recreation.
     */
    public void showAutoCreateFeeds() {
        Logger.log("Oprahw");
        final FragmentManager fragmentManager2 = IndexistoActivity.this
                .getSupportFragmentManager();

        Fragment autoCreateFeeds = fragmentManager2
                .findFragmentByTag(StartAutocreateFeeds.TAG);

        if (autoCreateFeeds != null) {
            Logger.log("Oprahw findFragmentByTag(StartAutocreateFeeds.TAG) != null");

            //do nothing
        } else {
            Logger.log("Oprahw findFragmentByTag(StartAutocreateFeeds.TAG) == null");
            FragmentTransaction fragmentTransaction = fragmentManager2
                    .beginTransaction();

            startAutocreateFeeds = new StartAutocreateFeeds();

            fragmentTransaction.add(R.id.startLayout, startAutocreateFeeds, StartAutocreateFeeds.TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }


    }

    /**
     * Consumes the hardware MENU key by returning true, so it never reaches default menu handling.
     * Every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Both skip events only render the feed tabs. If "FeedTabsFm" already exists, renderFeedTabs
     * does nothing, so the pushed feed id is ignored.
     */
    public void onEvent(StartScreenSkipEvent startScreenSkipEvent) {
        Logger.log("bopal StartScreenSkipEvent");
        renderFeedTabs(startScreenSkipEvent.getPushedFeedId(), false);



    }

    public void onEvent(StartAutocreateScreenSkipEvent startAutocreateScreenSkipEvent) {
        Logger.log("bopal StartAutocreateScreenSkipEvent");
        renderFeedTabs(startAutocreateScreenSkipEvent.getPushedFeedId(), false);



    }

    /**
     * Common pattern used by most screen handlers: look the tag up, and only if no fragment has
     * it, add a new one to articleLayout with the same string as tag and back-stack name.
     * commitAllowingStateLoss commits even after state has been saved, at the cost that the change
     * may be lost if the activity is later restored.
     */
    public void onEvent(ShowUserEchoEvent showUserEchoEvent) {

            FragmentManager fragmentManager = IndexistoActivity.this
                    .getSupportFragmentManager();

            Fragment curFragment = fragmentManager
                    .findFragmentByTag(UserEchoFragment.TAG);

            if (curFragment == null) {
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                UserEchoFragment userEchoFragment = new UserEchoFragment();

                fragmentTransaction.add(R.id.articleLayout, userEchoFragment,
                        UserEchoFragment.TAG).addToBackStack(UserEchoFragment.TAG);


                fragmentTransaction.commitAllowingStateLoss();
            }
    }

    /**
     * Shows an image-transition overlay. The view fills its parent and is added to the first child
     * of android.R.id.content, which is the root of the inflated activity layout, so it draws
     * above the fragment containers. It receives the two position/size sets, pause and color from
     * the event, and then control passes to the handler carried by the event.
     */
    public void onEvent(TransitionImageEvent transitionImageEvent) {
        Logger.log("oartaf transitionImageEvent");

        final boolean animViaSurface = true;
        TransitionImage transitionImage = new TransitionImage(this, animViaSurface);

        transitionImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        transitionImage.setModel(transitionImageEvent.getImageId(), transitionImageEvent.getMivX(), transitionImageEvent.getMivY(), transitionImageEvent.getMivWidth(), transitionImageEvent.getMivHeight(),
                transitionImageEvent.getCivX(), transitionImageEvent.getCivY(), transitionImageEvent.getCivWidth(), transitionImageEvent.getCivHeight(), transitionImageEvent.getPauseBeforeRemove(), transitionImageEvent.getColor());


        ViewGroup viewGroup = (ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        viewGroup.addView(transitionImage);


        transitionImage.hadleTransition(transitionImageEvent.getTransitionImageHandler());

    }

    /**
     * One criteria screen at a time, because of the fixed tag. The feed id from the event is given
     * to the fragment before it is added.
     */
    public void onEvent(ShowFeedCriteriasEvent showFeedCriteriasEvent) {



            FragmentManager fragmentManager = IndexistoActivity.this
                    .getSupportFragmentManager();

            Fragment curFragment = fragmentManager
                    .findFragmentByTag(CriteriasFragment.TAG);

            if (curFragment == null) {
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                CriteriasFragment criteriasFragment = new CriteriasFragment();
                criteriasFragment.setModel(showFeedCriteriasEvent.getFeedId());
                fragmentTransaction.add(R.id.articleLayout, criteriasFragment,
                        CriteriasFragment.TAG).addToBackStack(CriteriasFragment.TAG);


                fragmentTransaction.commitAllowingStateLoss();
            }
    }

    public void onEvent(DisplayRssSeletorEvent displayRssSeletorEvent) {

        Logger.log("lifecycle rsspa displayRssSeletorEvent");

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Fragment curFragment = fragmentManager
                .findFragmentByTag(RssSelector.TAG);

        if (curFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            RssSelector rssSelector = new RssSelector();
            rssSelector.setStreamsAndRssModel(displayRssSeletorEvent.getStreamsAndRssModel());
            rssSelector.setProcessedUri(displayRssSeletorEvent.getProcessedUri());
            // setCustomAnimations is called before add so the slide animations apply to this add
            // and to its reversal when the entry is popped.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            fragmentTransaction.add(R.id.articleLayout, rssSelector,
                    RssSelector.TAG).addToBackStack(RssSelector.TAG);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void onEvent(ShowSettingsEvent showSettingsEvent) {



            FragmentManager fragmentManager = IndexistoActivity.this
                    .getSupportFragmentManager();

            Fragment curFragment = fragmentManager
                    .findFragmentByTag(SettingsFragment.TAG);

            if (curFragment == null) {
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                SettingsFragment settingsFragment = new SettingsFragment();

                fragmentTransaction.add(R.id.articleLayout, settingsFragment,
                        SettingsFragment.TAG).addToBackStack(SettingsFragment.TAG);


                fragmentTransaction.commitAllowingStateLoss();
            }
    }

    public void onEvent(ShowDownloaderEvent showDownloaderEvent) {

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Fragment curFragment = fragmentManager
                .findFragmentByTag(DownloaderFragment.TAG);

        if (curFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            DownloaderFragment downloaderFragment = new DownloaderFragment();

            fragmentTransaction.add(R.id.articleLayout, downloaderFragment,
                    DownloaderFragment.TAG).addToBackStack(DownloaderFragment.TAG);


            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    /**
     * Reached only through ShowStartScreenEvent. The new instance is kept in startScreen so
     * RemoveStartScreenEvent can remove it later.
     */
    public void renderStartScreen() {

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Fragment curFragment = fragmentManager
                .findFragmentByTag(StartScreen.TAG);

        if (curFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            startScreen= new StartScreen();
            fragmentTransaction.add(R.id.articleLayout, startScreen,
                    StartScreen.TAG).addToBackStack(StartScreen.TAG);


            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    /**
     * The fixed tag "FeedTabsFm" allows only one FeedTabs. When it already exists, both arguments
     * are ignored. Because the transaction is on the back stack, commitAllowingStateLoss returns
     * its back-stack id, and this id is stored in the static FeedTabs.fmId. newPathDispatcher
     * later pops back to that id.
     */
    public void renderFeedTabs(String pushFeedId, boolean skipInitialProgressBar) {

        Logger.log("opyhan lifecycle");

        Logger.log("ghyak skipProgressBar = " + skipInitialProgressBar);

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Fragment curFragment = fragmentManager
                .findFragmentByTag("FeedTabsFm");

        if (curFragment != null) {
            Logger.log("ghyak findFragmentByTag!=null");
        } else {

            Logger.log("ghyak findFragmentByTag==null");

            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            final FeedTabs mainTabs = new FeedTabs();
            mainTabs.setSkipInitialProgressBar(skipInitialProgressBar);
            mainTabs.setPushFeedId(pushFeedId);


            fragmentTransaction.add(R.id.articleLayout, mainTabs,
                    "FeedTabsFm").addToBackStack("FeedTabsFm");

            int fmId = fragmentTransaction.commitAllowingStateLoss();



            FeedTabs.fmId = fmId;

            // The YouTube holder is created only together with a new FeedTabs, never on its own.
            renderYouTubeHolder();


        }
    }


    /**
     * Added to youTubeLayout without a back-stack entry, so it is never popped by Back;
     * backHandler asks it first instead. The tag check keeps the holder to a single instance.
     */
    public void renderYouTubeHolder() {

        Logger.log("hppalnma lifecycle");

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Fragment existingYouTubeHolder = fragmentManager.findFragmentByTag(YouTubeHolderFullscreen.TAG);

        if (existingYouTubeHolder != null) {
            Logger.log("hppalnma findFragmentByTag!=null");
        } else {

            Logger.log("hppalnma findFragmentByTag==null");

            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            youTubeHolderFullscreen= new YouTubeHolderFullscreen();


            fragmentTransaction.add(R.id.youTubeLayout, youTubeHolderFullscreen,
                    YouTubeHolderFullscreen.TAG);

            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    public void onEvent(ShowArticleEvent showArticleEvent) {

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        // The tag joins the feed id, article id, current time in ms and a random 0..9999, e.g. TAG
        // + "onefd" + "a1" + time + "42". Repeated events for the same article therefore normally
        // create separate back-stack entries.
        String fmTag = ArticleTabs.TAG + showArticleEvent.getFeedId() + showArticleEvent.getArticleId() + new Date().getTime()
                + new Random().nextInt(10000);


        Logger.log("stiplea9 showArticleEvent feedId=" + showArticleEvent.getFeedId() + " showArticleEvent.getArticleId() = " + showArticleEvent.getArticleId());
        Logger.log("stiplea9 fmTag = " + fmTag);

        Fragment curFragment = fragmentManager
                .findFragmentByTag(fmTag);

        if (curFragment != null) {
            Logger.log("stiplea9 return");
        } else {


            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            ArticleTabs articleTabs = new ArticleTabs();


            LinkedList<String> articleTabsIds;

            // Without tab ids in the event, the list is built by FeedComposer for the MAIN_SCROLL
            // region. If that throws, the handler returns and nothing is shown; the transaction
            // that was begun is never committed.
            if (showArticleEvent.getTabIds() == null) {
                Logger.log("stiplea9 showArticleEvent.getTabIds() == null");
                Logger.log("notif9 getTabIds()==null");

                try {
                    articleTabsIds = FeedComposer.getInstance().checkIfTabsExistAndAdd(showArticleEvent.getArticleId(), showArticleEvent.getFeedId(), FeedRenderRegion.MAIN_SCROLL);

                    Logger.log("stiplea9 articleTabsIds = " + articleTabsIds);

                } catch (Exception e) {
                    Logger.log("stiplea9 ERROR");
                    return;
                }

            } else {
                Logger.log("stiplea9 showArticleEvent.getTabIds() != null");

                articleTabsIds = showArticleEvent.getTabIds();

                Logger.log("stiplea9 articleTabsIds = " + articleTabsIds);

            }

            // The start tab is the first id. When an image id is given, the last id that contains
            // it as a substring wins, because the loop does not break. Example: ids [a, b_img7,
            // c_img7] with image "img7" give c_img7. An empty list makes getFirst throw, and a
            // null list fails as well; both are caught and nothing is shown.
            String startTabId;
            try {
                startTabId = articleTabsIds.getFirst();

                if (showArticleEvent.getImageId() != null) {
                    for (String articleTabId : articleTabsIds) {
                        if (articleTabId.contains(showArticleEvent.getImageId())) {
                            startTabId = articleTabId;
                        }
                    }
                }

            } catch (Exception e) {

                Logger.log("stiplea9 eeeroro ShowArticleEvent");
                return;
            }

            Logger.log("stiplea9 startTabId = " + startTabId);

            articleTabs.setFeedId(showArticleEvent.getFeedId());
            articleTabs.setStartTabId(startTabId);
            articleTabs.setImageId(showArticleEvent.getImageId());

            fragmentTransaction.add(R.id.articleLayout, articleTabs,
                    fmTag).addToBackStack(fmTag);


            fragmentTransaction.commitAllowingStateLoss();


        }
    }

    /**
     * HidePrevEvent hides the screen just below the top, and ShowPrevEvent shows it again.
     */
    public void onEvent(HidePrevEvent hidePrevEvent) {
        Logger.log("afraga hidePrevEvent");
        handlePrev(true);

    }

    public void onEvent(ShowPrevEvent showPrevEvent) {
        Logger.log("afraga showPrevEvent");
        handlePrev(false);

    }

    /**
     * Needs at least two back-stack entries. It finds the fragment of the second-from-top entry by
     * that entry's name, e.g. count 3 gives index 1, and sets its root view to GONE or VISIBLE. It
     * only writes when the visibility differs, and does nothing if the fragment or its view is
     * missing.
     */
    public void handlePrev(boolean hide) {
        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();



        int count = fragmentManager.getBackStackEntryCount();
        if (count > 1) {

            Logger.log("afraga count>1");

            String name = fragmentManager.getBackStackEntryAt(count - 2).getName();

            Fragment curPrevFragment = fragmentManager.findFragmentByTag(name);

            if (curPrevFragment != null && curPrevFragment.getView() != null) {
                Logger.log("afraga getView() != null");

                if (hide) {
                    Logger.log("afraga hide");

                    if (curPrevFragment.getView().getVisibility()!=View.GONE) {
                        Logger.log("afraga do GONE");

                        curPrevFragment.getView().setVisibility(View.GONE);
                    }

                }else {

                    Logger.log("afraga show");

                    if (curPrevFragment.getView().getVisibility()!=View.VISIBLE) {
                        Logger.log("afraga do VISIBLE");
                        curPrevFragment.getView().setVisibility(View.VISIBLE);
                    }

                }

            }
        }
    }

    public void animateHideCurFragment(){
    }

    /**
     * The tag depends only on the article id, with no time part, so while a push dialog for an
     * article is still present, another request for the same article is ignored.
     */
    public void onEvent(DisplayPushDialogEvent displayPushDialogEvent) {
        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Logger.log("naofpq showImageViewerEvent");

        String fmTag = "DisplayPushDialogEvent" + displayPushDialogEvent.getArticleId();

        Fragment curFragment = fragmentManager
                .findFragmentByTag(fmTag);

        if (curFragment == null) {

            SendPushFragment sendPushFragment = new SendPushFragment();

            sendPushFragment.setModel(displayPushDialogEvent.getArticleId(),
                    displayPushDialogEvent.getFeedId());


            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

            fragmentTransaction.add(R.id.articleLayout, sendPushFragment,
                    fmTag).addToBackStack(fmTag);

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * setRetainInstance(true) keeps this fragment instance across a configuration change instead
     * of rebuilding it. The tag includes the current time, so each event normally adds a new
     * entry.
     */
    public void onEvent(ShowCriteriaMoveFragment showCriteriaMoveFragment) {
        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Logger.log("naofpq showImageViewerEvent");

        String fmTag = "CriteriaMoveFragment" + new Date().getTime();

        Fragment curFragment = fragmentManager
                .findFragmentByTag(fmTag);

        if (curFragment == null) {

            MoveCriteriaToQuery moveCriteriaToQuery = new MoveCriteriaToQuery();

            moveCriteriaToQuery.setModel(showCriteriaMoveFragment.getQueryModel(),
                    showCriteriaMoveFragment.getCriteriaModels(),
                    showCriteriaMoveFragment.getDestinationFeedId(),
                    showCriteriaMoveFragment.isRemoveFromSource(),
                    showCriteriaMoveFragment.isImmediateCommit(),
                    showCriteriaMoveFragment.isDoPeriodicalUpdate());

            moveCriteriaToQuery.setRetainInstance(true);

            moveCriteriaToQuery.setFeedRoots(showCriteriaMoveFragment.getFeedRoots());


            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

            fragmentTransaction.add(R.id.articleLayout, moveCriteriaToQuery,
                    fmTag).addToBackStack(fmTag);

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Rename screen for one feed, identified by the event's feed id. Its tag also includes the
     * current time.
     */
    public void onEvent(RenameFeedEvent renameFeedEvent) {


        final FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();


        String fmTag = "renameFeedEvent" + new Date().getTime();
        Fragment curFragment = fragmentManager.findFragmentByTag(fmTag);

        if (curFragment == null) {

            RenameFeed renameFeed = new RenameFeed();

            renameFeed.setModel(renameFeedEvent.getFeedId());

            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

            fragmentTransaction.add(R.id.articleLayout, renameFeed,
                    fmTag).addToBackStack(fmTag);

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.commitAllowingStateLoss();
        }


    }

    /**
     * Image gallery for one article. The tag joins article id, image id and current time.
     */
    public void onEvent(ShowImageViewerEvent showImageViewerEvent) {
        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Logger.log("naofpq showImageViewerEvent");

        String fmTag = "ImageTabs" + showImageViewerEvent.getArticleId() + showImageViewerEvent.getImageId() + new Date().getTime();


        Fragment curFragment = fragmentManager
                .findFragmentByTag(
                        fmTag);

        if (curFragment == null) {

            final ImageTabs imageTabs = new ImageTabs();

            imageTabs.setCurArticleId(showImageViewerEvent.getArticleId());
            imageTabs.setCurImageId(showImageViewerEvent.getImageId());
            imageTabs.setFeedId(showImageViewerEvent.getFeedId());

            final Fragment curFragment2 = imageTabs;

            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            animateHideCurFragment();

            fragmentTransaction.add(R.id.articleLayout, curFragment2,
                    fmTag).addToBackStack(fmTag);

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes both auto-create screens, each in its own transaction; either or both may be absent.
     * They were added without back-stack entries, so a plain remove is enough.
     */
    public void onEvent(RemoveAutocreateStartScreenEvent removeAutocreateStartScreenEvent) {
        Logger.log("bopal RemoveAutocreateStartScreenEvent");

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Fragment oneFeed = fragmentManager
                .findFragmentByTag(OneFeedAutocreateFeeds.TAG);

        if (oneFeed != null) {
            Logger.log("bopal RemoveAutocreateStartScreenEvent oneFeed");
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            fragmentTransaction.remove(oneFeed);



            fragmentTransaction.commitAllowingStateLoss();
        }

        Fragment startFeed = fragmentManager
                .findFragmentByTag(StartAutocreateFeeds.TAG);

        if (startFeed != null) {
            Logger.log("bopal RemoveAutocreateStartScreenEvent startFeed");
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            fragmentTransaction.remove(startFeed);



            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void onEvent(ShowStartScreenEvent showStartScreenEvent) {
        Logger.log("bopal ShowStartScreenEvent");

        renderStartScreen();
    }

    /**
     * Does nothing when startScreen is null, for example when renderStartScreen has never run in
     * this instance.
     */
    public void onEvent(RemoveStartScreenEvent removeStartScreenEvent) {

        if (startScreen != null) {
            FragmentManager fragmentManager = IndexistoActivity.this
                    .getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            fragmentTransaction.remove(startScreen);



            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Text-only article: an ArticleView with onlyText set becomes the main fragment of a
     * SlideTabs, and the SlideTabs is what is added and pushed.
     */
    public void onEvent(ShowTextArticleEvent showTextArticleEvent) {

        Logger.log("lifecycle");


        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();


        final String feedId = showTextArticleEvent.getFeedId();
        final String articleId = showTextArticleEvent.getArticleId();
        String fmTag = TextArticleViewSlide.TAG + articleId + feedId + new Date().getTime();
        Fragment curFragment = fragmentManager.findFragmentByTag(fmTag);

        if (curFragment == null) {


            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            ArticleView articleView = new ArticleView();

            articleView.setFeedId(feedId);
            articleView.setOnlyText(true);
            articleView.setArticleId(articleId);

            SlideTabs slideTabs = new SlideTabs();

            slideTabs.setFragmentMain(articleView);



            fragmentTransaction.add(R.id.articleLayout, slideTabs,
                    fmTag).addToBackStack(fmTag);

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.commitAllowingStateLoss();

        }

    }

    /**
     * Opens a feed inside SlideTabs through a FeedViewWrapper. After the commit it asks
     * FeedComposer to query fresh data for that single feed, passing a one-element list.
     */
    public void onEvent(ShowFeedEvent showFeedEvent) {

        Logger.log("huerka lifecycle ShowFeedEvent");


        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();


        String fmTag = FeedViewSlide.TAG + showFeedEvent.getFeedId() + new Date().getTime();
        Fragment curFragment = fragmentManager.findFragmentByTag(fmTag);

        if (curFragment == null) {




            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            SlideTabs slideTabs = new SlideTabs();

            FeedViewWrapper feedViewWrapper = new FeedViewWrapper();

            feedViewWrapper.setFeedId(showFeedEvent.getFeedId());

            slideTabs.setFragmentMain(feedViewWrapper);

            fragmentTransaction.add(R.id.articleLayout, slideTabs,
                    fmTag).addToBackStack(fmTag);

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.commitAllowingStateLoss();

            List<FeedModel> feedModels = new ArrayList<FeedModel>();

            FeedModel curFreshFeedModel = FeedComposer.getInstance().getFeedModelById(showFeedEvent.getFeedId());

            feedModels.add(curFreshFeedModel);


            FeedComposer.getInstance().getSomeFeedsQueryApiCall(feedModels, false, false);

        }
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Written before super so it goes into the same bundle that onRestoreInstanceState reads.
        outState.putInt("fmPrevCount", fmPrevCount);

        // Also puts a fixed string entry into the bundle before super adds its own entries.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


    /**
     * Unregisters from EventBus before teardown so no handler runs on a dying activity.
     * unregisterManagers also runs in onPause, so on destroy it is called a second time.
     */
    @Override
    protected void onDestroy() {
        Logger.log("notif9");
        EventBus.getDefault().unregister(this);

        super.onDestroy();

        unregisterManagers();


    }


    @Override
    protected void onPause() {
        Logger.log("notif9");

        super.onPause();

        unregisterManagers();

    }


    @Override
    protected void onRestart() {
        Logger.log("notif9");
        super.onRestart();
    }

    /**
     * Registers the HockeyApp CrashManager on every resume. Its listener returns true for
     * auto-upload, so stored crash reports are sent without asking the user.
     */
    @Override
    public void onResume() {
        Logger.log("notif9");
        super.onResume();
        checkForCrashes();
    }

    private void checkForCrashes() {
        CrashManager.register(this, new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                return true;
            }
        });
    }

    /**
     * UpdateManager is registered only from onCreate, while unregisterManagers runs on every pause
     * and on destroy.
     */
    private void checkForUpdates() {
        UpdateManager.register(this);
    }

    private void unregisterManagers() {
        UpdateManager.unregister();
    }


    /**
     * MyTracker start is paired with MyTracker stop in onStop. As in onCreate, a broadcast
     * referrer is appended to the stored activity referrer, here with the prefix "onStart ".
     */
    @Override
    protected void onStart() {

        Logger.log("notif9");

        MyTracker.onStartActivity(this);

        String broadcastedReferrer = SettingsProvider.getInstance().getBroadcastedReferrer();
        if (broadcastedReferrer.length() > 0) {

            String activityReferrer = SettingsProvider.getInstance().getActivityReferrer();
            SettingsProvider.getInstance().setActivityReferrer(activityReferrer + "onStart " + broadcastedReferrer);

        }


        super.onStart();


    }

    @Override
    protected void onStop() {

        Logger.log("notif9");

        MyTracker.onStopActivity(this);

        super.onStop();
    }

    /**
     * Scans every back-stack entry, finds its fragment by the entry name and compares that
     * fragment's tag with the argument. Returns true if any entry matches and false for an empty
     * stack.
     */
    public boolean existInBackStack(String tag) {

        boolean exist = false;

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String name = fragmentManager.getBackStackEntryAt(i).getName();

                Fragment curFragment = fragmentManager.findFragmentByTag(name);


                if (curFragment.getTag().equals(tag)) {
                    exist = true;
                }
            }
        }

        return exist;
    }

    /**
     * Maintains backHandlerFragments for fragments that post these events.
     */
    public void onEvent(RegisterBackFragmentHandlerEvent registerBackFragmentHandlerEvent) {
        Logger.log("npaoc onEvent RegisterBackFragmentHandlerEvent");

        Logger.log("npaoc onEvent egisterBackFragmentHandlerEvent.getBackHandlerFragment()=" + registerBackFragmentHandlerEvent.getBackHandlerFragment());

        backHandlerFragments.add(registerBackFragmentHandlerEvent.getBackHandlerFragment());

        Logger.log("npaoc backHandlerFragments.size()=" + backHandlerFragments.size());
    }

    public void onEvent(DeRegisterBackFragmentHandlerEvent deRegisterBackFragmentHandlerEvent) {
        Logger.log("npaoc onEvent DeRegisterBackFragmentHandlerEvent");

        Logger.log("npaoc onEvent deRegisterBackFragmentHandlerEvent.getBackHandlerFragment()=" + deRegisterBackFragmentHandlerEvent.getBackHandlerFragment());

        backHandlerFragments.remove(deRegisterBackFragmentHandlerEvent.getBackHandlerFragment());

        Logger.log("npaoc backHandlerFragments.size()=" + backHandlerFragments.size());
    }

    /**
     * Returns true when Back has been consumed, and then onBackPressed does not call super. The
     * YouTube holder is asked first, and true from it ends the method at once. Otherwise the top
     * back-stack entry's fragment is found by its name. If it is a BackHandlerFragment, it may
     * consume the press. If not consumed and the top is FeedTabs, the close dialog is shown and
     * true is returned, so super never pops the FeedTabs entry. An empty stack returns false.
     */
    public boolean backHandler() {

        boolean backHandled = false;

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        Logger.log("afraga backHandler");

        // The cast shows YouTubeHolderFullscreen is a BackHandlerFragment; a null lookup result
        // passes through the cast as null.
        BackHandlerFragment youTubeHolderFullscreenLocal = (YouTubeHolderFullscreen) fragmentManager.findFragmentByTag(YouTubeHolderFullscreen.TAG);

        if (youTubeHolderFullscreenLocal!=null) {
            final boolean wasHandledByYouTube = youTubeHolderFullscreenLocal.backPressed();

            if (wasHandledByYouTube) {
                return true;
            }
        }


        Logger.log("afraga backHandler");
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {

            String name = fragmentManager.getBackStackEntryAt(count - 1)
                    .getName();

            int id = fragmentManager.getBackStackEntryAt(count - 1)
                    .getId();

            Fragment curFragment = fragmentManager.findFragmentByTag(name);

            Logger.log("afraga name=" + name);

            boolean wasHandledBackHandler = false;


            if (curFragment instanceof BackHandlerFragment) {
                BackHandlerFragment backHandlerFragment = (BackHandlerFragment) curFragment;

                Logger.log("npaoc its BackHandlerFragment");

                wasHandledBackHandler = backHandlerFragment.backPressed();


            }


            Logger.log("npaoc wasHandledBackHandler=" + wasHandledBackHandler);

            if (wasHandledBackHandler) {
                backHandled = true;
            }  else if (curFragment instanceof FeedTabs) {

                preFinish();

                backHandled =  true;

            }
        }

        return backHandled;
    }


    /**
     * Confirmation dialog: the positive button finishes the activity. The negative button has an
     * empty listener, so the dialog simply closes.
     */
    public void preFinish() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Закрыть приложение?");
        alert.setPositiveButton("Да!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                IndexistoActivity.this.finish();

            }
        });
        alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();

    }




    /**
     * Builds a one-criterion search feed: an enabled CriteriaModel whose name and added tag are
     * both TagType.newTag(search, text). FeedComposer turns it into a FeedModel, which is then
     * marked SEARCH. The GA event is sent before the tag check. Because the tag is fixed, only one
     * search screen exists at a time: a new search while it is open builds a feed model and sends
     * GA but shows nothing and queries nothing.
     */
    public void onEvent(SearchEvent searchEvent) {

        String searchString = searchEvent.getSearchString();

        String fmTag = FeedViewSlide.TAG + "search";



        String tag = TagType.newTag(TagType.search, searchEvent.getSearchString());

        if (searchFeedView == null) {
            searchFeedView = new FeedView();
        }


        CriteriaModel criteriaModel = new CriteriaModel();
        criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
        criteriaModel.setCreated(new Date());
        criteriaModel.setName(tag);
        criteriaModel.getTags().add(tag);


        GA.getInstance().sendEvent(GA.UI_ACTIONS, "Search feed displayed", tag, 0L);

        List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
        criteriaModels.add(criteriaModel);

        FeedModel feedModel = FeedComposer.getInstance().initCriteriaFeed(criteriaModels, null, null);
        feedModel.setCriteriaType(FeedModel.CriteriaType.SEARCH);

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();

        String feedId = feedModel.get_id();

        Logger.log("fortad lifecycle ShowFeedEvent feedId=" + feedId);


        Fragment curFragment = fragmentManager.findFragmentByTag(fmTag);

        if (curFragment == null) {


            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            FeedViewSlide feedViewSlide = new FeedViewSlide();

            feedViewSlide.setFeedId(feedId);

            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

            fragmentTransaction.add(R.id.articleLayout, feedViewSlide,
                    fmTag).addToBackStack(fmTag);

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.commitAllowingStateLoss();

            List<FeedModel> feedModels = new ArrayList<FeedModel>();

            feedModels.add(feedModel);


            // Requests data only for the new search feed and only when its screen was just added.
            FeedComposer.getInstance().getSomeFeedsQueryApiCall(feedModels, false, false);

        }


    }

    public void onEvent(ShowMarkedFeedEvent showMarkedFeedEvent) {

    }




    /**
     * Handles three cases. First, with no tag and no id and needSlideLeft set, backHandler runs,
     * and only if it does not consume the press is the top entry popped immediately. Second, with
     * no tag, no id and needSlideLeft not set, the top is popped and the new top is made visible,
     * since handlePrev may have hidden it. Third, separately, a non-null id closes the drawer and
     * pops everything above that entry, keeping it. A tag with a null id does nothing.
     */
    public void onEvent(PopBackState popBackState) {

        Logger.log("afraga popBackState");

        final FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();



        if (popBackState.getFmTag() == null) {
            if (popBackState.getFmId() == null) {


                if (popBackState.isNeedSlideLeft()) {


                    Logger.log("afraga needSlideLeft0");

                    // With FeedTabs on top, backHandler returns true after opening the close
                    // dialog, so nothing is popped.
                    boolean removed = backHandler();

                    if (!removed) {


                        Logger.log("afraga !removed");


                        // popBackStackImmediate can throw, for example when called after state has
                        // been saved; the exception is printed and the stack stays as it is.
                        try {
                            getSupportFragmentManager().popBackStackImmediate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Logger.log("afraga not needSlideLeft0");
                    try {
                        getSupportFragmentManager().popBackStackImmediate();
                        setTopVisible();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

        }


            if (popBackState.getFmId() != null) {
                Logger.log("afraga getFmId() != null");
                EventBus.getDefault().post(new HideDrawerEvent());
                // Flag 0 means the entry with this id stays and only entries above it are popped.
                // With FeedTabs.fmId this returns to the feed tabs.
                fragmentManager.popBackStackImmediate(popBackState.getFmId(), 0);
                setTopVisible();

            }


    }

    /**
     * Makes the root view of the fragment behind the top back-stack entry VISIBLE, undoing a hide
     * done by handlePrev. It does nothing on an empty stack.
     */
    public void setTopVisible() {

        Logger.log("afraga setTopVisible");

        FragmentManager fragmentManager = IndexistoActivity.this
                .getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            String name = fragmentManager.getBackStackEntryAt(count - 1)
                    .getName();

            Logger.log("afraga setTopVisible name=" + name);

            Fragment curTopFragment = fragmentManager.findFragmentByTag(name);

            curTopFragment.getView().setVisibility(View.VISIBLE);

        }
    }

    /**
     * Super, which pops the back stack or finishes the activity, runs only when backHandler did
     * not consume the press.
     */
    @Override
    public void onBackPressed() {

        Logger.log("nollal");

        boolean backHandled = backHandler();

        if (!backHandled) {

            super.onBackPressed();
        }

    }

    /**
     * Acts only when the new intent has an article id; other intents are ignored. It cancels the
     * matching notification and posts RefreshFromDbEvent before dispatching. It passes the feed id
     * this time, unlike onCreate, so newPathDispatcher also returns to FeedTabs and switches to
     * that feed.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        Logger.log("stiplea9");

        Logger.log("stiplea9 = " + IntentFields.ACTION_GOTO_ARTICLE.name());



                if (intent.hasExtra(IntentFields.ARTICLE_ID.name())) {

                    if (intent.hasExtra(IntentFields.NOTIFICATION_ID.name())) {

                        cancelNotification(intent.getIntExtra(IntentFields.NOTIFICATION_ID.name(), 1));

                    }

                    EventBus.getDefault().post(new RefreshFromDbEvent());

                    String feedId = null;

                    if (intent.hasExtra(IntentFields.FEED_ID.name())) {

                        feedId = intent.getStringExtra(IntentFields.FEED_ID.name());

                    }


                    String articleId = intent.getStringExtra(IntentFields.ARTICLE_ID.name());


                    newPathDispatcher(feedId, articleId, null, false);



                }
    }

    /**
     * Cancels a posted notification by id through the system NotificationManager.
     */
    public void cancelNotification(int id) {

        Logger.log("viaa9 id=" + id);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }

    /**
     * Opens a link from inside an article. Only non-null URLs starting with "http" are handled,
     * which includes "https". If the link's host equals the host of the article URL, it is opened
     * in-app by article id; otherwise it goes straight to the external browser.
     */
    public void onEvent(ShowUnknownArticle showUnknownArticle) {
        final String currentUrl = showUnknownArticle.getCurrentUrl();
        final String articleUrl = showUnknownArticle.getArticleUrl();

        Logger.log("opafdaf currentUrl=" + currentUrl);
        Logger.log("opafdaf articleUrl=" + articleUrl);


        if (currentUrl!=null) {
            if (currentUrl.startsWith("http")) {
                Uri currentUrlURI = Uri.parse(currentUrl);
                Uri articleUrlURI = Uri.parse(articleUrl);

                if (currentUrlURI.getHost().equals(articleUrlURI.getHost())) {
                    Logger.log("hopbar hosts equal");

                    // the article id is the hex MD5 of its URL
                    String articleId = new String(Hex.encodeHex(DigestUtils.md5(currentUrl)));

                    // startExternalBrowserOnError is true, so if the article cannot be loaded the
                    // URL opens in the browser instead.
                    newPathDispatcher(null, articleId, currentUrl, true);

                } else {

                    SharerComposer.getInstance().shareUrlInBrowser(currentUrl, IndexistoActivity.this);



                }


            }
        }

    }


    /**
     * Two independent steps. A non-empty feedId posts a PopBackState carrying FeedTabs.fmId, which
     * this activity handles by popping back to the feed tabs, and then a GoToFeedEvent for that
     * feed. A non-empty articleId starts an asynchronous fetch. For example, onCreate passes
     * (null, id, null, false), so only the fetch runs, while onNewIntent with a feed id runs both
     * steps.
     */
    public void newPathDispatcher(String feedId, final String articleId, final String currentUrl, final boolean startExternalBrowserOnError) {

        Logger.log("stiplea9 newPathDispatcher articleId=" + articleId);
        Logger.log("stiplea9 newPathDispatcher feedId=" + feedId);

        if (feedId!=null && feedId.length()>0) {
            PopBackState popBackState = new PopBackState();


            popBackState.setFmId(FeedTabs.fmId);

            EventBus.getDefault().post(popBackState);


            Logger.log("stiplea9 goToFeedEvent!! feedId=" + feedId);
            GoToFeedEvent goToFeedEvent = new GoToFeedEvent();

            if (feedId == null) {

                goToFeedEvent.setFeedId("onefd");

            } else {
                goToFeedEvent.setFeedId(feedId);

            }

            EventBus.getDefault().post(goToFeedEvent);
        }

        if (articleId!=null && articleId.length()>0) {
            // A non-null result sends a GA event with the article title and posts a
            // ShowArticleEvent for feed "onefd" without tab ids, so the tab list is built there. A
            // null model does nothing. onError opens currentUrl in the browser only when the flag
            // is set.
            ArticlesComposer.getInstance().getArticleAsyn(articleId, new ArticlesComposer.ArticlesDataHandler() {
                @Override
                public void onHaveArticle(ArticleModel articleModel) {

                    Logger.log("stiplea9 newPathDispatcher articleModel=" + articleModel);

                    if (articleModel!=null) {

                        String articleTitle = articleModel.getTitle();

                        Logger.log("stiplea9 newPathDispatcher articleTitle=" + articleTitle);

                        GA.getInstance().sendEvent(GA.UI_ACTIONS, "Notification clicked", articleTitle, 0L);

                        ShowArticleEvent showArticleEvent = new ShowArticleEvent();
                        showArticleEvent.setArticleId(articleId);
                        showArticleEvent.setFeedId("onefd");
                        EventBus.getDefault().post(showArticleEvent);
                    }
                }

                @Override
                public void onError() {
                    if (startExternalBrowserOnError) {
                        SharerComposer.getInstance().shareUrlInBrowser(currentUrl, IndexistoActivity.this);
                    }
                }
            });

        }
    }

    public void onEvent() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Sends the launcher INSTALL_SHORTCUT broadcast with this app's label, launch intent and icon
     * resource name, and "duplicate" false. If the package lookup fails, the stack trace is
     * printed and no broadcast is sent. It is called only on the first start.
     */
    private void createAppShortcut(String p_fcAppPackageName){
        PackageManager pm = getPackageManager();
        Intent shortcutIntent;
        Intent intent;
        Intent.ShortcutIconResource iconResource;
        ApplicationInfo applicationInfo;
        Resources resources;

        try {
            applicationInfo = pm.getApplicationInfo(p_fcAppPackageName, 0 );
            resources = pm.getResourcesForApplication(p_fcAppPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        shortcutIntent = pm.getLaunchIntentForPackage(p_fcAppPackageName);

        CharSequence fcAppLabel = applicationInfo.loadLabel(pm);

        iconResource = new Intent.ShortcutIconResource();
        iconResource.packageName = p_fcAppPackageName;
        iconResource.resourceName = resources.getResourceName (applicationInfo.icon);

        intent = new Intent( "com.android.launcher.action.INSTALL_SHORTCUT" );
        intent.putExtra( "android.intent.extra.shortcut.NAME", fcAppLabel);
        intent.putExtra( "duplicate", false );
        intent.putExtra( "android.intent.extra.shortcut.INTENT", shortcutIntent );
        intent.putExtra( "android.intent.extra.shortcut.ICON_RESOURCE", iconResource );

        sendBroadcast( intent );

    }


    private void addShortcut() {

        Logger.log("shrt9 addShortcut");

        //Adding a home screen shortcut for the app
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        ApplicationInfo appInfo = getApplicationInfo();


        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appInfo.name);


        shortcutIntent.putExtra("duplicate", false);


        ComponentName comp = new ComponentName(appInfo.packageName, appInfo.className);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(Intent.ACTION_MAIN).setComponent(comp));

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, appInfo.icon);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                iconResource);

        sendBroadcast(shortcutIntent);

    }

    /**
     * Android calls this only for configuration changes the manifest declares as handled, in which
     * case the activity is not recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("oyrasdv");
        super.onConfigurationChanged(newConfig);
        handleConfigChanges();
    }

    /**
     * Reads orientation and display metrics and logs derived sizes. Nothing is stored or returned.
     */
    private void handleConfigChanges() {
        int orient = getResources().getConfiguration().orientation;

        Logger.log("oyrasdv orient=" + orient);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int mWidthPixels  = dm.widthPixels;
        int mHeightPixels = dm.heightPixels;
        Logger.log("oyrasdv mWidthPixels=" + mWidthPixels);
        Logger.log("oyrasdv mHeightPixels=" + mHeightPixels);

        float a_width = mWidthPixels/dm.densityDpi;
        float a_height = mHeightPixels/dm.densityDpi;

        Logger.log("oyrasdv dm.densityDpi=" + dm.densityDpi);
        Logger.log("oyrasdv dm.xdpi=" + dm.xdpi);
        Logger.log("oyrasdv dm.ydpi=" + dm.ydpi);
        Logger.log("oyrasdv a_width=" + a_width);
        Logger.log("oyrasdv a_height=" + a_height);

        double x = Math.pow(mWidthPixels/dm.densityDpi,2);
        double y = Math.pow(mHeightPixels/dm.densityDpi,2);
        double screenInches = Math.sqrt(x+y);
        Logger.log("oyrasdv screenInches=" + screenInches);
    }

    /**
     * The theme is saved before recreate(). The recreated activity's onCreate reads the saved
     * theme and applies it before setContentView, which is what makes the switch take effect; the
     * setTheme calls here only affect this instance before it is rebuilt.
     */
    public void onEvent(ChangeThemeEvent changeThemeEvent) {
        Logger.log("poayrq changeThemeEvent=" + changeThemeEvent.getIndxThemes());

        IndxThemes indxThemes = changeThemeEvent.getIndxThemes();
        SettingsProvider.getInstance().setIndxThemes(indxThemes);
        if (indxThemes == IndxThemes.BLACK) {

            IndexistoActivity.this.setTheme(R.style.AppThemeBlack);

        } else {
            IndexistoActivity.this.setTheme(R.style.AppThemeWhite);
        }


        recreate();
    }
}
