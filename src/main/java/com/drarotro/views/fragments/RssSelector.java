/*
 * Shows the feeds found at one URI and lets the user choose some to add as RSS sources. The URI is
 * set through setProcessedUri, or restored from saved state. onViewCreated wires the buttons,
 * switches to the loading state and calls sendQuery. Its callback stores the result in
 * streamsAndRssModel and calls renderModel, which builds one RssItemRenderer per stream and
 * switches the screen to found or notFound. The create button later reads the selection from the
 * rssItemRenderers set, and navigation and cancellation are posted as EventBus events rather than
 * handled here.
 */
package com.drarotro.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.composers.RssComposer;
import com.drarotro.composers.StreamsComposer;
import com.drarotro.enums.FeedRoots;
import com.drarotro.events.CancelAllRequestsEvent;
import com.drarotro.events.PopBackState;
import com.drarotro.events.ShowCriteriaMoveFragment;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.RssModel;
import com.drarotro.models.StreamModel;
import com.drarotro.models.StreamsAndRssModel;
import com.drarotro.views.blocks.RssItemRenderer;
import com.drarotro.views.customs.MyFragment;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public class RssSelector extends MyFragment{

	public static String TAG = "RssSelector";

	/**
	 * Result of the last query, or the model taken from RssComposer's cache when state is
	 * restored. It may stay null, which renderModel shows as not found.
	 */
	@Getter
	@Setter
	private StreamsAndRssModel streamsAndRssModel;
	/**
	 * URI whose feeds are listed; it is passed to RssComposer.doToStream and written to saved
	 * state.
	 */
	private String processedUri;
	private List<RssModel> rssModels;

	SmoothProgressBar rssSelectorBar;
	Button rssSelectorCancel;
	LinearLayout rssSelectorScrollLayout;
	TextView rssSelectorNotFoundText;
	Button rssSelectorClose;
	Button rssSelectorCreate;
	RelativeLayout rssSelectorHolder;
	TextView rssSelectorSearchRss;

	boolean needReRequest = false;

	/**
	 * Renderers currently on screen. renderModel clears this set together with the scroll layout's
	 * views, so the create button only sees the latest result. Being a HashSet, the create
	 * handler's iteration order need not match the on-screen order.
	 */
	Set<RssItemRenderer> rssItemRenderers = new HashSet <>();

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rss_selector, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rssSelectorBar = (SmoothProgressBar) view.findViewById(R.id.rssSelectorBar);
		rssSelectorCancel = (Button) view.findViewById(R.id.rssSelectorCancel);
		rssSelectorScrollLayout = (LinearLayout) view.findViewById(R.id.rssSelectorScrollLayout);

		rssSelectorNotFoundText = (TextView) view.findViewById(R.id.rssSelectorNotFoundText);
		rssSelectorSearchRss = (TextView) view.findViewById(R.id.rssSelectorSearchRss);

		rssSelectorCreate = (Button) view.findViewById(R.id.rssSelectorCreate);
		rssSelectorClose = (Button) view.findViewById(R.id.rssSelectorClose);
		rssSelectorHolder = (RelativeLayout) view.findViewById(R.id.rssSelectorHolder);

		// On recreation the URI comes back from the bundle and the cached model is held, so if the
		// repeated query fails, onError still renders that model.
		if(savedInstanceState!=null){
			if(savedInstanceState.containsKey("processedUri")){
				processedUri = savedInstanceState.getString("processedUri");
				streamsAndRssModel = RssComposer.getInstance().getModelsByUriCached(processedUri);
				Logger.log("rsspa saved processedUri="+processedUri);
			}
			// Sent only on recreation from saved state, with the restored URI as the label, which
			// is null if the bundle had no URI.
			GA.getInstance().sendEvent(GA.UI_ACTIONS, "RSS selector displayed", processedUri, 0L);

			if(savedInstanceState.containsKey("needReRequest")){
				needReRequest = savedInstanceState.getBoolean("needReRequest");
			}
		}

		// Tapping the holder and tapping the close button both post PopBackState, leaving
		// navigation to whoever handles that event.
		rssSelectorHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new PopBackState());
			}
		});


		rssSelectorClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new PopBackState());
			}
		});

		// Posts a CancelAllRequestsEvent with subscriber notification on. This fragment does not
		// change its own views here; the loading state changes only if the query's callback later
		// fires.
		rssSelectorCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CancelAllRequestsEvent cancelAllRequestsEvent = new CancelAllRequestsEvent();
				cancelAllRequestsEvent.setNotifySubscribers(true);
				EventBus.getDefault().post(cancelAllRequestsEvent);

			}
		});

		// Turns each selected renderer's stream into a CriteriaModel and asks, through
		// ShowCriteriaMoveFragment, for them to go under the RSS root with no destination feed, an
		// immediate commit and periodic updates. With nothing selected, the event is still posted
		// with an empty list.
		rssSelectorCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<StreamModel> streamModelsSave = new ArrayList<>();
				List<CriteriaModel> criteriaModels = new ArrayList<>();
				for(RssItemRenderer rssItemRenderer: rssItemRenderers){
					if(rssItemRenderer.isSelected()){

						streamModelsSave.add(rssItemRenderer.getStream());
						CriteriaModel criteriaModel = CriteriaModels.criteriaFromStream(rssItemRenderer.getStream());
						criteriaModels.add(criteriaModel);

						Logger.log("nlaojsj criteriaModel.getName()="+criteriaModel.getName());
						Logger.log("nlaojsj criteriaModel.getTags()="+criteriaModel.getTags());

					}
				}

				ShowCriteriaMoveFragment showCriteriaMoveFragment = new ShowCriteriaMoveFragment();
				showCriteriaMoveFragment.getCriteriaModels().addAll(criteriaModels);
				showCriteriaMoveFragment.setDestinationFeedId(null);
				showCriteriaMoveFragment.setImmediateCommit(true);
				showCriteriaMoveFragment.setDoPeriodicalUpdate(true);
				showCriteriaMoveFragment.setFeedRoots(FeedRoots.RSS);
				EventBus.getDefault().post(showCriteriaMoveFragment);
			}
		});

		// The loading state is applied before the query, so the found or notFound call from the
		// callback is the last state applied.
		loading();
		sendQuery();

	}

	/**
	 * Asks RssComposer for the feeds at processedUri. Success and error both end in renderModel;
	 * on error, whatever model is already held is shown, possibly the restored cache or null.
	 */
	public void sendQuery() {
		Logger.log("rsspa processedUri="+processedUri);
		RssComposer.getInstance().doToStream(processedUri, true, new RssComposer.RssDataHandler() {
			@Override
			public void onHaveRss(StreamsAndRssModel streamsAndRssModel) {
				RssSelector.this.streamsAndRssModel = streamsAndRssModel;
				renderModel();
			}

			@Override
			public void onError() {
				Logger.log("rsspa ERROR");
				RssSelector.this.streamsAndRssModel = RssSelector.this.streamsAndRssModel;
				renderModel();

			}
		});

	}

	/**
	 * Rebuilds the list from scratch on every call. A null model, a null stream list or an empty
	 * one all lead to notFound. Otherwise found runs once and each stream gets a renderer in list
	 * order.
	 */
	private void renderModel() {
		rssItemRenderers.clear();
		rssSelectorScrollLayout.removeAllViews();

		Logger.log("rsspa streamsAndRssModel="+streamsAndRssModel);
		if(streamsAndRssModel!=null){
			List<StreamModel> streamModels = streamsAndRssModel.getStreamModels();
			Logger.log("rsspa streamModels="+streamModels);

			if(streamModels!=null && streamModels.size()>0){
				Logger.log("rsspa streamModels.size()="+streamModels.size());

				found();

				for(StreamModel streamModel: streamModels){
					RssItemRenderer rssItemRenderer;
					// This local shadows the processedUri field. The stream's URI is compared with
					// each RssModel's URI to copy the feed image onto the stream. If several
					// match, the last one wins; streams with no match keep their current image.
					String processedUri = StreamsComposer.getInstance().getStreamUri(streamModel);

					List<RssModel> rssModelss = streamsAndRssModel.getRssModels();
					if(rssModelss !=null){
						for(RssModel rssModel: rssModelss){
							if(processedUri.equals(rssModel.getUri())){
								streamModel.setRssImage(rssModel.getImage());
							}
						}
					}

					// Renderers are built with getActivity, so this must run while the fragment is
					// attached.
					rssItemRenderer = new RssItemRenderer(getActivity());
					rssItemRenderer.setModel(streamModel);
					rssSelectorScrollLayout.addView(rssItemRenderer);

					rssItemRenderers.add(rssItemRenderer);
				}
			}else{
				notFound();
			}
		}else{
			notFound();
		}
	}

	/**
	 * Loading, found and notFound each set the visibility of all six views, so any of the three
	 * states can follow another. Loading shows the progress bar, the cancel button and the
	 * searching text.
	 */
	public void loading(){
		rssSelectorBar.setVisibility(View.VISIBLE);
		rssSelectorBar.progressiveStart();
		rssSelectorCancel.setVisibility(View.VISIBLE);
		rssSelectorNotFoundText.setVisibility(View.GONE);
		rssSelectorSearchRss.setVisibility(View.VISIBLE);
		rssSelectorCreate.setVisibility(View.GONE);
		rssSelectorClose.setVisibility(View.GONE);
	}

	/**
	 * Only the create button stays visible, and the progress animation is stopped.
	 */
	public void found(){
		rssSelectorBar.setVisibility(View.GONE);
		rssSelectorBar.progressiveStop();
		rssSelectorCancel.setVisibility(View.GONE);
		rssSelectorSearchRss.setVisibility(View.GONE);
		rssSelectorNotFoundText.setVisibility(View.GONE);
		rssSelectorCreate.setVisibility(View.VISIBLE);
		rssSelectorClose.setVisibility(View.GONE);
	}

	/**
	 * Only the not-found text and the close button stay visible.
	 */
	public void notFound(){
		rssSelectorBar.setVisibility(View.GONE);
		rssSelectorBar.progressiveStop();
		rssSelectorCancel.setVisibility(View.GONE);
		rssSelectorSearchRss.setVisibility(View.GONE);
		rssSelectorNotFoundText.setVisibility(View.VISIBLE);
		rssSelectorCreate.setVisibility(View.GONE);
		rssSelectorClose.setVisibility(View.VISIBLE);
	}

    // ------------------------------------------------------------------------
    // LIFECYCLE
    // ------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("MyNews", "lifecycle MainMenu onAttach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MyNews", "lifecycle MainMenu onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("MyNews", "lifecycle MainMenu onDetach");
    }

    @Override
    public void onActivityCreated(Bundle saved) {
        super.onActivityCreated(saved);
        Log.i("MyNews", "lifecycle MainMenu onActivityCreated");
    }



    @Override
    public void onStart() {
        super.onStart();
        Log.i("MyNews", "lifecycle MainMenu onStart");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyNews", "lifecycle MainMenu  onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("MyNews", "lifecycle MainMenu  onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("MyNews", "lifecycle MainMenu onStop");

    }
    
    /**
     * Besides saving the URI, posts the same cancel event as the cancel button, so pending
     * requests stop while the fragment is saved. The recreated fragment sends the query again from
     * onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle toSave) {
    	super.onSaveInstanceState(toSave);
    	toSave.putString("processedUri", processedUri);
    	CancelAllRequestsEvent cancelAllRequestsEvent = new CancelAllRequestsEvent();
		cancelAllRequestsEvent.setNotifySubscribers(true);
		EventBus.getDefault().post(cancelAllRequestsEvent);
    }

    /**
     * Must be called before the view is created, since onViewCreated sends the query at once.
     */
    public void setProcessedUri(String processedUri) {
    	this.processedUri = processedUri;
    }

}
