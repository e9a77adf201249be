/*
 * Row view for a section header in the search list. It inflates searches_item_delimiter_renderer
 * and shows the model's delimiter text. updateModel swaps the model and redraws, which lets
 * SearchItemAdapter reuse one instance for another header row.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.models.SearchItemModel;

public class SearchItemDelimiterRenderer extends LinearLayout {


    TextView searchDelimiterName;

    Context context;
    SearchItemModel searchItemModel;

    public SearchItemDelimiterRenderer(Context context, SearchItemModel searchItemModel) {
        super(context);
        this.context = context;
        this.searchItemModel = searchItemModel;
        init();
    }

    /**
     * The text view is looked up before renderModel runs, because renderModel writes into it.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.searches_item_delimiter_renderer, this, true);
        searchDelimiterName = (TextView) findViewById(R.id.searchDelimiterName);
        renderModel();
    }

    public void updateModel(SearchItemModel searchItemModel) {
        this.searchItemModel = searchItemModel;
        renderModel();
    }

    private void renderModel() {
        searchDelimiterName.setText(searchItemModel.getDelimiterText());
    }

}
