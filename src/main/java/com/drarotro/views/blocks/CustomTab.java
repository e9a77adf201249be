package com.drarotro.views.blocks;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.ColorsPalette;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.events.HaveComposedFeedEvent;
import com.drarotro.events.SetNewArticlesCountEvent;
import com.drarotro.models.FeedModel;
import com.drarotro.views.fragments.article.Clearable;

import de.greenrobot.event.EventBus;

/**
 * Tab showing a feed name and a new-article badge that fades in and out; registers on EventBus
 * when built and must be released with clearAll.
 */
public class CustomTab extends RelativeLayout implements Clearable{

	private TextView tabText;
	private int position;
	private String feedId;
	private TextView customTabCount;
	RelativeLayout tabTextHolder;
	RelativeLayout customTabCountHolder;
	RelativeLayout customTabMainHolder;

	
	int myCount = 0;
	int myPrevCount = 0;
	
	public CustomTab(Activity context) {
		super(context);
		init();

	}

	public CustomTab(Activity context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	
	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_tab, this, true);
		

		// Registered at construction, so the tab stays subscribed until clearAll unregisters it.
		EventBus.getDefault().register(this);
		
		tabText = (TextView) findViewById(R.id.tabText);
		
		customTabCount = (TextView) findViewById(R.id.customTabCount);
		
		customTabCountHolder = (RelativeLayout) findViewById(R.id.customTabCountHolder);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);


		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		this.setLayoutParams(params);
		
	}

	
	public void onEvent(HaveComposedFeedEvent heve) {
		// Events carry a feed id; only the matching tab redraws. A null event id would throw here.
		if (heve.getFeedId().equals(this.feedId)) {
			Logger.log("utatpoai ME!");
			renderCount();
			
		}
	}
	
	public void onEvent(SetNewArticlesCountEvent heve) {
		if (heve.getFeedId().equals(this.feedId)) {
			Logger.log("utatpoai ME!");
			renderCount();
			
		}
	}
	
public void setTabColor(int pos) {
		
		int color = ColorsPalette.getColorForPosition(pos);
		this.setBackgroundColor(color);
	}
	
	/**
	 * Shows the current count if positive. Otherwise a selected tab shows the previous count, and
	 * an unselected tab resets that to 0 and hides the badge.
	 */
	public void renderCount() {
		
		FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(this.feedId);
		
		myCount = SettingsProvider.getInstance().getFeedCount(this.feedId);
		myPrevCount = SettingsProvider.getInstance().getPrevFeedCount(this.feedId);
		
		String feedName = "";
		if (feedModel!=null) {
			feedName = feedModel.getName();
		}
		
		boolean selectedTab = false;
		// The selected id is read twice; both reads must be non-null and equal to this feed's id.
		if (SettingsProvider.getInstance().getSelectedFeedId()!=null && SettingsProvider.getInstance().getSelectedFeedId().equals(this.feedId)) {
			selectedTab = true;
		} 
		
		Logger.log("utatpoai myCount = "+myCount+" myPrevCount = "+myPrevCount+" feedName="+feedName+" selectedTab="+selectedTab);
		if (myCount>0) {
			customTabCount.setText(""+myCount);
			// Fades from the badge's current alpha, so an animation already running continues
			// without a jump.
			animateCount(customTabCountHolder.getAlpha(), 1.0f,selectedTab);
		} else {
			
			if (selectedTab==true) {
				
				customTabCount.setText(""+myPrevCount);
				if (myPrevCount>0) {
					animateCount(customTabCountHolder.getAlpha(), 1.0f,selectedTab);
				} else {
					customTabCountHolder.setAlpha(0.0f);
					customTabCount.setText(""+myCount);
				}
				
			} else {
				// Only an unselected tab with nothing new clears the stored previous count, so the
				// selected tab can still show it.
				SettingsProvider.getInstance().setPrevFeedCount(feedId, 0);
				customTabCountHolder.setAlpha(0.0f);
				customTabCount.setText(""+myCount);
			}
		}
	}
	
	/**
	 * Each run lasts 1350 ms; with selectedTab it chains one fade back to 0 with selectedTab
	 * false, so it stops after two steps.
	 */
	public void animateCount(float startAlpha, final float endAlpha, final boolean selectedTab) {
		ValueAnimator animatorScoreHolder = ValueAnimator.ofFloat(startAlpha, endAlpha);
		animatorScoreHolder.setDuration(1350);
		animatorScoreHolder.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float a = ((Float) animation.getAnimatedValue()).floatValue();

				customTabCountHolder.setAlpha((float) a);
			}

		});
		animatorScoreHolder.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {

				// The end alpha is set again in case the last frame fell short; the checks skip it
				// on a torn-down view.
				if (getContext() != null
						&& customTabCountHolder != null) {
					customTabCountHolder.setAlpha((float) endAlpha);
					// a selected tab fades the badge back out after showing it
					if (selectedTab) {
						animateCount(customTabCountHolder.getAlpha(), 0.0f,false);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}

		});
		
		animatorScoreHolder.start();
		
		
	}
	
	/**
	 * Names longer than 30 chars keep only their first 29, e.g. a 40-char name shows chars 0-28,
	 * then the text is upper-cased. A null name throws.
	 */
	public void setText(String tabTextValue) {
		
		String textToRender;
		if (tabTextValue.length()>30) {
			textToRender = tabTextValue.substring(0, 29);
		} else {
			textToRender = tabTextValue;
		}
		
		tabText.setText(textToRender.toUpperCase());
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void clearAll() {
		EventBus.getDefault().unregister(this);		
	}
	
	
	
	

}
