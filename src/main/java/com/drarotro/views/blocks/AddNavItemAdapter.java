/*
 * Supplies AddNavItemModel rows to a list view and chooses a renderer class by each model's Type.
 * A recycled view is reused only when it is already the class that type needs; otherwise a new
 * renderer is created. View types are the enum ordinals, so the list hands back recycled views of
 * the matching type. clearAll drops the context, inflater and model list, after which getCount
 * reports 0 and the list asks for no rows.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarotro.common.Logger;
import com.drarotro.views.fragments.article.Clearable;

import java.util.List;

public class AddNavItemAdapter extends BaseAdapter  implements Clearable{
    Context context;
    LayoutInflater lInflater;

    List<AddNavItemModel> addNavItemModels;

    public AddNavItemAdapter(Context context, List<AddNavItemModel> addNavItemModels) {
        this.context = context;
        this.addNavItemModels = addNavItemModels;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. This is also the state clearAll leaves behind.
        return addNavItemModels == null ? 0 : addNavItemModels.size();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant, six in all. TAG and TAG_CURRENT get separate recycle
        // pools even though both use AddNavTagItemRenderer.
        return AddNavItemModel.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        AddNavItemModel addNavItemModel = (AddNavItemModel) getItem(position);
        AddNavItemModel.Type type = addNavItemModel.getType();
        // For example, STREAM returns 1 and DELIMITER returns 5. Reordering the enum changes these
        // values.
        int i = type.ordinal();
        return i;
    }

    @Override
    public Object getItem(int position) {
        return addNavItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        View result = null;
        AddNavItemModel addNavItemModel = addNavItemModels.get(position);
        Logger.log("fotrla position="+position);
        if (addNavItemModel.getType() == AddNavItemModel.Type.FEED_TEMPLATE) {
        	Logger.log("fotrla FEED_TEMPLATE");
        	// The instanceof test keeps a recycled view of another class from being cast. A newly
        	// created feed template renderer registers itself with EventBus, while a reused one is
        	// only rebound.
        	if (view == null || !(view instanceof AddNavFeedTemplateItemRenderer)) {
        		Logger.log("fotrla FEED_TEMPLATE NEW");
                AddNavFeedTemplateItemRenderer addNavFeedTemplateItemRenderer = new AddNavFeedTemplateItemRenderer(context, addNavItemModel, position);
                result = addNavFeedTemplateItemRenderer;
            } else {
            	 Logger.log("fotrla FEED_TEMPLATE OLD");
                AddNavFeedTemplateItemRenderer addNavFeedTemplateItemRenderer = (AddNavFeedTemplateItemRenderer) view;
                addNavFeedTemplateItemRenderer.updateModel(addNavItemModel, position);
                result = addNavFeedTemplateItemRenderer;
            }
        } else if (addNavItemModel.getType() == AddNavItemModel.Type.STREAM) {
            if (view == null || !(view instanceof AddNavStreamItemRenderer)) {
            	// The feed id provider is passed only when the renderer is created. On reuse,
            	// updateModel receives only the stream model.
            	AddNavStreamItemRenderer addNavStreamItemRenderer = new AddNavStreamItemRenderer(context, addNavItemModel.getStreamModel(),addNavItemModel.getFeedIdProvider());
                result = addNavStreamItemRenderer;
            } else {
            	AddNavStreamItemRenderer addNavStreamItemRenderer = (AddNavStreamItemRenderer) view;
            	addNavStreamItemRenderer.updateModel(addNavItemModel.getStreamModel());
                result = addNavStreamItemRenderer;
            }
        } else if (addNavItemModel.getType() == AddNavItemModel.Type.STREAM_RSS) {
            if (view == null || !(view instanceof AddNavRSSItemRenderer)) {
                AddNavRSSItemRenderer addNavRSSItemRenderer = new AddNavRSSItemRenderer(context, addNavItemModel.getInput());
                result = addNavRSSItemRenderer;
            } else {
                AddNavRSSItemRenderer addNavRSSItemRenderer = (AddNavRSSItemRenderer) view;
                addNavRSSItemRenderer.updateModel(addNavItemModel.getInput());
                result = addNavRSSItemRenderer;
            }
        } else if ((addNavItemModel.getType() == AddNavItemModel.Type.TAG) || (addNavItemModel.getType() == AddNavItemModel.Type.TAG_CURRENT)) {
            if (view == null || !(view instanceof AddNavTagItemRenderer)) {
                AddNavTagItemRenderer addNavTagItemRenderer = new AddNavTagItemRenderer(context, addNavItemModel.getTag(),addNavItemModel.getFeedIdProvider());
                result = addNavTagItemRenderer;
            } else {
                AddNavTagItemRenderer addNavTagItemRenderer = (AddNavTagItemRenderer) view;
                addNavTagItemRenderer.updateModel(addNavItemModel.getTag());
                result = addNavTagItemRenderer;
            }
        } else if (addNavItemModel.getType() == AddNavItemModel.Type.DELIMITER) {
            if (view == null || !(view instanceof AddNavDelimiterItemRenderer)) {
                AddNavDelimiterItemRenderer addNavDelimiterItemRenderer = new AddNavDelimiterItemRenderer(context, addNavItemModel.getDelimiterText());
                result = addNavDelimiterItemRenderer;
            } else {
                AddNavDelimiterItemRenderer addNavDelimiterItemRenderer = (AddNavDelimiterItemRenderer) view;
                addNavDelimiterItemRenderer.updateModel(addNavItemModel.getDelimiterText());
                result = addNavDelimiterItemRenderer;
            }
        } else {
        	TextView tv=new TextView(context);
        	tv.setText("pos="+position);
        	result=tv;
        }

        return result;
    }

	@Override
	public void clearAll() {
	
		lInflater=null;
		addNavItemModels=null;
		context=null;
	}

}
