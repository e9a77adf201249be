/*
 * Shows one image from an article full screen, with a toolbar, a social block and a caption panel
 * laid over it. The caller supplies the article, feed and image ids, the position, the total count
 * and the transition flags through setters before the view is created. onCreate restores the first
 * five of these after recreation. onViewCreated picks a gif or large-image URL and shows any
 * cached copy. It then builds the overlay either after a transition animation, after a fixed
 * delay, or at once. doInitialize inflates the overlay into topImageViewerLayoutDump, wires the
 * toolbar menu and text, and finally starts the full image load through the shared
 * ImageLoaderHelper.
 */
package com.drarotro.views.fragments.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.ImageLoaderHelper;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.composers.SharerComposer;
import com.drarotro.composers.SocialComposer;
import com.drarotro.enums.ImageType;
import com.drarotro.events.PopBackState;
import com.drarotro.events.ShowTextArticleEvent;
import com.drarotro.events.YouTubeFullscreenPlayEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.models.FeedModel;
import com.drarotro.models.ImageMetaModel;
import com.drarotro.views.blocks.FeedSource;
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.blocks.SocialBlock;
import com.drarotro.views.blocks.TransitionImage;
import com.drarotro.views.customs.MyFragmentActivity;
import com.drarotro.views.customs.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerArticle extends Fragment {

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; the two must use the same keys for
     * the five values to survive recreation.
     */
    static final String CUR_IMAGEID = "CUR_IMAGEID";
    static final String ARTICLE_ID = "articleId";
    static final String FEED_ID = "feedId";
    static final String TOTAL_IMAGES = "totalImages";
    static final String CUR_IMAGE_POS = "curImagePos";
    private MyFragmentActivity myFragmentActivity;
    Toolbar imageViewerArticleToolbar;
    ImageView imageViewerYouTubePlayButton;
    RelativeLayout topImageViewerLayoutDump;
    /**
     * Target view of the image loader; onDestroy cancels its pending display task and nulls it.
     */
    private MyImageView articleImageViewerImage;

    private ImageLoaderHandler articleImageHandler;

    private String imageId;
    private String articleId;
    private String feedId;
    private String url;
    private int totalImages;
    private int curImagePos;
    /**
     * When true and no transition is requested, doInitialize is delayed by 1150 ms; onViewCreated
     * resets it to false after use, so a later view creation initializes at once.
     */
    private boolean needLateJsonRender = false;
    /**
     * Read in both onCreateView and onViewCreated, so it must be set before the view is created;
     * it is not saved in the instance state and is false after recreation.
     */
    private boolean needTransition = false;
    /**
     * Decided in onViewCreated from the image metadata and passed to ImageLoaderHelper along with
     * the matching URL.
     */
    private boolean imGif = false;
    private boolean youtubeVideo;

    ArticleModel articleModel;


    /**
     * Stopped and recycled in onDestroy whenever it is non-null.
     */
    GifDrawable gifDrawable;


    SocialBlock socialBlock;
    TextView imageTabsTitle;
    TextView imageTabsCount;
    TextView imageTabsDescription;
    FeedSource imageTabsFeedSource;


    PhotoViewAttacher mAttacher;
    private ImageLoaderHelper imageLoaderHelper;
    Drawable oldDrawable ;



    /**
     * On first creation savedInstanceState is null, so the ids and counters must already come from
     * the setters; after recreation they are read back from the bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("lifecycle naofpq");
        if (savedInstanceState != null) {
            Logger.log("lifecycle saved not null");

            imageId = savedInstanceState.getString(CUR_IMAGEID);
            articleId = savedInstanceState.getString(ARTICLE_ID);
            feedId = savedInstanceState.getString(FEED_ID);
            totalImages = savedInstanceState.getInt(TOTAL_IMAGES);
            curImagePos = savedInstanceState.getInt(CUR_IMAGE_POS);
        }


    }

    /**
     * The shell layout holds only the image and the empty overlay container; the overlay's
     * contents are added later by doInitialize.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.image_viewer_article_2, container, false);


        articleImageHandler = (ImageLoaderHandler) view.findViewById(R.id.articleImageHandler);
        topImageViewerLayoutDump = (RelativeLayout) view.findViewById(R.id.topImageViewerLayoutDump);
        articleImageViewerImage = (MyImageView) view.findViewById(R.id.articleImageViewerImage);
        imageViewerYouTubePlayButton = (ImageView) view.findViewById(R.id.imageViewerYouTubePlayButton);

        Logger.log("ooaoafdfg needTransition=" + needTransition);

        // With a transition the container starts fully transparent; animDone sets alpha back to 1
        // just before filling it.
        if (needTransition) {
            topImageViewerLayoutDump.setAlpha(0);
        } else {
            topImageViewerLayoutDump.setAlpha(1);
        }

        return view;
    }


    /**
     * articleId, feedId and imageId must be set or restored before this runs, because every step
     * here reads them.
     */
    @Override
    public void onViewCreated(
            View view,
    Bundle savedInstanceState) {

        // Fetched once and reused by the play button, the star icon and the toolbar menu handlers.
        articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");
        imageViewerYouTubePlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.log("hppalnma isImYoutube=true");

                // The id list for the fullscreen player is built from the article's video field
                // and the current feed, then handed over through an EventBus event.
                List<String> youTubeIds = FeedComposer.getInstance().getYoutubeIdsFromFeed(articleModel.get_videoYoutube(), feedId);

                YouTubeFullscreenPlayEvent youTubeFullscreenPlayEvent = new YouTubeFullscreenPlayEvent();
                youTubeFullscreenPlayEvent.setYoutubeIds(youTubeIds);
                EventBus.getDefault().post(youTubeFullscreenPlayEvent);
            }
        });

        // Visibility of the play button follows the article model, not the youtubeVideo field.
        if (articleModel.isImYoutube()) {
            imageViewerYouTubePlayButton.setVisibility(View.VISIBLE);
        } else {
            imageViewerYouTubePlayButton.setVisibility(View.GONE);
        }


        articleImageViewerImage.setSkipAnimation(true);
        ImageMetaModel imageMetaModel = ImagesComposer.getInstance().getImageMeta(imageId);
        // The gif URL is chosen only when metadata exists, has a type and that type is gif; a
        // missing record or a null type falls back to the large-image URL.
        if (imageMetaModel != null && imageMetaModel.getType() != null && imageMetaModel.getType() == ImageType.gif) {
            imGif = true;
            url = ImageUrlsProvider.getGifImage(imageId);
        } else {
            imGif = false;
            url = ImageUrlsProvider.getBigImage(imageId);
        }



        // The helper is bound to the image view, its handler and the root view here, and is later
        // reused by the transition and by doInitialize.
        imageLoaderHelper = new ImageLoaderHelper();
        imageLoaderHelper.setModel(imageId, url, imGif, true, articleImageViewerImage, articleImageHandler,
                (ViewGroup) view);
        // Shows whatever copy is already cached right away; the full load starts only at the end
        // of doInitialize.
        imageLoaderHelper.loadFromCache();

        // Exactly one of three paths builds the overlay: after the transition animation, after a
        // delay, or immediately.
        if (needTransition) {
            handleTransitionImage();
        } else if (needLateJsonRender) {
            needLateJsonRender = false;

            // initialize later instead of right away
            Handler handler = new Handler();
            // The runnable calls doInitialize, whose own activity and view check makes it return
            // if the fragment is gone by the time the delay ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doInitialize();
                }
            }, 1150L);
        } else {
            doInitialize();
        }




    }


    /**
     * Needs the toolbar menu already inflated, so it is called only after inflateMenu in
     * doInitialize and again when a mark change succeeds.
     */
    private void handleStarIcon() {
        MenuItem menuItemStar = imageViewerArticleToolbar.getMenu().findItem(R.id.image_menu_star);
        ClientDocActModel clientDocActModel = SocialComposer.getInstance().getClientDocAct(articleModel.get_id());
        if (clientDocActModel.isMark()) {
            menuItemStar.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_white_24dp));
        } else {
            menuItemStar.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_border_white_24dp));
        }
    }




    /**
     * Waits for a layout pass on the image handler, so view sizes are known before the transition
     * starts.
     */
    public void handleTransitionImage() {


        Logger.log("uoapd handleTransitionImage");
        final ViewTreeObserver vto = articleImageHandler.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {


                Logger.log("uoapd addOnGlobalLayoutListener");
                controleFloatinImageOpen();
                // removeOnGlobalLayoutListener exists only from API 16; on older devices the
                // listener stays registered and controleFloatinImageOpen runs on every later
                // layout pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeOnGlobalLayoutListener(this);
                }

            }
        });
    }


    /**
     * Builds the transition callback. On animDone the overlay is revealed and initialized. noImage
     * does nothing, so the container keeps alpha 0 and doInitialize is not called from this path.
     */
    private void controleFloatinImageOpen() {

        TransitionImage.TransitionImageHandler transitionImageHandler = new TransitionImage.TransitionImageHandler() {
            @Override
            public void noImage() {

            }

            @Override
            public void animDone() {

                // The animation can end after the fragment is detached or its view destroyed;
                // touching views then would fail, so it stops here.
                if (ImageViewerArticle.this == null || getActivity() == null || getView() == null ) {
                    return;
                }



                topImageViewerLayoutDump.setAlpha(1);
                doInitialize();


            }
        };

        // Passes the current root view and a black background color to the helper's transition.
        imageLoaderHelper.handleTransition(transitionImageHandler,(ViewGroup) ImageViewerArticle.this.getView(), Color.BLACK);


    }


    /**
     * Can be reached from three places (directly, the delayed runnable, animDone), so it first
     * returns when the fragment has no activity or view.
     */
    public void doInitialize() {


        if (getActivity() == null || getView() == null) {
            return;
        }

        // Inflated with no parent and then added by hand; every lookup below goes through
        // getView() and so finds views inside this added overlay.
        View viewAsync = getActivity().getLayoutInflater().inflate(R.layout.image_viewer_article, null, false);
        topImageViewerLayoutDump.addView(viewAsync);
        final View view = getView();
        myFragmentActivity = (MyFragmentActivity) getActivity();
        imageViewerArticleToolbar = (Toolbar) view.findViewById(R.id.imageViewerArticleToolbar);
        socialBlock = (SocialBlock) view.findViewById(R.id.socialBlockImage);
        imageTabsTitle = (TextView) view.findViewById(R.id.imageViewerArticleTitle);
        imageTabsCount = (TextView) view.findViewById(R.id.imageViewerArticleCount);
        imageTabsFeedSource = (FeedSource) view.findViewById(R.id.imageViewerArticleFeedSource);
        imageTabsDescription = (TextView) view.findViewById(R.id.imageViewerArticleDescription);


        // The menu must be inflated before handleStarIcon looks up the star item.
        imageViewerArticleToolbar.inflateMenu(R.menu.image_toolbar_menu);
        handleStarIcon();


        imageViewerArticleToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.image_menu_star:
                        Logger.log("frtytal star");

                        final List<String> articleIds = new ArrayList<>();
                        articleIds.add(articleModel.get_id());

                        // The new mark state is the opposite of the stored one. The icon is
                        // refreshed only in onOk; onError leaves the icon as it was.
                        ClientDocActModel clientDocActModel = SocialComposer.getInstance().getClientDocAct(articleModel.get_id());

                        SocialComposer.getInstance().setMark(articleIds, !clientDocActModel.isMark(), new SocialComposer.MarkResults() {
                            @Override
                            public void onOk() {

                                Logger.log("frtytal ok");
                                // The result may arrive after the fragment is detached, when
                                // getActivity() is null and the icon drawables cannot be loaded.
                                if (getActivity() == null) {
                                    return;
                                }
                                handleStarIcon();

                            }

                            @Override
                            public void onError() {
                                Logger.log("frtytal error");

                            }
                        });
                        return true;
                    case R.id.image_menu_share:
                        // Without an image id nothing is shared and a short toast is shown
                        // instead.
                        if (imageId != null) {
                            SharerComposer.getInstance().shareImage(articleId, imageId, getActivity());

                        } else {
                            Toast toast = Toast.makeText(getActivity(), "Smth wrong with share image", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        return true;
                    case R.id.image_menu_more:
                        Logger.log("goladv article_menu_more");
                        // The popup is anchored to the toolbar's own "more" item view, found
                        // through the fragment's root view.
                        PopupMenu popupMenu = new PopupMenu(getActivity(), getView().findViewById(R.id.image_menu_more));

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.image_toolbar_menu2_download:
                                        // The analytics event is sent before saving. Any exception
                                        // from these calls is swallowed, and because the toast
                                        // follows the save inside the try, a failed save shows no
                                        // message.
                                        try {

                                            GA.getInstance().sendEvent(GA.UI_ACTIONS, "Images save button clicked", "", 0L);
                                            ImagesComposer.getInstance().saveToGallery(articleId, imageId, getActivity().getContentResolver());
                                            Toast toast = Toast.makeText(getActivity(), "Image was saved to your Pictures directory, and can be viewed via Gallery app", Toast.LENGTH_SHORT);
                                            toast.show();
                                        } catch (Exception e) {

                                        }
                                        return true;
                                    case R.id.image_toolbar_menu2_openwebexternal:
                                        Logger.log("goladv article_menu_share");
                                        SharerComposer.getInstance().shareArticleInBrowser(articleModel.get_id(), getActivity());
                                        return true;
                                    default:
                                        return false;
                                }


                            }
                        });

                        popupMenu.inflate(R.menu.image_toolbar_menu2);
                        popupMenu.show();
                        return true;
                    default:
                        return false;
                }

            }
        });

        imageViewerArticleToolbar.setNavigationIcon((ContextCompat.getDrawable(getContext(),
                R.drawable.ic_keyboard_backspace_white_24dp)));




        // Back navigation is not handled here; a PopBackState event asking for a left slide is
        // posted for another component to handle.
        imageViewerArticleToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopBackState popBackState = new PopBackState();
                popBackState.setNeedSlideLeft(true);
                EventBus.getDefault().post(popBackState);
            }
        });


        socialBlock.setModel(articleId, feedId);


        imageTabsFeedSource.setArticleId(articleId);

        // The article is looked up again for each of the title and the description.
        String title = ArticlesComposer.getInstance().getArticle(articleId, "lala").getTitle();

        String description = ArticlesComposer.getInstance().getArticle(articleId, "lala").get_description();
        FeedModel model = FeedComposer.getInstance().getFeedsListAll().get(feedId);


        String finalText = "";

        // A description equal to the title is blanked so the text is not shown twice.
        if (title != null && description != null && title.equals(description)) {
            description = "";
        }

        // Example: title "Sunset" and description "Sunset" gives "Sunset\n". A null title with
        // description "Beach" gives "\nBeach". Both null gives "".
        if (title != null) {
            finalText += title;
        }

        if (description != null) {
            finalText += "\n" + description;
        }


        // The separate title view is hidden; the combined title and description go into the
        // description view.
        imageTabsTitle.setVisibility(View.GONE);
        imageTabsDescription.setText(finalText);

        setPagerLabel();


        // Tapping the caption posts an event carrying the article and feed ids, for opening the
        // text view of the article.
        imageTabsDescription.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShowTextArticleEvent showTextArticleEvent = new ShowTextArticleEvent();
                showTextArticleEvent.setArticleId(articleId);
                showTextArticleEvent.setFeedId(feedId);
                EventBus.getDefault().post(showTextArticleEvent);


            }
        });


        // The full image load starts last, after the overlay is built.
        imageLoaderHelper.loadImage();


    }

    /**
     * curImagePos is zero-based and is shown one-based. For example, position 2 of 5 shows "3/5".
     */
    private void setPagerLabel() {
        imageTabsCount.setText((curImagePos + 1) + "/" + totalImages);
    }


    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * Only the ids and the two counters are saved; url, the transition flags and the gif flag are
     * rebuilt or fall back to defaults.
     */
    @Override
    public void onSaveInstanceState(
            Bundle toSave) {

        toSave.putString(CUR_IMAGEID, imageId);
        toSave.putString(ARTICLE_ID, articleId);
        toSave.putString(FEED_ID, feedId);
        toSave.putInt(TOTAL_IMAGES, totalImages);
        toSave.putInt(CUR_IMAGE_POS, curImagePos);

        super.onSaveInstanceState(toSave);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.log("lifecycle naofpq");
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        Logger.log("lifecycle naofpq");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.log("lifecycle naofpq");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.log("lifecycle naofpq");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.log("lifecycle naofpq");
        super.onStop();
    }

    /**
     * Cancelling the display task keeps the loader from writing into the image view after the
     * fragment is gone. The feed source, gif and social block are also released.
     */
    @Override
    public void onDestroy() {

        if (articleImageViewerImage != null) {
            ImageLoader.getInstance().cancelDisplayTask(articleImageViewerImage);
            articleImageViewerImage = null;
        }


        if (imageTabsFeedSource != null) {
            imageTabsFeedSource.clearAll();
            imageTabsFeedSource =null;
        }

        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }


        if (mAttacher != null) {
            mAttacher = null;
        }
        if (socialBlock != null) {
            socialBlock.clearAll();
        }

        super.onDestroy();


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Read in onViewCreated and doInitialize, so it must be set before the view is created.
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public int getTotalImages() {
        return totalImages;
    }

    public void setTotalImages(int totalImages) {
        this.totalImages = totalImages;
    }

    public int getCurImagePos() {
        return curImagePos;
    }

    /**
     * Shown one-based by setPagerLabel.
     */
    public void setCurImagePos(int curImagePos) {
        this.curImagePos = curImagePos;
    }

    public boolean isNeedLateJsonRender() {
        return needLateJsonRender;
    }

    /**
     * Consumed once by onViewCreated, which sets it back to false.
     */
    public void setNeedLateJsonRender(boolean needLateJsonRender) {
        this.needLateJsonRender = needLateJsonRender;
    }

    public String getUrl() {
        return url;
    }

    /**
     * onViewCreated overwrites url from the image metadata, so a value set earlier does not reach
     * the loader.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isYoutubeVideo() {
        return youtubeVideo;
    }

    public void setYoutubeVideo(boolean youtubeVideo) {
        this.youtubeVideo = youtubeVideo;
    }

    public boolean isNeedTransition() {
        return needTransition;
    }

    /**
     * Must be called before onCreateView, which reads it to choose the overlay's starting alpha.
     */
    public void setNeedTransition(boolean needTransition) {
        this.needTransition = needTransition;
    }
}
