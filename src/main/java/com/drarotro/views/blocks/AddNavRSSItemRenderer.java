package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.composers.RssComposer;
import com.drarotro.events.DisplayRssSeletorEvent;

import de.greenrobot.event.EventBus;

/**
 * Nav row offering an RSS lookup for the text the user typed; the raw input is kept and only
 * normalised when shown or used.
 */
public class AddNavRSSItemRenderer extends LinearLayout {

	TextView addNavRssItemText;

	Context context;

	String input;

	public AddNavRSSItemRenderer(Context context, String input) {
		super(context);

		this.input = input;
		this.context = context;

		init();
	}

	public void init() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.add_nav_rss_item_renderer, this, true);

		addNavRssItemText = (TextView) this.findViewById(R.id.addNavRssItemText);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard before posting so the selector that follows isn't
				// covered by it.
				if (context != null) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							AddNavRSSItemRenderer.this.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				}
				findRss();
			}
		});

		renderModerl();

	}

	/**
	 * Posts the normalised URI on the default EventBus; whichever subscriber is registered shows
	 * the RSS selector.
	 */
	public void findRss() {

		String userUri = this.input;
		String processedUri = RssComposer.processedUri(userUri);
		
		DisplayRssSeletorEvent displayRssSeletorEvent = new DisplayRssSeletorEvent();
		displayRssSeletorEvent.setProcessedUri(processedUri);
		EventBus.getDefault().post(displayRssSeletorEvent);
	}

	/**
	 * Label is the localized prefix, a space, then the processed URI, recomputed on each call.
	 */
	public void renderModerl() {
		String userUri = this.input;
		String processedUri = RssComposer.processedUri(userUri);

		addNavRssItemText.setText(getContext().getResources().getString(
				R.string.add_nav_find_rsson)
				+ " " + processedUri);

	}

	/**
	 * Lets a recycled row take new input without reinflating the layout.
	 */
	public void updateModel(String input) {
		this.input = input;

		renderModerl();
	}

}
