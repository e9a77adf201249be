/*
 * Builds a theme chooser popup from the IndxThemes enum. init adds one item per value, using the
 * ordinal as both id and order, and checks the stored theme. A click turns the id back into the
 * enum and posts a ChangeThemeEvent on the default EventBus, but only when that theme differs from
 * the stored one. The popup changes no settings itself; whoever receives the event applies the
 * change.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.drarotro.R;
import com.drarotro.common.SettingsProvider;
import com.drarotro.enums.IndxThemes;
import com.drarotro.events.ChangeThemeEvent;

import de.greenrobot.event.EventBus;

/**
 * Popup with one checkable item per IndxThemes value; picking another theme posts ChangeThemeEvent.
 */
public class ThemePopupMenu extends PopupMenu {

    public ThemePopupMenu(Context context, View anchor) {
        super(context, anchor);
        init();
    }

    private void init() {
        IndxThemes current = SettingsProvider.getInstance().getIndxThemes();
        // The item id is the theme's ordinal, so the click maps straight back to the enum.
        for (IndxThemes indxThemes : IndxThemes.values()) {
            getMenu().add(Menu.NONE, indxThemes.ordinal(), indxThemes.ordinal(), getTitle(indxThemes));
        }
        // Checking an exclusive item unchecks the others, so only the current theme is checked.
        getMenu().setGroupCheckable(Menu.NONE, true, true);
        // findItem always finds the stored theme's item, because the loop above added an item for
        // every enum value.
        getMenu().findItem(current.ordinal()).setChecked(true);

        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                IndxThemes chosen = IndxThemes.values()[item.getItemId()];
                // Picking the stored theme again posts nothing, yet returning true still marks the
                // click as handled.
                if (chosen != SettingsProvider.getInstance().getIndxThemes()) {
                    ChangeThemeEvent changeThemeEvent = new ChangeThemeEvent();
                    changeThemeEvent.setIndxThemes(chosen);
                    EventBus.getDefault().post(changeThemeEvent);
                }
                return true;
            }
        });
    }

    private int getTitle(IndxThemes indxThemes) {
        // Every value other than BLACK gets the white title.
        if (indxThemes == IndxThemes.BLACK) {
            return R.string.theme_popup_black;
        }
        return R.string.theme_popup_white;
    }
}
