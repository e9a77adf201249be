/*
 * Feeds a RecyclerView with article items, creating a dedicated custom view for each item kind and
 * wrapping it in a small holder whose setModel passes the item model to that view. The view type
 * is the ordinal of the item's Type, except for web view items, which get position plus 1000 so a
 * web view holder is only reused for a position with the same number. onCreateViewHolder and
 * onBindViewHolder both turn the int back into a Type the same way, and their switches must agree
 * so each cast matches. Attach and detach callbacks resume and pause item views that implement
 * WebViewHolder.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drarotro.common.Logger;
import com.drarotro.common.WebViewHolder;

import java.util.List;

public class ArticleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context ctx;
    /**
     * The caller's list is stored by reference, so later changes to it show up here and need a
     * RecyclerView notify call to be redrawn.
     */
    List<ArticleViewItemModel> articletemModels;
    private ViewGroup rasporka;
    private boolean wasScrolled = false;
    private Integer rasporkaHeight = null;
    Context context;
    View parentView;
    boolean skipPresentedJson;
    boolean onlyText = false;
    String feedId;
    String articleId;
    private int lastPosition = -1;
    int p16;


    public ArticleItemAdapter(Context context, boolean onlyText, String articleId, String feedId, List<ArticleViewItemModel> items) {
        ctx = context;
        this.onlyText = onlyText;
        this.context = context;
        this.feedId = feedId;
        this.articleId = articleId;
        this.articletemModels = items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        Logger.log("glap viewType=" + viewType);
        ArticleViewItemModel.Type itemType = null;
        // web view items use position + 1000 as their view type
        if (viewType >= 1000) {
            itemType = ArticleViewItemModel.Type.WEBVIEW;
        } else {
            // Any type below 1000 is an ordinal from getItemViewType; this relies on Type having
            // fewer than 1000 constants, so ordinals never reach the web view range.
            itemType = ArticleViewItemModel.Type.values()[viewType];
        }
        Logger.log("glap ArticleViewItemModel.Type=" + itemType);

        RecyclerView.ViewHolder holder = null;
        // These six types share one text renderer, which receives itemType to tell them apart.
        switch (itemType) {
            case TEXT:
            case H1_TEXT:
            case UL_TEXT:
            case BANNER_NATIVE:
            case GALLERY:
            case RASPORKA:
                Logger.log("glap its text!!");
                ArticleRenderText articleRenderText = new ArticleRenderText(viewGroup.getContext(), itemType);
                ArticleRenderTextHolder textHolder = new ArticleRenderTextHolder(articleRenderText);
                holder = textHolder;
                break;

            case IMG:
            case GIF:
                Logger.log("glap its img!!");
                ArticleRenderImage articleRenderImage = new ArticleRenderImage(viewGroup.getContext());
                ArticleRenderImageHolder imageHolder = new ArticleRenderImageHolder(articleRenderImage);
                holder = imageHolder;
                break;

            case VIDEO_YOUTUBE:
                Logger.log("glap its youtube!!");
                ArticleRenderYoutube youtube = new ArticleRenderYoutube(viewGroup.getContext());
                ArticleRenderYoutubeHolder youtubeHolder = new ArticleRenderYoutubeHolder(youtube);
                holder = youtubeHolder;
                break;

            case WEBANIMATOR:
                Logger.log("glap its webanim!!");
                ArticleRendererWebAnimator articleRendererWebAnimator = new ArticleRendererWebAnimator(viewGroup.getContext());


                // Only the web animator gets explicit RecyclerView params here: full width,
                // content height and zero margins.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                articleRendererWebAnimator.setLayoutParams(params);

                ArticleRenderWebAnimatorHolder webAnimatorHolder = new ArticleRenderWebAnimatorHolder(articleRendererWebAnimator);
                holder = webAnimatorHolder;
                break;
            case WEBVIEW:
                Logger.log("glap its webview 1!!");


                ArticleRenderWebView webview = new ArticleRenderWebView(viewGroup.getContext());

                ArticleRenderWebViewHolder webViewHolder = new ArticleRenderWebViewHolder(webview);


                holder = webViewHolder;
                break;

            case TITLE:
                Logger.log("glap its title!!");
                ArticleRenderTitle2 title = new ArticleRenderTitle2(viewGroup.getContext());


                ArticleRenderTitleHolder webTitleHolder = new ArticleRenderTitleHolder(title);
                holder = webTitleHolder;
                break;

            case TWITTER:
                Logger.log("glap its twitter!!");
                ArticleRenderTwitter twitter = new ArticleRenderTwitter(viewGroup.getContext());


                ArticleRenderTwitterHolder webTwitterHolder = new ArticleRenderTwitterHolder(twitter);
                holder = webTwitterHolder;
                break;

            case INSTAGRAM:
                Logger.log("glap its Instagram!!");
                ArticleRenderInstagram instagram = new ArticleRenderInstagram(viewGroup.getContext());


                ArticleRenderInstagramHolder instagramHolder = new ArticleRenderInstagramHolder(instagram);
                holder = instagramHolder;
                break;


            // Types not listed above, such as BROWSER_GAP, get a text renderer built with the
            // adapter's context instead of the parent's.
            default:
                ArticleRenderText articleRenderText2 = new ArticleRenderText(context, itemType);
                ArticleRenderTextHolder textHolder2 = new ArticleRenderTextHolder(articleRenderText2);
                holder = textHolder2;


        }
        Logger.log("gpapaa onlyText=" + onlyText);

        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.log("glap onBindViewHolder position=" + position);
        ArticleViewItemModel viewItemModel = articletemModels.get(position);
        // Records the position on the model at every bind, so after inserts or moves the model
        // holds its last bound position.
        viewItemModel.setPosition(position);

        Logger.log("glap holder.getItemViewType()=" + holder.getItemViewType());
        ArticleViewItemModel.Type itemType = null;
        // The web view check uses the computed type for the position: a web view at position 5 has
        // type 1005 and maps to WEBVIEW. Other types use the holder's own type, which equals the
        // ordinal it was created with.
        if (getItemViewType(position) >= 1000) {
            itemType = ArticleViewItemModel.Type.WEBVIEW;
        } else {
            itemType = ArticleViewItemModel.Type.values()[holder.getItemViewType()];
        }


        // Each case casts to the holder class that onCreateViewHolder made for the same type; a
        // type missing from this switch gets a view but never a model.
        switch (itemType) {
            case TEXT:
            case H1_TEXT:
            case UL_TEXT:
            case BANNER_NATIVE:
            case GALLERY:
            case RASPORKA:
                Logger.log("glap onBindViewHolder its text!!");
                ArticleRenderTextHolder textHolder = (ArticleRenderTextHolder) holder;
                textHolder.setModel(viewItemModel);

                break;

            case TWITTER:
                Logger.log("glap onBindViewHolder its twitter!!");
                ArticleRenderTwitterHolder twitterHolder = (ArticleRenderTwitterHolder) holder;
                twitterHolder.setModel(viewItemModel);

                break;

            case INSTAGRAM:
                Logger.log("glap onBindViewHolder its Instagram!!");
                ArticleRenderInstagramHolder instagramHolder = (ArticleRenderInstagramHolder) holder;
                instagramHolder.setModel(viewItemModel);

                break;

            case WEBVIEW:
                Logger.log("glap onBindViewHolder its webview!!");
                ArticleRenderWebViewHolder webViewHolder = (ArticleRenderWebViewHolder) holder;
                webViewHolder.setModel(viewItemModel);

                break;

            case TITLE:
                Logger.log("glap onBindViewHolder its image!!");

                ArticleRenderTitleHolder articleRenderTitle = (ArticleRenderTitleHolder) holder;
                articleRenderTitle.setModel(viewItemModel);

                break;

            case IMG:
            case GIF:
                Logger.log("glap onBindViewHolder its image!!");
                ArticleRenderImageHolder imageHolder = (ArticleRenderImageHolder) holder;
                imageHolder.setModel(viewItemModel);

                break;


            case VIDEO_YOUTUBE:
                Logger.log("glap onBindViewHolder its youtube!!");
                ArticleRenderYoutubeHolder youtubeHodler = (ArticleRenderYoutubeHolder) holder;
                youtubeHodler.setModel(viewItemModel);


                break;


            case WEBANIMATOR:
                Logger.log("glap onBindViewHolder its webanim!!");
                ArticleRenderWebAnimatorHolder webAnimatorHolder = (ArticleRenderWebAnimatorHolder) holder;
                webAnimatorHolder.setModel(viewItemModel);


                break;

            // BROWSER_GAP was created by the default branch as a text holder, which is why this
            // cast matches.
            case BROWSER_GAP:
                Logger.log("glap onBindViewHolder its text!!");
                ArticleRenderTextHolder textHolder2 = (ArticleRenderTextHolder) holder;
                textHolder2.setModel(viewItemModel);

        }


    }


    /**
     * Drops every reference, including the list; getItemCount and getItemViewType read the list,
     * so the adapter must no longer be queried after this.
     */
    public void clearAll() {
        ctx = null;
        articletemModels = null;
        rasporka = null;
        context = null;
        parentView = null;
    }


    /**
     * The id is the position, so an item's id changes when items before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return articletemModels.size();
    }

    /**
     * Example: items TEXT, WEBVIEW, WEBVIEW yield TEXT's ordinal, 1001 and 1002, giving each web
     * view its own recycling pool.
     */
    @Override
    public int getItemViewType(int position) {
        Logger.log("glap position=" + position);
        ArticleViewItemModel model = articletemModels.get(position);
        int type = model.getType().ordinal();
        if (model.getType() == ArticleViewItemModel.Type.WEBVIEW) {
            type = position + 1000;

        }

        return type;
    }


    /**
     * Pauses item views that implement WebViewHolder when they leave the window; views of other
     * kinds are left alone.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        Logger.log("tyiaud onViewDetachedFromWindow holder=" + holder);
        if (holder.itemView instanceof WebViewHolder) {
            WebViewHolder webViewHolder = (WebViewHolder) holder.itemView;
            Logger.log("tyiaud doPause");
            webViewHolder.pauseWebView();
        }
    }

    /**
     * Mirror of the detach callback: resumes a WebViewHolder view each time it is attached again.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        Logger.log("tyiaud onViewAttachedToWindow holder=" + holder);
        if (holder.itemView instanceof WebViewHolder) {
            WebViewHolder webViewHolder = (WebViewHolder) holder.itemView;
            Logger.log("tyiaud doResume");
            webViewHolder.resumeWebView();
        }
    }


    /**
     * Each holder keeps a typed reference to its custom view, so setModel can pass the model
     * without casting itemView.
     */
    class ArticleRenderTextHolder extends RecyclerView.ViewHolder {

        private ArticleRenderText mArticleRenderText;

        public void setModel(ArticleViewItemModel articleViewItemModel) {
            mArticleRenderText.setArticleViewItemModel(articleViewItemModel);
        }

        public ArticleRenderTextHolder(ArticleRenderText itemView) {
            super(itemView);
            mArticleRenderText = itemView;


        }
    }

    class ArticleRenderImageHolder extends RecyclerView.ViewHolder {

        private ArticleRenderImage mAarticleRenderImage;

        public void setModel(ArticleViewItemModel articleViewItemModel) {
            mAarticleRenderImage.setArticleViewItemModel(articleViewItemModel);
        }

        public ArticleRenderImageHolder(ArticleRenderImage itemView) {
            super(itemView);
            mAarticleRenderImage = itemView;


        }
    }


    /**
     * Same pattern for the GIF renderer; onCreateViewHolder builds GIF items with the image holder
     * instead.
     */
    class ArticleRenderGifHolder extends RecyclerView.ViewHolder {

        private ArticleRenderGif mAarticleRenderGif;

        public void setModel(ArticleViewItemModel articleViewItemModel) {
            mAarticleRenderGif.setArticleViewItemModel(articleViewItemModel);
        }

        public ArticleRenderGifHolder(ArticleRenderGif itemView) {
            super(itemView);
            mAarticleRenderGif = itemView;


        }
    }

    /**
     * Holder for VIDEO_YOUTUBE items, created and bound with matching casts in the two switches.
     */
    class ArticleRenderYoutubeHolder extends RecyclerView.ViewHolder {

        private ArticleRenderYoutube mAarticleRenderYoutube;

        public void setModel(ArticleViewItemModel articleViewItemModel) {
            mAarticleRenderYoutube.setArticleViewItemModel(articleViewItemModel);
        }

        public ArticleRenderYoutubeHolder(ArticleRenderYoutube itemView) {
            super(itemView);
            mAarticleRenderYoutube = itemView;


        }
    }

    class ArticleRenderWebAnimatorHolder extends RecyclerView.ViewHolder {

        private ArticleRendererWebAnimator mArticleRendererWebAnimator;

        public void setModel(ArticleViewItemModel articleViewItemModel) {
            mArticleRendererWebAnimator.setArticleViewItemModel(articleViewItemModel);
        }

        public ArticleRenderWebAnimatorHolder(ArticleRendererWebAnimator itemView) {
            super(itemView);
            mArticleRendererWebAnimator = itemView;


        }
    }

    class ArticleRenderTitleHolder extends RecyclerView.ViewHolder {

        private ArticleRenderTitle2 mArticleRenderTitle;

        public void setModel(ArticleViewItemModel articleViewItemModel) {
            mArticleRenderTitle.setArticleViewItemModel(articleViewItemModel);
        }

        public ArticleRenderTitleHolder(ArticleRenderTitle2 itemView) {
            super(itemView);
            mArticleRenderTitle = itemView;


        }
    }

    class ArticleRenderTwitterHolder extends RecyclerView.ViewHolder {

        private ArticleRenderTwitter mArticleRenderTwitter;

        public void setModel(ArticleViewItemModel articleViewItemModel) {
            mArticleRenderTwitter.setArticleViewItemModel(articleViewItemModel);
        }

        public ArticleRenderTwitterHolder(ArticleRenderTwitter itemView) {
            super(itemView);
            mArticleRenderTwitter = itemView;


        }
    }

    class ArticleRenderInstagramHolder extends RecyclerView.ViewHolder {

        private ArticleRenderInstagram mArticleRenderInstagram;

        public void setModel(ArticleViewItemModel articleViewItemModel) {
            mArticleRenderInstagram.setArticleViewItemModel(articleViewItemModel);
        }

        public ArticleRenderInstagramHolder(ArticleRenderInstagram itemView) {
            super(itemView);
            mArticleRenderInstagram = itemView;


        }
    }

    /**
     * Holder for WEBVIEW items; since every web view position has its own view type, each instance
     * stays tied to one position's type.
     */
    class ArticleRenderWebViewHolder extends RecyclerView.ViewHolder {

        private ArticleRenderWebView mArticleRenderWebView;

        public void setModel(ArticleViewItemModel articleViewItemModel) {
            mArticleRenderWebView.setArticleViewItemModel(articleViewItemModel);
        }

        public ArticleRenderWebViewHolder(ArticleRenderWebView itemView) {
            super(itemView);
            mArticleRenderWebView = itemView;


        }
    }


}
