/*
 * Renders one criteria row: a readable name, a checkbox that mirrors whether the criteria belongs
 * to a query, and a goto button. Checking or unchecking the box, whether by tap, by row click or
 * through select/unSelect, adds the criteria to the shared QueryModel or removes it. The goto
 * button and createFeed open a feed through FeedComposer. A long press posts a move or copy event
 * that carries the criteria, the query and the immediateCommit flag. The constructor must compute
 * the membership flag before init, because init uses it to set the box's starting state.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.FeedRoots;
import com.drarotro.enums.TagType;
import com.drarotro.events.ShowCriteriaMoveFragment;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.QueryModel;
import com.drarotro.models.QueryModels;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NavigatorCriteriaItemRenderer extends LinearLayout {
    Context context;
    TextView criteriaName;
    CheckBox checkBox;
    ImageButton navigatorCriteriaItemGoto;
    CriteriaModel criteriaModel;
    QueryModel queryModel;
    /**
     * True while the criteria is part of the query. The constructor computes it before init sets
     * the checkbox, and the check listener keeps it in step afterwards.
     */
    boolean userSelectCriteria;
    boolean selected;
    /**
     * Copied into the move and copy events. The menu handler reads the field at click time, so a
     * later setImmediateCommit still takes effect.
     */
    private boolean immediateCommit;

    public NavigatorCriteriaItemRenderer(Context context, CriteriaModel criteriaModel,
                                         QueryModel queryModel, boolean immediateCommit) {
        super(context);
        this.immediateCommit = immediateCommit;
        this.queryModel = queryModel;
        // Runs before init() so that the initial checked state reflects the query.
        if (QueryModels.isCriteriaInQuery(criteriaModel, queryModel)) {
            userSelectCriteria = true;
            Logger.log("pilan USERSELECTED!!!!");
        }
        this.context = context;
        this.criteriaModel = criteriaModel;
        init();
    }

    /**
     * Both methods act through the checkbox, so when a criteria is present the change listener
     * also updates the query. Setting the box to the state it already has fires no change.
     */
    public void unSelect() {
        checkBox.setChecked(false);
    }

    public void select() {
        checkBox.setChecked(true);

    }

    /**
     * The new criteria's name and its only tag both come from TagType.newTag applied to the
     * current criteria's name. On this line criteriaModel is still the field; the local declared
     * on the next line shadows it from there on. The result is shown as a feed on its own and is
     * not added to queryModel.
     */
    public void createFeed() {
        String newTagName = TagType.newTag(TagType.streamName, criteriaModel.getName());
        CriteriaModel criteriaModel = new CriteriaModel();
        criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
        criteriaModel.setCreated(new Date());
        criteriaModel.setName(newTagName);
        criteriaModel.getTags().add(newTagName);
        List<CriteriaModel> cretiriaToAdd = new ArrayList<CriteriaModel>();
        cretiriaToAdd.add(criteriaModel);
        FeedComposer.getInstance().showFeed(null, null, null, cretiriaToAdd);
    }

    public void init() {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.navigator_criteria_item_renderer, this, true);

        navigatorCriteriaItemGoto = (ImageButton) findViewById(R.id.navigatorCriteriaItemGoto);
        criteriaName = (TextView) findViewById(R.id.navigatorCriteriaItemName);
        checkBox = (CheckBox) findViewById(R.id.navigatorCriteriaItemCheckBox);


        // With state saving off for this row and its subtree, Android does not restore checkbox
        // states into rows that all inflate the same child ids. The checked state therefore always
        // comes from the query model.
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                // The menu listener is attached after show() but before the user can pick
                // anything. Move and Copy build the same event for this criteria and query under
                // the STREAM root and differ only in removeFromSource. Other ids are ignored, and
                // returning true consumes the click.
                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenuInflater().inflate(R.menu.criteria_actions, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                        case R.id.criteriaActionMove:
                            ShowCriteriaMoveFragment move = new ShowCriteriaMoveFragment();
                            move.getCriteriaModels().add(criteriaModel);
                            move.setQueryModel(queryModel);
                            move.setImmediateCommit(immediateCommit);
                            move.setRemoveFromSource(true);
                            move.setFeedRoots(FeedRoots.STREAM);
                            EventBus.getDefault().post(move);
                            break;
                        case R.id.criteriaActionCopy:
                            ShowCriteriaMoveFragment copy = new ShowCriteriaMoveFragment();
                            copy.getCriteriaModels().add(criteriaModel);
                            copy.setQueryModel(queryModel);
                            copy.setImmediateCommit(immediateCommit);
                            copy.setFeedRoots(FeedRoots.STREAM);
                            copy.setRemoveFromSource(false);
                            EventBus.getDefault().post(copy);
                            break;
                        default:
                            break;
                        }
                        return true;
                    }
                });
                return true;
            }
        });

        Logger.log("nlaby criteriaModel.getTags()=" + (criteriaModel != null ? criteriaModel.getTags() : null));

        // When there is no criteria, the row shows no name and has no click, goto or check
        // handling; only the long-press menu is wired.
        if (criteriaModel != null) {
            criteriaName.setText(CriteriaModels.getReadableName(criteriaModel));
            if (userSelectCriteria) {
                Logger.log("pilan SET CHECKED");
                // Set before the change listener is attached below, so this initial state neither
                // adds the criteria to the query nor removes it.
                checkBox.setChecked(true);
            } else {
                Logger.log("pilan SET NOT CHECKED");
                checkBox.setChecked(false);
            }
            Logger.log("pilan dff1");
            navigatorCriteriaItemGoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Goto opens a feed built from this criteria alone, with no query.
                    List<CriteriaModel> cretiriaToAdd = new ArrayList<CriteriaModel>();
                    cretiriaToAdd.add(criteriaModel);
                    FeedComposer.getInstance().showFeed(null, null, null, cretiriaToAdd);
                }
            });

            // Tapping anywhere on the row toggles the checkbox, and the change reaches the query
            // through the check listener.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });
            Logger.log("pilan dff2");
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.log("pilan onCheckedChanged isChecked=" + isChecked);
                    if (isChecked) {
                        QueryModels.addCriteriaToQuery(criteriaModel, queryModel);
                    } else {
                        QueryModels.removeCriteriaFromQuery(criteriaModel, queryModel);
                    }
                    // Keeps the flag matching the box after each change.
                    userSelectCriteria = isChecked;
                }
            });
            Logger.log("pilan dff3");
        }

    }

    public boolean isImmediateCommit() {
        return immediateCommit;
    }

    public void setImmediateCommit(boolean immediateCommit) {
        this.immediateCommit = immediateCommit;
    }
}
