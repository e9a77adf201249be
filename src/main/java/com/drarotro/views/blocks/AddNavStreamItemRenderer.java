package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.FeedIdProvider;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.TagType;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.StreamModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Nav row for one stream; a click opens a feed filtered to that stream's name tag.
 */
public class AddNavStreamItemRenderer extends RelativeLayout {

	ImageView addNavStreamItemImage;
	TextView addNavStreamItemText;
	ImageButton addNavStreamItemAdd;
	List<AddNavCriteriaItemRenderer> addNavCriteriaItemRenderers = new ArrayList<AddNavCriteriaItemRenderer>();
	StreamModel streamModel;

	Context context;

	private FeedIdProvider feedIdProvider;

	public AddNavStreamItemRenderer(Context context, StreamModel streamModel, FeedIdProvider feedIdProvider) {
		super(context);

		this.context = context;
		this.feedIdProvider = feedIdProvider;
		this.streamModel = streamModel;

		init();
	}

	public void init() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.add_nav_stream_item_renderer, this, true);

		addNavStreamItemImage = (ImageView) this
				.findViewById(R.id.addNavStreamItemImage);
		addNavStreamItemText = (TextView) this
				.findViewById(R.id.addNavStreamItemText);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.log("fotrla fa");
				if (context != null) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							AddNavStreamItemRenderer.this.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				}

				// The stream name becomes a tag, used both as the criteria's name and its only
				// tag.
				String tag = TagType.newTag(TagType.streamName,streamModel.getName());
				
				CriteriaModel criteriaModel = new CriteriaModel();
				criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
				criteriaModel.setCreated(new Date());
				criteriaModel.setName(tag);
				criteriaModel.getTags().add(tag);
				
				List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
				criteriaModels.add(criteriaModel);
				
				
				// Only the criteria list is passed; the other three arguments stay null for this
				// ad hoc feed.
				FeedComposer.getInstance().showFeed(null, null, null, criteriaModels);

				
			}
		});

		renderModel();

	}

	private void renderModel() {

		
		String url = ImageUrlsProvider.getStreamImageSmall(streamModel
				.getImage());

		// Clears the old image first so a reused row doesn't show the previous stream's picture
		// while the new one loads.
		addNavStreamItemImage.setImageDrawable(null);
		ImageLoader.getInstance().displayImage(url,addNavStreamItemImage);

		addNavStreamItemText.setText(streamModel.getName());
	}

	/**
	 * Swaps the model and redraws in place; the click listener reads the field, so later clicks
	 * use the new stream.
	 */
	public void updateModel(StreamModel streamModel) {
		this.streamModel = streamModel;
		renderModel();
	}

}
