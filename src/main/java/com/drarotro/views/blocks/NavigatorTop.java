/*
 * Header of the navigator, showing the app label and a switch that is checked while the app is
 * online, that is, while SettingsProvider reports offline mode off. Turning the switch flips the
 * stored mode. Going offline also posts a CancelAllRequestsEvent and then a RefreshFromDbEvent. An
 * OfflineModeJustChangedEvent re-syncs the switch, with pauseChangeHandler set around that
 * setChecked so the listener skips the toggle logic. The view registers on the default EventBus
 * when built and unregisters on a DeRegisterEventBusEvent.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Helper;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.events.CancelAllRequestsEvent;
import com.drarotro.events.DeRegisterEventBusEvent;
import com.drarotro.events.OfflineModeJustChangedEvent;
import com.drarotro.events.RefreshFromDbEvent;

import de.greenrobot.event.EventBus;

public class NavigatorTop extends RelativeLayout {
    TextView navTopLogoText;
    SwitchCompat navTopOfflineSwitcher;
    /**
     * True only while the code itself calls setChecked, so the change listener can tell that from
     * a user toggle.
     */
    private boolean pauseChangeHandler=false;

    public NavigatorTop(Context context) {
        super(context);
        EventBus.getDefault().register(this);
        init();
    }

    public void onEvent(OfflineModeJustChangedEvent offlineModeJustChangedEvent){
        // Views may only be changed on the UI thread, so events delivered on any other thread
        // leave the switch as it is.
        if(Looper.myLooper()==Looper.getMainLooper()) {
            pauseChangeHandler = true;
            navTopOfflineSwitcher.setChecked(SettingsProvider.getInstance().isOffLineMode() ? false : true);
            pauseChangeHandler =false;
        }
    }

    public void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.navigator_top, this, true);

        navTopOfflineSwitcher = (SwitchCompat) findViewById(R.id.navTopOfflineSwitcher);
        navTopLogoText = (TextView) findViewById(R.id.navTopLogoText);

        navTopLogoText.setText(Helper.getAppLable(getContext()));
        navTopOfflineSwitcher.setChecked(SettingsProvider.getInstance().isOffLineMode() ? false : true);

        navTopOfflineSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The handler ignores isChecked and flips the stored setting, so the stored mode
                // alone decides the direction. If it is offline it becomes online, and otherwise
                // it becomes offline.
                if(!pauseChangeHandler) {

                    Logger.log("gahbt isChecked=" + isChecked);
                    if (SettingsProvider.getInstance().isOffLineMode()) {
                        Logger.log("gahbt ONLINE");
                        SettingsProvider.getInstance().setOffLineMode(false);
                    } else {
                        Logger.log("gahbt OFFLINE");
                        SettingsProvider.getInstance().setOffLineMode(true);
                        // Outstanding requests are cancelled before the refresh from the database
                        // is posted.
                        CancelAllRequestsEvent cancelAllRequestsEvent = new CancelAllRequestsEvent();
                        cancelAllRequestsEvent.setNotifySubscribers(false);
                        Logger.log("gahbt send cancelAllRequestsEvent ");
                        EventBus.getDefault().post(cancelAllRequestsEvent);
                        EventBus.getDefault().post(new RefreshFromDbEvent());
                    }
                }
            }
        });


    }

    public void onEvent(DeRegisterEventBusEvent deRegisterEventBusEvent) {
        EventBus.getDefault().unregister(this);
    }


}
