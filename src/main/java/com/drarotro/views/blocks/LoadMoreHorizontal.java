/*
 * Footer that works both as an online/offline switch and as an end-of-data marker. While the end
 * is not reached, a tap that goes online posts NeedNextDataEvent for the stored feed id. A tap
 * that goes offline posts CancelAllRequestsEvent. The tap label then names the mode the next tap
 * would switch to. setEndReached and setLoadMore switch between the two visual states and turn tap
 * handling off and on.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.SettingsProvider;
import com.drarotro.events.CancelAllRequestsEvent;
import com.drarotro.events.NeedNextDataEvent;

import de.greenrobot.event.EventBus;

public class LoadMoreHorizontal extends LinearLayout {
    TextView loadMoreHorizontal;
    TextView loadMoreHorizontalTap;
    TextView loadMoreHorizontalEnd;
    private String feedId;

    /**
     * While this is true, taps are ignored; setEndReached sets it and setLoadMore clears it.
     */
    boolean endReached = false;

    public LoadMoreHorizontal(Context context) {
        super(context);
        init();
    }

    public LoadMoreHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.load_more_horizontal, this, true);

        loadMoreHorizontal = (TextView) findViewById(R.id.loadMoreHorizontal);
        loadMoreHorizontalTap = (TextView) findViewById(R.id.loadMoreHorizontalTap);
        loadMoreHorizontalEnd = (TextView) findViewById(R.id.loadMoreHorizontalEnd);

        setLoadMore();

        setOffLineModeButtonText();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!endReached) {
                    Log.d("MyNews", "LoadMoreHorizontal bug229 onClick");

                    if (SettingsProvider.getInstance().isOffLineMode()) {
                        // Offline mode is already off by the time NeedNextDataEvent is posted. The
                        // event carries whatever setFeedId stored, which is null if it was never
                        // called.
                        SettingsProvider.getInstance().setOffLineMode(false);

                        NeedNextDataEvent needNextDataEvent = new NeedNextDataEvent();
                        needNextDataEvent.setFeedId(feedId);
                        EventBus.getDefault().post(needNextDataEvent);
                    }
                    else {
                        // Pending requests are cancelled before offline mode is switched on.
                        EventBus.getDefault().post(new CancelAllRequestsEvent());

                        SettingsProvider.getInstance().setOffLineMode(true);
                    }

                    setOffLineModeButtonText();
                }
            }
        });
    }

    void setOffLineModeButtonText() {
        // The label names the opposite of the current mode. It is refreshed only at init and after
        // a tap on this view, so a mode change made elsewhere shows only after the next tap.
        if (SettingsProvider.getInstance().isOffLineMode()) {
            loadMoreHorizontalTap.setText("Tap to set online");
        }
        else {
            loadMoreHorizontalTap.setText("Tap to set offline");
        }
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setEndReached() {
        endReached = true;

        loadMoreHorizontal.setVisibility(View.GONE);
        loadMoreHorizontalTap.setVisibility(View.GONE);
        loadMoreHorizontalEnd.setVisibility(View.VISIBLE);
    }

    public void setLoadMore() {
        endReached = false;

        loadMoreHorizontal.setVisibility(View.VISIBLE);
        loadMoreHorizontalTap.setVisibility(View.VISIBLE);
        loadMoreHorizontalEnd.setVisibility(View.GONE);
    }
}
