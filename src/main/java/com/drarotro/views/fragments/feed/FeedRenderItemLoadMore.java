/*
 * Feed row that, when constructed, only inflates the load-more layout into itself through
 * initControl; nothing here binds views or sets click handlers.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;

public class FeedRenderItemLoadMore extends LinearLayout {
    FeedRenderItemTitleModel feedRenderItemTitleModel;
    Button feedItemTitleButton;
    TextView feedItemTitleText;
    private final Context context;

    public FeedRenderItemLoadMore(Context context) {
        super(context);
        this.context = context;
        initControl();
    }

    public void initControl(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views become children of this row.
        inflater.inflate(R.layout.feed_renderer_item_loadmore, this, true);
    }
}
