package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.FeedTemplateModel;

import java.util.List;

/**
 * Lists the not-disabled criteria of one feed template, ticking those in the shared selected-id
 * list.
 */
public class CriteriasItemAdapter extends BaseAdapter {

	String templateId;
	FeedTemplateModel feedTemplateModel;
	LayoutInflater lInflater;
	Context context;
	List<String> selectedCriteriasIds;
	FeedTemplatesComposer feedTemplatesComposer;
	CriteriasComposer criteriasComposer;

	public CriteriasItemAdapter(Context context, String templateId,
			List<String> selectedCriteriasIds) {
		super();

		this.selectedCriteriasIds = selectedCriteriasIds;
		this.context = context;
		this.templateId = templateId;
		this.feedTemplatesComposer = FeedTemplatesComposer.getInstance();
		this.criteriasComposer = CriteriasComposer.getInstance();

		// The template is looked up once here; later changes to its criteria id list are read on
		// each call.
		feedTemplateModel = this.feedTemplatesComposer
				.getFeedTemplate(templateId);

		lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Count and positions both go through the not-disabled filter so indexes line up with
		// getView.
		return criteriasComposer.filterNotDisabled(
				feedTemplateModel.getCriteriaIds()).size();
	}

	@Override
	public Object getItem(int position) {

		return criteriasComposer.getNotDisabledCriteriaByPosition(position,
				feedTemplateModel.getCriteriaIds());

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CriteriaModel criteriaModel = criteriasComposer
				.getNotDisabledCriteriaByPosition(position,
						feedTemplateModel.getCriteriaIds());

		// A new row is built each time and convertView is ignored, so checkbox state lives only in
		// the shared list.
		CriteriasItemRenderer criteriasItemRenderer = new CriteriasItemRenderer(
				context, criteriaModel, selectedCriteriasIds);

		return criteriasItemRenderer;
	}

}
