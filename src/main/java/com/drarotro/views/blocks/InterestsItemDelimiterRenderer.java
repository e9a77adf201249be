/*
 * Section header row for the interests list. It inflates its layout into itself, keeps the text
 * view and shows the model's delimiter text, redrawing it when the adapter rebinds a recycled
 * header through updateModel.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.models.InterestItemModel;

public class InterestsItemDelimiterRenderer extends LinearLayout {
    Context context;
    private InterestItemModel interestItemModel;
    private TextView interesetListDelimiterText;

    public InterestsItemDelimiterRenderer(Context context, InterestItemModel interestItemModel) {
        super(context);

        this.context = context;
        this.interestItemModel = interestItemModel;

        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the inflated layout a child of the row, so the
        // findViewById below finds the text view.
        inflater.inflate(R.layout.interests_item_delimiter_renderer, this, true);

        interesetListDelimiterText = (TextView)this.findViewById(R.id.interesetListDelimiterText);

        renderModel();
    }

    public void updateModel(InterestItemModel interestItemModel) {
        this.interestItemModel = interestItemModel;

        renderModel();
    }


    private void renderModel() {
        interesetListDelimiterText.setText(interestItemModel.getDelimiterText());
    }

}
