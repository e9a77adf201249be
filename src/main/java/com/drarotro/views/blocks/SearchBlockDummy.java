/*
 * Placeholder search bar that can slide sideways. Tapping its button posts a ShowDrawerEvent on
 * the default EventBus that asks for the right-hand drawer with the keyboard shown. init inflates
 * search_block_dummy and records half the screen width, and setDisplacment then maps a fraction of
 * that width onto the holder's left margin.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.events.ShowDrawerEvent;

import de.greenrobot.event.EventBus;

public class SearchBlockDummy extends RelativeLayout {


    RelativeLayout searchBlockDummyButt;
    RelativeLayout searchBlockDummyHolder;

    Context context;

    int desiredWidth;

    public SearchBlockDummy(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchBlockDummy(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_block_dummy, this, true);

        // Computed once in init from the display width at that moment.
        desiredWidth = (int) (getResources().getDisplayMetrics().widthPixels / 2);

        searchBlockDummyButt = (RelativeLayout) findViewById(R.id.searchBlockDummyButt);
        searchBlockDummyHolder = (RelativeLayout) findViewById(R.id.searchBlockDummyHolder);


        searchBlockDummyButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDrawerEvent showDrawerEvent = new ShowDrawerEvent();
                showDrawerEvent.setGravity(Gravity.RIGHT);
                showDrawerEvent.setDisplayKeyboard(true);
                EventBus.getDefault().post(showDrawerEvent);
            }
        });

    }

    /**
     * offcet scales desiredWidth, and the product is truncated to an int. For example, a 1080 px
     * wide screen gives desiredWidth 540, so 0.5 yields a left margin of 270 and 1.0 yields 540.
     */
    public void setDisplacment (float offcet) {
        LayoutParams params = (RelativeLayout.LayoutParams) searchBlockDummyHolder.getLayoutParams();
        params.leftMargin= (int) (desiredWidth * offcet);
        searchBlockDummyHolder.setLayoutParams(params);
    }
}
