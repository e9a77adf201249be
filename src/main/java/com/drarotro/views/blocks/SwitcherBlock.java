/*
 * Lets the user choose date or popularity order for one feed. setFeedId binds the feed and shows
 * its stored sort. A button click stores the new sort in FeedComposer, posts FeedSwitchedEvent for
 * that feed, shows a toast and redraws the buttons. setFeedId should be called before the buttons
 * are used, since every step passes feedId to FeedComposer.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.api.ApiPage;
import com.drarotro.events.FeedSwitchedEvent;

import de.greenrobot.event.EventBus;

/**
 * Two buttons that switch the bound feed's sort between date and popularity; the active sort's
 * button is disabled, which its text colour (switcher_text) draws as the selected one.
 */
public class SwitcherBlock extends LinearLayout {
    Button switcherBlockDate;
    Button switcherBlockPopular;
    private String feedId;
    private final Context context;

    public SwitcherBlock(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SwitcherBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.block_switcher, this, true);
        switcherBlockDate = (Button) findViewById(R.id.switcherBlockDate);
        switcherBlockPopular = (Button) findViewById(R.id.switcherBlockPopular);

        switcherBlockDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date order uses the _dateParsed sort type.
                switchSort(ApiPage.SortType._dateParsed, R.string.switcher_sorted_by_date);
            }
        });
        switcherBlockPopular.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popularity order uses the vote sort type.
                switchSort(ApiPage.SortType.vote, R.string.switcher_sorted_by_popularity);
            }
        });
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
        renderSortType();
    }

    /**
     * As in FeedPopupMenu, the sort type is stored before FeedSwitchedEvent is posted so the reload
     * uses the new order.
     */
    private void switchSort(ApiPage.SortType sortType, int toastText) {
        FeedComposer.getInstance().setFeedSortType(feedId, sortType);
        FeedSwitchedEvent feedSwitchedEvent = new FeedSwitchedEvent();
        feedSwitchedEvent.setFeedId(feedId);
        EventBus.getDefault().post(feedSwitchedEvent);
        // The toast names the order just chosen, taken from the string resource passed in by the
        // clicked button.
        Toast.makeText(context, context.getResources().getString(toastText), Toast.LENGTH_LONG).show();
        // Redrawing reads the sort back from FeedComposer, so the buttons show what was actually
        // stored.
        renderSortType();
    }

    private void renderSortType() {
        // Example: a stored vote sort disables Popular and enables Date; _dateParsed or any other
        // stored value counts as date order and does the opposite.
        boolean byVote = FeedComposer.getInstance().getFeedSortType(feedId) == ApiPage.SortType.vote;
        switcherBlockPopular.setEnabled(!byVote);
        switcherBlockDate.setEnabled(byVote);
    }
}
