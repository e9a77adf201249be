/*
 * Renders one criterion row with a name, a check box and a goto button, and keeps a
 * caller-supplied list of selected criterion ids in step with the check box. The constructor works
 * out the initial checked state from whether the criterion's id is already in that list, then init
 * inflates the layout and wires the listeners. Tapping the row toggles the check box, and the
 * check-box listener adds or removes the id in that same list object, then posts an
 * UpdateAddNavCriteriasEvent carrying the feed template id so other views can refresh. The goto
 * button builds a one-criterion feed from this criterion's name and asks FeedComposer to show it.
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
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.TagType;
import com.drarotro.events.UpdateAddNavCriteriasEvent;
import com.drarotro.models.CriteriaModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddNavCriteriaItemRenderer extends LinearLayout {

	Button navigatorCriteriaItemGoto;

	Button navigatorCriteriaItemMenu;

	CriteriaModel criteriaModel;

	List<String> selectedCriteriasIds;

	String feedTemplateId;
	
	Context context;

	boolean selected;

	CheckBox checkBox;

	TextView criteriaName;

	public AddNavCriteriaItemRenderer(Context context,
			CriteriaModel criteriaModel, List<String> selectedCriteriasIds,
			String feedTemplateId) {
		super(context);
		this.selectedCriteriasIds = selectedCriteriasIds;
		this.feedTemplateId = feedTemplateId;
		Logger.log("boad");
		// When either the model or the list is null, selected keeps its default of false, so the
		// box starts unchecked.
		if (criteriaModel != null && selectedCriteriasIds != null) {
			if (selectedCriteriasIds.indexOf(criteriaModel.getId()) != -1) {
				selected = true;
			} else {
				selected = false;
			}
		}
		this.context = context;
		this.criteriaModel = criteriaModel;
		// init reads both context and criteriaModel, so it must run after they are assigned.
		init();
	}

	/**
	 * Builds a fresh enabled criterion whose name and only tag are a stream tag made from this
	 * row's criterion name. The local variable shadows the field, so the field is read only on the
	 * first line.
	 */
	public void createFeed() {
		String tag = TagType.newTag(TagType.streamName, criteriaModel.getName());
		CriteriaModel criteriaModel = new CriteriaModel();
		criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
		criteriaModel.setCreated(new Date());
		criteriaModel.setName(tag);
		criteriaModel.getTags().add(tag);

		List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
		criteriaModels.add(criteriaModel);
		FeedComposer.getInstance().showFeed(null, null, null, criteriaModels);
	}

	public void init() {
		Logger.log("boad 1");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.addnav_criteria_item_renderer, this,true);

		Logger.log("boad2 ");
		
		navigatorCriteriaItemGoto = (Button) findViewById(R.id.navigatorCriteriaItemGoto);
		navigatorCriteriaItemMenu = (Button) findViewById(R.id.navigatorCriteriaItemMenu);
		criteriaName = (TextView) findViewById(R.id.navigatorCriteriaItemName);

		checkBox = (CheckBox) findViewById(R.id.navigatorCriteriaItemCheckBox);
		// With a null model the layout is still inflated, but no text, check state or listeners
		// are set, so the row does nothing when tapped.
		if (criteriaModel != null) {
			criteriaName.setText(criteriaModel.getName());
			
			if (selected) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}

			navigatorCriteriaItemGoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					createFeed();
				}
			});
			// A tap anywhere on the row just flips the check box. The change listener below then
			// fires, so row taps and direct box taps share one path.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
					}else{
						checkBox.setChecked(true);
					}
				}
			});
			
			// This listener is attached after the initial setChecked above, so setting the
			// starting state neither changes the list nor posts an event.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						int index = selectedCriteriasIds.indexOf(criteriaModel
								.getId());
						// The index check keeps the same id from being added twice.
						if (index == -1) {
							selectedCriteriasIds.add(criteriaModel.getId());
						}
					} else {
						int index = selectedCriteriasIds.indexOf(criteriaModel
								.getId());
						if (index != -1) {
							selectedCriteriasIds
									.remove(criteriaModel.getId());
						}
					}
					// The event is posted on every change, even when the list already matched the
					// new state.
					EventBus.getDefault().post(new UpdateAddNavCriteriasEvent(feedTemplateId));
				}
			});

		}

	}
}
