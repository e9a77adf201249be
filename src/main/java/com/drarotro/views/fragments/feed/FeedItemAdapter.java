/*
 * Adapts the list of render models that the FeedComposer singleton holds for one feed id into
 * RecyclerView rows. The adapter keeps no copy of that list: count and items are read from the
 * composer's map on every call, so they follow whatever list is stored for feedId at that moment.
 * An item's TypeFeed ordinal is used as its view type. onCreateViewHolder turns the ordinal back
 * into the enum to pick a custom view and its matching inner holder, and onBindViewHolder reads
 * the same ordinal to cast the holder and hand it the model and feed id. Several types share one
 * view class, and some rows are a bare RelativeLayout with nothing bound.
 */
package com.drarotro.views.fragments.feed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.TypeFeed;

import java.util.List;

public class FeedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Key into the composer's map of composed items. It is set once by the constructor and is also
     * passed on to most row views when they are bound.
     */
    String feedId;

    public void clearAll() {
    }

    /**
     * The id is the adapter position itself, so an item that moves to another position gets a
     * different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Package-private, so only code in this package builds the adapter, each instance bound to one
     * feed.
     */
    FeedItemAdapter(String feedId) {
        this.feedId = feedId;
    }

    /**
     * Looks the list up twice in the composer's map. It returns null when no list is stored for
     * feedId, and List.get throws when the position lies outside the list.
     */
    public FeedRenderItemModel getItem(int position) {
        if (FeedComposer.getInstance().getComposedFeedItems().get(feedId) != null)
            return FeedComposer.getInstance().getComposedFeedItems().get(feedId).get(position);
        else
            return null;
    }

    @Override
    public int getItemCount() {
        // A missing list counts as zero rows, so the RecyclerView shows an empty feed instead of
        // reading a null list.
        if (FeedComposer.getInstance().getComposedFeedItems().get(feedId) != null)
            return FeedComposer.getInstance().getComposedFeedItems().get(feedId).size();
        else
            return 0;
    }

    /**
     * The enum ordinal serves as the view type. The two methods below decode it with
     * TypeFeed.values()[...], so both sides agree for as long as the enum order stays the same.
     */
    @Override
    public int getItemViewType(int position) {
        FeedRenderItemModel feedRenderItemModel = getItem(position);
        TypeFeed typeFeed = feedRenderItemModel.getTypeFeed();
        return typeFeed.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Reverses getItemViewType: an ordinal of, say, 3 becomes the fourth TypeFeed constant.
        TypeFeed typeFeed = TypeFeed.values()[viewType];
        switch (typeFeed) {
            // These four types build the same view class but keep distinct view types, so
            // RecyclerView recycles each of them in its own pool.
            case gallery:
            case galleryExtended:
            case bigImage:
            case bigImageExtended:
                FeedRenderItemBigImage feedRenderItemBigImage = new FeedRenderItemBigImage(parent.getContext());
                holder = new FeedItemBigImageHolder(feedRenderItemBigImage);
                break;
            case ROW_TWO:
                FeedRenderItemRowTwo feedRenderItemRowTwo = new FeedRenderItemRowTwo(parent.getContext());
                holder = new FeedItemRowTwoHolder(feedRenderItemRowTwo);
                break;
            case snippet:
            case snippetExtended:
                FeedRenderItemSnippet feedRenderItemSnippet = new FeedRenderItemSnippet(parent.getContext());
                holder = new FeedItemSnippetHolder(feedRenderItemSnippet);
                break;
            case video:
            case videoExtended:
                FeedRenderItemVideo feedRenderItemVideo = new FeedRenderItemVideo(parent.getContext());
                holder = new FeedItemVideoHolder(feedRenderItemVideo);
                break;
            case simple:
            case simpleExtended:
                FeedRenderItemSimple feedRenderItemSimple = new FeedRenderItemSimple(parent.getContext());
                holder = new FeedItemSimpleHolder(feedRenderItemSimple);
                break;
            // small rows get an empty layout with no content view, and onBindViewHolder binds
            // nothing to them.
            case small:
                RelativeLayout rl= new RelativeLayout(parent.getContext());
                holder = new FeedItemEmptyHolder(rl);
                break;
            case BANNER_NATIVE:
                FeedRenderItemBannerPromoNative feedRenderItemBannerPromoNative = new FeedRenderItemBannerPromoNative(parent.getContext());
                holder = new FeedItemBannerPromoNativeHolder(feedRenderItemBannerPromoNative);
                break;
            case TITLE:
                RelativeLayout rlt= new RelativeLayout(parent.getContext());
                FeedItemEmptyHolder emptyHolder = new FeedItemEmptyHolder(rlt);
                holder = emptyHolder;
                break;
            // FRIEND rows get their own view, but their holder has no setModel, so no data is
            // bound to them.
            case FRIEND:
                FeedRenderItemFriends feedRenderItemFriends = new FeedRenderItemFriends(parent.getContext());
                holder = new FeedItemFriendsHolder(feedRenderItemFriends);
                break;
            case FEED_CRITERIAS:
                FeedRenderItemCriterias feedRenderItemCriterias = new FeedRenderItemCriterias(parent.getContext());
                holder = new FeedItemCriteriasHolder(feedRenderItemCriterias);
                break;
            case LOAD_MORE:
                RelativeLayout rldd= new RelativeLayout(parent.getContext());
                FeedItemEmptyHolder emptyHolderDD = new FeedItemEmptyHolder(rldd);
                holder = emptyHolderDD;
                break;
            case SWITCHER:
                FeedRenderItemSwitcher feedRenderItemSwitcher = new FeedRenderItemSwitcher(parent.getContext());
                holder = new FeedItemSwitcherHolder(feedRenderItemSwitcher);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The model is fetched again from the composer at bind time, so it reflects the list as it
        // stands at this position now.
        FeedRenderItemModel feedRenderItemModel = getItem(position);
        // Decodes the holder's own view type rather than the model's, so the cast below always
        // matches the holder class that onCreateViewHolder built.
        TypeFeed typeFeed = TypeFeed.values()[holder.getItemViewType()];
        // Types not listed here, such as FRIEND, TITLE and the empty rows, get no model
        // on bind.
        switch (typeFeed) {
            case gallery:
            case galleryExtended:
            case bigImage:
            case bigImageExtended:
                FeedItemBigImageHolder feedItemBigImageHolder = (FeedItemBigImageHolder) holder;
                feedItemBigImageHolder.setModel(feedRenderItemModel,feedId);
                break;
            case ROW_TWO:
                FeedItemRowTwoHolder feedItemRowTwoHolder = (FeedItemRowTwoHolder) holder;
                feedItemRowTwoHolder.setModel(feedRenderItemModel,feedId);
                break;
            case snippet:
            case snippetExtended:
                FeedItemSnippetHolder feedItemSnippetHolder = (FeedItemSnippetHolder) holder;
                feedItemSnippetHolder.setModel(feedRenderItemModel,feedId);
                break;
            case video:
            case videoExtended:
                FeedItemVideoHolder feedItemVideoHolder = (FeedItemVideoHolder) holder;
                feedItemVideoHolder.setModel(feedRenderItemModel,feedId);
                break;
            case simple:
            case simpleExtended:
                FeedItemSimpleHolder feedItemSimpleHolder = (FeedItemSimpleHolder) holder;
                feedItemSimpleHolder.setModel(feedRenderItemModel,feedId);
                break;
            case BANNER_NATIVE:
                FeedItemBannerPromoNativeHolder feedItemBannerPromoNativeHolder = (FeedItemBannerPromoNativeHolder) holder;
                feedItemBannerPromoNativeHolder.setModel(feedRenderItemModel,feedId);
                break;
            case FEED_CRITERIAS:
                FeedItemCriteriasHolder feedItemCriteriasHolder = (FeedItemCriteriasHolder) holder;
                // The criterias holder takes only the model; the feed id is not passed to it.
                feedItemCriteriasHolder.setModel(feedRenderItemModel);
                break;
            // The switcher holder ignores the model and forwards only the feed id to its view.
            case SWITCHER:
                ((FeedItemSwitcherHolder) holder).setModel(feedRenderItemModel, feedId);
                break;
        }


    }

    /**
     * Keeps a typed reference to its view but exposes no binding method.
     */
    class FeedItemFriendsHolder extends RecyclerView.ViewHolder {
        private FeedRenderItemFriends mFeedRenderItemFriends;

        public FeedItemFriendsHolder(FeedRenderItemFriends feedRenderItemFriends) {
            super(feedRenderItemFriends);
            mFeedRenderItemFriends = feedRenderItemFriends;
        }
    }
    /**
     * Switcher rows depend on the feed id alone; the model argument exists only so the call
     * matches the other holders.
     */
    class FeedItemSwitcherHolder extends RecyclerView.ViewHolder {
        private FeedRenderItemSwitcher mFeedRenderItemSwitcher;
        public void setModel(FeedRenderItemModel feedRenderItemModel,String feedId){
            mFeedRenderItemSwitcher.setFeedId(feedId);
        }

        public FeedItemSwitcherHolder(FeedRenderItemSwitcher feedRenderItemSwitcher) {
            super(feedRenderItemSwitcher);
            mFeedRenderItemSwitcher = feedRenderItemSwitcher;
        }
    }
    /**
     * Shared by small, TITLE and LOAD_MORE rows. It wraps the bare layout and holds no fields.
     */
    class FeedItemEmptyHolder extends RecyclerView.ViewHolder {
        public FeedItemEmptyHolder(RelativeLayout relativeLayout) {
            super(relativeLayout);
        }
    }

    /**
     * Each typed holder keeps its view in a field of the exact type, so setModel can forward the
     * call without casting itemView.
     */
    class FeedItemBannerPromoNativeHolder extends RecyclerView.ViewHolder {
        private FeedRenderItemBannerPromoNative mFeedRenderItemBannerPromoNative;

        public void setModel(FeedRenderItemModel feedRenderItemModel,String feedId){
            mFeedRenderItemBannerPromoNative.setModel(feedRenderItemModel,feedId);
        }

        public FeedItemBannerPromoNativeHolder(FeedRenderItemBannerPromoNative feedRenderItemBannerPromoNative) {
            super(feedRenderItemBannerPromoNative);
            mFeedRenderItemBannerPromoNative = feedRenderItemBannerPromoNative;
        }
    }

    /**
     * Serves gallery, galleryExtended, bigImage and bigImageExtended rows.
     */
    class FeedItemBigImageHolder extends RecyclerView.ViewHolder {
        private FeedRenderItemBigImage mFeedRenderItemBigImage;

        public void setModel(FeedRenderItemModel feedRenderItemModel,String feedId){
            mFeedRenderItemBigImage.setModel(feedRenderItemModel,feedId);
        }

        public FeedItemBigImageHolder(FeedRenderItemBigImage feedRenderItemBigImage) {
            super(feedRenderItemBigImage);
            mFeedRenderItemBigImage = feedRenderItemBigImage;
        }
    }

    class FeedItemRowTwoHolder extends RecyclerView.ViewHolder {
        private FeedRenderItemRowTwo mFeedRenderItemRowTwo;

        public void setModel(FeedRenderItemModel feedRenderItemModel,String feedId){
            mFeedRenderItemRowTwo.setModel(feedRenderItemModel,feedId);
        }

        public FeedItemRowTwoHolder(FeedRenderItemRowTwo feedRenderItemRowTwo) {
            super(feedRenderItemRowTwo);
            mFeedRenderItemRowTwo = feedRenderItemRowTwo;
        }
    }

    /**
     * Serves both snippet and snippetExtended rows.
     */
    class FeedItemSnippetHolder extends RecyclerView.ViewHolder {
        private FeedRenderItemSnippet mFeedRenderItemSnippet;

        public void setModel(FeedRenderItemModel feedRenderItemModel,String feedId){
            mFeedRenderItemSnippet.setModel(feedRenderItemModel,feedId);
        }

        public FeedItemSnippetHolder(FeedRenderItemSnippet feedRenderItemSnippet) {
            super(feedRenderItemSnippet);
            mFeedRenderItemSnippet = feedRenderItemSnippet;
        }
    }

    /**
     * Serves both video and videoExtended rows.
     */
    class FeedItemVideoHolder extends RecyclerView.ViewHolder {
        private FeedRenderItemVideo mFeedRenderItemVideo;

        public void setModel(FeedRenderItemModel feedRenderItemModel,String feedId){
            mFeedRenderItemVideo.setModel(feedRenderItemModel,feedId);
        }

        public FeedItemVideoHolder(FeedRenderItemVideo feedRenderItemVideo) {
            super(feedRenderItemVideo);
            mFeedRenderItemVideo = feedRenderItemVideo;
        }
    }

    /**
     * Serves both simple and simpleExtended rows.
     */
    class FeedItemSimpleHolder extends RecyclerView.ViewHolder {
        private FeedRenderItemSimple mFeedRenderItemSimple;

        public void setModel(FeedRenderItemModel feedRenderItemModel,String feedId){
            mFeedRenderItemSimple.setModel(feedRenderItemModel,feedId);
        }

        public FeedItemSimpleHolder(FeedRenderItemSimple feedRenderItemSimple) {
            super(feedRenderItemSimple);
            mFeedRenderItemSimple = feedRenderItemSimple;
        }
    }

    /**
     * Differs from the other holders in that the model is forwarded without a feed id.
     */
    class FeedItemCriteriasHolder extends RecyclerView.ViewHolder {
        private FeedRenderItemCriterias mFeedRenderItemCriterias;

        public void setModel(FeedRenderItemModel feedRenderItemModel){
            mFeedRenderItemCriterias.setModel(feedRenderItemModel);
        }

        public FeedItemCriteriasHolder(FeedRenderItemCriterias feedRenderItemCriterias) {
            super(feedRenderItemCriterias);
            mFeedRenderItemCriterias = feedRenderItemCriterias;
        }
    }

}
