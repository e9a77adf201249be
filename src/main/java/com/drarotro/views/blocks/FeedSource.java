/*
 * Shows a small source header for an article: an icon, a source name and a formatted time. An
 * article is handed in either directly or by id, and renderIt reads its tags to find a domain name
 * and a stream name. When a stream name is present, it overwrites the domain text and image, and
 * tapping the name opens a feed filtered by that stream. The size variant and the normal or
 * inverse text styles come from XML attributes and are applied once in init, so a later
 * setInverseMode call does not restyle views already set up.
 */
package com.drarotro.views.blocks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Helper;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.TimeProvider;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.DomainsComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.StreamsComposer;
import com.drarotro.enums.TagType;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.DomainModel;
import com.drarotro.models.StreamModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedSource extends RelativeLayout {
    private ImageView sourceImage;
    private TextView sourceName;
    private TextView sourceTime;
    /**
     * 0 keeps the inflated sizes; 1 and 2 pick the 20 dp and 26 dp icon variants with smaller
     * text, applied in init.
     */
    private int displaySize = 0;
    private ArticleModel articleModel;
    private boolean inverseMode = false;
    private String oldArticleId;
    /**
     * Filled by renderIt; streamName is kept so that createFeed, run from the click handler,
     * builds its tag from the last rendered article.
     */
    private String streamName, domainName, dateFormatted;
    Context context;

    public FeedSource(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FeedSource(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedSource);
        final int attrCount = a.getIndexCount();
        // Only attributes actually set in XML are visited; the cases are the styleable's indices 0
        // and 1.
        for (int i = 0; i < attrCount; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    displaySize = a.getInt(0, 0);
                    break;
                case 1:
                    inverseMode = a.getBoolean(1, false);
                    break;
            }
        }
        a.recycle();
        // init runs after the attributes are read because it branches on displaySize and
        // inverseMode.
        init();
    }

    public void init() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.feed_source, this, true);
        sourceImage = (ImageView) findViewById(R.id.sourceImage);
        sourceName = (TextView) findViewById(R.id.sourceName);
        sourceTime = (TextView) findViewById(R.id.sourceTime);

        // Any other displaySize leaves the inflated text and image sizes untouched; both variants
        // make the icon square.
        switch (displaySize) {
            case 1:
                sourceName.setTextSize(12f);
                sourceTime.setTextSize(10f);
                sourceImage.getLayoutParams().height = Helper.pxFromDp(20f, context);
                sourceImage.getLayoutParams().width = Helper.pxFromDp(20f, context);
                break;
            case 2:
                sourceName.setTextSize(13f);
                sourceTime.setTextSize(10f);
                sourceImage.getLayoutParams().height = Helper.pxFromDp(26f, context);
                sourceImage.getLayoutParams().width = Helper.pxFromDp(26f, context);
                break;
        }

        if (inverseMode) {
            // setTextAppearance(int) exists from API 23; older levels need the overload that takes
            // a Context.
            if (Build.VERSION.SDK_INT < 23) {
                sourceName.setTextAppearance(context, R.style.FeedSourceNameInverse);
                sourceTime.setTextAppearance(context, R.style.FeedSourceTimeInverse);
            } else {
                sourceName.setTextAppearance(R.style.FeedSourceNameInverse);
                sourceTime.setTextAppearance(R.style.FeedSourceTimeInverse);
            }
        }else{
            if (Build.VERSION.SDK_INT < 23) {
                sourceName.setTextAppearance(context, R.style.FeedSourceName);
                sourceTime.setTextAppearance(context, R.style.FeedSourceTime);
            } else {
                sourceName.setTextAppearance(R.style.FeedSourceName);
                sourceTime.setTextAppearance(R.style.FeedSourceTime);
            }
        }
    }

    public void setModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
        renderIt();
    }

    public void setArticleId(String articleId) {
        // renderIt reads tags without a null check, so the composer must return an article for
        // this id.
        articleModel = ArticlesComposer.getInstance().getArticle(articleId, "ss");
        renderIt();
    }

    @SuppressLint("NewApi")
    public void renderIt() {
        // Both names come from the article's tags; a missing or empty tag skips that branch below.
        streamName = TagType.getValueByTagType(articleModel.get_tags(), TagType.streamName);
        domainName = TagType.getValueByTagType(articleModel.get_tags(), TagType.domainName);
        dateFormatted = TimeProvider.getFormattedDate(articleModel.get_id(), articleModel.getTimestamp());
        if (domainName != null && domainName.length() > 0) {
            sourceName.setText(domainName);
            DomainModel domainModel = DomainsComposer.getInstance().getDomain(domainName);
            if (domainModel != null && domainModel.getImage() != null && domainModel.getImage().length() > 0) {
                loadImage(domainModel.getImage());
            }
        }
        // Checked after the domain so that a stream name, when present, replaces the domain text
        // and, if the stream has an image, the icon.
        if (streamName != null && streamName.length() > 0) {
            sourceName.setText(streamName);
            StreamModel streamModel = StreamsComposer.getInstance().getStream(streamName);
            if (streamModel != null && streamModel.getImage() != null && streamModel.getImage().length() > 0) {
                loadImage(streamModel.getImage());
            }

            // The listener is bound only for stream sources and cleared in the else branch, so a
            // view reused for a domain-only article drops the earlier click handler.
            sourceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createFeed();
                }
            });

            FeedComposer.getInstance().isStreamExistInFeeds(streamModel);
        } else {
            sourceName.setOnClickListener(null);
        }
        sourceTime.setText(dateFormatted);
    }

    /**
     * Builds a one-criterion list from a stream-name tag and asks FeedComposer to show that feed;
     * the three null arguments are passed through as they are.
     */
    public void createFeed() {
        String tag = TagType.newTag(TagType.streamName, streamName);
        CriteriaModel criteriaModel = CriteriaModels.criteriaFromTag(tag);
        List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
        criteriaModels.add(criteriaModel);
        FeedComposer.getInstance().showFeed(null, null, null, criteriaModels);
    }

    /**
     * Used for both domain and stream images: the id is turned into a small stream-image URL for
     * Universal Image Loader, and any exception is caught and ignored so rendering goes on with
     * the current icon.
     */
    public void loadImage(String imageId) {
        try {
            ImageLoader.getInstance().displayImage(ImageUrlsProvider.getStreamImageSmall(imageId), sourceImage);
        } catch (Exception e) {
        }
    }

    public boolean isInverseMode() {
        return inverseMode;
    }

    public void setInverseMode(boolean inverseMode) {
        this.inverseMode = inverseMode;
    }

    /**
     * After this the context and model are null, so calling init or renderIt again would fail.
     */
    public void clearAll() {
        context = null;
        sourceImage = null;
        articleModel = null;
    }
}
