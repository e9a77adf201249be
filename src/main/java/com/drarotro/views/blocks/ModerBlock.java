/*
 * Moderator controls for one article: plus and minus buttons that both show one shared vote
 * counter, a push button that requests a push dialog for the current article and feed, and a
 * control that toggles whether the moderator buttons are shown. All state lives in
 * SettingsProvider. Each button changes that state, then posts an event on the default EventBus.
 * Every registered ModerBlock handles those events and HaveUser by recomputing button visibility
 * and labels. Because init registers with the bus, clearAll must be called to unregister each
 * instance.
 */
package com.drarotro.views.blocks;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.UserComposer;
import com.drarotro.events.DisplayPushDialogEvent;
import com.drarotro.events.HaveUser;
import com.drarotro.events.UpdateModerVotesEvent;
import com.drarotro.events.UpdateModeratorVisualEvent;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.models.DocActModel;
import com.drarotro.views.fragments.article.Clearable;

import de.greenrobot.event.EventBus;

public class ModerBlock extends RelativeLayout implements Clearable{

	Button socialMinusButt, socialPlusButt, socialPushButt;
	private RelativeLayout socialModerControlButt;
	Context context;
	/**
	 * Set only by setModel, so it is null until then; the push event carries whatever ids are held
	 * when the button is clicked.
	 */
	private String articleId;
	private String feedId;
	

	DocActModel docAct;
	ClientDocActModel clientDocActModel;

	public ModerBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public ModerBlock(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	
	/**
	 * Inflates the layout into this view, registers with the bus, looks up and wires the buttons,
	 * then renders the initial visibility and count. Both constructors run it, so every instance
	 * is registered until clearAll.
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.moder_block,
				this, 
				true);
		
		EventBus.getDefault().register(this);
		
		socialModerControlButt = (RelativeLayout) findViewById(R.id.socialModerControlButt);
		socialMinusButt = (Button) findViewById(R.id.socialMinusButt);
		socialPlusButt = (Button) findViewById(R.id.socialPlusButt);
		socialPushButt = (Button) findViewById(R.id.socialPushButt);
		
		socialPushButt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DisplayPushDialogEvent displayPushDialogEvent = new DisplayPushDialogEvent();
				displayPushDialogEvent.setArticleId(articleId);
				displayPushDialogEvent.setFeedId(feedId);
				EventBus.getDefault().post(displayPushDialogEvent);
			}
		});
		
		Logger.log("nodka navigatorPlusButt EXIST");
		socialPlusButt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.log("nodka CLICK");
				// Read-modify-write of the shared counter: for example, 3 becomes 4, and the
				// posted event makes every registered block relabel both buttons with 4.
				int curModeratorVotes = SettingsProvider.getInstance().getModeratorVotes();
				SettingsProvider.getInstance().setModeratorVotes(curModeratorVotes + 1);
				EventBus.getDefault().post(new UpdateModerVotesEvent());
				
			}
		});
				
		Logger.log("nodka navigatorMinusButt EXIST");
		socialMinusButt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.log("nodka CLICK");
				// Same as plus but decrements; nothing bounds the value here, so 0 becomes -1.
				int curModeratorVotes = SettingsProvider.getInstance().getModeratorVotes();
				SettingsProvider.getInstance().setModeratorVotes(curModeratorVotes - 1);
				EventBus.getDefault().post(new UpdateModerVotesEvent());
				
			}
		});
		
		socialModerControlButt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the shared visual flag; the posted event reaches displayModer in every
				// registered block, so all of them show or hide their buttons together.
				boolean curModerVisual = SettingsProvider.getInstance().isModeratorModeVisual();
				
				SettingsProvider.getInstance().setModeratorModeVisual(!curModerVisual);
				
				EventBus.getDefault().post(new UpdateModeratorVisualEvent());
			}
		});
		
		displayModer();
		
		reRenderModeratorVotes();
		
	}
	
	/**
	 * The three buttons are VISIBLE only when a user model exists, that user is a moderator or
	 * moderator mode is on, and the visual flag is set; in every other case all three are GONE.
	 * The visual-toggle control itself is left untouched, so it stays reachable.
	 */
	private void displayModer() {
		if (UserComposer.getInstance().getUserModel() != null) {
			if ((UserComposer.getInstance().getUserModel().isModerator() || 
					SettingsProvider.getInstance().isModeratorMode()) && 
					SettingsProvider.getInstance().isModeratorModeVisual()) {
				
				Logger.log("boaodc VISIBLE");
				
				socialMinusButt.setVisibility(View.VISIBLE);
				socialPlusButt.setVisibility(View.VISIBLE);
				socialPushButt.setVisibility(View.VISIBLE);
				
				
			}
			else {
				
				Logger.log("boaodc GONE");
				socialMinusButt.setVisibility(View.GONE);
				socialPlusButt.setVisibility(View.GONE);
				socialPushButt.setVisibility(View.GONE);
			}
		}
		else {
			Logger.log("boaodc GONE NULL");
			socialMinusButt.setVisibility(View.GONE);
			socialPlusButt.setVisibility(View.GONE);
			socialPushButt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both vote buttons display the same counter value as text, so plus and minus always show an
	 * identical number.
	 */
	public void reRenderModeratorVotes() {
		if (socialMinusButt != null) {
			Logger.log("nodka navigatorMinusButt YESS");
			socialMinusButt.setText(SettingsProvider.getInstance().getModeratorVotes() + "");
		}
		if (socialPlusButt != null) {
			Logger.log("nodka navigatorPlusButt YESS");
			socialPlusButt.setText(SettingsProvider.getInstance().getModeratorVotes() + "");
		}
	}
	
	public void onEvent(UpdateModerVotesEvent updateModerVotesEvent) {
		Logger.log("gtyid updateModerVotesEvent");
		
		reRenderModeratorVotes();
		
		
	}
	
	/**
	 * A visual change can alter which buttons are shown, so visibility is recomputed before the
	 * labels.
	 */
	public void onEvent(UpdateModeratorVisualEvent updateModeratorVisualEvent) {
		Logger.log("gtyid updateModerVotesEvent");
		
		displayModer();
		
		reRenderModeratorVotes();
		
		
	}
	
	/**
	 * A newly available user can change the moderator check in displayModer, so visibility and
	 * labels are refreshed.
	 */
	public void onEvent(HaveUser haveUser) {
		Logger.log("gtyid haveUser");
		
		displayModer();
		
		reRenderModeratorVotes();
		
		
	}
	
	/**
	 * Stores the ids used by the push button and sets visibility of the whole block. Unlike
	 * displayModer it ignores the visual flag, so the block can be VISIBLE while its three buttons
	 * are GONE.
	 */
	public void setModel(String articleId, String feedId) {
		this.articleId = articleId;
		this.feedId = feedId;
		if (UserComposer.getInstance().getUserModel() != null) {
			if (UserComposer.getInstance().getUserModel().isModerator() || 
					 SettingsProvider.getInstance().isModeratorMode()) {
				this.setVisibility(View.VISIBLE);
			}
			else {
				this.setVisibility(View.GONE);
			}
		}
		else {
			this.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void clearAll() {
		Logger.log("rtafa");
		
		EventBus.getDefault().unregister(this);

	}
	
}
