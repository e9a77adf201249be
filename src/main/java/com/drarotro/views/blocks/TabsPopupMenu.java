/*
 * Builds a fixed three-item popup and turns each choice into an EventBus event, which the screen
 * that opens settings, downloads or feedback subscribes to. Callers only construct it with an
 * anchor view and call show.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.drarotro.R;
import com.drarotro.events.ShowDownloaderEvent;
import com.drarotro.events.ShowSettingsEvent;
import com.drarotro.events.ShowUserEchoEvent;

import de.greenrobot.event.EventBus;

/**
 * "More" popup of the feed tabs toolbar: settings, downloads and feedback, each opened in the
 * shell activity through its EventBus event.
 */
public class TabsPopupMenu extends PopupMenu {
    /**
     * Each constant is both the item id and its order value, so items appear in this order and the
     * switch below matches on the same values.
     */
    private static final int ITEM_SETTINGS = 1;
    private static final int ITEM_DOWNLOADER = 2;
    private static final int ITEM_USER_ECHO = 3;

    public TabsPopupMenu(Context context, View anchor) {
        super(context, anchor);
        init();
    }

    private void init() {
        // The text comes from a string resource; Menu.NONE puts all three items in no group.
        getMenu().add(Menu.NONE, ITEM_SETTINGS, ITEM_SETTINGS, R.string.tabs_popup_settings);
        getMenu().add(Menu.NONE, ITEM_DOWNLOADER, ITEM_DOWNLOADER, R.string.tabs_popup_downloader);
        getMenu().add(Menu.NONE, ITEM_USER_ECHO, ITEM_USER_ECHO, R.string.tabs_popup_user_echo);

        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case ITEM_SETTINGS:
                        EventBus.getDefault().post(new ShowSettingsEvent());
                        // Returning true reports the click as consumed.
                        return true;
                    case ITEM_DOWNLOADER:
                        EventBus.getDefault().post(new ShowDownloaderEvent());
                        return true;
                    case ITEM_USER_ECHO:
                        EventBus.getDefault().post(new ShowUserEchoEvent());
                        return true;
                    default:
                        // Any other id is left unhandled.
                        return false;
                }
            }
        });
    }
}
