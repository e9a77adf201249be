/*
 * Keeps the feed id and a working list of ticked criterion ids, and restores both from saved state
 * after recreation. setModel must be called before the fragment is first created. onCreate fills
 * selectedCriteriaIds from the feed's query and allCriteriaIds from the template or the query.
 * onViewCreated binds the list and the select-all box to those same lists. commitCriterias writes
 * the result back through FeedComposer, posts a CriteriasUpdatedEvent for template feeds, sends
 * the feed off and closes the screen with PopBackState.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.events.CriteriasUpdatedEvent;
import com.drarotro.events.PopBackState;
import com.drarotro.models.FeedModel;
import com.drarotro.views.blocks.CriteriasList;
import com.drarotro.views.customs.MyFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick which criteria a feed uses. A feed made from a template offers every
 * not-disabled criterion of its template, any other feed its own criteria; OK stores the ticked
 * ids in the feed's query and sends the feed to the server.
 */
public class CriteriasFragment extends MyFragment {

    public static String TAG = "CriteriasFragment";
    private static final String FEED_KEY = "feedId";
    /**
     * Bundle keys for the feed id and the ticks made so far, so a recreated screen keeps choices
     * that were not yet committed.
     */
    private static final String SELECTED_KEY = "selectedCriteriaIds";

    private String feedId;
    private ArrayList<String> selectedCriteriaIds;
    private List<String> allCriteriaIds;

    Toolbar criteriasFragmentToolbar;
    CheckBox criteriasFragmentSelectAll;
    CriteriasList criteriasFragmentList;
    Button criteriasFragmentOk;

    public void setModel(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        FeedModel feedModel;
        if (saved != null) {
            feedId = saved.getString(FEED_KEY);
            feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
            // After recreation, the saved ticks take precedence over the criteria stored in the
            // feed's query.
            selectedCriteriaIds = saved.getStringArrayList(SELECTED_KEY);
        } else {
            feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
            // Copying keeps the rows' edits off the list the query returned until commitCriterias
            // writes them back.
            selectedCriteriaIds = new ArrayList<>(feedModel.getQuery().getCriteriaIds());
        }

        String templateId = feedModel.getQuery().getTemplateId();
        if (templateId != null && templateId.length() > 0) {
            // For a template feed, the choices are the template's criteria minus those
            // CriteriasComposer filters out as disabled, so a stored tick may be absent from the
            // offered list.
            allCriteriaIds = CriteriasComposer.getInstance().filterNotDisabled(
                    FeedTemplatesComposer.getInstance().getFeedTemplate(templateId).getCriteriaIds());
        } else {
            // A null or empty template id falls back to the feed's own criteria, so only criteria
            // already chosen can be unticked.
            allCriteriaIds = new ArrayList<>(feedModel.getQuery().getCriteriaIds());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.criterias_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        criteriasFragmentToolbar = (Toolbar) view.findViewById(R.id.criteriasFragmentToolbar);
        criteriasFragmentSelectAll = (CheckBox) view.findViewById(R.id.criteriasFragmentSelectAll);
        criteriasFragmentList = (CriteriasList) view.findViewById(R.id.criteriasFragmentList);
        criteriasFragmentOk = (Button) view.findViewById(R.id.criteriasFragmentOk);

        criteriasFragmentToolbar.setTitle(FeedComposer.getInstance().getFeedModelById(feedId).getName());
        criteriasFragmentToolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_keyboard_backspace_white_24dp));
        criteriasFragmentToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PopBackState());
            }
        });

        // The rows write their ticks straight into selectedCriteriaIds.
        criteriasFragmentList.initNow(selectedCriteriaIds, allCriteriaIds);

        criteriasFragmentSelectAll.setText(android.R.string.selectAll);
        // Starts ticked only when every offered criterion is selected; selected ids outside the
        // offered list make no difference.
        criteriasFragmentSelectAll.setChecked(selectedCriteriaIds.containsAll(allCriteriaIds));
        // The listener is attached after setChecked, so setting the initial state neither selects
        // nor clears every row.
        criteriasFragmentSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    criteriasFragmentList.selectAll();
                } else {
                    criteriasFragmentList.deSelectAll();
                }
            }
        });

        criteriasFragmentOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing OK with nothing ticked shows a toast and keeps the screen open, so the
                // feed is not saved without criteria.
                if (selectedCriteriaIds.isEmpty()) {
                    Toast.makeText(getActivity(), "Выберите хотя бы один источник", Toast.LENGTH_SHORT).show();
                } else {
                    commitCriterias();
                }
            }
        });

        // super runs last, so MyFragment makes the root clickable after all views are bound.
        super.onViewCreated(view, savedInstanceState);
    }

    private void commitCriterias() {
        // The feed is updated first and then fetched again, so the request below uses the model as
        // FeedComposer now holds it.
        FeedComposer.getInstance().updateCriteriaIds(feedId, selectedCriteriaIds);
        FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);

        String templateId = feedModel.getQuery().getTemplateId();
        if (templateId != null && templateId.length() > 0) {
            CriteriasUpdatedEvent criteriasUpdatedEvent = new CriteriasUpdatedEvent();
            criteriasUpdatedEvent.setFeedId(feedId);
            criteriasUpdatedEvent.setTemplateId(templateId);
            // The event gets its own copy, so later changes to this list cannot alter what
            // subscribers received.
            criteriasUpdatedEvent.setSelectedCriteriaIds(new ArrayList<>(selectedCriteriaIds));
            EventBus.getDefault().post(criteriasUpdatedEvent);
        }

        // The server stores the feed with its new criteria and the feed is queried again.
        List<FeedModel> feedModels = new ArrayList<>();
        feedModels.add(feedModel);
        // Both callbacks are empty, so the screen closes right away without waiting for the
        // result.
        FeedComposer.getInstance().generateFeedsFromTemplatesAdd(feedModels, true, new FeedComposer.HaveFeedsApiResults() {
            @Override
            public void onApiResultOk(List<FeedModel> feedModels) {
            }

            @Override
            public void onApiResultFail() {
            }
        });

        EventBus.getDefault().post(new PopBackState());
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        toSave.putString(FEED_KEY, feedId);
        toSave.putStringArrayList(SELECTED_KEY, selectedCriteriaIds);
        super.onSaveInstanceState(toSave);
    }
}
