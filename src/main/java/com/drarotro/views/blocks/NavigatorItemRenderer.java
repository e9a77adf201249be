/*
 * Draws one navigator row for an InterestItemModel: its label icon, feed name, new-article count,
 * an optional criteria panel, edit-mode buttons and a dimmed look for rows marked deleted. Data
 * comes from the model and from the FeedComposer and SettingsProvider singletons. The constructor
 * stores the model and mode and calls init, which inflates the layout, wires the click handlers,
 * registers the view on the default EventBus and ends with renderModel. After that, bus events
 * re-run single render steps (text colour, edit mode, count, more button), and updateModel redraws
 * everything for a new model. The bus registration stays until clearAll or a
 * DeRegisterEventBusEvent removes it.
 */
package com.drarotro.views.blocks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.ColorsPalette;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.events.DeRegisterEventBusEvent;
import com.drarotro.events.FeedSelectedEvent;
import com.drarotro.events.HaveComposedFeedEvent;
import com.drarotro.events.NavigatorEditFeedsEvent;
import com.drarotro.events.NavigatorSwitchEditEvent;
import com.drarotro.events.SetNewArticlesCountEvent;
import com.drarotro.events.UpdateFeedTemplatesDataEvent;
import com.drarotro.models.FeedModel;
import com.drarotro.models.InterestItemModel;
import com.drarotro.views.fragments.article.Clearable;
import com.drarotro.views.fragments.feed.FeedPopupMenu;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NavigatorItemRenderer extends RelativeLayout implements Clearable {

    Context context;
    InterestItemModel interestItemModel;

    RelativeLayout navigatorLongPressHandler, drag_handle;
    TextView navigatorItemText,navigatorCount;
    ImageView navigatorItemColorLabel;
    Button navigatorItemButt;
    ImageButton navigatorItemOk, navigatorItemdDel, moreNavigatorItemButt;
    LinearLayout navigatorCriteriasHolder;
    CheckBox streamCheckBox;
    GestureDetector gestureDetector;
    /**
     * True shows the ok and delete buttons and hides the clickable row area; set by the
     * constructor, updateModel and NavigatorEditFeedsEvent.
     */
    boolean editMode;
    boolean wasUpped = false;
    boolean passed450;
    QueryRender queryRender;
    List<NavigatorCriteriaItemRenderer> navigatorCriteriaItemRenderers = new ArrayList<>();

    public NavigatorItemRenderer(Context context, InterestItemModel interestItemModel, boolean editMode) {
        super(context);
        this.context = context;
        // Both fields must be set before init, because init ends in renderModel, which reads them.
        this.editMode = editMode;
        this.interestItemModel = interestItemModel;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);


        init();
    }

    public void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        layoutInflater.inflate(R.layout.navigator_item_renderer, this, true);

        Logger.log("topaldv IM RERISING!");
        navigatorItemColorLabel = (ImageView) findViewById(R.id.navigatorItemColorLabel);
        streamCheckBox = (CheckBox) findViewById(R.id.streamItemCheckBox);
        navigatorItemText = (TextView) findViewById(R.id.navigatorItemText);
        navigatorItemOk = (ImageButton) findViewById(R.id.navigatorItemOk);
        navigatorItemdDel = (ImageButton) findViewById(R.id.navigatorItemdDel);
        moreNavigatorItemButt = (ImageButton) findViewById(R.id.moreNavigatorItemButt);
        navigatorCriteriasHolder = (LinearLayout) findViewById(R.id.navigatorCriteriasHolder);
        navigatorLongPressHandler = (RelativeLayout) findViewById(R.id.navigatorLongPressHandler);
        drag_handle = (RelativeLayout) findViewById(R.id.drag_handle);
        navigatorCount = (TextView) findViewById(R.id.navigatorCount);

        // The bus keeps this view as a subscriber until clearAll or a DeRegisterEventBusEvent
        // unregisters it.
        EventBus.getDefault().register(this);
        // Child views can never take focus, so focus stays on the row itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        navigatorItemOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler changes no local state. It only posts the switch event, and this
                // row's mode changes when a NavigatorEditFeedsEvent or updateModel arrives.
                NavigatorSwitchEditEvent navigatorSwitchEditEvent = new NavigatorSwitchEditEvent();
                EventBus.getDefault().post(navigatorSwitchEditEvent);
            }
        });

        navigatorItemdDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the flag on the model rather than removing the row, so a second tap
                // undoes it. Because the flag lives on the model, renderModel applies it again
                // after a redraw.
                if (!interestItemModel.isWasDeleted()) {
                    interestItemModel.setWasDeleted(true);
                    renderDeleted();
                } else {
                    interestItemModel.setWasDeleted(false);
                    renderNotDeleted();
                }

            }
        });

        moreNavigatorItemButt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the expanded state, then rebuilds the panel and swaps the arrow icon to
                // match.
                if (interestItemModel.isCriteriasDisplay()) {
                    interestItemModel.setCriteriasDisplay(false);
                } else {
                    interestItemModel.setCriteriasDisplay(true);
                }
                renderCriterias();
                renderMoreButton();

            }
        });

        navigatorLongPressHandler.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GA.getInstance().sendEvent(GA.UI_ACTIONS, "Navigation feed clicked","",0L);
                // The Handler binds to the thread running the click, which is the UI thread.
                // showFeed runs 250 ms after the tap, with only the feed id and three nulls.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FeedComposer.getInstance().showFeed(interestItemModel.getFeedId(),null,null,null);

                    }
                }, 250);
            }
        });

        navigatorLongPressHandler.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The popup is skipped for the ALL feed. Returning true in both cases consumes the
                // long press, so the click listener does not also open the feed.
                if(!interestItemModel.getFeedId().equals(FeedModel.Type.ALL.name())) {

                    FeedPopupMenu feedPopupMenu = new FeedPopupMenu(getContext(),v, interestItemModel.getFeedId());
                    feedPopupMenu.show();
                }

                return true;
            }
        });



        Logger.log("topaldv IM RERISING! 2");
        renderModel();
    }

    public void onEvent(FeedSelectedEvent feedSelectedEvent) {

        // Called for every row on each selection, so only the selected row turns primary-coloured
        // and the others turn black.
        renderSelectedFeed();

    }

    public void onEvent(NavigatorEditFeedsEvent navigatorEditFeedsEvent) {

        Logger.log("gusua navigatorEditFeedsEvent.isEdit()=" + navigatorEditFeedsEvent.isEdit());
        editMode = navigatorEditFeedsEvent.isEdit();
        renderEditMode();

    }

    public void onEvent(DeRegisterEventBusEvent deRegisterEventBusEvent) {
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("NewApi")
    private void renderEditMode() {
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable
        // instead.
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (editMode) {
            Logger.log("gusua do editmode");

            navigatorLongPressHandler.setVisibility(View.GONE);
            navigatorItemOk.setVisibility(View.VISIBLE);
            navigatorItemdDel.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the count's space in edit mode. In normal mode, renderCount chooses
            // between GONE and VISIBLE.
            navigatorCount.setVisibility(View.INVISIBLE);
            moreNavigatorItemButt.setVisibility(View.GONE);

            // Pressed, focused and default states all use the same colour, so the drag handle does
            // not change look when touched.
            ColorDrawable cdPressedWh = new ColorDrawable(0xFFFDFAD3);
            ColorDrawable cdNormalWh = new ColorDrawable(0xFFFDFAD3);
            StateListDrawable statesWh = new StateListDrawable();
            statesWh.addState(new int[]{android.R.attr.state_pressed}, cdPressedWh);
            statesWh.addState(new int[]{android.R.attr.state_focused}, cdPressedWh);
            statesWh.addState(new int[]{}, cdNormalWh);
            if (sdk < 16) {
                drag_handle.setBackgroundDrawable(statesWh);
            } else {
                drag_handle.setBackground(statesWh);
            }


        } else {
            Logger.log("gusua do normal mode");

            navigatorLongPressHandler.setVisibility(View.VISIBLE);
            navigatorItemOk.setVisibility(View.GONE);
            navigatorItemdDel.setVisibility(View.GONE);
            // Edit mode hid the more button and count, so leaving it must work out their
            // visibility again from the model.
            renderMoreButton();
            renderCount();


            ColorDrawable cdPressedWh = new ColorDrawable(0xFFFFFFFF);
            ColorDrawable cdNormalWh = new ColorDrawable(0xFFFFFFFF);
            StateListDrawable statesWh = new StateListDrawable();
            statesWh.addState(new int[]{android.R.attr.state_pressed}, cdPressedWh);
            statesWh.addState(new int[]{android.R.attr.state_focused}, cdPressedWh);
            statesWh.addState(new int[]{}, cdNormalWh);
            if (sdk < 16) {
                drag_handle.setBackgroundDrawable(statesWh);
            } else {
                drag_handle.setBackground(statesWh);
            }

        }
    }

    public void onEvent(UpdateFeedTemplatesDataEvent updateFeedTemplatesDataEvent) {
        renderCriteriasCount();
    }

    /**
     * Shows the more button whenever a model is set. Inside renderModel, renderMoreButton runs
     * afterwards and decides the final visibility.
     */
    public void renderCriteriasCount() {
        Logger.log("thapd updateFeedTemplatesDataEvent");

        if (interestItemModel != null) {
            Logger.log("thapd have some criterias");
            moreNavigatorItemButt.setVisibility(View.VISIBLE);
        } else {
            moreNavigatorItemButt.setVisibility(View.INVISIBLE);
        }

    }

    public void onEvent(HaveComposedFeedEvent haveComposedFeedEvent) {
        // Only the row whose feed was composed refreshes its count.
        if (haveComposedFeedEvent.getFeedId().equals(interestItemModel.getFeedId())) {
            renderCount();
        }
    }

    public void onEvent(SetNewArticlesCountEvent setNewArticlesCountEvent){

        // A null feed id refreshes the count on every row. Otherwise only the row with a matching
        // feed id refreshes.
        if (setNewArticlesCountEvent.getFeedId() == null) {
            renderCount();
        } else {
            if (setNewArticlesCountEvent.getFeedId().equals(interestItemModel.getFeedId())) {
                renderCount();
            }
        }

    }

    /**
     * Swaps in a new model and mode and redraws in full. The bus registration is left as it is.
     */
    public void updateModel(InterestItemModel _interestItemModel, boolean _editMode) {
        interestItemModel = _interestItemModel;
        editMode = _editMode;
        renderModel();
    }

    private void renderSelectedFeed() {
        // With no selected feed, the text keeps whatever colour it had.
        if (SettingsProvider.getInstance().getSelectedFeedId() != null) {
            if (SettingsProvider.getInstance().getSelectedFeedId().equals(interestItemModel.getFeedId())) {
                navigatorItemText.setTextColor(ContextCompat.getColor(context, R.color.primary));
            } else {
                navigatorItemText.setTextColor(Color.BLACK);
            }
        }
    }

    @SuppressLint("NewApi")
    private void renderModel() {
        Logger.log("potaldr renderModel");
        Logger.log("topald interestItemModel.getFeedId()=" + interestItemModel.getFeedId());

        final FeedModel fM;
        Logger.log("oqmaid interestItemModel.getFeedId()=" + interestItemModel.getFeedId());
        // Both interestItemModel and the FeedModel found by its id are used without null checks
        // above and below, so the id must resolve.
        fM = FeedComposer.getInstance().getFeedModelById(interestItemModel.getFeedId());

        // A filled label means the feed is in the feeds-list tabs, an outline means it is not. The
        // MARK feed always gets a star instead.
        if(FeedComposer.getInstance().getFeedsListTabs().containsKey(fM.get_id())) {
            navigatorItemColorLabel.setImageResource(R.drawable.ic_label_white_24dp);
        }else {
            navigatorItemColorLabel.setImageResource(R.drawable.ic_label_outline_white_24dp);
        }
        if(fM.get_id().equals(FeedModel.Type.MARK.name())){
            navigatorItemColorLabel.setImageResource(R.drawable.ic_star_border_white_24dp);
        }

        navigatorItemText.setText(fM.getName());


        // Emptying the holder first stops repeated renders from stacking QueryRender views.
        navigatorCriteriasHolder.removeAllViews();
        navigatorCriteriaItemRenderers.clear();

        if (interestItemModel != null) {

            //count of the articles
            renderCount();

            renderCriteriasCount();

            // The label is tinted by the palette colour for the item's current position.
            navigatorItemColorLabel.setColorFilter(ColorsPalette.getColorForPosition(interestItemModel.getCurrentPosition()));
            navigatorItemOk.setColorFilter(ContextCompat.getColor(getContext(),R.color.accent));

            renderMoreButton();
            renderCriterias();

            // Runs after renderMoreButton and renderCount, so edit mode can hide the more button
            // and count again.
            renderEditMode();

            renderSelectedFeed();

            if (interestItemModel.isWasDeleted()) {
                renderDeleted();
            } else {
                renderNotDeleted();
            }
        }
    }

    @SuppressLint("NewApi")
    private void renderMoreButton() {

        // The button shows only if the cloned query has more than one criteria or more than one
        // criteria id. For example, 1 criteria and 2 ids shows it, while 1 and 1 hides it. A
        // missing feed model or query hides it too.
        if (interestItemModel.getFeedModel()!=null && interestItemModel.getFeedModel().getQueryCloned()!=null) {
            if (interestItemModel.getFeedModel().getQueryCloned().getCriterias().size() <= 1 && interestItemModel.getFeedModel().getQueryCloned().getCriteriaIds().size() <= 1) {
                moreNavigatorItemButt.setVisibility(View.GONE);
            } else {
                moreNavigatorItemButt.setVisibility(View.VISIBLE);
                if (interestItemModel.isCriteriasDisplay()) {
                    moreNavigatorItemButt.setImageResource(R.drawable.ic_expand_less_black_24dp);
                } else {
                    moreNavigatorItemButt.setImageResource(R.drawable.ic_expand_more_black_24dp);
                }
            }
        }else{
            moreNavigatorItemButt.setVisibility(View.GONE);
        }


    }

    /**
     * When expanded, each call clears the holder and adds a fresh QueryRender bound to the cloned
     * query. When collapsed, or with no feed model, it only hides the holder.
     */
    public void renderCriterias() {

        if (interestItemModel.getFeedModel() == null) {
            renderHideCriterias();
            return;
        }

        Logger.log("potaldr interestItemModel=" + interestItemModel.getFeedModel().getName());


        if (interestItemModel.isCriteriasDisplay()) {

            renderShowCriterias();

            Logger.log("potaldr interestItemModel.isCriteriasDisplay()=true");
            Logger.log("potaldr queryRender==null");
            // A new renderer is made on every call and replaces the field. The old one is dropped
            // by the removeAllViews in renderShowCriterias.
            queryRender = new QueryRender(context);

            queryRender.setModel(interestItemModel.getFeedModel().getQueryCloned());
            queryRender.setFeedId(interestItemModel.getFeedId());
            navigatorCriteriasHolder.addView(queryRender);
            // Rendering happens after the model and feed id are set and the view is attached.
            queryRender.renderModel();

        } else {
            Logger.log("potaldr interestItemModel.isCriteriasDisplay()=false");
            renderHideCriterias();
        }
    }


    public void renderCount(){
        // The count shows only when it is at least 1 and the feed is in the feeds-list tabs. For
        // example, 3 for a feed not in the tabs stays hidden, and 0 is always hidden.
        int myCount = SettingsProvider.getInstance().getFeedCount(interestItemModel.getFeedId());
        FeedComposer.getInstance().getFeedModelById(interestItemModel.getFeedId());
        navigatorCount.setText("" + myCount);
        if(myCount<1){
            navigatorCount.setVisibility(View.GONE);
        }else {
            if(FeedComposer.getInstance().getFeedsListTabs().containsKey(interestItemModel.getFeedId())) {
                navigatorCount.setVisibility(View.VISIBLE);
            }else{
                navigatorCount.setVisibility(View.GONE);
            }


        }
    }

    @SuppressLint("NewApi")
    private void renderShowCriterias() {
        Logger.log("potaldr renderShowCriterias");

        navigatorCriteriasHolder.setVisibility(View.VISIBLE);
        navigatorCriteriasHolder.removeAllViews();
    }

    @SuppressLint("NewApi")
    private void renderHideCriterias() {
        Logger.log("potaldr renderHideCriterias");

        if (android.os.Build.VERSION.SDK_INT < 16) {

        }

        navigatorCriteriasHolder.setVisibility(GONE);
    }

    private void renderDeleted() {
        // Half opacity marks a row flagged as deleted, and renderNotDeleted sets it back to 1.
        setAlpha((float) 0.5);
    }

    private void renderNotDeleted() {

        setAlpha(1);


    }

    /**
     * After this the view receives no more bus events, but its click handlers still work.
     */
    @Override
    public void clearAll() {
        Logger.log("gusua");
        EventBus.getDefault().unregister(this);
    }
}
