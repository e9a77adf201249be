/*
 * Shows one article as a vertical RecyclerView list under a collapsing toolbar, with a social
 * block, a "show web" button and a folding web view that is created on demand. onCreate restores
 * the ids and looks the article up in ArticlesComposer. onCreateView binds the views, and
 * onViewCreated wires the toolbar menu and scroll listeners, builds the composer and adapter in
 * doPreInits, and then renders the rest of the content. That content is rendered after a
 * shared-image transition, after a fixed delay, or at once. Scroll events drive the toolbar's
 * background alpha, slide the social block and web button off screen through their margins, and
 * start lazy loading of children once scrolling is idle. feedId and articleId must be set with the
 * setters (or come from saved state) before onCreate, because the article lookup there uses
 * articleId.
 */
package com.drarotro.views.fragments.article;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.ArticleIdProvider;
import com.drarotro.common.BackHandlerFragment;
import com.drarotro.common.ChangeableOfcet;
import com.drarotro.common.ColorsPalette;
import com.drarotro.common.FeedIdProvider;
import com.drarotro.common.Helper;
import com.drarotro.common.LazyLoader;
import com.drarotro.common.Logger;
import com.drarotro.common.MapsHelper;
import com.drarotro.common.WebViewHolder;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.SharerComposer;
import com.drarotro.composers.SocialComposer;
import com.drarotro.events.PopBackState;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.views.FoldingWebView;
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.blocks.SocialBlock;
import com.drarotro.views.blocks.TransitionImage;
import com.drarotro.views.customs.MyFragmentActivity;
import com.drarotro.views.customs.MyImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ArticleView extends Fragment
        implements WebViewHolder, FeedIdProvider, ArticleIdProvider, BackHandlerFragment {

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; a value is only restored if it was
     * saved under the same key.
     */
    private static final String FEED_KEY = "feedId";
    private static final String ARTICLE_KEY = "articleId";
    private static final String CUR_SCROLL = "curScroll";
    private static final String LIST_STATE = "listState";
    private static final String ONLY_TEXT = "onlyText";
    private static final String MAIN_IMAGE_HEIGHT = "mainImageHeight";
    /**
     * View fields below are bound in onCreateView and used from onViewCreated onward, so none of
     * them may be touched before the view exists.
     */
    RecyclerView articleRecyclerView;

    Toolbar articleViewToolbar;

    Button articleViewButtonShowWeb;

    AppBarLayout articleViewAppBarLayout;

    FrameLayout browserHolderFrame;

    MyImageView articleViewMainImage;

    CoordinatorLayout articleViewCoortdinatorLayout;

    CollapsingToolbarLayout articleViewCollapsingToolbar;

    TextView articleViewCustomTitle;

    RelativeLayout browserGap;

    TextView articleViewCustomTitleSmall;

    private Parcelable mListState = null;
    int position;

    /**
     * When true, the text-only item models are shown, and the toolbar keeps its opaque background
     * and the list gets no negative top margin.
     */
    private boolean onlyText = false;

    private AsyncTask<Void, Void, Void> lazyLoad;

    private SocialBlock socialBlock;

    private RelativeLayout articleViewButtonShowWebHolder;

    Button buttonTag;

    Button buttonShowWeb2;

    WebView webView;

    private TransitionImage transitionImage;

    private String feedId;
    private String articleId;

    int touchSampler;
    int scrollSampler;

    float startFollowWeb;
    float scrollUpInitY;
    float prevWebTouchY;

    Animation animDumb;

    /**
     * Remember the current slide state so that a margin change, and the relayout it causes, only
     * happens when the state flips, not on every scroll callback.
     */
    private boolean socialBlockHided = false;
    private boolean webButtonHided = false;

    ImageLoaderHandler articleViewImageHandler;
    GridLayoutManager gridLayoutManager;
    boolean webViewReader;

    FoldingWebView foldingWebView;

    MyFragmentActivity activity = null;

    private RelativeLayout articleViewObves;
    ArticleRenderImage articleViewRenderImage;

    private boolean urlLoadingStarted;
    Bundle savedInstanceState;

    private boolean delayRender = false;

    int mainImageheight;

    ArticleViewComposer articleViewComposer;
    ArticleItemAdapter articleItemAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Action bar height in pixels, read from the theme in onViewCreated; it is both the list's
     * negative top margin and the unit for the toolbar fade distance.
     */
    float abS;
    int padding;
    /**
     * Shared by reference with the adapter and the item decorator; renderLateJson detects new
     * items by comparing this list's size before and after the composer renders.
     */
    List<ArticleViewItemModel> articleViewItemModels = null;
    AsyncTask<Void, Void, Void> webViewLoadhandler;
    private ValueAnimator animatorShowMore;

    private ArticleModel articleModel;
    /**
     * Both flags are read once in onViewCreated to pick the render path and reset to false there,
     * so each triggers at most once per view creation.
     */
    private boolean needLateJsonRender = false;
    private boolean needTransition = false;

    boolean passEventToScrollView = false;
    float startTouch;
    float startMovePos;
    float touchStartY;

    boolean webAnimatorWasShowedATouchDown = false;
    boolean forceShowBrowser = false;
    boolean downDirection = false;
    boolean browserGapItemRenderd = false;
    boolean handleGapUp = false;
    boolean isListEndReached = false;
    boolean isListEndPopulated = false;
    private boolean shomMoreAnimationHide = false;
    /**
     * Starts true so handleShowMoreScroll does nothing until renderLateJson has filled the list
     * and cleared it.
     */
    private boolean pauseShowMoreHandler = true;
    int layutCheker = 0;
    boolean webViewInited = false;
    boolean allowFolding = false;
    boolean forceFoldingLock = false;
    /**
     * lastActionDown is saved by enum name and restored with valueOf in onCreate.
     */
    LastAction lastActionUp = LastAction.NOP;
    LastAction lastActionDown = LastAction.NOP;
    int webViewScrollY = 0;
    boolean browserHolderVisibility = false;
    boolean doGoBack = false;
    boolean scrollUpStart = false;
    float curFoldFactor = 1.0F;
    boolean stopFling = true;
    boolean browserGapVisible = false;
    boolean stickToWebViewDown = false;
    boolean webViewScrollsScrollViewNow = false;
    float webViewTouchDownPos = 0.0F;
    boolean stickToScrollView = false;

    public boolean isNeedTransition() {
        return needTransition;
    }

    public void setNeedTransition(boolean needTransition) {
        this.needTransition = needTransition;
    }

    /**
     * Returns true when a folding web view is open and has been asked to remove itself, so the
     * host consumes the back press; false lets the host handle back itself.
     */
    @Override
    public boolean backPressed() {
        boolean hadWebView = true;
        Logger.log("npaoc foldingWebView=" + foldingWebView);
        if (foldingWebView != null) {
            Logger.log("npaoc foldingWebView!=null");
            foldingWebView.removeMe(true);
        } else {
            hadWebView = false;
        }
        return hadWebView;
    }

    /**
     * Detaches the folding web view from its parent and drops the reference, so the next
     * initFoldingWebView call builds a fresh one; it expects the view to still be attached when it
     * is non-null.
     */
    @Override
    public void removeWebView() {
        if (foldingWebView != null) {
            ((ViewGroup) foldingWebView.getParent()).removeView(foldingWebView);
            foldingWebView = null;
        }
    }

    @Override
    public void pauseWebView() {
    }

    @Override
    public void resumeWebView() {

    }

    /**
     * Restores ids and flags when recreated, then fetches the article model on every creation,
     * whether articleId came from the bundle or from setArticleId; the model is dereferenced at
     * once, so the lookup must succeed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("glap lifecycle");
        Logger.log("gcmak");
        if (savedInstanceState != null) {
            Logger.log("glap savedInstanceState != null");
            this.savedInstanceState = savedInstanceState;
            browserGapItemRenderd = savedInstanceState.getBoolean("browserGapItemRenderd");
            mListState = savedInstanceState.getParcelable(LIST_STATE);
            feedId = savedInstanceState.getString(FEED_KEY);
            articleId = savedInstanceState.getString(ARTICLE_KEY);
            position = savedInstanceState.getInt(CUR_SCROLL);
            onlyText = savedInstanceState.getBoolean(ONLY_TEXT);
            mainImageheight = savedInstanceState.getInt(MAIN_IMAGE_HEIGHT);
            urlLoadingStarted = savedInstanceState.getBoolean("urlLoadingStarted");

            // A missing key makes valueOf(null) throw and an unknown name throws too; both are
            // swallowed, leaving lastActionDown at NOP.
            try {
                lastActionDown = LastAction.valueOf(savedInstanceState.getString("lastActionDown"));
            } catch (Exception o) {

            }
            Logger.log("gcmak savedInstanceState != null feedId=" + feedId + " articleId=" + articleId);
        }

        articleModel = ArticlesComposer.getInstance().getArticle(articleId, "ArticleView2");
        Logger.log("gcmak savedInstanceState == null articleModel=" + articleModel.get_id());
        Logger.log("npavt articleModel.getTitle()=" + articleModel.getTitle() + " alph=onCreate");
    }

    /**
     * Inflates the article layout, binds the views that later methods rely on, and prepares the
     * coordinator's alpha and the layout transitions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("lifecycle");
        Logger.log("npavt articleModel.getTitle()=" + articleModel.getTitle() + " alph=onCreateView");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.article, container, false);
        socialBlock = (SocialBlock) view.findViewById(R.id.articleViewSocialBlock);

        animDumb = AnimationUtils.loadAnimation(getActivity(), R.anim.article_dumb_anim);

        browserHolderFrame = (FrameLayout) view.findViewById(R.id.browserHolderFrame);
        articleViewObves = (RelativeLayout) view.findViewById(R.id.articleViewObves);
        articleRecyclerView = (RecyclerView) view.findViewById(R.id.articleRecyclerView);

        articleViewButtonShowWeb = (Button) view.findViewById(R.id.articleViewButtonShowWeb);
        articleViewButtonShowWebHolder = (RelativeLayout) view.findViewById(R.id.articleViewButtonShowWebHolder);
        articleViewToolbar = (Toolbar) view.findViewById(R.id.articleViewToolbar);
        articleViewAppBarLayout = (AppBarLayout) view.findViewById(R.id.articleViewAppBarLayout);

        articleViewCoortdinatorLayout = (CoordinatorLayout) view.findViewById(R.id.articleViewCoortdinatorLayout);

        // When a shared-image transition will play, the whole coordinator starts invisible;
        // controleFloatinImageOpen sets alpha back to 1 once the animation finishes or no image
        // holder is found.
        if (needTransition) {
            articleViewCoortdinatorLayout.setAlpha(0f);
        } else {
            articleViewCoortdinatorLayout.setAlpha(1f);
        }


        LayoutTransition articleLayoutTransition = articleViewObves.getLayoutTransition();

        // enableTransitionType was added in API 16, and CHANGING is off by default, so child size
        // changes inside articleViewObves only animate on JELLY_BEAN and newer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            articleLayoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            articleLayoutTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
            articleLayoutTransition.enableTransitionType(LayoutTransition.APPEARING);
            articleLayoutTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            articleLayoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
        }

        return view;
    }

    /**
     * Wires the toolbar, the menu and the scroll listeners, computes sizes, calls doPreInits to
     * build the adapter, and then chooses how the remaining content is rendered.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log("lifecycle");
        Logger.log("npavt articleModel.getTitle()=" + articleModel.getTitle() + " alph=onViewCreated");
        Logger.log("gpapadff articleView articleId=" + articleId);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        articleViewButtonShowWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFoldingWebView();
            }
        });
        articleRecyclerView.setLayoutManager(linearLayoutManager);
        // Computed before doPreInits, which passes it to the item decorator.
        padding = Helper.pxFromDp(16, getActivity());
        // add menu to Toolbar
        setHasOptionsMenu(true);
        // This primary color is replaced further down by the feed's palette color; it only holds
        // while the menu is being set up.
        articleViewToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
        articleViewToolbar.inflateMenu(R.menu.article_toolbar_menu);
        // Must run after inflateMenu, since handleStarIcon looks up the star item in the toolbar
        // menu.
        handleStarIcon();
        articleViewToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean consumed = true;
                switch (item.getItemId()) {
                    case R.id.article_menu_share:
                        Logger.log("goladv article_menu_share");
                        SharerComposer.getInstance().shareArticle(articleModel.get_id(), getActivity());
                        break;
                    // Toggles the mark: reads the current state, asks for the opposite, and
                    // redraws the star only when the request reports success; on error the icon
                    // keeps its old state.
                    case R.id.article_menu_star:
                        Logger.log("frtytal star");
                        List<String> articleIds = new ArrayList<String>();
                        articleIds.add(articleModel.get_id());
                        ClientDocActModel clientDocActModel = SocialComposer.getInstance().getClientDocAct(articleModel.get_id());

                        SocialComposer.getInstance().setMark(articleIds, !clientDocActModel.isMark(), new SocialComposer.MarkResults() {
                            @Override
                            public void onOk() {
                                Logger.log("frtytal ok");
                                handleStarIcon();
                            }

                            @Override
                            public void onError() {
                                Logger.log("frtytal error");
                            }
                        });
                        break;
                    case R.id.article_menu_more:
                        Logger.log("goladv article_menu_more");
                        // The popup is anchored to the toolbar's "more" item view found in this
                        // fragment's view.
                        PopupMenu popupMenu = new PopupMenu(getActivity(), getView().findViewById(R.id.article_menu_more));
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                boolean consumed = true;
                                switch (item.getItemId()) {
                                    case R.id.article_toolbar_menu2_openwebexternal:
                                        Logger.log("goladv article_menu_share");
                                        SharerComposer.getInstance().shareArticleInBrowser(articleModel.get_id(), getActivity());
                                        break;
                                    default:
                                        consumed = false;
                                        break;
                                }
                                return consumed;
                            }
                        });
                        popupMenu.inflate(R.menu.article_toolbar_menu2);
                        popupMenu.show();
                        break;
                    default:
                        consumed = false;
                        break;
                }
                return consumed;
            }
        });

        socialBlock.setModel(articleModel.get_id(), feedId);

        // position of the feed among the tabs
        int posInFeeds = MapsHelper.getKeyPosition(feedId, FeedComposer.getInstance().getFeedsListTabs());

        // set Color for Toolbar
        int color = ColorsPalette.getColorForPosition(posInFeeds);
        articleViewToolbar.setBackgroundColor(color);

        // set BackButton
        articleViewToolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_keyboard_backspace_white_24dp));
        // Back navigation does not pop the fragment directly; it posts a PopBackState with
        // slide-left set on the default EventBus.
        articleViewToolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopBackState popBackState = new PopBackState();
                        popBackState.setNeedSlideLeft(true);
                        EventBus.getDefault().post(popBackState);
                    }
                });

        articleRecyclerView.setItemViewCacheSize(2);

        // Every newly attached child triggers a lazy-load pass, which controlIdleLoadingElements
        // only carries out when the list is not scrolling.
        articleRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                controlIdleLoadingElements();
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        articleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set on the first drag and never reset; the toolbar alpha only changes after the user
            // has dragged once, so scrolls made in code before that keep the initial alpha.
            private boolean userTouched = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userTouched = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Logger.log("gpartak SCROLL_STATE_IDLE");
                    controlIdleLoadingElements();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                linearLayoutManager.findLastVisibleItemPosition();

                handleShowMoreScroll();

                // While the first item is visible, its scroll offset feeds the header view and
                // fades the toolbar in over twice the action bar height: with abS 168 px and an
                // offset of 168, alph is 0.5 and the alpha is 127; any offset of 336 or more
                // clamps to 255.
                if (firstVisiblesItems == 0) {
                    Logger.log("toapafdsc am first");
                    int offset = recyclerView.computeVerticalScrollOffset();
                    View possibleTitleView = recyclerView.getChildAt(0);
                    if (possibleTitleView instanceof ChangeableOfcet) {
                        Logger.log("toapafdsc am TitleView ChangeableOfcet");
                        ChangeableOfcet changeableOfcet = (ChangeableOfcet) possibleTitleView;
                        View changeableOfcetView = (View) possibleTitleView;
                        changeableOfcetView.getHeight();
                        Logger.log("toapafdsc abS=" + abS + " offset=" + offset);
                        changeableOfcet.setCurrentOffcet(offset, (int) abS);
                        if (totalItemCount > 1) {
                            if (userTouched) {
                                float alph = offset / (abS * 2);
                                int alphBack = (int) (255 * alph);
                                if (alphBack > 255) {
                                    alphBack = 255;
                                }
                                articleViewToolbar.getBackground().setAlpha(alphBack);
                            }
                        }
                    }
                } else {
                    // Once the first item has scrolled away, the toolbar is fully opaque, again
                    // only after a user drag and only when the list holds more than one item.
                    if (totalItemCount > 1) {
                        if (userTouched) {
                            articleViewToolbar.getBackground().setAlpha(255);
                        }
                    }
                }
                // A positive dy (content moving up) hides the social block; zero or negative dy
                // shows it again.
                if (dy > 0) { // scroll down
                    handleSocialBlock(true);
                } else {

                    handleSocialBlock(false);
                }
            }
        });

        // In full mode the toolbar starts transparent over the header and is faded in by the
        // scroll listener above.
        if (!onlyText) {
            articleViewToolbar.getBackground().setAlpha(0);
        }

        // Calculate ActionBar height
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar size; getDimensionPixelSize falls back to -1 when no
        // dimension can be read, which would give the list a 1 px top margin.
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = getActivity().obtainStyledAttributes(tv.data, textSizeAttr);
        abS = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();

        // recyclerViewItem will be behind the Toolbar,
        // we need extra margin for this on CoordinatorLayout.LayoutParams
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) articleRecyclerView.getLayoutParams();
        // The negative top margin equal to the toolbar height pulls the first item up under the
        // transparent toolbar.
        if (!onlyText) {
            params.setMargins(0, (int) -abS, 0, 0);
            articleRecyclerView.setLayoutParams(params);
        }

        doPreInits();

        // Define if open imageview from list.
        if (needTransition) {
            needTransition = false;
            handleTransitionImage();
        } else if (needLateJsonRender) {
            needLateJsonRender = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    renderLateJson();
                }
            }, 1150);
        } else {
            renderLateJson();
        }


    }

    /**
     * Shows the web button only when the last adapter item is visible: with 10 items and last
     * visible position 9 it shows, at 8 it hides; an empty list gives -1 for both sides, so the
     * button shows.
     */
    private void handleShowMoreScroll() {
        if (!pauseShowMoreHandler) {
            int totalItemCount = linearLayoutManager.getItemCount();
            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            Logger.log("otapnya totalItemCount=" + totalItemCount);
            Logger.log("otapnya lastVisiblePosition=" + lastVisiblePosition);
            if (lastVisiblePosition == (totalItemCount - 1)) {
                Logger.log("otapnya LETS SHOW");
                handleShowMore(false);
            } else {
                Logger.log("otapnya LETS HIDE");
                handleShowMore(true);
            }
        }

    }

    /**
     * Slides the social block off to the right by shifting its left and right margins by its own
     * width, and restores zero margins to bring it back.
     */
    private void handleSocialBlock(boolean hide) {

        if (hide) { // HIDE
            if (!socialBlockHided) {
                socialBlockHided = true;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        socialBlock.getLayoutParams();

                params.setMargins(socialBlock.getWidth(), 0, -socialBlock.getWidth(), 0);
                socialBlock.setLayoutParams(params);
            }
        } else { // Show
            if (socialBlockHided) {
                socialBlockHided = false;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        socialBlock.getLayoutParams();

                params.setMargins(0, 0, 0, 0);
                socialBlock.setLayoutParams(params);
            }
        }
    }

    /**
     * Hides the web button holder by pushing it 100 dp down through its top and bottom margins;
     * zero margins bring it back.
     */
    private void handleShowMore(boolean hide) {
        Logger.log("otapnya hide=" + hide + " webButtonHided=" + webButtonHided + " article=" + articleModel.getTitle());
        if (hide) { // HIDE
            if (!webButtonHided) {
                webButtonHided = true;
                Logger.log("otapnya ACTUAL HIDE!!!" + articleModel.getTitle());
                int marg = Helper.pxFromDp(100, getActivity());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        articleViewButtonShowWebHolder.getLayoutParams();

                params.setMargins(0, marg, 0, -marg);
                articleViewButtonShowWebHolder.setLayoutParams(params);
            }
        } else { // Show
            if (webButtonHided) {
                webButtonHided = false;
                Logger.log("otapnya ACTUAL SHOW!!!" + articleModel.getTitle());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        articleViewButtonShowWebHolder.getLayoutParams();

                params.setMargins(0, 0, 0, 0);
                articleViewButtonShowWebHolder.setLayoutParams(params);
            }
        }
    }

    /**
     * Chooses the filled or outlined star from the current mark state; it does nothing while the
     * fragment is detached, which matters because it is also called from the asynchronous setMark
     * callback.
     */
    private void handleStarIcon() {
        MenuItem menuItemStar = articleViewToolbar.getMenu().findItem(R.id.article_menu_star);
        if (getActivity() != null) {
            ClientDocActModel clientDocActModel = SocialComposer.getInstance().getClientDocAct(articleModel.get_id());
            if (clientDocActModel.isMark()) {
                menuItemStar.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_white_24dp));
            } else {
                menuItemStar.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_border_white_24dp));
            }
        }
    }

    /**
     * Opens the article url in a folding web view.
     */
    public void initFoldingWebView() {
        // Collapses the app bar and hides the social block on every call, but only builds the
        // folding web view when none exists; while one is open, further clicks add nothing. The
        // saved bundle and the urlLoadingStarted flag from onCreate are handed to it.
        Logger.log("ghn");

        articleViewAppBarLayout.setExpanded(false);

        socialBlock.setVisibility(View.GONE);

        Logger.log("ioayasd foldingWebView=" + foldingWebView);
        if (foldingWebView == null) {
            foldingWebView = new FoldingWebView(this,
                    getActivity(),
                    savedInstanceState,
                    urlLoadingStarted,
                    articleModel.getUrl(),
                    articleModel.get_id()
            );
            browserHolderFrame.addView(foldingWebView);

            foldingWebView.loadUrlExternalCall();
            Animation animFadein = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.web_view_slide_from_bottom);
            foldingWebView.startAnimation(animFadein);
        }

    }

    /**
     * Needs doPreInits to have run, because it reads articleViewItemModels, articleItemAdapter and
     * articleViewComposer.
     */
    private void renderLateJson() {


        if (getActivity() != null) {

            Logger.log("stiokao articleTabsAnimationDoneEvent needLateJsonRender");

            // Counting before and after rendering shows whether the composer appended items to the
            // shared list.
            int preCount = articleViewItemModels.size();
            Logger.log("stiokao preCount =" + preCount);


            articleViewComposer.renderPresentedJson();
            articleViewComposer.commitArticles();
            int postCount = articleViewItemModels.size();
            Logger.log("stiokao postCount =" + postCount);

            Logger.log("stiokao articleItemAdapter.getItemCount() =" + articleItemAdapter.getItemCount());
            if (preCount != postCount) {
                Logger.log("stiokao preCount !=postCount");
                articleItemAdapter.notifyItemRangeInserted(
                        preCount-1,
                        articleViewItemModels.size()-1);

            }

            // A full refresh follows in every case, so views for items that changed in place are
            // rebound too.
            articleItemAdapter.notifyDataSetChanged();
            // Enables show-more handling and evaluates it once here, since a short list may never
            // produce a scroll event.
            pauseShowMoreHandler = false;
            handleShowMoreScroll();
        }
    }

    /**
     * Waits for the next global layout, so that view holders exist before the main image is looked
     * up; removal uses the API 16 method and so only happens from JELLY_BEAN on.
     */
    public void handleTransitionImage() {
        Logger.log("oartaf handleTransitionImage");
        final ViewTreeObserver vto = articleRecyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                controleFloatinImageOpen();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    articleRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Builds the composer, renders and commits the titles, then picks the text or full model list
     * and hands that same list to a new decorator and adapter; without an activity nothing is
     * built.
     */
    public void doPreInits() {
        Logger.log("lifecycle");
        if (getActivity() != null) {
            activity = (MyFragmentActivity) getActivity();

            articleViewComposer = new ArticleViewComposer(articleId, feedId, getActivity());
            articleViewComposer.renderTitles();
            articleViewComposer.commitArticles();

            articleRecyclerView.setHasFixedSize(true);
            if (onlyText) {
                articleViewItemModels = articleModel.getArticleViewItemTextModels();
            } else {
                articleViewItemModels = articleModel.getArticleViewItemModels();
            }

            ArticleItemsDecorator articleItemsDecorator = new ArticleItemsDecorator(padding, articleViewItemModels);
            articleRecyclerView.addItemDecoration(articleItemsDecorator);

            articleItemAdapter = new ArticleItemAdapter(getActivity(), onlyText, articleId, feedId, articleViewItemModels);
            articleRecyclerView.setAdapter(articleItemAdapter);
        }
    }

    /**
     * Finds the index of the first main-image model in the full item list, defaulting to 0 when
     * none is marked, and takes the view holder at that adapter position.
     */
    private void controleFloatinImageOpen() {
        Logger.log("oartaf");
        if (articleRecyclerView != null) {
            int mainImagePosition = 0;
            int index = 0;
            for (ArticleViewItemModel articleViewItemModel : articleModel.getArticleViewItemModels()) {
                if (articleViewItemModel.isMainImage()) {
                    Logger.log("topapage its main!!");
                    mainImagePosition = index;
                    break;
                }
                index++;
            }
            RecyclerView.ViewHolder mainImageHolder = null;
            Logger.log("topapage mainImagePosition=" + mainImagePosition);

            for (int i = 0; i < articleItemAdapter.getItemCount(); i++) {

                mainImageHolder = articleRecyclerView.findViewHolderForAdapterPosition(mainImagePosition);
            }
            Logger.log("topapage mainImageHolder=" + mainImageHolder);

            // Only an ArticleRenderImage item can run the transition; the theme's primary
            // background color is passed along, and animDone renders the remaining content and
            // reveals the coordinator.
            if (mainImageHolder != null && mainImageHolder.itemView != null
                    && mainImageHolder.itemView instanceof ArticleRenderImage) {

                Logger.log("topapage ALLGOOD");
                ArticleRenderImage mainImageview = (ArticleRenderImage) mainImageHolder.itemView;
                TransitionImage.TransitionImageHandler transitionImageHandler = new TransitionImage.TransitionImageHandler() {
                    @Override
                    public void noImage() {

                    }

                    @Override
                    public void animDone() {
                        renderLateJson();
                        articleViewCoortdinatorLayout.setAlpha(1f);
                    }
                };

                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.indx_background_primary, typedValue, true);
                int colorBackground = typedValue.data;
                mainImageview.getImageLoaderHelper()
                        .handleTransition(
                                transitionImageHandler,
                                (ViewGroup) getView(),
                                colorBackground);
            } else {
                // Without a suitable holder there is nothing to animate, so the content is
                // rendered and the coordinator revealed at once.
                renderLateJson();
                articleViewCoortdinatorLayout.setAlpha(1f);
            }


        }
    }

    /**
     * Asks every attached child that implements LazyLoader to load now, but only while the list is
     * idle, so loading is put off during drags and flings until the idle callback fires.
     */
    private void controlIdleLoadingElements() {
        if (articleRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int count = articleRecyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                if (articleRecyclerView.getChildAt(i) instanceof LazyLoader) {
                    LazyLoader lazyLoader = (LazyLoader) articleRecyclerView.getChildAt(i);
                    lazyLoader.loadNow();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Tears down the web view, the social block and any pending lazy load, clears the list's
     * views, drops references and unregisters from EventBus before the superclass call.
     */
    @Override
    public void onDestroy() {
        Logger.log("lifecycle tyiaud");

        if (foldingWebView != null) {
            foldingWebView.removeMe(false);
        }

        if (socialBlock != null) {
            socialBlock.clearAll();
        }

        if (lazyLoad != null) {
            lazyLoad.cancel(true);
            lazyLoad = null;
        }

        // Errors from clearing the web view are swallowed so that the rest of the teardown and
        // super.onDestroy still run.
        try {
            if (foldingWebView != null) {
                foldingWebView.removeAllViews();
                foldingWebView.clearAll();
                foldingWebView = null;
            }
        } catch (Exception o) {

        }

        articleRecyclerView.getLayoutManager().removeAllViews();
        activity = null;
        articleRecyclerView = null;
        savedInstanceState = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        Logger.log("lifecycle");
        super.onDetach();
    }



    @Override
    public void onSaveInstanceState(Bundle toSave) {
        toSave.putString(FEED_KEY, feedId);
        toSave.putString(ARTICLE_KEY, articleId);

        toSave.putString("lastActionDown", lastActionDown.name());
        toSave.putBoolean("browserGapItemRenderd", browserGapItemRenderd);
        toSave.putBoolean(ONLY_TEXT, onlyText);

        super.onSaveInstanceState(toSave);
    }

    //region SimpleGettersSetters
    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public boolean isOnlyText() {
        return onlyText;
    }

    public void setOnlyText(boolean onlyText) {
        this.onlyText = onlyText;
    }

    /**
     * Returns the loaded model's id, so it is only valid after onCreate has fetched the article.
     */
    @Override
    public String getCurrentArticleId() {
        return articleModel.get_id();
    }

    @Override
    public String getCurrentFeedId() {
        return getFeedId();
    }

    // endregion

    public boolean isNeedLateJsonRender() {
        return needLateJsonRender;
    }

    public void setNeedLateJsonRender(boolean needLateJsonRender) {
        this.needLateJsonRender = needLateJsonRender;
    }

    /**
     * Values are persisted by name in onSaveInstanceState; a renamed constant can no longer be
     * restored, and onCreate then keeps NOP.
     */
    private enum LastAction {
        WEB, SCROLL, NOP;
    }
}
