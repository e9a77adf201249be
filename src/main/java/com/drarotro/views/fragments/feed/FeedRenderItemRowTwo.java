/*
 * Row that places small article items into the slot children of a holder view from the
 * popular-items layout. initControl inflates the layout, finds the holder and calls
 * updateDisplayedData. On its first pass that method creates one FeedRenderItemSmall per article
 * and puts it in the next free slot. On later passes it walks the items already built against the
 * article list. setModel stores the row model only and does not redraw.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarotro.R;
import com.drarotro.enums.TagType;
import com.drarotro.enums.TypeArticle;
import com.drarotro.enums.TypeFeed;
import com.drarotro.models.ArticleModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FeedRenderItemRowTwo extends LinearLayout {
    public final static TypeFeed typeFeed = TypeFeed.ROW_TWO;
    private final Context context;
    String feedId;
    /**
     * Items created so far, in slot order. While this list is empty, updateDisplayedData takes its
     * first, building branch.
     */
    List<FeedRenderItemBase> feedRenderItemBases = new ArrayList<>();
    LinkedList<LinkedList<String>> articleTabIds;
    List<ArticleModel> articleModels = new ArrayList<>();
    LinearLayout holder;
    int position;
    FeedRenderItemModel feedRenderItemModel;

    public FeedRenderItemRowTwo(Context context) {
        super(context);
        this.articleTabIds = articleTabIds;
        this.feedId = feedId;
        this.articleModels = articleModels;
        this.context = context;
        this.position = position;
        // Vertical orientation is set before initControl, so the inflated layout is stacked top to
        // bottom.
        this.setOrientation(VERTICAL);
        initControl();
    }

    public FeedRenderItemRowTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initControl();
    }

    public void initControl() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.feed_item_renderer_popular, this, true);
        holder = (LinearLayout) findViewById(R.id.feedItemPopularHolders);
        updateDisplayedData();
    }

    private void clearOldViews() {
        // Empties every slot but keeps the slots themselves. Each child of holder must be a
        // ViewGroup, or the cast throws ClassCastException.
        for (int j = 0; j < holder.getChildCount(); j++) {
            ViewGroup newChild = (ViewGroup) holder.getChildAt(j);
            newChild.removeAllViews();
        }
    }

    private void updateDisplayedData() {
        if (feedRenderItemBases.size() == 0) {
            int count = 0;
            // For each article the render type is read from its tags. When the tags are null or
            // the lookup returns null, snippet is used.
            for (ArticleModel articleModel : articleModels) {
                String type = null;
                if (articleModel.get_tags() != null) {
                    type = TagType.getValueByTagType(
                            articleModel.get_tags(), TagType.renderType);
                }

                TypeArticle typeArticle = null;
                if (type != null) {
                    // valueOf throws IllegalArgumentException when the tag value is not the exact
                    // name of a TypeArticle constant.
                    typeArticle = TypeArticle.valueOf(type);
                } else {
                    typeArticle = TypeArticle.snippet;
                }

                FeedRenderItemSmall feedRenderItemSmall = new FeedRenderItemSmall(
                        context);

                ViewGroup newChild = (ViewGroup) holder.getChildAt(count);
                // Items fill slots in order. With five articles and three slots, three items are
                // added, count ends at 3, and the loop stops at the fourth article.
                if (newChild != null) {
                    newChild.addView(feedRenderItemSmall);
                    feedRenderItemBases.add(feedRenderItemSmall);
                    count++;
                } else {
                    break;
                }
            }
        } else {
            int count = 0;
            for (FeedRenderItemBase feedRenderItemBase : feedRenderItemBases) {
                // This pass indexes articles by the item count, so the article list must hold at
                // least as many entries as there are items, or get throws
                // IndexOutOfBoundsException.
                if (articleModels.get(count) != null) {
                    ArticleModel articleModel = articleModels.get(count);

                    String type = null;
                    if (articleModel.get_tags() != null) {
                        type = TagType.getValueByTagType(
                                articleModel.get_tags(), TagType.renderType);
                    }

                    TypeArticle typeArticle = null;
                    if (type != null) {
                        typeArticle = TypeArticle.valueOf(type);
                    } else {
                        typeArticle = TypeArticle.snippet;
                    }

                    count++;
                }
            }
        }
    }

    /**
     * Only the model reference is stored, and no redraw happens.
     */
    public void setModel(FeedRenderItemModel feedRenderItemModel, String feedId){
        this.feedRenderItemModel = feedRenderItemModel;
    }
}
