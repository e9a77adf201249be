/*
 * Shows a sliding progress strip for work announced on the default EventBus as ProgressEvent.
 * Started models collect in progressModels; the first one to arrive while the strip is hidden
 * slides the view's top margin from -myHeight to 0, starts the bar and later slides in the details
 * panel, and each start adds a log line. A stop that empties the set hides the strip after a short
 * grace period. The cancel button marks all active models as cancelled, hides everything and posts
 * a CancelAllRequestsEvent, while ProgressVisibilityControlEvent toggles the holder's visibility
 * separately from the margin animations.
 */
package com.drarotro.views.blocks;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.Helper;
import com.drarotro.common.Logger;
import com.drarotro.events.CancelAllRequestsEvent;
import com.drarotro.events.ProgressEvent;
import com.drarotro.events.ProgressVisibilityControlEvent;
import com.drarotro.models.ProgressModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashSet;
import java.util.Set;

public class ProgressController extends RelativeLayout{

	Context context;
	ImageButton progressControllerCancel;
	SmoothProgressBar progressControllerBar;
	LinearLayout progressControllerLog;
	RelativeLayout progressControllerDetails;
	RelativeLayout progressControllerAllHolder;
	TextView progressControllerText1,progressControllerText2,progressControllerText3;
    /**
     * Models whose start has been seen and whose stop has not; because it is a set, a repeated
     * start for an equal model does not add a second entry.
     */
    Set<ProgressModel> progressModels = new HashSet<ProgressModel>();
    /**
     * Models that were active when cancel was pressed; any later start or stop event for them is
     * ignored.
     */
    Set<ProgressModel> cancelledProgressModels = new HashSet<ProgressModel>();
    /**
     * True while the strip is hidden or sliding out; a first start triggers the show sequence only
     * when this is set.
     */
    private boolean hided=true;
	/**
	 * Hiding moves the top margin to -myHeight and showing moves it back to 0.
	 */
	int myHeight;
	
	
	
	public ProgressController(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public ProgressController(Context context){
		super(context);
		this.context=context;
		init();
	}
	
	
	public void init(){
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = mInflater.inflate(R.layout.progress_controller, this, true);
        
        
        // Reads the theme's action bar size as a pixel dimension into myHeight, with -1 if it
        // cannot be read; recycle releases the TypedArray.
        TypedValue tv = new TypedValue();
        this.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = getContext().obtainStyledAttributes(tv.data, textSizeAttr);
         myHeight = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        
        
        // Subscribes the handlers below to the default bus until clearAll is called.
        EventBus.getDefault().register(this);

        progressControllerBar=(SmoothProgressBar)findViewById(R.id.progressControllerBar);
        progressControllerCancel=(ImageButton)findViewById(R.id.progressControllerCancel);
        progressControllerLog=(LinearLayout)findViewById(R.id.progressControllerLog);
        progressControllerDetails=(RelativeLayout)findViewById(R.id.progressControllerDetails);
        progressControllerAllHolder=(RelativeLayout)findViewById(R.id.progressControllerAllHolder);

        progressControllerCancel.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
			  // Remembering the active models lets onEventMainThread drop their late events, so a
			  // start that still arrives cannot bring the strip back.
			  cancelledProgressModels.addAll(progressModels);

                // Listeners are removed before cancel so neither running animation writes another
                // margin; doHideAll then starts a fresh hide from the current margin.
                if (animDetails!=null){
                    animDetails.removeAllUpdateListeners();
                    animDetails.removeAllListeners();
                    animDetails.cancel();
                    animDetails=null;
                }

                if (anim!=null){
                    anim.removeAllUpdateListeners();
                    anim.removeAllListeners();
                    anim.cancel();
                    anim=null;
                }
                  // Clearing the set makes the pending delayed details reveal find it empty, so
                  // the panel is not slid in.
                  progressModels.clear();
                  doHideAll();
                  progressControllerBar.progressiveStop();
                  ImageLoader.getInstance().stop();
                  CancelAllRequestsEvent cancelAllRequestsEvent=new CancelAllRequestsEvent();
				  cancelAllRequestsEvent.setNotifySubscribers(true);

                  EventBus.getDefault().post(cancelAllRequestsEvent);
            Toast toast=Toast.makeText(context,context .getResources(). getString(R.string.progress_all_requests_canceled), Toast.LENGTH_SHORT);
            toast.show(); 

			}
		});
		
		
	}
	
	
	 /**
	  * Handlers named onEventMainThread are delivered on the main thread by this EventBus, so the
	  * sets and views are updated on the UI thread.
	  */
	 public void onEventMainThread(ProgressEvent progressEvent) {
		 if (!cancelledProgressModels.contains(progressEvent.getProgressModel())){
			
			 ProgressModel progressModel = progressEvent.getProgressModel();
				
				  if (progressEvent.isNeedStart()){
             // The show sequence runs only when this start takes the set from empty to one model
             // while hidden; with starts for A then B, it runs once, on A.
             boolean needDisplay=false;

			 if (!progressModels.contains(progressModel)){
			
					progressModels.add(progressModel);

					if (progressModels.size()==1&&hided){
						
						 needDisplay=true;
						 
					}
				 }
              if (needDisplay){
                // Starts a new session: old log lines are dropped and the details panel is snapped
                // up without animation before the strip slides in.
                progressControllerLog.removeAllViews();
                fastHideDetails();
                doShowAll();
                progressControllerBar.progressiveStart();

                // After 1550 ms the details panel slides in only if some model is still running,
                // so a task that ends sooner does not reveal it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (progressModels.size()>0){
                            doShowDetails();
                        }
                    }
                }, 1550	);
              }

					// Every start that passes the cancelled check, including a repeat for an
					// active model, inserts a log line at index 0, so the newest entry is on top.
					Time now = new Time();
					now.setToNow();
                    String thisTime=now.format("%H.%M.%S");
					int padd=Helper.pxFromDp(14, context);
					TextView tv=new TextView(context);
					tv.setPadding(padd, padd, padd, padd);
					tv.setText(progressModel.getWhat()+" "+progressModel.getDetails());
					tv.setTextColor(0xffa4a4a4);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					progressControllerLog.addView(tv,0);



				}else if (progressEvent.isNeedStop()){

					// Only the transition to an empty set schedules a hide; removing a model that
					// was never started changes nothing.
					progressModels.remove(progressModel);

					if (progressModels.size()==0){

                        // The 450 ms grace lets back-to-back tasks share one showing: if a new
                        // start arrives first, the set is non-empty when the check runs and the
                        // strip stays.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (progressModels.size()==0){
                                    doHideAll();
                                    progressControllerBar.progressiveStop();

                                }

                            }
                        }, 450	);
                    }

				}
			 }
	 }
	 
	 /**
	  * Sets the margin at once without animation and stops the bar; unlike doHideAll, it leaves
	  * hided unchanged.
	  */
	 public void fastHideAll(){
		 setTopMarginAll(-myHeight);
		 progressControllerBar.progressiveStop();
	 }
	 
	 public void fastHideDetails(){
		 
		 setTopMarginDetails(-myHeight);
		 hided=true;
	 }
	 
	 public void doShowDetails(){
		 int  endMargin=0;

			int curMargin= getCurMarginDetails();
			doAnimDetails(curMargin,endMargin);
			
	 }
	 
	 public void doShowAll(){
		 int  endMargin=0;

			int curMargin= getCurMarginAll();
			doAnimAll(curMargin,endMargin);
			hided=false;
			
	 }
	 
	 /**
	  * hided is set at once while the 200 ms slide is still running, so a start that arrives
	  * mid-hide runs the show sequence again.
	  */
	 public void doHideAll(){
		 int  endMargin=-myHeight;

			int curMargin= getCurMarginAll();
			doAnimAll(curMargin,endMargin);
		    hided=true;
			
	 }
	 
	 /**
	  * The margin helpers require the view to be attached with layout params that are
	  * ViewGroup.MarginLayoutParams; otherwise the cast fails.
	  */
	 private int getCurMarginAll(){
		  ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		 return  mlp.topMargin;
	 }
	 
	 private int getCurMarginDetails(){
		  ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) progressControllerDetails.getLayoutParams();
		 return  mlp.topMargin;
	 }
	 
	 private void setTopMarginDetails(int margin){
		  ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) progressControllerDetails.getLayoutParams();
		  mlp.topMargin=margin;
		  progressControllerDetails.setLayoutParams(mlp);
	 }
	 
	 private void setTopMarginAll(int margin){
		  ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		  mlp.topMargin=margin;
		  this.setLayoutParams(mlp);
	 }
	 
	 ValueAnimator anim;
	    /**
	     * Replaces any running strip animation; with myHeight 112, showing animates the margin
	     * from -112 to 0 over 200 ms, calling setTopMarginAll on each frame.
	     */
	    public void doAnimAll(int curMargin,int endMargin){

			  Logger.log( "niakl curMargin="+curMargin+" endMargin="+endMargin);
			
			if (anim!=null){
				anim.removeAllUpdateListeners();
				anim.removeAllListeners();
				anim.cancel();
				anim=null;
			}

			anim = ValueAnimator.ofInt(curMargin, endMargin);
			anim.setDuration(200);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			    @Override
			    public void onAnimationUpdate(ValueAnimator animation) {
			        Integer value = (Integer) animation.getAnimatedValue();
			        setTopMarginAll(value);
			    }
			});
			anim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			anim.start();
		
			
		}
	    ValueAnimator animDetails;
	    /**
	     * Works like doAnimAll but uses its own animator and a 500 ms duration, so the strip and
	     * the details panel move independently.
	     */
	    public void doAnimDetails(int curMargin,int endMargin){

	 		
	 		if (animDetails!=null){
	 			animDetails.removeAllUpdateListeners();
	 			animDetails.removeAllListeners();
	 			animDetails.cancel();
	 			animDetails=null;
	 		}

	 		animDetails = ValueAnimator.ofInt(curMargin, endMargin);
	 		animDetails.setDuration(500);
	 		animDetails.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	 		    @Override
	 		    public void onAnimationUpdate(ValueAnimator animation) {
	 		        Integer value = (Integer) animation.getAnimatedValue();
	 		        setTopMarginDetails(value);
	 		    }
	 		});
	 		animDetails.addListener(new Animator.AnimatorListener() {
	 			
	 			@Override
	 			public void onAnimationStart(Animator animation) {
	 				
	 			}
	 			
	 			@Override
	 			public void onAnimationRepeat(Animator animation) {
	 				
	 			}
	 			
	 			@Override
	 			public void onAnimationEnd(Animator animation) {
	 				
	 			}
	 			
	 			@Override
	 			public void onAnimationCancel(Animator animation) {
	 				
	 			}
	 		});
	 		animDetails.start();
	 	
	 		
	 	}
	
	/**
	 * Unregisters from the default bus; until this runs, the bus keeps delivering events to this
	 * view.
	 */
	public void clearAll(){
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Plain onEvent runs on the thread that posted the event, and the visibility change it makes
	 * must happen on the UI thread.
	 */
	public void onEvent(ProgressVisibilityControlEvent event){
		if (event.isVisible()) 
			showAll();
		else 
			hideAll();
	}
	
	/**
	 * Toggles only the inner holder, independent of the margins and hided, so progress events keep
	 * animating even while the holder is gone.
	 */
	public void hideAll(){
		progressControllerAllHolder.setVisibility(View.GONE);
	}
	
	public void showAll(){
		progressControllerAllHolder.setVisibility(View.VISIBLE);
	}
}
