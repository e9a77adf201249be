/*
 * A start-up fragment that creates feeds from a list of template ids and then cross-fades from a
 * loading panel to a hello panel. setModel must supply the template ids before createFeeds runs.
 * createFeeds builds one feed for each id that FeedComposer resolves and sends them all in a
 * single API request. On success it posts StartAutocreateScreenSkipEvent with the first returned
 * feed id and then runs the timed fades. On failure, or when no feed could be built, it posts
 * events that remove this screen and show the start screen. onViewCreated hides the shared
 * progress indicator, and the OK button shows it again and removes this screen.
 */
package com.drarotro.views.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.events.ProgressVisibilityControlEvent;
import com.drarotro.events.RemoveAutocreateStartScreenEvent;
import com.drarotro.events.ShowStartScreenEvent;
import com.drarotro.events.StartAutocreateScreenSkipEvent;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.StreamModel;
import com.drarotro.views.customs.MyFragment;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

public class OneFeedAutocreateFeeds extends MyFragment {

    SmoothProgressBar startAutocreateControllerBar;
    RelativeLayout startAutocreateLoading;
    RelativeLayout startAutocreateHello;
    Button startAutocreateOk;

    public static String TAG = "OneFeedAutocreateFeeds";

    List<FeedTemplateModel> feedTemplateModels;
    List<StreamModel> streamModels;
    private RelativeLayout startAutocreateFeedHolder;
    private boolean streamsGetted = false;
    private boolean feedTemplatesGetted = false;
    private List<String> templateIds;

    @Override
    public void onCreate(Bundle saved) {
        Log.i("MyNews", "notardq lifecycle");
        super.onCreate(saved);
        // Records an analytics screen view on every onCreate, including when the fragment is
        // re-created.
        GA.getInstance().sendView("StartAutocreateFeed");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.onefeed_autocreate_feeds, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("MyNews", "vbplat  onViewCreated");
        startAutocreateFeedHolder = (RelativeLayout) getView().findViewById(R.id.startAutocreateFeedHolder);
        startAutocreateLoading = (RelativeLayout) getView().findViewById(R.id.startAutocreateLoading);
        startAutocreateHello = (RelativeLayout) getView().findViewById(R.id.startAutocreateHello);
        startAutocreateControllerBar = (SmoothProgressBar) getView().findViewById(R.id.startAutocreateControllerBar);
        // Hides the shared progress indicator while this screen's own loading panel is showing.
        ProgressVisibilityControlEvent progressVisibilityControlEvent = new ProgressVisibilityControlEvent();
        progressVisibilityControlEvent.setVisible(false);
        EventBus.getDefault().post(progressVisibilityControlEvent);

        startAutocreateOk = (Button) getView().findViewById(R.id.startAutocreateOk);

        super.onViewCreated(view, savedInstanceState);

        getFeedTemplates();

        startAutocreateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the shared indicator back on before this screen is removed.
                ProgressVisibilityControlEvent progressVisibilityControlEvent = new ProgressVisibilityControlEvent();
                progressVisibilityControlEvent.setVisible(true);
                EventBus.getDefault().post(progressVisibilityControlEvent);
                EventBus.getDefault().post(new RemoveAutocreateStartScreenEvent());
            }
        });
    }

    /* Sets the template ids used by createFeeds() */
    public void setModel(List<String> templateIds) {
        this.templateIds = templateIds;
    }

    public void getFeedTemplates() {
    }

    public void createFeeds() {
        List<FeedTemplateModel> someSelected = new ArrayList<>();
        List<FeedModel> feedModels = new ArrayList<>();
        // The selected feed id is always reset; it is set explicitly below only when a request
        // will go out.
        SettingsProvider.getInstance().resetSelectedFeedId();

        for (String feedTemplateId: templateIds) {
            // A template id that does not resolve gives null and is skipped, so three ids with one
            // unresolved send two feeds.
            FeedModel feedModel = FeedComposer.getInstance().initFeedTemplateFeed(feedTemplateId, null);
            if (feedModel != null) {
                // The id is cleared so that each feed is sent without one.
                feedModel.set_id(null);
                feedModels.add(feedModel);
            }
        }
        if (feedModels.size() > 0) {
            SettingsProvider.getInstance().setSelectedFeedId("");
            Logger.log("bopal send query");
            FeedComposer.getInstance().generateFeedsFromTemplatesAdd(feedModels, true, new FeedComposer.HaveFeedsApiResults() {
                @Override
                public void onApiResultOk(List<FeedModel> feedModels) {
                    Logger.log("bopal onApiResultOk");

                    String firstAddedFeedId = null;
                    // Null when the response is null or empty; otherwise the first returned feed's
                    // id is passed on.
                    if (feedModels != null && feedModels.size() > 0) {
                        firstAddedFeedId = feedModels.get(0).get_id();
                    }

                    StartAutocreateScreenSkipEvent startAutocreateScreenSkipEvent = new StartAutocreateScreenSkipEvent();
                    startAutocreateScreenSkipEvent.setPushedFeedId(firstAddedFeedId);
                    EventBus.getDefault().post(startAutocreateScreenSkipEvent);
                    Logger.log("bopal start pause");
                    // The Handler is bound to the looper of the thread running this callback.
                    // After 1550 ms the progress bar stops, and 550 ms after that both fades begin
                    // together, about 2100 ms after the response.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAutocreateControllerBar.progressiveStop();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doHeeloScreen();
                                    removeLoadingScreen();
                                }
                            },
                                550L
                            );
                        }
                    }, 1550L
                    );
                }

                @Override
                public void onApiResultFail() {
                    Logger.log("bopal onApiResultFail ");
                    // Same outcome as when no feed could be built: this screen is removed and the
                    // start screen is shown.
                    EventBus.getDefault().post(new RemoveAutocreateStartScreenEvent());
                    EventBus.getDefault().post(new ShowStartScreenEvent());
                }
            });
        } else {
            Logger.log("bopal no someSelected");
            EventBus.getDefault().post(new RemoveAutocreateStartScreenEvent());
            EventBus.getDefault().post(new ShowStartScreenEvent());
        }
    }

    public void doHeeloScreen() {
        Logger.log("bopal doHeeloScreen");
        // Animates the hello panel's alpha from 0 to 1 over 1150 ms; it runs at the same time as
        // removeLoadingScreen's fade-out.
        ValueAnimator animatorScoreHolder = ValueAnimator.ofFloat(0f, 1);
        animatorScoreHolder.setDuration(1150L);

        animatorScoreHolder.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float curAlpha = (Float) animation.getAnimatedValue();
                startAutocreateHello.setAlpha(curAlpha);
            }
        });
        animatorScoreHolder.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.log("bopal onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.log("bopal onAnimationEnd");
                // Pins the alpha at exactly 1 when the animation ends, in case the last frame
                // stopped short.
                startAutocreateHello.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorScoreHolder.start();
    }

    public void removeLoadingScreen() {
        Logger.log("bopal doHeeloScreen");
        // The reverse of doHeeloScreen: fades the loading panel from 1 to 0 over 1150 ms.
        ValueAnimator animatorScoreHolder = ValueAnimator.ofFloat(1, 0f);
        animatorScoreHolder.setDuration(1150L);

        animatorScoreHolder.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float curAlpha = (Float) animation.getAnimatedValue();
                startAutocreateLoading.setAlpha(curAlpha);
            }
        });
        animatorScoreHolder.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.log("bopal onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.log("bopal onAnimationEnd");
                // Pins the alpha at exactly 0 when the animation ends, in case the last frame
                // stopped short.
                startAutocreateLoading.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorScoreHolder.start();
    }
}
