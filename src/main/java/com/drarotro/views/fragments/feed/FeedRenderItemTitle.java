/*
 * Feed title row that shows a title and a button from a FeedRenderItemTitleModel. Both are colored
 * by the feed's position among the feed tabs. renderModel runs from initControl at construction
 * and again from setModel. A button click sets the feed's sort type in FeedComposer, then posts a
 * FeedSwitchedEvent and a GoToFeedEvent for the same feed id. The sort is by vote for SHOW_POPULAR
 * and by parse date otherwise.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.ColorsPalette;
import com.drarotro.common.MapsHelper;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.api.ApiPage;
import com.drarotro.events.FeedSwitchedEvent;
import com.drarotro.events.GoToFeedEvent;

import de.greenrobot.event.EventBus;

public class FeedRenderItemTitle extends LinearLayout {
    FeedRenderItemTitleModel feedRenderItemTitleModel;
    Button feedItemTitleButton;
    TextView feedItemTitleText;
    RelativeLayout feedItemTitleContainer;
    private final Context context;

    public FeedRenderItemTitle(Context context, FeedRenderItemTitleModel feedRenderItemTitleModel) {
        super(context);
        // The model is stored before initControl because initControl calls renderModel, which
        // reads it. A null model throws NullPointerException during construction.
        this.feedRenderItemTitleModel = feedRenderItemTitleModel;
        this.context = context;
        initControl();
    }

    public void setModel(FeedRenderItemTitleModel feedRenderItemTitleModel){
        this.feedRenderItemTitleModel = feedRenderItemTitleModel;
        renderModel();
    }

    public void renderModel(){
        feedItemTitleButton.setText(feedRenderItemTitleModel.getButtonText());
        feedItemTitleText.setText(feedRenderItemTitleModel.getTitleText());

        // The feed id's position among the composer's tabs picks a palette color. The button gets
        // that color as its background with white text, and the title text gets it as its text
        // color.
        int position = MapsHelper.getKeyPosition(feedRenderItemTitleModel.getFeedId(),
                FeedComposer.getInstance().getFeedsListTabs());

        int color = ColorsPalette.getColorForPosition(position);

        feedItemTitleButton.setTextColor(Color.WHITE);

        feedItemTitleButton.setBackgroundColor(color);

        feedItemTitleText.setTextColor(color);
        int backColor = getResources().getColor(R.color.indx_background);

        setBackgroundColor(backColor);
    }

    public void initControl(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.feed_renderer_item_title, this, true);
        feedItemTitleButton = (Button) findViewById(R.id.feedItemTitleButton);
        feedItemTitleText = (TextView) findViewById(R.id.feedItemTitleText);
        feedItemTitleContainer = (RelativeLayout) findViewById(R.id.feedItemTitleContainer);

        renderModel();

        feedItemTitleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String feedId = feedRenderItemTitleModel.getFeedId();
                // Any action type other than SHOW_POPULAR, including null, sorts by parse date.
                if(feedRenderItemTitleModel.getActionType() == FeedRenderItemTitleModel.ActionType.SHOW_POPULAR){
                    FeedComposer.getInstance().setFeedSortType(feedId, ApiPage.SortType.vote);
                } else {
                    FeedComposer.getInstance().setFeedSortType(feedId, ApiPage.SortType._dateParsed);
                }

                FeedSwitchedEvent feedSwitchedEvent = new FeedSwitchedEvent();
                feedSwitchedEvent.setFeedId(feedId);

                // The sort type is stored before either event is posted, so it is already in place
                // when subscribers are notified.
                EventBus.getDefault().post(feedSwitchedEvent);

                GoToFeedEvent goToFeedEvent = new GoToFeedEvent();
                goToFeedEvent.setFeedId(feedRenderItemTitleModel.getFeedId());
                EventBus.getDefault().post(goToFeedEvent);
            }
        });
    }
}
