/*
 * Screen block listing feed templates as interest rows, split into a selected section and an
 * available section. initData acts once per inited cycle. If FeedTemplatesComposer already holds
 * templates, it builds the rows at once; otherwise it loads them over the network, or shows a
 * reload button in offline mode. renderFeedTemplates fills the list shared with
 * InterestsItemAdapter in place and notifies the adapter. updateData and the reload button reset
 * inited to force a rebuild, and clearAll releases the rows that listen on the event bus.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.enums.TagType;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.InterestItemModel;
import com.drarotro.views.fragments.article.Clearable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterestsList extends LinearLayout implements Clearable {
    Context context;

    private ListView listView1;

    private Button interestsListReload;

    private BaseAdapter adapter;

    private boolean startScreen = true;

    private List<InterestItemModel> selectedInterestItemModels;

    private boolean inited = false;

    private List<InterestItemModel> interestItemModels = new ArrayList<InterestItemModel>();

    public InterestsList(Context context) {
        super(context);

        this.context = context;

        init();
    }

    public InterestsList(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.interests_list, this, true);

        listView1 = (ListView)this.findViewById(R.id.interestsListView);

        interestsListReload = (Button)this.findViewById(R.id.interestsListReload);

        // Hidden at start; it is made visible only when templates cannot be loaded, either in
        // offline mode or after a failed call.
        interestsListReload.setVisibility(View.GONE);

        interestsListReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing inited and leaving offline mode let the following initData go to the
                // network when no templates are cached.
                inited = false;

                interestsListReload.setVisibility(View.GONE);

                SettingsProvider.getInstance().setOffLineMode(false);

                initData();
            }
        });

        // The adapter gets this very list, so renderFeedTemplates must change it in place for the
        // adapter to see the new rows.
        adapter = new InterestsItemAdapter(context, interestItemModels);

        listView1.setAdapter(adapter);
    }


    public ListView getListView() {
        return listView1;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public boolean isStartScreen() {
        return startScreen;
    }

    public void setStartScreen(boolean startScreen) {
        this.startScreen = startScreen;
    }

    @Override
    public void clearAll() {
        // Attached children and rows held in the list's view recycler are all cleared.
        List<View> views = new ArrayList<View>();
        listView1.reclaimViews(views);
        for (View view : views) {
            // Only views that implement Clearable are cleared, so item renderers leave the event
            // bus while delimiter headers are skipped.
            if (view instanceof Clearable) {
                Clearable c = (Clearable)view;
                c.clearAll();
            }
        }
    }

    public void initData() {
        // Once the rows are built, inited stays true and further calls do nothing until
        // updateData, the reload button or setInited(false) resets it.
        if (!inited) {
            if (FeedTemplatesComposer.getInstance().getFeedTemplates().size() == 0) {
                if (!SettingsProvider.getInstance().isOffLineMode()) {
                    voidMakeCall();
                } else {
                    interestsListReload.setVisibility(View.VISIBLE);
                }
            }
            else {
                interestsListReload.setVisibility(View.GONE);

                renderFeedTemplates();
            }
        }
    }

    public void updateData() {
        inited = false;

        initData();
    }

    /**
     * Asks for the satellite's templates as the first run does; the parser stores them, so they
     * render from FeedTemplatesComposer. A failed call shows the reload button again.
     */
    private void voidMakeCall() {
        Logger.log("call");
        // The request is filtered by a single tag built from the current satellite id.
        String tagSatId = TagType.newTag(TagType.satelliteId, SettingsProvider.getInstance().getSatelliteId());
        FeedTemplatesComposer.getInstance().loadAllFeedTemplates(new FeedTemplatesComposer.FeedTemplatesDataHandler() {
            @Override
            public void onHaveFeedTemplates(List<FeedTemplateModel> feedTemplateModels) {
                interestsListReload.setVisibility(View.GONE);
                renderFeedTemplates();
            }

            @Override
            public void onError() {
                // The reload button lets the user retry, and its handler resets inited before
                // calling initData again.
                interestsListReload.setVisibility(View.VISIBLE);
            }
        }, false, TagType.generateSimpleTagsList(tagSatId), true);
    }

    private void renderFeedTemplates() {
        inited = true;

        if (interestItemModels == null) {
            interestItemModels = new ArrayList<InterestItemModel>();
        }

        interestItemModels.clear();

        List<InterestItemModel> selectedInterestItemModels = new ArrayList<InterestItemModel>();
        List<InterestItemModel> unSelectedInterestItemModels = new ArrayList<InterestItemModel>();

        for (Map.Entry<String, FeedTemplateModel> feedTemplateModelEntry : FeedTemplatesComposer.getInstance().getFeedTemplates().entrySet()) {
            FeedTemplateModel feedTemplateModel = feedTemplateModelEntry.getValue();

            InterestItemModel interestItemModel = new InterestItemModel();
            interestItemModel.setFeedTemplateModel(feedTemplateModel);

            // Both the initial flag and the current flag start from the composer's answer; the
            // row's checkbox later changes only the current one.
            boolean initiallyUserSelected = FeedTemplatesComposer.getInstance().isUserSelectedFeedTemplate(feedTemplateModel.getId());
            Logger.log("molya feedTemplateModel=" + feedTemplateModel.getName() + " initiallyUserSelected=" + initiallyUserSelected);

            interestItemModel.setInitiallyUserSelected(initiallyUserSelected);
            interestItemModel.setUserSelected(initiallyUserSelected);
            interestItemModel.setType(InterestItemModel.Type.ITEM);

            List<String> selectedCriteriaIds = new ArrayList<String>();

            // A template not yet chosen starts with all of its enabled criteria selected. A chosen
            // template takes the criteria of the query of the first feed that uses it. It gets
            // none if no feed uses it or the query has no criteria.
            if (!initiallyUserSelected) {
                selectedCriteriaIds.addAll(CriteriasComposer.getInstance().filterOnlyEnabled(feedTemplateModel.getCriteriaIds()));
            }
            else {
                List<String> feedIds = FeedTemplatesComposer.getInstance().getFeedIdsContainingTemplate(feedTemplateModel.getId());

                if (feedIds != null && feedIds.size() > 0) {
                    FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedIds.get(0));
                    if (feedModel.getQuery() != null && feedModel.getQuery().getCriteriaIds() != null) {
                        selectedCriteriaIds.addAll(feedModel.getQuery().getCriteriaIds());
                    }
                }
            }

            // allCriteriaIds is a fresh copy of every criterion of the template, enabled or not,
            // so the row can also list the ones not selected.
            List<String> allCriteriaIds = new ArrayList<String>();
            allCriteriaIds.addAll(feedTemplateModel.getCriteriaIds());

            interestItemModel.setSelectedCriteriaIds(selectedCriteriaIds);
            interestItemModel.setAllCriteriaIds(allCriteriaIds);

            if (initiallyUserSelected) {
                selectedInterestItemModels.add(interestItemModel);
            }
            else {
                unSelectedInterestItemModels.add(interestItemModel);
            }
        }

        // Row order example: with chosen templates s1 and s2 and other templates u1, u2 and u3,
        // the list becomes header, s1, s2, header, u1, u2, u3, which is seven rows. Both headers
        // depend on the selected count, so with nothing chosen the list is just u1, u2, u3 with no
        // header. Within each section, rows follow the iteration order of the composer's template
        // map.
        if (selectedInterestItemModels.size() > 0) {
            InterestItemModel interestItemModelDelimiterSelected = new InterestItemModel();
            interestItemModelDelimiterSelected.setType(InterestItemModel.Type.DELIMITER);
            interestItemModelDelimiterSelected.setDelimiterText("Выбранные");
            interestItemModels.add(interestItemModelDelimiterSelected);

            interestItemModels.addAll(selectedInterestItemModels);
        }

        if (selectedInterestItemModels.size() > 0) {
            InterestItemModel interestItemModelDelimiterUnSelected = new InterestItemModel();
            interestItemModelDelimiterUnSelected.setType(InterestItemModel.Type.DELIMITER);
            interestItemModelDelimiterUnSelected.setDelimiterText("Доступные");
            interestItemModels.add(interestItemModelDelimiterUnSelected);
        }

        interestItemModels.addAll(unSelectedInterestItemModels);

        listView1.setSelection(0);
        adapter.notifyDataSetChanged();
        listView1.setSelection(0);
    }

    public List<InterestItemModel> getInterestItemModels() {
        return interestItemModels;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }
}
