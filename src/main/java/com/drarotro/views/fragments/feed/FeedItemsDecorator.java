/*
 * Sets the spacing around each feed row through getItemOffsets. The row type comes from the
 * adapter's getItemViewType and is decoded as a TypeFeed ordinal. FEED_CRITERIAS rows get no inset
 * at all. Every other row gets half the vertical space above and below, so two neighbours add up
 * to one full gap, and the full value on the left and right. After a criterias row has been
 * measured, a flag drops the top inset of the row at position 1.
 */
package com.drarotro.views.fragments.feed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.TypeFeed;

import java.util.List;

public class FeedItemsDecorator extends RecyclerView.ItemDecoration {
    /**
     * Becomes true the first time a FEED_CRITERIAS row is measured. No shown code sets it back to
     * false.
     */
    private boolean feed_criterias_atzero=false;
    private final int mVerticalSpaceHeight;
    int loadMoreGap = 0;
    private String feedId;
    private List<FeedRenderItemModel> feedRenderItemModels;

    public FeedItemsDecorator(int verticalSpaceHeight, int loadMoreGap, String feedId) {
        mVerticalSpaceHeight = verticalSpaceHeight;
        this.loadMoreGap = loadMoreGap;
        this.feedId = feedId;
        feedRenderItemModels = feedRenderItemModels;
        feedRenderItemModels = FeedComposer.getInstance().getComposedFeedItems().get(feedId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The adapter position is used both to look up the type and to single out the row at
        // position 1.
        int position = parent.getChildAdapterPosition(view);
        parent.getAdapter().getItemCount();
        int typeInt = parent.getAdapter().getItemViewType(position);
        TypeFeed typeFeed = TypeFeed.values()[typeInt];
        switch (typeFeed) {
            case FEED_CRITERIAS:
                outRect.bottom = 0;
                outRect.top = 0;
                outRect.left =0;
                outRect.right = 0;
                feed_criterias_atzero=true;
                break;
            default:
        // Worked case: with verticalSpaceHeight 20, a row gets top 10, bottom 10, left 20 and
        // right 20. Stacked rows therefore sit 20 apart, and their edges sit 20 in from the sides.
        outRect.bottom = mVerticalSpaceHeight/2;
        // Lets the row at position 1 sit flush under the criterias header once such a header has
        // been seen.
        if(feed_criterias_atzero&&position==1)
                            outRect.top = 0;
        else outRect.top = mVerticalSpaceHeight/2;
        outRect.left = mVerticalSpaceHeight;
        outRect.right =mVerticalSpaceHeight;

                break;

        }

    }
}
