package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarotro.common.Logger;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.models.CriteriaModel;

import java.util.List;

/**
 * Lists every given criteria id in order, sharing the selected-id list with each row so ticks
 * write straight into it.
 */
public class CriteriasItemFeedIdAdapter extends BaseAdapter {

	String feedId;
	LayoutInflater lInflater;
	Context context;
	List<String> selectedCriteriasIds;
	List<String> allCriteriasIds;
	FeedTemplatesComposer feedTemplatesComposer;
	CriteriasComposer criteriasComposer;

	public CriteriasItemFeedIdAdapter(Context context, List<String> selectedCriteriasIds,
			List<String> allCriteriasIds) {
		super();

		this.selectedCriteriasIds = selectedCriteriasIds;
		this.allCriteriasIds = allCriteriasIds;

		this.context = context;

		this.feedTemplatesComposer = FeedTemplatesComposer.getInstance();
		this.criteriasComposer = CriteriasComposer.getInstance();

		lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Count equals the id list size; ids whose criteria can't be found still take a row.
		return this.allCriteriasIds.size();
	}

	@Override
	public Object getItem(int position) {

		String criteriaId = allCriteriasIds.get(position);
		return CriteriasComposer.getInstance().getCriteria(criteriaId);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String curCriteriaId = allCriteriasIds.get(position);
		
		Logger.log("crit9");
		CriteriaModel criteriaModel = criteriasComposer.getCriteria(curCriteriaId);
					

		// A null model here gives a row with no text and no listeners.
		CriteriasItemRenderer criteriasItemRenderer = new CriteriasItemRenderer(
				context, criteriaModel, selectedCriteriasIds);

		return criteriasItemRenderer;
	}

}
