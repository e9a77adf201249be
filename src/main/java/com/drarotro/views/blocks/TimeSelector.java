/*
 * Holds one editable hour and minute pair in a horizontal row inflated from time_selector.
 * initControls parses the stored string, shows it zero-padded and wires the two buttons. The
 * picker writes its result back into hour and minute and refreshes the label, and getTime
 * serialises the current pair. The remove button only calls back into the holder, which owns the
 * list of rows and decides what removal does.
 */
package com.drarotro.views.blocks;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.drarotro.R;

import java.util.Locale;

/**
 * One time row of the settings screen, shown as "HH:MM": tapping the time opens a 24-hour picker,
 * the cross asks the holder to remove the row.
 */
public class TimeSelector extends LinearLayout {

    public interface TimeSelectorsHolder {
        void removeTimeSelector(TimeSelector ts);
    }

    /**
     * Receives this row when its cross is tapped; it is set once at construction.
     */
    private final TimeSelectorsHolder timeSelectorsHolder;
    Button timeSelectorTime;
    ImageButton timeSelectorRemove;
    private int hour;
    private int minute;

    public TimeSelector(Context context, TimeSelectorsHolder timeSelectorsHolder) {
        super(context);
        this.timeSelectorsHolder = timeSelectorsHolder;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_selector, this, true);
        timeSelectorTime = (Button) findViewById(R.id.timeSelectorTime);
        timeSelectorRemove = (ImageButton) findViewById(R.id.timeSelectorRemove);
    }

    /**
     * Takes "H:M" as stored by SettingsProvider; anything else throws, which the caller relies on to
     * skip the row.
     */
    public void initControls(String timeStr) {
        // Only the first two parts are read, so "9:5:0" gives 9 and 5, while a string without a
        // colon fails on timeArr[1].
        String[] timeArr = timeStr.split(":");
        hour = Integer.parseInt(timeArr[0].trim());
        minute = Integer.parseInt(timeArr[1].trim());
        showTime();

        timeSelectorTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the row's current values in 24-hour mode, so it starts where
                // the label shows.
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        hour = hourOfDay;
                        minute = minuteOfHour;
                        showTime();
                    }
                }, hour, minute, true).show();
            }
        });

        timeSelectorRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelectorsHolder.removeTimeSelector(TimeSelector.this);
            }
        });
    }

    private void showTime() {
        // Locale.US keeps ASCII digits whatever the device locale; for example, 9 and 5 show as
        // 09:05.
        timeSelectorTime.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
    }

    /** The time as the settings store it, unpadded like DownloaderFragment's: "9:5" for 09:05. */
    public String getTime() {
        return hour + ":" + minute;
    }
}
