package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.FeedIdProvider;
import com.drarotro.common.GA;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.TagType;
import com.drarotro.models.CriteriaModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Nav row for a search term; a click opens a feed built from one enabled search criteria.
 */
public class AddNavTagItemRenderer extends LinearLayout {

	TextView addNavTagItemText;

	Context context;
	FeedIdProvider feedIdProvider;
	String tag;

	public AddNavTagItemRenderer(Context context, String tag, FeedIdProvider feedIdProvider) {
		super(context);

		this.tag = tag;
		this.feedIdProvider = feedIdProvider;
		
		this.context = context;

		init();
	}

	public void init() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.add_nav_tag_item_renderer, this, true);

		addNavTagItemText = (TextView) this
				.findViewById(R.id.addNavTagItemText);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (context != null) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							AddNavTagItemRenderer.this.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				}		
				
				
				// The raw tag is wrapped as a search-type tag for the criteria, while analytics
				// gets the raw tag.
				String tagTag = TagType.newTag(TagType.search, tag);
				
				GA.getInstance().sendEvent(GA.UI_ACTIONS, "Search feed displayed", tag,
						0L);
				
				CriteriaModel criteriaModel = new CriteriaModel();
				criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
				criteriaModel.setCreated(new Date());
				criteriaModel.setName(tagTag);
				criteriaModel.getTags().add(tagTag);
				
				List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
				criteriaModels.add(criteriaModel);
				
				
				// Same feed call as the stream row: only criteria given, other arguments null.
				FeedComposer.getInstance().showFeed(null, null, null, criteriaModels);
				
			}
		});

		renderModel();

	}

	/**
	 * Replaces the term and relabels; later clicks use the new term because the listener reads the
	 * field.
	 */
	public void updateModel(String tag) {
		this.tag = tag;

		renderModel();
	}

	public void renderModel() {

		addNavTagItemText.setText(tag);
	}

}
