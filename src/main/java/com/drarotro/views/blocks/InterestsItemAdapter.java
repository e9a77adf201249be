/*
 * Supplies the rows of the interests list view from a list of InterestItemModel. DELIMITER entries
 * are drawn as InterestsItemDelimiterRenderer headers and ITEM entries as InterestsItemRenderer
 * rows. The list is held by reference, so its owner changes it in place and then calls
 * notifyDataSetChanged. View types follow the enum ordinal, so the list view passes back a
 * recycled view of the same kind. getView rebinds such a view through updateModel and builds a new
 * renderer otherwise.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarotro.common.Logger;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.models.InterestItemModel;

import java.util.List;

public class InterestsItemAdapter extends BaseAdapter {
    LayoutInflater lInflater;
    Context context;
    List<InterestItemModel> interestItemModels;
    FeedTemplatesComposer feedTemplatesComposer;
    CriteriasComposer criteriasComposer;

    public InterestsItemAdapter(Context aContext, List<InterestItemModel> aInterestItemModels) {
        context = aContext;

        interestItemModels = aInterestItemModels;

        feedTemplatesComposer = FeedTemplatesComposer.getInstance();
        criteriasComposer = CriteriasComposer.getInstance();

        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per Type constant, so every ordinal returned by getItemViewType
        // falls in the range 0 to count minus 1 that the list view requires.
        return InterestItemModel.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        InterestItemModel interestItemModel = interestItemModels.get(position);

        final int i = interestItemModel.getType().ordinal();

        return i;
    }

    @Override
    public int getCount() {
        return interestItemModels.size();
    }

    @Override
    public Object getItem(int position) {
        return interestItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever rows are inserted or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InterestItemModel interestItemModel = interestItemModels.get(position);

        View currentView = null;

        if (convertView != null) {
            Logger.log("kopl convertView=" + convertView.getClass().getSimpleName());
        }

        if (interestItemModel.getType() == InterestItemModel.Type.DELIMITER) {
            // The instanceof check still guards the cast, because a recycled view of the other
            // renderer class must not be rebound as a delimiter.
            if (convertView != null && convertView instanceof InterestsItemDelimiterRenderer) {
                Logger.log("kopl UPDATE DELIMITER");
                InterestsItemDelimiterRenderer interestsItemDelimiterRenderer = (InterestsItemDelimiterRenderer)convertView;
                interestsItemDelimiterRenderer.updateModel(interestItemModel);
                currentView = interestsItemDelimiterRenderer;
            }
            else {
                Logger.log("kopl NEW DELIMITER");
                InterestsItemDelimiterRenderer interestsItemDelimiterRenderer = new InterestsItemDelimiterRenderer(context, interestItemModel);
                currentView = interestsItemDelimiterRenderer;
            }
        }
        else if (interestItemModel.getType() == InterestItemModel.Type.ITEM) {
            // A recycled row keeps its event bus registration and listeners from when it was
            // built; updateModel only swaps the model and redraws.
            if (convertView != null && convertView instanceof InterestsItemRenderer) {
                Logger.log("kopl UPDATE ITEM");
                InterestsItemRenderer interestsItemRenderer = (InterestsItemRenderer)convertView;
                interestsItemRenderer.updateModel(interestItemModel);
                currentView = interestsItemRenderer;
            }
            else {
                Logger.log("kopl NEW ITEM");
                InterestsItemRenderer interestsItemRenderer = new InterestsItemRenderer(context, interestItemModel);
                currentView = interestsItemRenderer;
            }
        }

        return currentView;
    }
}
