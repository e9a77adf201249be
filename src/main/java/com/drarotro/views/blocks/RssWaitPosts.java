/*
 * Shows an overlay while posts load or to inform the user, with a progress bar, two messages and a
 * button. init inflates the layout and starts the bar. setType switches between the loading look,
 * with the bar and loading text, and the inform look, with the empty-state text, and sets the
 * button label for each. The caller gives the button its action through getCancellButt.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class RssWaitPosts extends LinearLayout{
	public static enum Type { LOADING, INFORM}
	Context context;

	
	Button rssWaitPostsCancel;
	SmoothProgressBar rssWaitPostsBar;
	TextView rssWaitPostsBarTextLoading;
	TextView rssWaitPostsBarTextNoEmpty;
	RelativeLayout rssWaitBackground;

	 Type type;
	public RssWaitPosts(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public RssWaitPosts(Context context){
		super(context);
		this.context=context;
		init();
	}
	
	/**
	 * This view sets no click handler, so callers attach theirs to the returned button.
	 */
	public Button getCancellButt(){
		return rssWaitPostsCancel;
	}
	

	
	public void init(){
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = mInflater.inflate(R.layout.rss_wait_posts, this, true);
        rssWaitPostsBar=(SmoothProgressBar) findViewById(R.id.rssWaitPostsBar);
        rssWaitPostsCancel=(Button)findViewById(R.id.rssWaitPostsCancel);
        rssWaitBackground=(RelativeLayout)findViewById(R.id.rssWaitBackground);
        rssWaitPostsBarTextLoading=(TextView)findViewById(R.id.rssWaitPostsBarTextLoading);
        rssWaitPostsBarTextNoEmpty=(TextView)findViewById(R.id.rssWaitPostsBarTextNoEmpty);
        rssWaitPostsBar.progressiveStart();

        // Returning false lets the background's own touch handling run as usual.
        rssWaitBackground.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		
				return false;
			}
		});

        
   	 }


	/**
	 * Any other value, including null, changes nothing. INFORM hides the bar but does not stop it,
	 * and each mode sets the button to its own fixed label.
	 */
	public void setType(Type type){
        if (type== Type.INFORM){
           rssWaitPostsBar.setVisibility(GONE);
           rssWaitPostsBarTextLoading.setVisibility(GONE);
           rssWaitPostsBarTextNoEmpty.setVisibility(VISIBLE);
            rssWaitPostsCancel.setText("Осознал!");
        } else if (type== Type.LOADING){
            rssWaitPostsBar.setVisibility(VISIBLE);
            rssWaitPostsBarTextLoading.setVisibility(VISIBLE);
            rssWaitPostsBarTextNoEmpty.setVisibility(GONE);
            rssWaitPostsCancel.setText("Отменить!");
        }
    }
	
	
}
