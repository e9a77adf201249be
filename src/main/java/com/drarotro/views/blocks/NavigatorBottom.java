/*
 * Builds the navigation drawer's bottom block: it inflates a fixed layout, fills a holder with one
 * NavigatorItemRenderer per interest model, and wires each button. Most buttons reach the rest of
 * the app in one of three ways: they post an EventBus event for some subscriber to act on, they
 * start an intent, or they write a setting. The editMode field is shared between init,
 * renderEditMode and the edit button's callback. Because the edit button only posts an event, the
 * mode changes only when a subscriber calls back.
 */
package com.drarotro.views.blocks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.almservice.AlarmDownloadService;
import com.drarotro.common.GA;
import com.drarotro.common.LinkSharer;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.common.UriHelper;
import com.drarotro.events.NavigatorSwitchEditEvent;
import com.drarotro.events.ShowDrawerEvent;
import com.drarotro.events.ShowSettingsEvent;
import com.drarotro.models.InterestItemModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NavigatorBottom extends RelativeLayout {
	LinearLayout navigatorDrawerFeedsholder;
	Button navBottomSendFriend;
	Button navBottomRate;
	ImageButton navBottomHead;
	Button navBottomAddFeed;
	Button navBottomSettings;
	Button navBottomTheme;
	Button settingsEditFeeds;
	Button navTopDownload;
	/**
	 * Counts taps on the head button. Each tap schedules its own reset to zero about 10.15 s
	 * later, so the count reaches 8 only if eight taps land before the earliest pending reset
	 * fires.
	 */
	private int clickerCount = 0;
	/**
	 * Set at construction and replaced only by the edit callback. It is read by renderEditMode and
	 * handed to each item renderer when the renderer is built.
	 */
	boolean editMode;

	/**
	 * The list is stored before init() runs because init iterates it immediately, so it must not
	 * be null. The params make the block span the parent's width, wrap its content height and
	 * center inside a RelativeLayout parent.
	 */
	public NavigatorBottom(Context context, boolean editMode, List<InterestItemModel> interestItemModelsDrawer) {
		super(context);
		this.editMode = editMode;
		this.interestItemModelsDrawer = interestItemModelsDrawer;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(params);
		init();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigator_bottom, this, true);
		navigatorDrawerFeedsholder = (LinearLayout) findViewById(R.id.navigatorDrawerFeedsholder);
		settingsEditFeeds = (Button) findViewById(R.id.settingsEditFeeds);
		navBottomSettings = (Button) findViewById(R.id.navBottomSettings);
		navBottomSendFriend = (Button) findViewById(R.id.navBottomSendFriend);
		navBottomRate = (Button) findViewById(R.id.navBottomRate);
		navBottomHead = (ImageButton) findViewById(R.id.navBottomHead);
		navBottomAddFeed = (Button) findViewById(R.id.navBottomAddFeed);
		navBottomTheme = (Button) findViewById(R.id.navBottomTheme);
		navTopDownload = (Button) findViewById(R.id.navTopDownload);

		// The holder is emptied and then filled with one renderer per model, in list order, and
		// each renderer gets the editMode value current at that moment.
		navigatorDrawerFeedsholder.removeAllViews();
		for (final InterestItemModel dm : interestItemModelsDrawer) {
			NavigatorItemRenderer navItem = new NavigatorItemRenderer(getContext(), dm, editMode);
			navigatorDrawerFeedsholder.addView(navItem);
		}
		renderEditMode();
		navBottomTheme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Creating the instance of PopupMenu
				ThemePopupMenu popupMenu = new ThemePopupMenu(getContext(), v);
				// Showing the popup menu
				popupMenu.show();
			}
		});
		navTopDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The title is the drawer_download_alert text followed by the configured download
				// depth and ")?". Only the positive button starts a download; the negative one
				// just dismisses the dialog.
				AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
				alert.setTitle(getContext().getResources().getString(R.string.drawer_download_alert)
						+ SettingsProvider.getInstance().getDownloadDeep() + ")?");
				alert.setPositiveButton(getContext().getResources().getString(R.string.drawer_download_alert_down),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								GA.getInstance().sendEvent(GA.UI_ACTIONS, "Feeds download clicked", "", 0l);
								// This is an explicit intent to AlarmDownloadService in this
								// package, asking for images and no push. The toast confirms only
								// that the service was started, not that the download finished.
								Intent msgIntent = new Intent(getContext(), AlarmDownloadService.class);
								msgIntent.setPackage(getContext().getPackageName());
								msgIntent.putExtra("DOWNLOAD_NEED_IMAGES", true);
								msgIntent.putExtra("DOWNLOAD_NEED_PUSH", false);
								getContext().startService(msgIntent);
								Toast toast = Toast.makeText(getContext(),
										getContext().getResources().getString(R.string.drawer_download_toast_downning),
										Toast.LENGTH_SHORT);
								toast.show();
							}
						});

				alert.setNegativeButton(getContext().getResources().getString(R.string.drawer_download_alert_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});

				alert.show();

			}
		});

		navBottomAddFeed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Asks a ShowDrawerEvent subscriber to open the right-hand drawer without showing
				// the soft keyboard.
				ShowDrawerEvent event = new ShowDrawerEvent();
				event.setGravity(Gravity.RIGHT);
				event.setDisplayKeyboard(false);
				EventBus.getDefault().post(event);
			}
		});

		navBottomHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clickerCount++;
				Logger.log("sad clickerCount=" + clickerCount);
				// The test is equality, so only the eighth tap turns moderator mode on; taps 9, 10
				// and later do nothing more until a reset. The mode is persisted through
				// SettingsProvider and is not turned off here.
				if (clickerCount == 8) {
					Toast toast = Toast.makeText(getContext(), "Moderator mode!", Toast.LENGTH_SHORT);
					toast.show();
					SettingsProvider.getInstance().setModeratorMode(true);

				}
				// Every tap adds another reset runnable. For example, taps at 0 s and 5 s reset
				// the count at 10.15 s and again at 15.15 s.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						clickerCount = 0;
					}
				}, 10 * 1000 + 150);
			}
		});

		navBottomRate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String appPackageName = getContext().getPackageName();
				// Opens the store page that UriHelper builds for this app's own package name.
				Intent intent = new Intent(Intent.ACTION_VIEW, UriHelper.getGooglePlay(appPackageName));
				getContext().startActivity(intent);
			}
		});

		navBottomSendFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GA.getInstance().sendEvent(GA.UI_ACTIONS, "Navigation share friend clicked", "", 0l);
				LinkSharer.shareLinkToApp(getContext());
			}
		});

		navBottomSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowSettingsEvent event = new ShowSettingsEvent();
				EventBus.getDefault().post(event);
			}
		});

		settingsEditFeeds.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GA.getInstance().sendEvent(GA.UI_ACTIONS, "Navigation edit clicked", "", 0l);
				// The button does not flip editMode itself. It posts the event with this callback,
				// and only when a subscriber calls onEditModeChanged does the field change and the
				// label refresh.
				NavigatorEditModeListener lis = new NavigatorEditModeListener() {

					@Override
					public void onEditModeChanged(boolean editModeNew) {
						editMode = editModeNew;
						renderEditMode();
					}
				};
				NavigatorSwitchEditEvent ev = new NavigatorSwitchEditEvent();
				ev.setNavigatorEditModeListener(lis);
				EventBus.getDefault().post(ev);
			}
		});
	}

	/**
	 * Chooses the edit button's label from editMode: the "done" text while editing, the plain edit
	 * text otherwise. The item renderers are not touched.
	 */
	public void renderEditMode() {
		if (editMode) {
			settingsEditFeeds.setText(getContext().getResources().getString(R.string.main_menu_edit_feeds_done));
		} else {
			settingsEditFeeds.setText(getContext().getResources().getString(R.string.main_menu_edit_feeds));
		}
	}

	private List<InterestItemModel> interestItemModelsDrawer;

	/**
	 * This callback travels inside NavigatorSwitchEditEvent so that the event's handler can report
	 * the new edit mode back to this block.
	 */
	public interface NavigatorEditModeListener {
		public void onEditModeChanged(boolean editMode);
	}
}
