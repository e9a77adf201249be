/*
 * List adapter that mixes two row kinds from SearchItemModel: delimiter rows drawn by
 * SearchItemDelimiterRenderer and item rows drawn by SearchItemRenderer. getItemViewType returns
 * the model type's ordinal so the list recycles a row only into a view of the same kind. getView
 * reuses convertView when it is the matching renderer class and rebinds it with updateModel;
 * otherwise it builds a new renderer for the model.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarotro.common.Logger;
import com.drarotro.composers.StreamsComposer;
import com.drarotro.models.SearchItemModel;
import com.drarotro.models.StreamItemModel;
import com.drarotro.models.StreamModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchItemAdapter extends BaseAdapter {

    List<SearchItemModel> searchItemModels;
    StreamsComposer streamsComposer;
    LayoutInflater lInflater;
    Map<String, StreamModel> selectedIds = new HashMap<>();
    Context context;

    public SearchItemAdapter(Context context, List<SearchItemModel> searchItemModels) {
        this.searchItemModels = searchItemModels;
        this.context = context;
        this.streamsComposer = StreamsComposer.getInstance();
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Every value returned by getItemViewType must be below this count for the list to accept it.
     */
    @Override
    public int getViewTypeCount() {
        return StreamItemModel.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        SearchItemModel searchItemModel = searchItemModels.get(position);
        return searchItemModel.getType().ordinal();
    }

    @Override
    public int getCount() {
        return searchItemModels.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return searchItemModels.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes when the list is
        // reordered.
        return position;
    }

    // пункт списка
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        SearchItemModel searchItemModel = searchItemModels.get(position);
        SearchItemRenderer searchItemRenderer;
        SearchItemDelimiterRenderer searchItemDelimiterRenderer;


        if (convertView != null) {
            Logger.log("kopl convertView=" + convertView.getClass().getSimpleName());
        }

        // The instanceof checks mean a null convertView, or one of the other row kind, leads to a
        // new renderer instead of a cast.
        if (searchItemModel.getType() == SearchItemModel.Type.DELIMITER) {
            if (convertView != null && convertView instanceof SearchItemDelimiterRenderer) {
                Logger.log("kopl UPDATE DELIMITER");
                searchItemDelimiterRenderer = (SearchItemDelimiterRenderer)convertView;
                searchItemDelimiterRenderer.updateModel(searchItemModel);
                view = searchItemDelimiterRenderer;
            } else {
                Logger.log("kopl NEW DELIMITER");
                searchItemDelimiterRenderer = new SearchItemDelimiterRenderer(context, searchItemModel);
                view = searchItemDelimiterRenderer;
            }
        } else if (searchItemModel.getType() == SearchItemModel.Type.ITEM) {
            if (convertView != null && convertView instanceof SearchItemRenderer) {
                Logger.log("kopl UPDATE ITEM");
                searchItemRenderer = (SearchItemRenderer) convertView;
                searchItemRenderer.updateModel(searchItemModel);
                view = searchItemRenderer;
            } else {
                Logger.log("kopl NEW ITEM");
                searchItemRenderer = new SearchItemRenderer(context, searchItemModel);
                view = searchItemRenderer;
            }
        }

        return view;
    }


}
