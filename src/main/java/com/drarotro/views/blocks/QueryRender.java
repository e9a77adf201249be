/*
 * Builds a vertical list of criteria rows for a query or, with no query, for a feed template.
 * setModel stores the query and looks up its template through FeedTemplatesComposer. renderModel
 * then rebuilds the children from inline criteria, from criteria ids and from template ids not yet
 * shown. With a feed id set, it appends an add-source entry whose tap posts a back-stack pop and
 * then a right-side drawer event. Rows built from a query are kept in criteriaRenderers so that
 * selectAll and unSelectAll can reach them.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Helper;
import com.drarotro.common.Logger;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.events.PopBackState;
import com.drarotro.events.ShowDrawerEvent;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.QueryModel;
import com.drarotro.views.fragments.article.Clearable;
import com.drarotro.views.fragments.feed.FeedTabs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QueryRender extends LinearLayout implements Clearable{

	Context context;
	
	 private QueryModel queryModelCloned; 
	 private FeedTemplateModel feedTemplateModel;
	 /**
	  * Holds the rows built in the query branch of renderModel; the template-only branch does not
	  * add to it.
	  */
	 private List<NavigatorCriteriaItemRenderer> criteriaRenderers= new ArrayList<NavigatorCriteriaItemRenderer>();
     private boolean immediateCommit;
     TextView addText;
     int addPadding;
     private String feedId;

	public QueryRender(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public QueryRender(Context context){
		super(context);
		this.context=context;
		init();
	}
	
	
	public void init(){
		this.setOrientation(VERTICAL);
		// State saving is off for this view and its subtree, so its rows come only from
		// renderModel and are never restored by the framework.
		this.setSaveEnabled(false);
		this.setSaveFromParentEnabled(false);
		addPadding=Helper.pxFromDp(15, context);

	}

    /**
     * The template is looked up only for a non-null model with a non-empty template id; otherwise
     * feedTemplateModel keeps any value from an earlier call, which the null-model branch of
     * renderModel then uses.
     */
    public void setModel(QueryModel model){
		this.queryModelCloned=model;
		if (queryModelCloned!=null){
			if (queryModelCloned.getTemplateId()!=null&&queryModelCloned.getTemplateId().length()>0){
				feedTemplateModel= FeedTemplatesComposer.getInstance().getFeedTemplate(queryModelCloned.getTemplateId());
			}
		}
	}
	
	public void selectAll(){
		for (NavigatorCriteriaItemRenderer renderer: criteriaRenderers){
			renderer.select();
		}
	}
	public void unSelectAll(){
		for (NavigatorCriteriaItemRenderer renderer: criteriaRenderers){
			renderer.unSelect();
		}
	}
	
	
	public void renderModel(){
        Logger.log("pilan");
		if (queryModelCloned!=null){
			// Views and tracked rows are cleared first, so a rerun replaces the previous rendering
			// instead of appending to it.
			this.removeAllViews();
			criteriaRenderers.clear();

			// Holds only the ids rendered from getCriteriaIds, which the template loop checks;
			// with query ids [a, b] and template ids [b, c], the rows are a, b, c.
			List<String> renderedCriteriaIds=new ArrayList<String>();
            Logger.log("pilan queryModelCloned!=null");
			if (queryModelCloned.getCriterias()!=null){
                Logger.log("pilan getCriterias()!=null");
				for (CriteriaModel criteriaModel: queryModelCloned.getCriterias()){
                    Logger.log("pilan criteriaModel="+criteriaModel.getTags());
					NavigatorCriteriaItemRenderer navigatorCriteriaItemRenderer=new NavigatorCriteriaItemRenderer(context, criteriaModel,queryModelCloned,immediateCommit);
						this.addView(navigatorCriteriaItemRenderer);
					criteriaRenderers.add(navigatorCriteriaItemRenderer);
				}

			}

            if (queryModelCloned.getCriteriaIds()!=null){
                Logger.log("pilan getCriteriaIds() != null");
                for (String criteriaId:queryModelCloned.getCriteriaIds()){
                    CriteriaModel criteriaModel=CriteriasComposer.getInstance().getCriteria(criteriaId);
                    if (criteriaModel!=null){
                        Logger.log("pilan criteriaModel" + criteriaModel.getName());
                        Boolean selected=true;

                        Logger.log("pilan criteriaModel="+criteriaModel.getTags());
                        NavigatorCriteriaItemRenderer navigatorCriteriaItemRenderer = new NavigatorCriteriaItemRenderer(context, criteriaModel, queryModelCloned, immediateCommit);

                        this.addView(navigatorCriteriaItemRenderer);
                        criteriaRenderers.add(navigatorCriteriaItemRenderer);
                        renderedCriteriaIds.add(criteriaId);
                    }
                }

            }
			
		    if (feedTemplateModel!=null&&feedTemplateModel.getCriteriaIds()!=null){
		       for (String criteriaId:feedTemplateModel.getCriteriaIds()){
		    	   if (!renderedCriteriaIds.contains(criteriaId)){
		    	     // Ids the composer cannot resolve are skipped, as in the id loop above.
		    	     CriteriaModel criteriaModel=CriteriasComposer.getInstance().getCriteria(criteriaId);
		    	     if (criteriaModel!=null){
					 NavigatorCriteriaItemRenderer navigatorCriteriaItemRenderer=new NavigatorCriteriaItemRenderer(context, criteriaModel, queryModelCloned, immediateCommit);
						 this.addView(navigatorCriteriaItemRenderer);
					  criteriaRenderers.add(navigatorCriteriaItemRenderer);
		    	     }
		    	   }
		       }
		    }
		    
		    // The add-source entry comes after all criteria rows.
		    if (feedId!=null){
		    	addText=new TextView(context);
		    	addText.setText(getContext().getResources().getString(R.string.query_renderer_add_source));
				addText.setPadding(addPadding, addPadding, addPadding, addPadding);
				addText.setTextColor(0x99FFFFFF);
		    	this.addView(addText);
		    	addText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ShowDrawerEvent showDrawerEvent=new ShowDrawerEvent();
						showDrawerEvent.setGravity(Gravity.RIGHT);
						showDrawerEvent.setDisplayKeyboard(false);
						
						// The pop is posted before the drawer event, and the drawer gets this
						// view's feed id as it stands at tap time.
						PopBackState popBackState=new PopBackState();
						 popBackState.setFmId(FeedTabs.fmId);
						 EventBus.getDefault().post(popBackState);
						
						if (feedId!=null){
							showDrawerEvent.setFeedId(feedId);
						}
					EventBus.getDefault().post(showDrawerEvent);							
					}
				});
		    }
		}else {

			// With no query model, rows come from the template alone, its selected ids first and
			// then the rest. Existing children are not removed in this branch.
			List<String> renderedCriteriaIds=new ArrayList<String>();


            if (feedTemplateModel!=null&&feedTemplateModel.getSelectedCriteriaIds()!=null){
                for (String criteriaId : feedTemplateModel.getSelectedCriteriaIds()) {
                    CriteriaModel criteriaModel = CriteriasComposer.getInstance().getCriteria(criteriaId);
                    Boolean selected = false;
                    if (criteriaModel != null) {
                        NavigatorCriteriaItemRenderer navigatorCriteriaItemRenderer = new NavigatorCriteriaItemRenderer(context, criteriaModel, queryModelCloned, immediateCommit);


                        this.addView(navigatorCriteriaItemRenderer);
                    }
                    // The id is marked even when the composer cannot resolve it, so an unresolved
                    // selected id is also skipped by the loop below.
                    renderedCriteriaIds.add(criteriaId);



                }
            }
            if (feedTemplateModel!=null&&feedTemplateModel.getCriteriaIds()!=null){
		    	for (String criteriaId:feedTemplateModel.getCriteriaIds()){
		    		if (!renderedCriteriaIds.contains(criteriaId)){
		    	       CriteriaModel criteriaModel=CriteriasComposer.getInstance().getCriteria(criteriaId);
		    	       if (criteriaModel!=null){
					
					
					   NavigatorCriteriaItemRenderer navigatorCriteriaItemRenderer=new NavigatorCriteriaItemRenderer(context, criteriaModel, queryModelCloned, immediateCommit);     		  				   				     		   			     
				     navigatorCriteriaItemRenderer.setImmediateCommit(immediateCommit);
			         this.addView(navigatorCriteriaItemRenderer);
		    	       }
		    		}
		    	}
		    }
		
		
		}
		
	}

	
	@Override
	public void clearAll() {
		
		
	}

	public boolean isImmediateCommit() {
		return immediateCommit;
	}

	/**
	 * Read when each row is constructed, so a change reaches existing rows only after renderModel
	 * runs again.
	 */
	public void setImmediateCommit(boolean immediateCommit) {
		this.immediateCommit = immediateCommit;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	

}
