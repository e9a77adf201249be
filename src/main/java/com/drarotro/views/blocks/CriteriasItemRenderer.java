package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.models.CriteriaModel;

import java.util.List;

/**
 * One checkbox row; ticking or unticking edits the shared selected-id list in place, keeping each
 * id at most once.
 */
public class CriteriasItemRenderer extends LinearLayout {
	
	LinearLayout criteriasHolder;
	TextView criteriaName;
	CheckBox checkBox;

	CriteriaModel criteriaModel;
	Context context;
	
	List<String> selectedCriteriasIds;
	
	boolean selected;
	
	public CriteriasItemRenderer(Context context, CriteriaModel criteriaModel, List<String> selectedCriteriasIds) {
		super(context);
		
		this.selectedCriteriasIds = selectedCriteriasIds;
		// A null model or list leaves the row unselected.
		if (criteriaModel!=null && this.selectedCriteriasIds!=null) {
			if (this.selectedCriteriasIds.indexOf(criteriaModel.getId())!=-1) {
				selected = true;
			} else {
				selected = false;
			}
		}
		
		this.context = context;
		this.criteriaModel = criteriaModel;
		init();
		
	}
	

	public void init() {
		
		
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.criterias_item_renderer,
				this, true);

		
		criteriaName = (TextView) this
				.findViewById(R.id.criteriasItemName);
		checkBox = (CheckBox) this.findViewById(R.id.criteriasItemCheckBox);
		
		if (criteriaModel!=null) {
			
			criteriaName.setText(criteriaModel.getName());
			
			if (selected) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			
			// Tapping anywhere on the row toggles the box, which in turn fires the listener below.
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(true);
					}
					
				}
			});
			
			// Set after the initial setChecked, so building the row doesn't change the list.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					Logger.log("CriteriasItemRenderer onCheckedChanged isChecked="+isChecked);
					if (isChecked) {
						// The indexOf checks keep the list free of duplicates and skip removing an
						// absent id.
						if (selectedCriteriasIds.indexOf(criteriaModel.getId())==-1) {
							selectedCriteriasIds.add(criteriaModel.getId());
						} 
					} else {
						if (selectedCriteriasIds.indexOf(criteriaModel.getId())!=-1) {
							selectedCriteriasIds.remove(criteriaModel.getId());
						}
					}
					
				}
			});
		}
	}

	

}
