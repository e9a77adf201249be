/*
 * Supplies the spacing around each article block in a RecyclerView, choosing insets from the
 * block's type. The model list handed in must line up with adapter positions, because each child's
 * model is looked up by its index. Every item starts with half the spacing above and below. Titles
 * and text-like blocks add side insets, while web animators and an image or GIF at position 0 have
 * no gap above or below.
 */
package com.drarotro.views.fragments.article;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarotro.common.Logger;

import java.util.List;

public class ArticleItemsDecorator extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;
    private List<ArticleViewItemModel> articleViewItemModelList;

    public ArticleItemsDecorator(int mVerticalSpaceHeight, List<ArticleViewItemModel> articleViewItemModelList) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        this.articleViewItemModelList = articleViewItemModelList;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // The list must hold an entry for every adapter position the RecyclerView asks about.
        ArticleViewItemModel articleViewItemModel = articleViewItemModelList.get(position);
        ArticleViewItemModel.Type type = articleViewItemModel.getType();

        Logger.log("hopapnc articleViewItemModel.getType()=" + articleViewItemModel.getType().toString() + " position=" + position);

        // Half gaps on both sides add up between neighbours: with spacing 20, the item above gives
        // 10 below and the next item gives 10 above, so 20 in all.
        outRect.bottom = mVerticalSpaceHeight / 2;
        outRect.top = mVerticalSpaceHeight / 2;

        switch (type) {
            case TITLE:
                outRect.left = mVerticalSpaceHeight;
                outRect.right = mVerticalSpaceHeight;
                outRect.bottom = mVerticalSpaceHeight / 2;
                outRect.top = mVerticalSpaceHeight;
                break;

            case TEXT:
            case H1_TEXT:
            case UL_TEXT:
                outRect.left = mVerticalSpaceHeight;
                outRect.right = mVerticalSpaceHeight;
                break;

            case WEBANIMATOR:
                outRect.bottom = 0;
                outRect.top = 0;
                break;

            case IMG:
            case GIF:
                // the first image sits flush with the top of the list
                if (position==0) {
                    outRect.bottom = 0;
                    outRect.top = 0;
                }

            break;

            default:
                break;
        }


    }

}
