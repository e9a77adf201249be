/*
 * Renders a feed template row: the template's name, a count of selected sources and, when the
 * model asks for it, an embedded QueryRender for the template's query. Each instance registers
 * itself with EventBus in init. It stays registered until a DeRegisterEventBusAddNavEvent arrives
 * or clearAll is called, and while registered it refreshes the count when an
 * UpdateAddNavCriteriasEvent names its template. Tapping the row commits the query to the template
 * and asks FeedComposer to show that feed. updateModel rebinds a recycled row to another model and
 * position and redraws it.
 */
package com.drarotro.views.blocks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.ColorsPalette;
import com.drarotro.common.Helper;
import com.drarotro.common.Logger;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.events.DeRegisterEventBusAddNavEvent;
import com.drarotro.events.UpdateAddNavCriteriasEvent;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.QueryModel;
import com.drarotro.models.QueryModels;
import com.drarotro.views.fragments.article.Clearable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddNavFeedTemplateItemRenderer extends RelativeLayout implements Clearable {
    AddNavItemModel addNavItemModel;

    TextView addNavItemText;
    
    TextView addNavTemplatesCount;

    LinearLayout addNavCriteriasPreHolder;

    LinearLayout addNavCriteriasHolder;
    
    LinearLayout addNavMainHolder;
    
    ImageButton addNavItemAdd;
    Context context;

    /**
     * Selects the colour of the name and count text through ColorsPalette.
     */
    private int position;

    List<AddNavCriteriaItemRenderer> addNavCriteriaItemRenderers = new ArrayList<AddNavCriteriaItemRenderer>();
    
    QueryModel queryModel;

    public AddNavFeedTemplateItemRenderer(Context context, AddNavItemModel addNavItemModel, int position) {
        super(context);
        this.context = context;
        this.position = position;
        this.addNavItemModel = addNavItemModel;
        // Cached from the model and refreshed in updateModel. The click handler and QueryRender
        // use this copy.
        queryModel = addNavItemModel.getQueryModel();
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.add_nav_feed_template_item_renderer, this, true);

        addNavItemText = (TextView) findViewById(R.id.addNavItemText);
        addNavCriteriasPreHolder = (LinearLayout) findViewById(R.id.addNavCriteriasPreHolder);
        addNavMainHolder=(LinearLayout)findViewById(R.id.addNavMainHolder);
        
        addNavCriteriasHolder = (LinearLayout) findViewById(R.id.addNavCriteriasHolder);
        addNavTemplatesCount = (TextView)findViewById(R.id.addNavTemplatesCount);
        
        
        // Registration happens only here, and init runs only from the constructor, so a recycled
        // row rebound with updateModel is not registered a second time.
        EventBus.getDefault().register(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("fotrla fa");
                // Rows without a template model ignore taps.
                if (addNavItemModel.getFeedTemplateModel() != null) {
                    FeedTemplateModel feedTemplateModel=addNavItemModel.getFeedTemplateModel();
                    Logger.log("fotrla fa getFeedTemplateModel()!=null");
                    // The query is committed before showFeed, so the template already carries the
                    // current criteria when the feed opens.
                    QueryModels.commitQueryToFeedTemplate(feedTemplateModel, queryModel);
                    FeedComposer.getInstance().showFeed(null,feedTemplateModel.getId(), queryModel.getCriteriaIds(), null);
                }
            }
        });
        renderModel();

    }

    /**
     * Unregisters and drops the model. From then on, renderModel skips everything model-dependent
     * and only resets the colours.
     */
    public void onEvent(DeRegisterEventBusAddNavEvent deRegisterEventBusAddNavEvent) {
        Logger.log("fotrla gh deRegisterEventBusAddNavEvent MY");
        EventBus.getDefault().unregister(this);
        this.addNavItemModel = null;
    }

    /**
     * Each registered row gets every such event. Only the row whose template id equals the event's
     * id redraws its count.
     */
    public void onEvent(UpdateAddNavCriteriasEvent updateAddNavCriteriasEvent) {
    	if (addNavItemModel.getFeedTemplateModel()!=null){
    		FeedTemplateModel feedTemplateModel=addNavItemModel.getFeedTemplateModel();
        	if (feedTemplateModel.getId().equals(updateAddNavCriteriasEvent.getFeedTemplateId())){
        		Logger.log("fotrla gh updateAddNavCriteriasEvent MY");
        		renderCriteriasPreview();
        		setTotal();
        	}
    	}
    }

    public void updateModel(AddNavItemModel addNavItemModel, int position) {
        this.addNavItemModel = addNavItemModel;
        this.queryModel=addNavItemModel.getQueryModel();
        this.position = position;
        renderModel();
    }

    @SuppressLint("NewApi")
	private void renderModel() {
    	Logger.log("fotrla");
        // The model is null after deregistration. The background and text colours below are
        // applied either way.
        if (addNavItemModel != null) {
        	Logger.log("fotrla addNavItemModel != null");
            FeedTemplateModel feedTemplateModel = addNavItemModel.getFeedTemplateModel();
            addNavItemText.setText(feedTemplateModel != null ? feedTemplateModel.getName() : "");
           
            renderCriterias();
            renderCriteriasPreview();
            setTotal();
        }
        addNavCriteriasPreHolder.setBackgroundColor(Color.WHITE);
        addNavMainHolder.setBackgroundColor(Color.WHITE);
        addNavItemText.setTextColor(ColorsPalette.getColorForPosition(position));
        addNavTemplatesCount.setTextColor(ColorsPalette.getColorForPosition(position));
    }
    
    public void setTotal(){
    	
    }
    
    public void renderCriteriasPreview(){
    	
    	// For example, three selected ids give "3 " followed by the localized sources string. This
    	// assumes getSelectedCriteriaIds is not null.
    	String text= addNavItemModel.getSelectedCriteriaIds().size()+" "+getContext().getResources().getString(R.string.sources);
    	addNavTemplatesCount.setText(text);
    }

    /**
     * Builds a single-line, white, 12sp label with a 20dp right margin, prefixed with a check mark
     * when checked. If the id resolves to no criterion, the label stays empty but is still added.
     */
    private void renderOneCriteriaPreview(String criteriaId, boolean checked) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        CriteriaModel criteriaModel = CriteriasComposer.getInstance().getCriteria(criteriaId);
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p2.rightMargin = Helper.pxFromDp(20, context);
        if (criteriaModel != null) {
            if (checked) {
                tv.setText("\u2714" + criteriaModel.getName());
            } else {
                tv.setText(criteriaModel.getName());
            }
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(p2);
        tv.setSingleLine();
        addNavCriteriasPreHolder.addView(tv);
    }

    public void renderCriterias() {

        // Both the list and the holder are emptied first, so each render rebuilds the criteria
        // area from scratch.
        addNavCriteriaItemRenderers.clear();
        addNavCriteriasHolder.removeAllViews();
        Logger.log("fotrla");
        if (addNavItemModel.isCriteriasDisplay()) {
        	renderShowCriterias();
        	Logger.log("fotrla 2");
            if (addNavItemModel.getFeedTemplateModel() != null) {
               
                // A new QueryRender is created on every render. This is why the holder was cleared
                // above.
                QueryRender queryRender=new QueryRender(context);
                
                queryRender.setImmediateCommit(true);
                
                Logger.log("opntac queryModel.getCriteriaIds"+queryModel.getCriteriaIds());
                Logger.log("opntac queryModel.getTemplateId"+queryModel.getTemplateId());
                
                queryRender.setModel(queryModel);
                queryRender.renderModel();
            	
            	
            	addNavCriteriasHolder.addView(queryRender);

            }
        } else {
        	renderHideCriterias();
        }
    }
    @SuppressLint("NewApi")
	private void renderShowCriterias() {
        Logger.log("bobvoad");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        } else {
        }
        // Makes the criteria area visible; renderHideCriterias below sets it to GONE so it takes
        // no space when hidden.
        addNavCriteriasHolder.setVisibility(View.VISIBLE);

    }
    @SuppressLint("NewApi")
    private void renderHideCriterias() {
        Logger.log("bobvoad");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        } else {
        }
        addNavCriteriasHolder.setVisibility(View.GONE);
    }
    @Override
    public void clearAll() {
    	Logger.log("gusua");
        EventBus.getDefault().unregister(this);
    }
}
