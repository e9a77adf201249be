/*
 * Base feed card view that binds one article from a FeedRenderItemModel to whichever child views a
 * subclass has assigned, and posts EventBus events when the card is tapped. A subclass overrides
 * initControls to inflate its layout and fill the protected view fields, then calls
 * super.initControls, which resolves theme colors and attaches the click listener through
 * setActions. setModel picks the first article and calls setModelToControls, which fills each
 * non-null view and builds highlighted titles and snippets with doHighlight and wrapHighlight. The
 * instance listens on the default EventBus for opened-state changes and for a per-feed
 * deregistration that ends in clearAll.
 */
package com.drarotro.views.fragments.feed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.ImageLoaderHelper;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.HighlightComposer;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.composers.SocialComposer;
import com.drarotro.enums.ArticleRenderType;
import com.drarotro.enums.ImageType;
import com.drarotro.enums.TypeArticle;
import com.drarotro.enums.TypeFeed;
import com.drarotro.events.DeRegisterEventBusFeedItemEvent;
import com.drarotro.events.SetOpenedEvent;
import com.drarotro.events.ShowArticleEvent;
import com.drarotro.events.YouTubeFullscreenPlayEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.models.HighlightModel;
import com.drarotro.models.ImageMetaModel;
import com.drarotro.views.blocks.FeedSource;
import com.drarotro.views.blocks.GalleryThumbs;
import com.drarotro.views.blocks.IconsBarBase;
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.blocks.SocialBlockSmall;
import com.drarotro.views.customs.MyImageView;
import com.drarotro.views.fragments.article.Clearable;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * Each view field may be null, and setModelToControls and setActions check each one, so a subclass
 * layout can omit any of them; displayImage, however, uses articleImageHolder unchecked once
 * articleImage exists.
 */
public class FeedRenderItemBase extends RelativeLayout implements Clearable {

	protected final Context context;
	protected Animation slideRight;
	private FeedRenderItemModel feedRenderItemModel;
	protected String feedId;
	protected TypeFeed typeFeed;
	protected TypeArticle typeArticle;

	protected LinkedList<String> tabIds;
	protected ArticleModel articleModel;
	/**
	 * When false the snippet stays hidden; setModel copies the value from the model.
	 */
	boolean extended = false;
	protected LinearLayout mainItemContainer;
	CardView cardView;
	protected TextView articleTitle;
	protected TextView articleSnippet;
	protected MyImageView articleImage;
	protected SocialBlockSmall socialBlock;
	protected FeedSource feedSource;
	ClientDocActModel clientDocActModel;
	IconsBarBase iconsBarBase;
	int position;

	protected ImageLoaderHandler imageLoaderHandler;

	protected GalleryThumbs galleryThumbs;
	protected RelativeLayout articleImageHolder;
	ImageLoaderHelper imageLoaderHelper;
	boolean hideImageIfEmpty = false;

	protected ImageView videoIcon;
	protected ImageView gifIcon;

	/**
	 * Background color for highlighted spans, resolved from the indx_highlight_background theme
	 * attribute in initControls.
	 */
	int highlightColor;

	public FeedRenderItemBase(Context context) {
		super(context);
		slideRight = AnimationUtils.loadAnimation(context,R.anim.slide_out_right_article_item);
		this.tabIds = tabIds;
		this.articleModel = articleModel;
		// context has to be assigned before initControls runs, because subclass overrides inflate
		// their layout through this field.
		this.context = context;
		this.feedId = feedId;
		this.extended = extended;
		this.typeFeed = typeFeed;
		this.typeArticle = typeArticle;
		this.position = position;
		// Registration lets the two onEvent handlers receive events; clearAll is the matching
		// unregister.
		EventBus.getDefault().register(this);
		initControls();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public FeedRenderItemBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This constructor does not register with EventBus, so the onEvent handlers only run for
		// instances built with the one-argument constructor.
		this.context = context;
		initControls();
	}
	Paint grayscalePaint;
	/**
	 * Background-primary color at alpha 77 of 255, about 30 percent opacity.
	 */
	ColorDrawable colorDrawableOpened;

	/**
	 * Subclasses must assign their views, cardView above all, before calling this, because
	 * setActions attaches the click listener only when cardView is non-null.
	 */
	public void initControls() {
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = context.getTheme();
		// With resolveRefs true, attribute references are followed so data holds the final color;
		// the same TypedValue is reused for the next lookup.
		theme.resolveAttribute(R.attr.indx_highlight_background, typedValue, true);
		highlightColor = typedValue.data;

		theme.resolveAttribute(R.attr.indx_background_primary, typedValue, true);
		int backgroundPrimaryColor = typedValue.data;
		colorDrawableOpened = new ColorDrawable(backgroundPrimaryColor);
		colorDrawableOpened.setAlpha(77);

		grayscalePaint = new Paint();

		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns every pixel gray.
		cm.setSaturation(0);
		grayscalePaint.setColorFilter(new ColorMatrixColorFilter(cm));

		this.imageLoaderHelper = new ImageLoaderHelper();
		setActions();
	}

	public void setModelToControls() {
		// Nothing is bound while no article has been set.
		if (articleModel != null) {

			// Fetched on each bind so the opened-state handling sees the current social state for
			// this article.
			clientDocActModel = SocialComposer.getInstance().getClientDocAct(articleModel.get_id());
			if (cardView != null) {
			}

			if (articleTitle != null) {
				if (articleModel.getTitle() != null && articleModel.getTitle().length() > 0) {
					FeedComposer
							.getInstance().getFeedModelById(feedId);
					HighlightModel highlight = HighlightComposer
							.getInstance().getHighlight(
									feedId,
									articleModel.get_id());
					// A highlighted title is used only when longer than 10 characters; shorter or
					// missing ones fall back to the plain title.
					if (highlight != null
							&& highlight.getTitle() != null
							&& highlight.getTitle().length() > 10) {
						Spannable sb = doHighlight(highlight
								.getTitle());

						articleTitle.setText(sb);
						articleTitle
								.setVisibility(View.VISIBLE);
					} else {
						articleTitle.setText(articleModel
								.getTitle());
						articleTitle.setVisibility(View.VISIBLE);
					}
				} else {
					articleTitle.setVisibility(View.GONE);
				}
			}

			if (gifIcon != null) {
				gifIcon.setVisibility(View.GONE);
			}
			if (videoIcon != null) {

				// The play icon shows only for YouTube articles.
				if (articleModel.isImYoutube()) {
					videoIcon.setVisibility(View.VISIBLE);
				} else {
					videoIcon.setVisibility(View.GONE);
				}
			}
			Logger.log("otqnqef articleImage="+articleImage+" articleModel.getTitle()="+articleModel.getTitle());

			if (articleImage != null) {
				Logger.log("otqnqef display");

				displayImage(articleModel.getProcessedImageId(), articleModel.getProcessedImageUrl());
			}

			// The feed source is bound only for articles that have tags.
			if (articleModel.get_tags() != null && feedSource != null) {
				feedSource.setModel(articleModel);
			}

			if (iconsBarBase != null) {
				iconsBarBase.setArticleModel(articleModel);
			}

			if (socialBlock != null) {
				socialBlock.setModel(articleModel.get_id(), feedId);

			}

			if (articleSnippet != null) {

				if (articleModel.get_description() != null
						&& articleModel.get_description().length() > 0) {
					FeedComposer
							.getInstance().getFeedModelById(feedId);
					HighlightModel highlight = HighlightComposer
							.getInstance().getHighlight(
									feedId,
									articleModel.get_id());

					// Snippets appear only in extended mode; otherwise the view is hidden even
					// when a description exists.
					if (extended) {
						if (highlight != null
								&& highlight.getSumtext() != null
								&& highlight.getSumtext().length() > 10) {
							String sumText = highlight.getSumtext();
							sumText = sumText.trim();
							// The ellipses are added before doHighlight, so the span offsets
							// computed there already count them.
							sumText = "..." + sumText + "...";

							Spannable sb = doHighlight(sumText);

							articleSnippet.setText(sb);
							articleSnippet.setVisibility(View.VISIBLE);
						} else {
							articleSnippet.setText(articleModel
									.get_description());
							articleSnippet.setVisibility(View.VISIBLE);
						}
					} else {
						articleSnippet.setVisibility(View.GONE);
					}
				} else {
					articleSnippet.setVisibility(View.GONE);
				}
			}

			if (galleryThumbs != null) {
				// Thumbnails show only for the two gallery feed types.
				if (typeFeed == TypeFeed.gallery
						|| typeFeed == TypeFeed.galleryExtended) {
					galleryThumbs.setVisibility(View.VISIBLE);
					galleryThumbs.setModel(articleModel.get_id(),
							tabIds, feedId);
				} else {
					galleryThumbs.setVisibility(View.GONE);
				}
			}
			handleOpenedCard();
		}
	}

	/**
	 * Builds a spannable copy of the text with the tags removed, then lets wrapHighlight place
	 * background spans using offsets read from the tagged original. With start tag S and end tag
	 * E, abSxyEcd becomes abxycd and the span covers xy at 2 to 4.
	 */
	private Spannable doHighlight(String sumText) {
		String sumTextClear = sumText.replaceAll(SettingsProvider.HIGHLIGH_START_TAG, "");
		sumTextClear = sumTextClear.replaceAll(SettingsProvider.HIGHLIGH_END_TAG, "");
		Spannable spanText = Spannable.Factory.getInstance().newSpannable(
				sumTextClear);
		String remainingPartToSpan = sumText;
		int remainingPartToSpanStartPostion = 0;

		remainingPartToSpan.length();
		wrapHighlight(spanText, remainingPartToSpan,
				remainingPartToSpanStartPostion);
		return spanText;
	}

	/**
	 * remainingPartStartPosition is where remainingPart begins in the tag-free text; since tags
	 * take no room there, one match's endPos is the base for the rest. For abSxyEcdSzzE the tail
	 * cdSzzE is handled with offset 4, so zz spans 6 to 8. Each start tag needs a later end tag,
	 * or indexOf returns -1 and substring throws.
	 */
	private void wrapHighlight(Spannable spanText, String remainingPart,
			int remainingPartStartPosition) {
		if (remainingPart.indexOf(SettingsProvider.HIGHLIGH_START_TAG) != -1) {
			String description1 = remainingPart.substring(0,
					remainingPart.indexOf(SettingsProvider.HIGHLIGH_START_TAG));
			String description2 = remainingPart
					.substring(
							remainingPart
									.indexOf(SettingsProvider.HIGHLIGH_START_TAG)
									+ SettingsProvider.HIGHLIGH_START_TAG
											.length(),
							remainingPart
									.indexOf(SettingsProvider.HIGHLIGH_END_TAG));
			String description3 = remainingPart
					.substring(remainingPart
							.indexOf(SettingsProvider.HIGHLIGH_END_TAG)
							+ SettingsProvider.HIGHLIGH_END_TAG.length());

			int startPos = remainingPartStartPosition
					+ (description1.length());
			int endPos = (description1.length()
					+ remainingPartStartPosition + description2.length());

			spanText.setSpan(
					new BackgroundColorSpan(highlightColor), startPos, endPos,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Recursion continues only while another start tag remains.
			if (description3.indexOf(SettingsProvider.HIGHLIGH_START_TAG) != -1) {
				wrapHighlight(spanText, description3, endPos);
			}
		}

	}

	/**
	 * A null or empty imageId leaves the image views as they were.
	 */
	private void displayImage(final String imageId, String url) {
		Logger.log("otqnqef imageId="+imageId+" articleModel.getTitle()="+articleModel.getTitle());

		if (imageId != null && imageId.length() > 0) {
			// The empty-image marker still goes through the loader, after which both the image and
			// its holder are hidden.
			if (imageId.equals(ImagesComposer.EMPTY_IMAGE_ID)) {
				imageLoaderHelper.setModel(imageId, url, false,
						false, articleImage, imageLoaderHandler,
						articleImageHolder);

				imageLoaderHelper.loadImage();

				articleImage.setVisibility(View.GONE);
				articleImageHolder.setVisibility(View.GONE);

			} else {

				boolean imGif = false;
				ImageMetaModel imageMetaModel = ImagesComposer
						.getInstance().getImageMeta(imageId);

				Logger.log("otqnqef articleModel.getTitle()="+articleModel.getTitle());
				Logger.log("otqnqef imageMetaMode="+imageMetaModel);

				// Only metadata typed as gif makes the loader treat the image as animated; missing
				// metadata counts as a still image.
				if (imageMetaModel != null
						&& imageMetaModel.getType() != null
						&& imageMetaModel.getType() == ImageType.gif) {
					Logger.log("otqnqef imGif");

					imGif = true;
				}
				articleImageHolder.setVisibility(View.VISIBLE);
				articleImage.setVisibility(View.VISIBLE);
				imageLoaderHelper.setModel(imageId, url,
						imGif, false, articleImage,
						imageLoaderHandler, articleImageHolder);
				imageLoaderHelper.loadImage();
			}
		}
	}
	
	/**
	 * Prepares the transition image, then asks for the article to be opened through EventBus.
	 */
	protected void gotoDoc() {

		if (articleImage != null && articleImage.getDrawable() != null) {
			if (articleModel.getProcessedImageId() != null
					&& !articleModel.getProcessedImageId().equals(
							ImagesComposer.EMPTY_IMAGE_ID)) {
				imageLoaderHelper.populateTransitionDrawableCache();
			} else {
				// Without a real image the transition starts from a zero-height strip just under
				// the title: a title at screen (16, 300), 320 wide and 40 tall, gives {16, 340,
				// 320, 0}.
				int[] tmiv = new int[2];
				this.articleTitle.getLocationOnScreen(tmiv);
				float tmivX = tmiv[0];
				float tmivY = tmiv[1] + articleTitle.getHeight();
				float tmivWidth = articleTitle.getWidth();
				float tmivHeight = 0;
				Float[] tmivAll = { tmivX, tmivY, tmivWidth, tmivHeight };
				imageLoaderHelper
						.populateTransitionDrawableCache(tmivAll);
			}
		}

		// Only these three render types post an event; other types get the transition cache filled
		// but nothing opens.
		if (articleModel.getArticleRenderType() == ArticleRenderType.ARTICLE
				|| articleModel.getArticleRenderType() == ArticleRenderType.GALLERY
				|| articleModel.getArticleRenderType() == ArticleRenderType.VIDEO) {
			// YouTube articles play fullscreen with the feed's list of YouTube ids, looked up from
			// this article's video field.
			if (articleModel.isImYoutube()) {
				List<String> youTubeIds = FeedComposer
						.getInstance().getYoutubeIdsFromFeed(
								articleModel.get_videoYoutube(),
								feedId);
				YouTubeFullscreenPlayEvent youTubeFullscreenPlayEvent = new YouTubeFullscreenPlayEvent();
				youTubeFullscreenPlayEvent.setYoutubeIds(youTubeIds);
				EventBus.getDefault().post(youTubeFullscreenPlayEvent);
			} else {
				ShowArticleEvent showArticleEvent = new ShowArticleEvent();
				showArticleEvent.setArticleId(articleModel.get_id());
				showArticleEvent.setFeedId(feedId);
				showArticleEvent.setForceGallery(true);
				showArticleEvent.setTabIds(tabIds);

				EventBus.getDefault().post(showArticleEvent);
			}
		}
	}
	
	public void setActions() {
		if (cardView != null) {
			cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					gotoDoc();

				}
			});
		}
	}
	
	/**
	 * If the model has no articles, articleModel and tabIds keep the values from the previous
	 * binding, so a reused view still shows its earlier article.
	 */
	public void setModel(FeedRenderItemModel feedRenderItemModel,
			 String feedId) {

		this.feedId = feedId;

		this.feedRenderItemModel = feedRenderItemModel;
		extended = feedRenderItemModel.isExtended();
		if (feedRenderItemModel.getArticleModels() != null
				&& feedRenderItemModel.getArticleModels().size() > 0) {
			articleModel = feedRenderItemModel.getArticleModels().get(0);
			
			// Takes the first tab id entry, paired with the first article.
			tabIds  = feedRenderItemModel.getArticleTabsIds().getFirst();
			
		}

		this.typeFeed = feedRenderItemModel.getTypeFeed();
		this.typeArticle = feedRenderItemModel.getTypeArticle();

		setModelToControls();
	}

	@Override
	public void clearAll() {
		if (socialBlock != null) {
			socialBlock.clearAll();
		}
		// After this the view receives no further events.
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(SetOpenedEvent setOpenedEvent) {
		// The social state is refreshed on every SetOpenedEvent, even for other articles, while
		// the card is only restyled when the ids match; articleModel must be set before any such
		// event arrives.
		clientDocActModel = SocialComposer.getInstance().getClientDocAct(
				articleModel.get_id());
		if (articleModel.get_id().equals(setOpenedEvent.getArticleId())) {
			handleOpenedCard();
		}
	}

	private void handleOpenedImage() {
		if (clientDocActModel != null) {
			if (clientDocActModel.isOpen()) {
				// Create a paint object with 0 saturation (black and white)
				Paint paint = new Paint();
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
						matrix);
				paint.setColorFilter(filter);
				// Apply the Paint to the image view if its dimensions are
				// small enough

				if (articleImage != null && articleImage.getWidth() < 2048
						&& articleImage.getHeight() < 2048)
					articleImage.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

			} else {

				// setLayerPaint exists only from API 17, so on older versions an earlier grayscale
				// paint stays applied.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					articleImage.setLayerPaint(null);
				}
			}
		}
	}

	private void handleOpenedCard() {
	}

	private void handleOpenedFeedSource() {
		if (clientDocActModel  != null) {
			if (clientDocActModel.isOpen()) {
				// Create a paint object with 0 saturation (black and white)
				Paint paint = new Paint();
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
						matrix);
				paint.setColorFilter(filter);
				// Apply the Paint to the feed source view
					feedSource.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

			} else {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					feedSource.setLayerPaint(null);
				}
			}
		}
	}

	public void onEvent(
			DeRegisterEventBusFeedItemEvent deRegisterEventBusFeedItemEvent) {
		// feedId must have been set through setModel before this event arrives.
		if (feedId.equals(deRegisterEventBusFeedItemEvent.getFeedId())) {
			 clearAll();
		}
	}

}
