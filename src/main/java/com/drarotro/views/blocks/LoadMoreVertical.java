/*
 * Shows a tappable prompt that toggles the shared offline-mode setting in SettingsProvider.
 * Switching to offline first posts a CancelAllRequestsEvent on the default EventBus, and the
 * prompt text is then refreshed from the setting.
 */
package com.drarotro.views.blocks;

import android.app.Activity;
import android.app.Service;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.SettingsProvider;
import com.drarotro.events.CancelAllRequestsEvent;

import de.greenrobot.event.EventBus;

public class LoadMoreVertical extends LinearLayout {

	TextView loadMoreVertical;
	TextView loadMoreVerticalTap;
	public LoadMoreVertical(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.load_more_vertical, this, true);
		
		loadMoreVertical = (TextView) findViewById(R.id.loadMoreVertical);
		loadMoreVerticalTap = (TextView) findViewById(R.id.loadMoreVerticalTap);
		
		
		// Sets the prompt before any click, so it matches whatever mode SettingsProvider already
		// holds when the view is created.
		setOffLineModeButtonText();
		
		
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("MyNews","LoadMoreVertical bug229 onClick");
				// Only the switch to offline posts the cancel event, and it is posted before the
				// flag is set; going back online posts nothing.
				if (SettingsProvider.getInstance().isOffLineMode()) {
					SettingsProvider.getInstance().setOffLineMode(false);
				}
				else {
					EventBus.getDefault().post(new CancelAllRequestsEvent());
					SettingsProvider.getInstance().setOffLineMode(true);
				}
				// Re-reads the setting rather than trusting the branch taken, so the label always
				// matches what SettingsProvider now holds.
				setOffLineModeButtonText();
			}
		});
		
	}
	
	
	void setOffLineModeButtonText() {
		if (SettingsProvider.getInstance().isOffLineMode()) {
			loadMoreVerticalTap.setText("Tap to set online");
		}
		else {
			loadMoreVerticalTap.setText("Tap to set offline");
		}
	}

}
