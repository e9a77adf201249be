/*
 * Row for one feed template in the interests list. It shows a checkbox bound to the model's
 * user-selected flag, the template name, a strip of criteria names with the selected ones first
 * and marked by an icon, and a count line. Tapping the row toggles the checkbox, and the more
 * button posts a ShowFeedCriteriasEvent for the template. A CriteriasUpdatedEvent with the same
 * template id, arriving over the event bus, replaces the selected criteria and checks the row. The
 * view registers on the default EventBus when it is built and stays registered until clearAll is
 * called.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Helper;
import com.drarotro.common.Logger;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.events.CriteriasUpdatedEvent;
import com.drarotro.events.ShowFeedCriteriasEvent;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.InterestItemModel;
import com.drarotro.views.fragments.article.Clearable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InterestsItemRenderer extends LinearLayout implements Clearable {
    Context context;

    TextView selectedCriterias;
    TextView templateName;
    ImageButton moreButt;
    CheckBox checkBox;
    LinearLayout criteriasHolder;

    private InterestItemModel interestItemModel;

    /**
     * True only while renderModel sets the checkbox, so a check state set by code is not written
     * back to the model as a user choice.
     */
    boolean muteCheckerCallback = false;
    private List<String> selectedCriteriaIds;
    private List<String> allCriteriaIds;
    /**
     * Scratch list rebuilt on every reRenderCriterias call; it holds the ids from allCriteriaIds
     * that are not in selectedCriteriaIds.
     */
    List<String> unSelectedCriteriasIds = new ArrayList<String>();

    public InterestsItemRenderer(Context context, InterestItemModel interestItemModel) {
        super(context);

        this.context = context;
        this.interestItemModel = interestItemModel;

        allCriteriaIds = this.interestItemModel.getAllCriteriaIds();
        selectedCriteriaIds = interestItemModel.getSelectedCriteriaIds();

        // Registration lets onEvent receive CriteriasUpdatedEvent, and it is undone only in
        // clearAll.
        EventBus.getDefault().register(this);

        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.interests_item_renderer, this, true);

        selectedCriterias = (TextView)this.findViewById(R.id.interesetItemSelectedCriterias);
        templateName = (TextView)this.findViewById(R.id.interesetItemFeedTemplateName);
        criteriasHolder = (LinearLayout)this.findViewById(R.id.interesetItemCriteriasHolder);
        moreButt = (ImageButton)this.findViewById(R.id.iterestItemMoreButt);
        checkBox = (CheckBox)this.findViewById(R.id.iterestItemCheckBox);

        // Clicking anywhere on the row flips the checkbox, which then runs the change listener
        // below and updates the model.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                }
                else {
                    checkBox.setChecked(true);
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When not muted, the new state goes straight into the model's user-selected flag.
                if (!muteCheckerCallback) {
                    Logger.log("InterestsItemRenderer onCheckedChanged isChecked=" + isChecked);

                    interestItemModel.setUserSelected(isChecked);
                }
            }
        });

        moreButt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Logger.log("InterestsItemRenderer more!");

                ShowFeedCriteriasEvent showFeedCriteriasEvent = new ShowFeedCriteriasEvent();
                // The feed id is left null; the template id set next is what onEvent later matches
                // against an incoming CriteriasUpdatedEvent.
                showFeedCriteriasEvent.setFeedId(null);
                showFeedCriteriasEvent.setTemplateId(interestItemModel.getFeedTemplateModel().getId());
                showFeedCriteriasEvent.setSelectedCriteriaIds(interestItemModel.getSelectedCriteriaIds());
                EventBus.getDefault().post(showFeedCriteriasEvent);
            }
        });

        renderModel();
    }

    public void updateModel(InterestItemModel interestItemModel) {
        this.interestItemModel = interestItemModel;
        allCriteriaIds = this.interestItemModel.getAllCriteriaIds();
        selectedCriteriaIds = interestItemModel.getSelectedCriteriaIds();

        renderModel();
    }


    private void renderModel() {
        muteCheckerCallback = true;

        checkBox.setChecked(interestItemModel.isUserSelected());

        templateName.setText(interestItemModel.getFeedTemplateModel().getName());

        reRenderCriterias();

        // set muting OFF
        muteCheckerCallback = false;
    }

    public void reRenderCriterias() {
        // Each call rebuilds the strip from scratch. Example: allCriteriaIds [a, b, c] and
        // selectedCriteriaIds [b] give b with its check icon, then a and c as plain names, and the
        // count line shows 1 and 3. Selected ids that are absent from allCriteriaIds are still
        // drawn, because the first loop does not check membership.
        criteriasHolder.removeAllViews();

        Logger.log("hop9 selectedCriteriaIds=" + TextUtils.join(",", selectedCriteriaIds));

        for (String criteriaId : selectedCriteriaIds) {
            renderCriteria(criteriaId, true);
        }

        Logger.log("hop9 allCriteriaIds=" + TextUtils.join(",", allCriteriaIds));

        unSelectedCriteriasIds.clear();

        for (String criteriaId : allCriteriaIds) {
            if (!selectedCriteriaIds.contains(criteriaId)) {
                unSelectedCriteriasIds.add(criteriaId);
            }
        }

        Logger.log("hop9 unSelectedCriteriasIds=" + TextUtils.join(",", unSelectedCriteriasIds));


        for (String criteriaId : unSelectedCriteriasIds) {
            renderCriteria(criteriaId, false);
        }

        selectedCriterias.setText("Выбрано " + selectedCriteriaIds.size() + " источника, доступно " + allCriteriaIds.size());
    }

    public void onEvent(CriteriasUpdatedEvent criteriasUpdatedEvent) {
        Logger.log("criteriasUpdatedEvent");

        // Every registered row receives each event, and only the row whose template id matches
        // reacts. The event must carry a template id, since equals is called on it. The
        // setChecked(true) that follows runs even when the event has no criteria ids; it goes
        // through the unmuted listener, so it also marks the model user-selected.
        if (criteriasUpdatedEvent.getTemplateId().equals(interestItemModel.getFeedTemplateModel().getId())) {
            Logger.log("criteriasUpdatedEvent MY!!!");

            // alter check
            checkBox.setChecked(true);

            // insert criterias
            if (criteriasUpdatedEvent.getSelectedCriteriaIds() != null) {
                // The ids replace the contents of the list last taken from the model, and the
                // model is flagged as having updated criteria before the strip is redrawn.
                selectedCriteriaIds.clear();

                interestItemModel.setCriteriasWasUpdated(true);

                selectedCriteriaIds.addAll(criteriasUpdatedEvent.getSelectedCriteriaIds());

                Logger.log("bvc9 " + TextUtils.join(",", selectedCriteriaIds));

                reRenderCriterias();
            }
        }
    }

    private void renderCriteria(String criteriaId, boolean selected) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The icon is a 7 by 7 dp square with a 4 dp right margin and a 1 dp top margin, converted
        // to pixels for this context. It is added only for selected criteria, while the name view
        // below is added for both kinds.
        imgParams.width = Helper.pxFromDp(7, context);
        imgParams.height = Helper.pxFromDp(7, context);
        imgParams.rightMargin = Helper.pxFromDp(4, context);
        imgParams.topMargin = Helper.pxFromDp(1, context);

        imageView.setLayoutParams(imgParams);
        imageView.setAlpha(0.7f);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (selected) {
            imageView.setBackgroundResource(R.drawable.check_grey);
            criteriasHolder.addView(imageView);
        }

        CriteriaModel criteriaModel = CriteriasComposer.getInstance().getCriteria(criteriaId);

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        txtParams.rightMargin = Helper.pxFromDp(20, context);

        // An id unknown to CriteriasComposer still gets a text view, which has no text but keeps
        // its 20 dp right margin.
        if (criteriaModel != null) {
            tv.setText(criteriaModel.getName());
        }

        tv.setTextColor(0xFFA7A7A7);

        tv.setLayoutParams(txtParams);

        criteriasHolder.addView(tv);
    }

    @Override
    public void clearAll() {
        // Unregistering stops event delivery; the lists and the model are then dropped, so this
        // row must not be rendered or rebound afterwards.
        EventBus.getDefault().unregister(this);

        unSelectedCriteriasIds = null;
        selectedCriteriaIds = null;
        allCriteriaIds = null;
        interestItemModel = null;
    }
}
