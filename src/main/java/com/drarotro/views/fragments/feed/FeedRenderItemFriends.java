/*
 * Feed row that shows a banner image with two actions. The skip button records the decline with
 * analytics, stores a handled flag in settings and shows a short toast. The share button, like a
 * tap anywhere on the container, calls LinkSharer.shareLinkToApp. All views and listeners are
 * bound in initControl, which the constructor runs, so they are in place as soon as the row is
 * created.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Helper;
import com.drarotro.common.LinkSharer;
import com.drarotro.common.SettingsProvider;
import com.drarotro.views.customs.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FeedRenderItemFriends extends LinearLayout {
    FeedRenderItemTitleModel feedRenderItemTitleModel;
    Button feedItemFriendsButton;
    Button feedItemFriendsSkip;
    LinearLayout feedItemFriendsContainer;
    MyImageView feedItemFriendsImage;
    private final Context context;

    public FeedRenderItemFriends(Context context) {
        super(context);
        this.feedRenderItemTitleModel = feedRenderItemTitleModel;
        this.context = context;
        initControl();
    }

    public void initControl(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes this LinearLayout the parent of the layout's
        // views, so the findViewById calls below search inside it.
        inflater.inflate(R.layout.feed_renderer_item_friends, this, true);

        feedItemFriendsButton = (Button) findViewById(R.id.feedItemFriendsButton);
        feedItemFriendsSkip = (Button) findViewById(R.id.feedItemFriendsSkip);
        feedItemFriendsContainer = (LinearLayout) findViewById(R.id.feedItemFriendsContainer);
        feedItemFriendsImage = (MyImageView) findViewById(R.id.feedItemFriendsImage);

        String url = "";
        Helper.randInt(1, 6);
        // The image id is built as banner_3 on every row.
        feedItemFriendsImage.setImageId("banner_" + 3);

        ImageLoader.getInstance().displayImage(url, feedItemFriendsImage);

        feedItemFriendsSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GA.getInstance().sendEvent(GA.UI_ACTIONS, "Friends banner declined", "", 0L);

                // Only the flag is stored here and the row itself stays on screen. The toast below
                // tells the user that the banner goes away at the next feed refresh.
                SettingsProvider.getInstance().setBannerFrindHandled(true);

                Toast toast = Toast.makeText(context,
                        "Этот баннер исчезнет при следующем обновлении ленты",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        feedItemFriendsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               LinkSharer.shareLinkToApp(context);
            }
        });

        // Tapping anywhere on the container shares the same way as the button, so the whole banner
        // acts alike.
        feedItemFriendsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkSharer.shareLinkToApp(context);
            }
        });
    }
}
