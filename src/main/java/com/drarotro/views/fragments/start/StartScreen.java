/*
 * A first-run fragment where the user turns interests, sites and search tags on or off, then
 * confirms the choice with one button. Three radio buttons switch which of three lists is shown,
 * with exactly one visible at a time, and store the chosen kind as the preferred add type. On
 * confirm, the click handler compares each item's current selection with its initial selection
 * across all three lists. It sorts the items into feeds to delete, feeds to update and feeds to
 * create, then sends them through FeedComposer and moves on by posting events. The fragment
 * listens on the default EventBus for feed updates so it can refresh all three lists.
 */
package com.drarotro.views.fragments.start;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.events.FeedsWasUpdatedEvent;
import com.drarotro.events.RemoveStartScreenEvent;
import com.drarotro.events.StartScreenSkipEvent;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.InterestItemModel;
import com.drarotro.models.SearchItemModel;
import com.drarotro.models.StreamItemModel;
import com.drarotro.models.StreamModel;
import com.drarotro.views.blocks.InterestsList;
import com.drarotro.views.blocks.SearchList;
import com.drarotro.views.blocks.StreamsList;
import com.drarotro.views.customs.MyFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Start screen where the user picks interests, sites or search tags to follow.
 */
public class StartScreen extends MyFragment {

    /**
     * Public and non-final, so any code can read or reassign it.
     */
    public static String TAG = StartScreen.class.getSimpleName();

    Button startScreenOk;

    /**
     * The interests, sites and search lists share one area of the layout, and the setX methods
     * keep exactly one of them visible.
     */
    private StreamsList streamsList;
    private SearchList searchList;
    private InterestsList interestsList;

    /**
     * Radio buttons that choose the visible list; each one's listener goes through
     * radioClickHandler.
     */
    private RadioButton interestsAddButt2;
    private RadioButton sourcesAddButt2;
    private RadioButton searchStartButt2;

    /**
     * Registers with the default EventBus here, so onEvent can receive FeedsWasUpdatedEvent, and
     * unregisters in onDestroyView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("MyNews", "lifecycle StartScreen onCreate");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        GA.getInstance().sendView("StartScreen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_screen, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("MyNews", "StartScreen  onViewCreated");

        // The views are looked up through getView(), which at this point returns the view inflated
        // by onCreateView.
        startScreenOk = (Button) getView().findViewById(R.id.startScreenOk);
        interestsAddButt2 = (RadioButton) getView().findViewById(R.id.interestsStartButt2);
        sourcesAddButt2 = (RadioButton) getView().findViewById(R.id.sourcesStartButt2);
        searchStartButt2 = (RadioButton) getView().findViewById(R.id.searchStartButt2);

        streamsList = (StreamsList) getView().findViewById(R.id.startScreenAdStreamsView);
        searchList = (SearchList) getView().findViewById(R.id.startScreenSearchView);
        interestsList = (InterestsList) getView().findViewById(R.id.startScreenInterestsView);
        // Sets the interests list's start-screen flag before setInterests calls initData on it.
        interestsList.setStartScreen(true);

        // The interests tab opens first whatever preferred add type was stored before, because
        // setInterests does not read SettingsProvider.
        setInterests();

        startScreenOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Becomes true if any item in any list is currently selected, including items that
                // were selected before and left unchanged. It decides whether deletions run and
                // whether the screen may be left without creating feeds.
                boolean someSelected = false;
                List<FeedTemplateModel> feedTemplateModelsToAdd = new ArrayList<>();
                List<StreamModel> streamModelsSave = new ArrayList<>();
                List<String> feedIdsToDelete = new ArrayList<>();
                List<String> feedIdsToUpdate = new ArrayList<>();

                if (interestsList != null && interestsList.getInterestItemModels() != null) {
                    for (InterestItemModel interestItemModel : interestsList.getInterestItemModels()) {
                        // Newly selected interest: the item's chosen criteria replace the
                        // template's list before the template is queued for a new feed.
                        if (interestItemModel.isUserSelected() && !interestItemModel.isInitiallyUserSelected()) {
                            interestItemModel.getFeedTemplateModel().getSelectedCriteriaIds().clear();
                            interestItemModel.getFeedTemplateModel().getSelectedCriteriaIds().addAll(interestItemModel.getSelectedCriteriaIds());
                            feedTemplateModelsToAdd.add(interestItemModel.getFeedTemplateModel());
                        }

                        // Interest that stays selected but whose criteria changed: every existing
                        // feed built from its template gets the new criteria ids through
                        // FeedComposer right away, and those feed ids are queued so the feeds join
                        // the batch sent later.
                        if (interestItemModel.isInitiallyUserSelected() && interestItemModel.isUserSelected() && interestItemModel.isCriteriasWasUpdated()) {
                            List<String> feedIds = FeedTemplatesComposer.getInstance().getFeedIdsContainingTemplate(interestItemModel.getFeedTemplateModel().getId());
                            for (String feedId : feedIds) {
                                FeedComposer.getInstance().updateCriteriaIds(feedId, interestItemModel.getSelectedCriteriaIds());
                            }
                            feedIdsToUpdate.addAll(feedIds);
                        }

                        // Deselected interest: the template's criteria are still overwritten, and
                        // every feed containing the template is queued for deletion.
                        if (!interestItemModel.isUserSelected() && interestItemModel.isInitiallyUserSelected()) {
                            interestItemModel.getFeedTemplateModel().getSelectedCriteriaIds().clear();
                            interestItemModel.getFeedTemplateModel().getSelectedCriteriaIds().addAll(interestItemModel.getSelectedCriteriaIds());
                            feedIdsToDelete.addAll(FeedTemplatesComposer.getInstance().getFeedIdsContainingTemplate(interestItemModel.getFeedTemplateModel().getId()));
                        }
                        if (interestItemModel.isUserSelected()) {
                            someSelected = true;
                        }
                    }
                }

                List<String> searhes = new ArrayList<>();

                if (searchList != null && searchList.getSearchItemModels() != null) {
                    for (SearchItemModel searchItemModel : searchList.getSearchItemModels()) {
                        // Only a newly selected search with no feed yet and a non-null popular tag
                        // becomes a new search feed; other newly selected searches add nothing
                        // here.
                        if (searchItemModel.isUserSelected() && !searchItemModel.isInitiallyUserSelected() && searchItemModel.getFeedModel() == null) {
                            if (searchItemModel.getPopularSearchTag() != null) {
                                searhes.add(searchItemModel.getPopularSearchTag());
                            }

                        }

                        // Deselected search: the id of the feed it already has is queued for
                        // deletion.
                        if (!searchItemModel.isUserSelected() && searchItemModel.isInitiallyUserSelected()) {
                            feedIdsToDelete.add(searchItemModel.getFeedModel().get_id());
                        }

                        if (searchItemModel.isUserSelected()) {
                            someSelected = true;
                        }
                    }
                }

                if (streamsList != null && streamsList.getStreamItemModels() != null) {
                    for (StreamItemModel streamItemModel : streamsList.getStreamItemModels()) {
                        // Newly selected site: its stream model is queued so a criteria feed can
                        // be built from it further down.
                        if (streamItemModel.isUserSelected() && !streamItemModel.isInitiallyUserSelected()) {
                            streamModelsSave.add(streamItemModel.getStreamModel());
                        }

                        if (!streamItemModel.isUserSelected() && streamItemModel.isInitiallyUserSelected()) {
                            // A deselected site is removed only when FeedComposer finds a feed for
                            // its stream; a null id means there is nothing to delete.
                            String feedId = FeedComposer.getInstance().getStreamFeedId(streamItemModel.getStreamModel());
                            if (feedId != null) {
                                feedIdsToDelete.add(feedId);
                            }
                        }

                        if (streamItemModel.isUserSelected()) {
                            someSelected = true;
                        }
                    }
                }

                // Collects every feed sent in one batch, in this order: updated feeds, then new
                // template feeds, new site feeds and new search feeds.
                List<FeedModel> feedModels = new ArrayList<>();

                // This loop only logs the name of each feed queued for deletion; the delete itself
                // happens below.
                for (String feedId : feedIdsToDelete)
                {
                    FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
                    Logger.log("molya delete feedId=" + feedModel.getName());
                }
                // Unfollowed feeds go only when the press goes on; with nothing selected the
                // screen stays and keeps them.
                if (someSelected && feedIdsToDelete.size() > 0) {
                    // Both result callbacks are empty, so the screen goes on the same way whether
                    // the deletion succeeds or fails.
                    FeedComposer.getInstance().deleteFeed(feedIdsToDelete, new FeedComposer.HaveApiResults() {
                        @Override
                        public void onApiResultOk() {}

                        @Override
                        public void onApiResultFail() {}
                    });
                }

                for (String feedId : feedIdsToUpdate)
                {
                    // Updated feeds keep their existing ids, unlike the new feeds built below,
                    // whose ids are cleared.
                    FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
                    Logger.log("molya update feedId=" + feedModel.getName());
                    feedModels.add(feedModel);
                }

                for (FeedTemplateModel feedTemplateModel : feedTemplateModelsToAdd) {
                    Logger.log("molya add feedTemplateModel=" + feedTemplateModel.getName());
                    // Builds a feed from the template, then sets its id to null before it joins
                    // the batch, so every new entry goes out without an id.
                    FeedModel feedModel = FeedComposer.getInstance().initFeedTemplateFeed(feedTemplateModel.getId(), null);
                    feedModel.set_id(null);
                    feedModels.add(feedModel);
                }

                for (StreamModel streamModel : streamModelsSave) {
                    Logger.log("molya add streamModel=" + streamModel.getName());

                    // Each new site becomes a feed with a single criterion built from its stream.
                    CriteriaModel criteriaModel = CriteriaModels.criteriaFromStream(streamModel);
                    List<CriteriaModel> criteriaModels = new ArrayList<>();
                    criteriaModels.add(criteriaModel);
                    FeedModel feedModel = FeedComposer.getInstance().initCriteriaFeed(criteriaModels, null, null);
                    feedModel.set_id(null);
                    feedModels.add(feedModel);
                }

                for (String search : searhes) {
                    // Each new search tag becomes a feed with a single search criterion, built the
                    // same way as the site feeds.
                    CriteriaModel criteriaModel = CriteriaModels.criteriaFromSearch(search);
                    List<CriteriaModel> criteriaModels = new ArrayList<>();
                    criteriaModels.add(criteriaModel);
                    FeedModel feedModel = FeedComposer.getInstance().initCriteriaFeed(criteriaModels, null, null);
                    feedModel.set_id(null);
                    feedModels.add(feedModel);
                }

                // The selected feed id is reset on every confirm, even when the screen stays
                // because nothing was selected.
                SettingsProvider.getInstance().resetSelectedFeedId();
                // Example: two interests newly checked and one site unchecked give two template
                // feeds, one deletion and someSelected true. The deletion is sent, then
                // RemoveStartScreenEvent is posted before the batch call, and StartScreenSkipEvent
                // follows only if the batch succeeds.
                if (feedModels.size() > 0) {
                    SettingsProvider.getInstance().setSelectedFeedId("");
                    EventBus.getDefault().post(new RemoveStartScreenEvent());
                    FeedComposer.getInstance().generateFeedsFromTemplatesAdd(feedModels, false, new FeedComposer.HaveFeedsApiResults() {
                        @Override
                        public void onApiResultOk(List<FeedModel> feedModels) {
                            EventBus.getDefault().post(new StartScreenSkipEvent());
                        }

                        @Override
                        public void onApiResultFail() {

                        }
                    });
                } else {
                    // Nothing to create but something still selected, for example one interest
                    // that was followed before and left as it was. The screen is skipped at once,
                    // with no API call.
                    if (someSelected)
                    {
                        EventBus.getDefault().post(new StartScreenSkipEvent());
                    }
                    else
                    {
                        // Nothing selected in any list: a short toast asks the user to pick at
                        // least one interest, site or tag, and nothing else happens.
                        Toast toast = Toast.makeText(getActivity(), "Выберите хотябы один интерес, сайт или тег!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }

        });

        interestsAddButt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                radioClickHandler(v);
            }
        });
        sourcesAddButt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                radioClickHandler(v);
            }
        });
        searchStartButt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                radioClickHandler(v);
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reacts only when the clicked button is now checked. It stores the matching preferred add
     * type, then switches to that list. A click that leaves the button unchecked changes nothing.
     */
    public void radioClickHandler(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.interestsStartButt2:
                if (checked) {
                    SettingsProvider.getInstance().setPreferableAddType(SettingsProvider.PreferableAddType.INTRESTS);
                    setInterests();
                }
                break;
            case R.id.sourcesStartButt2:
                if (checked) {
                    SettingsProvider.getInstance().setPreferableAddType(SettingsProvider.PreferableAddType.SITES);
                    setSites();
                }
                break;
            case R.id.searchStartButt2:
                if (checked) {
                    SettingsProvider.getInstance().setPreferableAddType(SettingsProvider.PreferableAddType.SEARCHES);
                    setSearch();
                }
                break;
        }
    }

    /**
     * Checks the interests button and clears the other two, shows only the interests list, then
     * reloads its data. setSites and setSearch follow the same pattern for their own lists.
     */
    private void setInterests() {
        interestsAddButt2.setChecked(true);
        sourcesAddButt2.setChecked(false);
        searchStartButt2.setChecked(false);

        interestsList.setVisibility(View.VISIBLE);
        streamsList.setVisibility(View.GONE);
        searchList.setVisibility(View.GONE);
        // initData runs on every switch to this tab, not only the first time.
        interestsList.initData();
    }

    private void setSites() {
        interestsAddButt2.setChecked(false);
        sourcesAddButt2.setChecked(true);
        searchStartButt2.setChecked(false);

        interestsList.setVisibility(View.GONE);
        searchList.setVisibility(View.GONE);
        streamsList.setVisibility(View.VISIBLE);
        streamsList.initData();
    }

    private void setSearch() {
        interestsAddButt2.setChecked(false);
        sourcesAddButt2.setChecked(false);
        searchStartButt2.setChecked(true);

        interestsList.setVisibility(View.GONE);
        streamsList.setVisibility(View.GONE);
        searchList.setVisibility(View.VISIBLE);
        searchList.initData();
    }

    /**
     * Refreshes all three lists, including the two that are hidden, so whichever tab is opened
     * next shows current feed state.
     */
    public void onEvent(FeedsWasUpdatedEvent feedsWasUpdatedEvent) {
        Logger.log("njyes post FeedsWasUpdatedEvent");
        interestsList.updateData();
        streamsList.updateData();
        searchList.updateData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("MyNews", "lifecycle StartScreen onAttach");
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i("MyNews", "lifecycle StartScreen onDestroy");
    }

    @Override
    public void onDestroyView() {
        Logger.log("lifecycle");
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("MyNews", "lifecycle StartScreen onDetach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("MyNews", "lifecycle StartScreen onActivityCreated");
    }

    public void onStart() {
        super.onStart();
        Log.i("MyNews", "lifecycle StartScreen onStart");
    }

    public void onResume() {
        super.onResume();
        Log.i("MyNews", "lifecycle StartScreen  onResume");
    }

    public void onPause() {
        super.onPause();
        Log.i("MyNews", "lifecycle StartScreen  onPause");
    }

    public void onStop() {
        super.onStop();
        Log.i("MyNews", "lifecycle StartScreen onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("MyNews", "lifecycle StartScreen onSaveinstanceState");
    }


}
