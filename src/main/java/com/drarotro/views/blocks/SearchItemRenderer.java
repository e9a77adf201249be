/*
 * Row view for a selectable search entry. It shows either a saved feed's name or a popular search
 * tag, plus a check box bound to the model's userSelected flag. Tapping the row flips the box, and
 * the box's listener writes the new state into the model. The preview button appears only on tag
 * rows; it opens a feed built from one enabled criterion for the tag and reports the action to GA.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.TagType;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.SearchItemModel;
import com.drarotro.views.customs.MyImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchItemRenderer extends LinearLayout {

    /**
     * True only while renderModel runs, so the setChecked call there is not written back into the
     * model as a user change.
     */
    private boolean muteCheckerCallback = false;

    MyImageView searchImage;
    TextView searchName;
    CheckBox searchCheckBox;
    Button searchItemPreview;

    Context context;
    SearchItemModel searchItemModel;

    public SearchItemRenderer(Context context, SearchItemModel searchItemModel) {
        super(context);
        this.context = context;
        this.searchItemModel = searchItemModel;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.searches_item_renderer, this, true);
        searchImage = (MyImageView) findViewById(R.id.searchItemImage);
        searchName = (TextView) findViewById(R.id.searchItemName);
        searchCheckBox = (CheckBox) findViewById(R.id.searchItemCheckBox);
        searchItemPreview = (Button) findViewById(R.id.searchItemPreview);

        searchItemPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popular tag is wrapped with TagType.search. The same string is used as the
                // GA event label, as the criterion name and as its only tag.
                String query = TagType.newTag(TagType.search, searchItemModel.getPopularSearchTag());
                GA.getInstance().sendEvent(GA.UI_ACTIONS,
                        "Search feed displayed", query, 0L);
                CriteriaModel criteriaModel = new CriteriaModel();
                criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
                criteriaModel.setCreated(new Date());
                criteriaModel.setName(query);
                criteriaModel.getTags().add(query);
                List<CriteriaModel> criteriaModels = new ArrayList<>();
                criteriaModels.add(criteriaModel);
                FeedComposer.getInstance().showFeed(null, null, null, criteriaModels);
            }
        });

        searchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                     @Override
                                                     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                         if (!muteCheckerCallback) {
                                                             Logger.log("InterestsItemRenderer onCheckedChanged isChecked=" + isChecked);
                                                             searchItemModel.setUserSelected(isChecked);
                                                         }
                                                     }
                                                 }
        );

        // Tapping anywhere on the row toggles the box. The resulting setChecked call fires the
        // change listener, which updates the model.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchCheckBox.isChecked()) {
                    searchCheckBox.setChecked(false);
                } else {
                    searchCheckBox.setChecked(true);
                }
            }
        });
        renderModel();
    }

    public void updateModel(SearchItemModel searchItemModel) {
        this.searchItemModel = searchItemModel;
        renderModel();
    }

    private void renderModel() {
        muteCheckerCallback = true;
        // A row with a feed shows the feed's name and hides the preview button. A row without a
        // feed shows the popular tag and the preview button.
        if (searchItemModel.getFeedModel() != null) {
            searchName.setText(searchItemModel.getFeedModel().getName());
            searchItemPreview.setVisibility(GONE);
        } else {
            searchName.setText(searchItemModel.getPopularSearchTag());
            searchItemPreview.setVisibility(VISIBLE);
        }
        searchCheckBox.setChecked(searchItemModel.isUserSelected());
        muteCheckerCallback = false;
    }


}
