/*
 * Shows one article in text-only form inside a SlideTabs host. Its pager has a back page followed
 * by an ArticleView page. The feed and article ids come from setters or, after recreation, from
 * the saved-state bundle. Both ids are written back in onSaveInstanceState. Entering transitions
 * also set the inherited animInProgress flag while they play.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.drarotro.common.ArticleIdProvider;
import com.drarotro.common.FeedIdProvider;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.views.fragments.article.ArticleView;

public class TextArticleViewSlide extends SlideTabs implements FeedIdProvider,ArticleIdProvider {

	private static final String FEED_KEY = "feedId";
	private static final String ARTICLE_ID = "articleId";

    private int position;
    private String articleId;
    private String feedId;

	public static String TAG = "TextArticleViewSlide";

    @Override
    public void onCreate(Bundle saved)
    {
		// Ids are restored before super.onCreate so they are already set for anything the base
		// class triggers during creation.
		if(saved!=null){
			feedId=(saved.getString(FEED_KEY));
			articleId=(saved.getString(ARTICLE_ID));

		}
        super.onCreate(saved);
    }
	
	
	@Override
	public void onViewCreated(View view, Bundle saved) {
        Logger.log("nlop feedId="+feedId);
        // Logs whether FeedComposer currently knows the feed for this id.
        Logger.log("nlop FeedComposer.getInstance().getFeedModelById(feedId)="+FeedComposer.getInstance().getFeedModelById(feedId));

		GA.getInstance().sendView("Article textview loaded");

        super.onViewCreated(view, saved);
	}
	
	@Override
	public void onSaveInstanceState(Bundle toSave) {
		toSave.putString(FEED_KEY, feedId);
		toSave.putString(ARTICLE_ID, articleId);
		
		super.onSaveInstanceState(toSave);
	}

	/**
	 * Two-page adapter: page 0 is a BackFragment and page 1 is the text-only article.
	 */
	public class TextArticlePagerAdapter extends FragmentStatePagerAdapter {

        String feedId;

        public TextArticlePagerAdapter(FragmentManager fm,String feedId,String articleId) {
            super(fm);

            this.feedId=feedId;
        }

        @Override
        public int getItemPosition(Object object){return POSITION_NONE;}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if (position == 0) {
				fragment = new BackFragment();
			} else {
				ArticleView articleView=new ArticleView();
				articleView.setFeedId(feedId);

				articleView.setOnlyText(true);
				// The article id is read from the enclosing fragment each time the page is built,
				// not from the adapter's constructor argument.
				articleView.setArticleId(TextArticleViewSlide.this.articleId);
				fragment = articleView;
				
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
	}


	
	public String getFeedId() {
		return feedId;
	}


	
	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}


    @Override
    public String getCurrentArticleId() {
        return null;
    }

    @Override
    public String getCurrentFeedId() {
        return feedId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim;
        Logger.log("naofpq enter=" + enter + " nextAnim=" + nextAnim);

        // Only entering transitions with a real animation resource get the listener. If loading
        // the resource throws, it falls back to the base animation, which gets no flag tracking.
        if (enter && nextAnim != 0) {
            try {
                anim = (AnimationUtils.loadAnimation(getActivity(), nextAnim));
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // animInProgress stays true from animation start until its end callback
                        // clears it.
                        animInProgress = true;
                        Logger.log("naofpq ");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger.log("naofpq ");
                        animInProgress = false;

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Logger.log("mmmn7 ");

                    }
                });
            } catch (Exception e) {
                anim = super.onCreateAnimation(transit, enter, nextAnim);
            }
        } else {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return anim;
    }


}
