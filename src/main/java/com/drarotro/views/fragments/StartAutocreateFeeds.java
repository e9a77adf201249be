/*
 * Runs a one-time setup screen that builds the user's first feeds from suggested templates and
 * then crossfades from a loading panel to a greeting panel. Once the view exists it hides the
 * app-wide progress indicator, starts its own bar and waits about one second on a pool thread.
 * Then doGenerate asks ReffererComposer for sorted suggestions, and createFeeds hands them to
 * FeedComposer. On success it posts a skip event carrying the first new feed id and runs the timed
 * fade-in and fade-out chain. Every error, empty or failure path posts the remove and
 * show-start-screen events instead. The OK button restores the shared progress indicator and
 * removes this screen.
 */
package com.drarotro.views.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.AsyncTask;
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
import com.drarotro.composers.ReffererComposer;
import com.drarotro.enums.TagType;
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
import java.util.Map;

public class StartAutocreateFeeds extends MyFragment {
    public static String TAG = "StartAutocreateFeed";

    /**
     * Two stacked panels: startAutocreateLoading fades from 1 to 0 and startAutocreateHello fades
     * from 0 to 1 once feed creation succeeds.
     */
    RelativeLayout startAutocreateLoading, startAutocreateHello;
    SmoothProgressBar startAutocreateControllerBar;

    Button startAutocreateOk;

    private RelativeLayout startAutocreateFeedHolder;

    private boolean streamsGetted = false;
    private boolean feedTemplatesGetted = false;
    List<StreamModel> streamModels;
    List<FeedTemplateModel> feedTemplateModels;

    @Override
    public void onCreate(Bundle saved) {
        Log.i("MyNews", "notardq lifecycle");

        super.onCreate(saved);
        GA.getInstance().sendView("StartAutocreateFeed");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_autocreate_feeds, container, false);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("MyNews", "vbplat  onViewCreated");

        // getView() is the view just returned by onCreateView, so these lookups find the same
        // widgets as view.findViewById.
        startAutocreateFeedHolder = (RelativeLayout) getView().findViewById(R.id.startAutocreateFeedHolder);
        startAutocreateLoading = (RelativeLayout) getView().findViewById(R.id.startAutocreateLoading);
        startAutocreateHello = (RelativeLayout) getView().findViewById(R.id.startAutocreateHello);

        startAutocreateControllerBar = (SmoothProgressBar) getView().findViewById(R.id.startAutocreateControllerBar);
        // Hides the shared progress indicator while this screen shows its own bar; the OK click
        // posts visible=true to bring it back.
        ProgressVisibilityControlEvent progressVisibilityControlEvent = new ProgressVisibilityControlEvent();
        progressVisibilityControlEvent.setVisible(false);
        EventBus.getDefault().post(progressVisibilityControlEvent);

        startAutocreateOk = (Button) getView().findViewById(R.id.startAutocreateOk);

        super.onViewCreated(view, savedInstanceState);
        startAutocreateControllerBar.progressiveStart();


        // short pause before generating the feeds
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                doGenerate();
                super.onPostExecute(aVoid);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        startAutocreateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressVisibilityControlEvent progressVisibilityControlEvent = new ProgressVisibilityControlEvent();
                progressVisibilityControlEvent.setVisible(true);
                EventBus.getDefault().post(progressVisibilityControlEvent);
                EventBus.getDefault().post(new RemoveAutocreateStartScreenEvent());
            }
        });
    }

    /**
     * Asks for the sorted suggested feeds for the template tag; errors and empty results hand
     * back to the normal start screen.
     */
    public void doGenerate()
    {
        // The tag pairs TagType.satelliteId with the configured template id. Error and empty
        // results take the same fallback: remove this screen, then show the normal start screen.
        ReffererComposer.getInstance().getSortedFeedsSuppouse(TagType.newTag(TagType.satelliteId, SettingsProvider.INDEXISTO_TEMPALTE_ID), new ReffererComposer.SortedFeedsSuppouseDataHandler() {
            @Override
            public void onError() {
                EventBus.getDefault().post(new RemoveAutocreateStartScreenEvent());
                EventBus.getDefault().post(new ShowStartScreenEvent());
            }

            @Override
            public void onEmpty() {
                EventBus.getDefault().post(new RemoveAutocreateStartScreenEvent());
                EventBus.getDefault().post(new ShowStartScreenEvent());
            }

            @Override
            public void haveSortedFeedsSuppouse(Map<Integer, FeedModel> sortedFeedModelsSuppouse,FeedModel reffererFeedModel) {
                // reffererFeedModel may be null; createFeeds checks it before marking the referrer
                // handled.
                createFeeds(sortedFeedModelsSuppouse,reffererFeedModel);
            }
        });
    }

    /**
     * A null or empty map sends the user to the normal start screen. Otherwise every map value is
     * submitted for creation, and the map's Integer keys are dropped.
     */
    public void createFeeds(Map<Integer, FeedModel> sortedFeedModelsSuppouse,final FeedModel reffererFeedModel)
    {
        // The selected feed id is reset in all cases and then set to the empty string only when
        // there is something to create.
        SettingsProvider.getInstance().resetSelectedFeedId();
        boolean someSelected=false;
        if(sortedFeedModelsSuppouse!=null && sortedFeedModelsSuppouse.size()>0)
            someSelected=true;
        Logger.log("bopal someSelected="+someSelected);
        if(someSelected)
        {
            SettingsProvider.getInstance().setSelectedFeedId("");
            Logger.log("bopal send query");
            // List order follows the map's iteration order, so a map that iterates in sorted key
            // order submits feeds in that order.
            List<FeedModel> feedModelsList =new ArrayList<FeedModel>(sortedFeedModelsSuppouse.values());
            FeedComposer.getInstance().generateFeedsFromTemplatesAdd(feedModelsList,false,new FeedComposer.HaveFeedsApiResults() {

                @Override
                public void onApiResultOk(List<FeedModel> feedModels) {
                    Logger.log("bopal onApiResultOk");
                    String firstAddedFeedId=null;

                    // The referrer is marked handled only after the API call succeeds, so failure
                    // leaves it pending.
                    if (reffererFeedModel != null) {
                        SettingsProvider.getInstance().setBroadcastedReferrerHandled(true);
                    }
                    // The skip event carries the id of the first returned feed, or null when the
                    // API returned an empty or null list.
                    if(feedModels!=null && feedModels.size()>0)
                        firstAddedFeedId=feedModels.get(0).get_id();
                    StartAutocreateScreenSkipEvent startAutocreateScreenSkipEvent=new StartAutocreateScreenSkipEvent();
                    startAutocreateScreenSkipEvent.setPushedFeedId(firstAddedFeedId);

                    EventBus.getDefault().post(startAutocreateScreenSkipEvent);




                    Logger.log("bopal start pause");
                    // The no-argument Handler posts to the looper of the thread that runs this
                    // callback.
                    Handler handler=new Handler();
                    // Timing from this point: at 1550 ms the bar stops and hello starts fading in
                    // over 1150 ms. At 2100 ms loading starts fading out, so the two fades overlap
                    // for 600 ms. Hello reaches full opacity at 2700 ms and loading is gone at
                    // 3250 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAutocreateControllerBar.progressiveStop();

                            doHeeloScreen();

                            Handler handler2=new Handler();
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removeLoadingScreen();
                                }
                            },550);

                        }
                    },1550);


                }

                @Override
                public void onApiResultFail() {
                    Logger.log("bopal onApiResultFail ");

                    // Same fallback as the error and empty cases of doGenerate.
                    EventBus.getDefault().post(new RemoveAutocreateStartScreenEvent());
                    EventBus.getDefault().post(new ShowStartScreenEvent());


                }
            });

        }
        else
        {
            Logger.log("bopal no someSelected");
            EventBus.getDefault().post(new RemoveAutocreateStartScreenEvent());
            EventBus.getDefault().post(new ShowStartScreenEvent());
        }
    }

    public void doHeeloScreen()
    {
        Logger.log("bopal doHeeloScreen");
        // Animates the hello panel's alpha from 0 to 1 over 1150 ms, one frame value per update
        // callback.
        ValueAnimator animatorScoreHolder =  ValueAnimator.ofFloat(0f, 1f);
        int duration=1150;
        animatorScoreHolder.setDuration(duration);
        animatorScoreHolder.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curAlpha = (float) animation.getAnimatedValue();
                startAutocreateHello.setAlpha(curAlpha);
            }
        });
        animatorScoreHolder.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Logger.log("bopal onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.log("bopal onAnimationEnd");
                // Pins alpha to exactly 1 at the end, whatever value the last update frame
                // delivered.
                startAutocreateHello.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        animatorScoreHolder.start();

    }

    public void removeLoadingScreen()
    {
        Logger.log("bopal doHeeloScreen");
        // Mirror of doHeeloScreen for the loading panel, alpha from 1 to 0 over the same 1150 ms.
        ValueAnimator animatorScoreHolder =  ValueAnimator.ofFloat(1f, 0f);
        int duration=1150;
        animatorScoreHolder.setDuration(duration);
        animatorScoreHolder.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curAlpha = (float) animation.getAnimatedValue();
                startAutocreateLoading.setAlpha(curAlpha);
            }
        });
        animatorScoreHolder.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Logger.log("bopal onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.log("bopal onAnimationEnd");
                // Pins the loading panel to fully transparent once the fade finishes.
                startAutocreateLoading.setAlpha(0f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        animatorScoreHolder.start();

    }
}
