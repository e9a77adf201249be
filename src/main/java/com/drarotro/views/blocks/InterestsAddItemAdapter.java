/*
 * Supplies feed templates from FeedTemplatesComposer to a list, building an InterestsItemRenderer
 * for each row. Criteria count as selected when CriteriasComposer reports them enabled. Data is
 * read from the composers on every call rather than held in the adapter.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.InterestItemModel;

import java.util.ArrayList;

public class InterestsAddItemAdapter extends BaseAdapter {
    Context context;
    LayoutInflater lInflater;
    FeedTemplatesComposer feedTemplatesComposer;
    CriteriasComposer criteriasComposer;


    public InterestsAddItemAdapter(Context context) {
        this.context = context;
        feedTemplatesComposer = FeedTemplatesComposer.getInstance();
        criteriasComposer = CriteriasComposer.getInstance();
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from getUserSelectedTemplates(false), while rows come from
        // getNotUserSelectedTemplatesByPosition, so both lookups must agree on size for every
        // position to resolve.
        return feedTemplatesComposer.getUserSelectedTemplates(false).size();
    }

    @Override
    public Object getItem(int position) {
        return feedTemplatesComposer.getNotUserSelectedTemplatesByPosition(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes whenever the template list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new renderer is built on every call and convertView is not reused; all criteria ids
        // are copied into a fresh list, and the selected ones are the enabled subset.
        FeedTemplateModel feedTemplateModel = feedTemplatesComposer.getNotUserSelectedTemplatesByPosition(position);
        InterestItemModel interestItemModel = new InterestItemModel();
        interestItemModel.setFeedTemplateModel(feedTemplateModel);
        interestItemModel.setType(InterestItemModel.Type.ITEM);
        interestItemModel.setAllCriteriaIds(new ArrayList<String>(feedTemplateModel.getCriteriaIds()));
        interestItemModel.setSelectedCriteriaIds(criteriasComposer.filterOnlyEnabled(feedTemplateModel.getCriteriaIds()));
        View view = new InterestsItemRenderer(context, interestItemModel);
        return view;
    }
}
