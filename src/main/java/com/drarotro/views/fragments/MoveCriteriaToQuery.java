/*
 * A fragment that copies or moves a set of criteria from a source query into an existing regular
 * feed, or into a new feed with a name the user types. setModel, and setFeedRoots when analytics
 * is wanted, must be called before the view is created, because onViewCreated ends with
 * renderModel, which reads criteriaModels and destinationFeedId. renderModel fills the feed
 * spinner from FeedComposer's regular feed ids and opens the pager on the matching page. The OK
 * button acts on the current pager page: it either writes the criteria into the chosen feed's
 * cloned query and optionally commits it through the API, or asks FeedComposer to add a new feed.
 * Tapping the root view pops the screen through a PopBackState event.
 */
package com.drarotro.views.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.FeedRoots;
import com.drarotro.enums.TagType;
import com.drarotro.events.PopBackState;
import com.drarotro.events.StartPeriodicallyAskingForDocsEvent;
import com.drarotro.events.UpdateQueryViewsEvent;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.FeedModel;
import com.drarotro.models.QueryModel;
import com.drarotro.views.customs.SlidingTabLayout;
import com.drarotro.views.fragments.feed.FeedTabs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoveCriteriaToQuery extends Fragment {

    /**
     * These view references are looked up in onViewCreated, so they are null before the view
     * exists.
     */
    TextView moveCriteriaCriteria;
    Spinner moveCriteriaFeeds;
    EditText moveCriteriaNewFeedName;
    Button moveCriteriaOk;
    ViewPager moveCriteriaPager;
    PagerTabStrip moveCriteriaPagerTabStrip;
    SlidingTabLayout slidingTabLayout;

    private QueryModel queryModelFrom;
    private List<CriteriaModel> criteriaModels;
    /**
     * feedNames and feedIds are parallel arrays that renderModel rebuilds: index i in both refers
     * to the same feed, and a spinner position indexes straight into feedIds.
     */
    private String[] feedNames;
    private String[] feedIds;
    private ArrayAdapter<String> feedsTitlesAdapter;
    /**
     * These three flags come from setModel and choose what the OK button does: remove criteria
     * from the source, commit through the API at once, and start polling for the feed's documents.
     */
    boolean deleteFromSource;
    boolean immediateCommit;
    private boolean doPeriodicalUpdate;

    private String destinationFeedId; // preselected existing feed, or null to create a new one

    /**
     * Used only as the first argument of the analytics call made when a feed is committed.
     */
    private FeedRoots feedRoots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("ghrty lifecycle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("ghrty lifecycle");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.move_criteria_to_query, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moveCriteriaNewFeedName = (EditText) getView().findViewById(R.id.moveCriteriaNewFeedName);
        moveCriteriaPager = (ViewPager) getView().findViewById(R.id.moveCriteriaPager);
        moveCriteriaFeeds = (Spinner) getView().findViewById(R.id.moveCriteriaFeeds);
        moveCriteriaOk = (Button) getView().findViewById(R.id.moveCriteriaOk);
        moveCriteriaCriteria = (TextView) getView().findViewById(R.id.moveCriteriaCriteria);
        slidingTabLayout = (SlidingTabLayout) getView().findViewById(R.id.moveCriteriaSlidingTabLayout);
        MoveCriteriaToQueryAdapter moveCriteriaToQueryAdapter = new MoveCriteriaToQueryAdapter(getView());
        // A limit of 10 keeps pages beyond the adjacent one from being destroyed while the user
        // swipes between them.
        moveCriteriaPager.setOffscreenPageLimit(10);
        moveCriteriaPager.setAdapter(moveCriteriaToQueryAdapter);

        slidingTabLayout.setTabTextColor(Color.WHITE);
        slidingTabLayout.setSelectedIndicatorColors(Color.WHITE);
        slidingTabLayout.setDistributeEvenly(true);

        slidingTabLayout.setViewPager(moveCriteriaPager);

        // The touch is always consumed (true), and the pop is posted only on ACTION_UP, so one tap
        // pops once rather than once for every move event.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EventBus.getDefault().post(new PopBackState());
                }
                return true;
            }

        });

        moveCriteriaOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard may still be open from the new feed name field, and the screen is
                // about to change.
                hideKeyboard();

                // page 0: existing feed, page 1: new feed
                int feedSelectorPos = moveCriteriaPager.getCurrentItem();
                if (feedSelectorPos == 0) {
                    Logger.log("folalce selected feed");
                    int pos = moveCriteriaFeeds.getSelectedItemPosition();
                    // The spinner reports a negative position when it has no items, which happens
                    // when there are no regular feeds; nothing is done then.
                    if (pos < 0) {
                        return;
                    }
                    String feedId = feedIds[pos];

                    /* copy criteria into the feed's query, optionally deleting them from the source */
                    FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
                    // The criteria go into a clone of the target feed's query; with
                    // deleteFromSource they are also taken out of queryModelFrom.
                    FeedComposer
                            .getInstance()
                            .copyCriteriasToQuery(queryModelFrom, feedModel
                                    .getQueryCloned(), criteriaModels, deleteFromSource);
                    if (immediateCommit) {
                        // Only in immediate mode is the feed updated through FeedComposer and then
                        // sent to the API below.
                        FeedComposer.getInstance().updateQueryFromEdit(feedModel.get_id());
                        // Analytics records only the first criterion's readable name, and sends
                        // nothing for a null or empty list.
                        if (criteriaModels != null && criteriaModels.size() > 0) {
                            CriteriaModel criteriaModel = criteriaModels.get(0);
                            GA.getInstance()
                                    .sendFeedAdded(feedRoots, CriteriaModels.getReadableName(criteriaModel));
                        }

                        List<FeedModel> feedModels = new ArrayList<>();
                        feedModels.add(feedModel);
                        FeedComposer
                                .getInstance()
                                .generateFeedsFromTemplatesAdd(feedModels, true,
                                        new FeedComposer.HaveFeedsApiResults() {

                                            @Override
                                            public void onApiResultOk(List<FeedModel> feedModels) {
                                                try {
                                                    Logger.log("folalce onApiResultOk");
                                                    PopBackState popBackState = new PopBackState();
                                                    // Tags the pop with FeedTabs.fmId, so the pop is
                                                    // tied to that value rather than sent untagged.
                                                    popBackState.setFmId(FeedTabs.fmId);
                                                    EventBus.getDefault().post(popBackState);
                                                    // If the fragment has been detached when the
                                                    // response arrives, getActivity() returns null and
                                                    // the resulting exception lands in the catch below,
                                                    // after the pop event has already gone out.
                                                    Toast toast = Toast
                                                            .makeText(getActivity(), getActivity().getResources()
                                                                    .getString(R.string.move_criteria_feed_updated), Toast.LENGTH_SHORT);
                                                    toast.show();

                                                    // One polling event is posted per feed that the API
                                                    // returns, not per feed that was sent. Each goes out
                                                    // after the rebuilt tabs are laid out, when the feeds'
                                                    // FeedViews exist to receive it.
                                                    if (doPeriodicalUpdate) {
                                                        for (FeedModel feedModelResult : feedModels) {
                                                            // Declared final so the Runnable below can capture
                                                            // it.
                                                            final StartPeriodicallyAskingForDocsEvent startPeriodicallyAskingForDocsEvent =
                                                                    new StartPeriodicallyAskingForDocsEvent();
                                                            startPeriodicallyAskingForDocsEvent.setFeedId(feedModelResult.get_id());
                                                            // The Handler is bound to the looper of the thread
                                                            // running this callback, so each post runs on a
                                                            // later pass of that loop.
                                                            new Handler().post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    EventBus.getDefault().post(startPeriodicallyAskingForDocsEvent);
                                                                }
                                                            });
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    Logger.log("folalce Exception " + e.getMessage());
                                                }
                                            }

                                            @Override
                                            public void onApiResultFail() {
                                                Logger.log("folalce onApiResultFail");
                                            }
                                        });

                    } else {
                        Logger.log("folalce not immediateCommit");
                        // Without immediate commit nothing goes to the API: the edited clone is
                        // left in place, the screen pops, and the query views are told to refresh.
                        EventBus.getDefault().post(new PopBackState());
                        EventBus.getDefault().post(new UpdateQueryViewsEvent());
                    }
                } else if (feedSelectorPos == 1) {
                    Logger.log("folalce selected feed");
                    // A new feed is built from the criteria and the typed name; the three leading
                    // nulls and the polling flag are passed straight through to FeedComposer.
                    FeedComposer.getInstance().addFeedToTabs(
                            null,
                            null,
                            null,
                            criteriaModels,
                            moveCriteriaNewFeedName.getText().toString(),
                            doPeriodicalUpdate
                    );
                }
            }
        });
        renderModel();

    }

    /**
     * Needs both an attached activity and an existing view, since it reads the system service and
     * the window token from them.
     */
    public void hideKeyboard() {
        Logger.log("ftagc");
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sends one feed through the same API call as the OK button and, on success, pops back with
     * the "feed added" toast; a failure is only logged.
     */
    private void sendRequest(FeedModel feedModel) {
        Logger.log("folalce");
        Logger.log("folalce immediateCommit");
        List<FeedModel> tmpCriteraFeedModels = new ArrayList<>();
        tmpCriteraFeedModels.add(feedModel);
        FeedComposer
                .getInstance()
                .generateFeedsFromTemplatesAdd(tmpCriteraFeedModels, true, new FeedComposer.HaveFeedsApiResults() {
                    @Override
                    public void onApiResultOk(List<FeedModel> feedModels) {
                        try {
                            Logger.log("folalce onApiResultOk");
                            PopBackState popBackState = new PopBackState();
                            popBackState.setFmId(FeedTabs.fmId);
                            EventBus.getDefault().post(popBackState);
                            Toast toast = Toast
                                    .makeText(getActivity(), getActivity().getResources()
                                            .getString(R.string.move_criteria_feed_added), Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (Exception e) {
                            Logger.log("folalce Exception " + e.getMessage());
                        }
                    }

                    @Override
                    public void onApiResultFail() {
                        Logger.log("folalce onApiResultFail");
                    }
                });
    }

    private void renderModel() {


        // With no criteria (nothing ticked) criteriaModel stays null. A null list throws.
        Iterator<CriteriaModel> criteria = criteriaModels.iterator();
        // Only the first criterion is used, both for the heading text and for the default new-feed
        // name.
        CriteriaModel criteriaModel = criteria.hasNext() ? criteria.next() : null;
        if (criteriaModel != null) {
            moveCriteriaCriteria.setText(getActivity().getResources().getString(R.string.move_criteria_add_feed) + " " + CriteriaModels
                    .getReadableName(criteriaModel) + " " + getActivity().getResources().getString(R.string.move_criteria_add_feed_to));
        }

        // Stays 0 when destinationFeedId is null or not among the regular feeds, so the first feed
        // is selected.
        int selectedFeedPos = 0;
        // Both arrays take their length from the regular id list, so the loop below fills every
        // slot exactly once as long as that list is unchanged between these calls.
        feedNames = new String[FeedComposer.getInstance().getOnlyRegularFids().size()];
        feedIds = new String[FeedComposer.getInstance().getOnlyRegularFids().size()];
        // The adapter is backed by the feedNames array (ArrayAdapter wraps it with Arrays.asList),
        // so names written into the array below still show up in the spinner.
        feedsTitlesAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_my_item, feedNames);
        int i = 0;
        // This local iterator shadows the feedIds field, which is why the field is written through
        // MoveCriteriaToQuery.this.
        Iterator<String> feedIds = FeedComposer.getInstance().getOnlyRegularFids().iterator();
        while (feedIds.hasNext()) {
            String feedId = feedIds.next();
            FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
            // Each regular id is expected to resolve to a FeedModel here.
            feedNames[i] = feedModel.getName();
            MoveCriteriaToQuery.this.feedIds[i] = feedId;

            // For example, with ids [a, b, c] and destination b, selectedFeedPos becomes 1; a null
            // destination never matches.
            if (feedId.equals(destinationFeedId)) {
                selectedFeedPos = i;
            }

            i++;
        }

        moveCriteriaFeeds.setAdapter(feedsTitlesAdapter);

        // A preset destination opens the existing-feed page; without one, the new-feed page opens
        // with a suggested name.
        if (destinationFeedId != null) {
            moveCriteriaPager.setCurrentItem(0);
        } else {
            moveCriteriaPager.setCurrentItem(1);
            try {
                List<String> tagValues = new ArrayList<>();
                // Each tag is mapped through TagType.getValue and the values are joined with
                // commas, so tag values x and y give "x,y"; any exception, including a null
                // criteriaModel, leaves the name field as it was.
                for (String tag : criteriaModel.getTags()) {
                    String tagValue = TagType.getValue(tag);
                    tagValues.add(tagValue);
                }
                String feedName = TextUtils.join(",", tagValues);
                moveCriteriaNewFeedName.setText(feedName);
            } catch (Exception e) {
            }
        }

        // Set after setAdapter so the position refers to the filled list.
        moveCriteriaFeeds.setSelection(selectedFeedPos);


    }

    /**
     * Only stores the references it is given; it must run before onViewCreated, because
     * renderModel reads these fields.
     */
    public void setModel(QueryModel queryModelFrom, List<CriteriaModel> criteriaModels, String destinationFeedId, boolean deleteFromSource, boolean immediateCommit, boolean doPeriodicalUpdate) {
        this.destinationFeedId = destinationFeedId;
        this.queryModelFrom = queryModelFrom;
        this.doPeriodicalUpdate = doPeriodicalUpdate;
        this.deleteFromSource = deleteFromSource;
        this.immediateCommit = immediateCommit;

        this.criteriaModels = criteriaModels;
    }

    public FeedRoots getFeedRoots() {
        return feedRoots;
    }

    public void setFeedRoots(FeedRoots feedRoots) {
        this.feedRoots = feedRoots;
    }
}
