/*
 * Hosts a fullscreen YouTube player that stays hidden until an EventBus play event arrives. A stop
 * event hides it again. The player is a YoutubePlayerIndx child fragment, added once under a fixed
 * tag and found again by that tag after recreation. The fragment is registered on the bus from
 * onCreate to onDestroy, so events can arrive while no view exists; both handlers check getView()
 * first. youtubeId and nowPlaying are carried across recreation in the saved-state bundle.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarotro.R;
import com.drarotro.common.BackHandlerFragment;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.events.YouTubeFullscreenPlayEvent;
import com.drarotro.events.YouTubeFullscreenStopEvent;
import com.drarotro.views.fragments.article.ArticleYoutube;

import de.greenrobot.event.EventBus;

public class YouTubeHolderFullscreen extends Fragment implements BackHandlerFragment {
	public static String TAG = "YouTubeHolderFullscreen";

	private YouTubeRelativeLayout fullscreenYoutubeHolderContainer;
	Button fullscreenYoutubeReloadButton;
	YoutubePlayerIndx youtubePlayerIndx;
	private String youtubeId;
	private boolean nowPlaying;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.log("lifecycle hppalnma onCreate");

		if(savedInstanceState!=null)
		{
			if(savedInstanceState.containsKey("youtubeId"))
				youtubeId=savedInstanceState.getString("youtubeId");
			if(savedInstanceState.containsKey("nowPlaying"))
				nowPlaying=savedInstanceState.getBoolean("nowPlaying");
			Log.i("MyNews", "lifecycle hppalnma savedInstanceState youtubeId="+youtubeId+" nowPlaying="+nowPlaying);
		}
		
		// Registering in onCreate rather than with the view means events can arrive while no view
		// exists; the handlers guard for that.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Logger.log("lifecycle hppalnma onCreateView");

		View view = inflater.inflate(R.layout.youtube_holder_fullscreen, container, false);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.log("lifecycle hppalnma onViewCreated");

		 fullscreenYoutubeHolderContainer=(YouTubeRelativeLayout) view.findViewById(R.id.fullscreenYoutubeHolderContainer);
		 fullscreenYoutubeReloadButton=(Button) view.findViewById(R.id.fullscreenYoutubeReloadButton);
		fullscreenYoutubeReloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initYP();
			}
		});


		// Starts hidden; only YouTubeFullscreenPlayEvent makes it visible.
		getView().setVisibility(View.GONE);
		
		initYP();
	}

    /**
     * Valid only after onViewCreated has assigned the container.
     */
    public YouTubeRelativeLayout.State getState()
    {
        return  fullscreenYoutubeHolderContainer.getState();
    }
	
	public void initYP()
	{

		FragmentManager fm=getChildFragmentManager();

		// Hides the reload button before the player is located or added.
		fullscreenYoutubeReloadButton.setVisibility(View.GONE);

		Logger.log("hppalnma");
		String ytTAG = ArticleYoutube.class.getName();
		// A player restored by the child fragment manager is reused under the same tag, so repeat
		// calls from the reload button do not add a second one.
		if(fm.findFragmentByTag(ytTAG)!=null)
		{
			Logger.log("hppalnma findFragmentByTag!=null");
			youtubePlayerIndx = (YoutubePlayerIndx) fm.findFragmentByTag(ytTAG);
		}else
		{
			
			FragmentTransaction ft = fm.beginTransaction();
			fm.beginTransaction();
			youtubePlayerIndx = new YoutubePlayerIndx();
			ft.add(R.id.fullscreenYoutubeHolderContainer, youtubePlayerIndx, ytTAG);
			
			// Allows the add even after state has been saved, such as a reload tap late in the
			// lifecycle, at the cost that this add may not be kept in saved state.
			ft.commitAllowingStateLoss();
		}
		
	}

    public void onEvent(YouTubeFullscreenPlayEvent youTubeFullscreenPlayEvent)
    {
		Logger.log("hppalnma YouTubeFullscreenPlayEvent");
		// Without a view nothing is shown, and nowPlaying stays unchanged.
		if(getView()==null) return;
    	getView().setVisibility(View.VISIBLE);
		youtubePlayerIndx.playNow(youTubeFullscreenPlayEvent.getYoutubeIds());
		nowPlaying=true;

        GA.getInstance().sendView("Youtube Screen");
    }
    
    public void onEvent(YouTubeFullscreenStopEvent youTubeFullscreenStopEvent)
    {
		Logger.log("hppalnma YouTubeFullscreenStopEvent");
		// nowPlaying is cleared before the view check, so a stop is recorded even when no view
		// exists.
		nowPlaying=false;
		if(getView()==null) return;
    	getView().setVisibility(View.GONE);

		// Resets the container after hiding it.
		fullscreenYoutubeHolderContainer.reinit();

    }

	public String getYoutubeId() {
		return youtubeId;
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}

	public boolean isNowPlaying() {
		return nowPlaying;
	}

	public void setNowPlaying(boolean nowPlaying) {
		this.nowPlaying = nowPlaying;
	}

	@Override
	public void onSaveInstanceState(Bundle toSave) {
		toSave.putString("youtubeId",youtubeId);
		toSave.putBoolean("nowPlaying",nowPlaying);
		super.onSaveInstanceState(toSave);
	}

	@Override
	public void onDestroyView() {
		Logger.log("hppalnma");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Logger.log("hppalnma");
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean backPressed() {
		// While playing, the container's doBack result decides whether back was consumed;
		// otherwise false lets the caller handle it.
		if(nowPlaying)
		{
			return fullscreenYoutubeHolderContainer.doBack();
		}
		return false;
	}
}
