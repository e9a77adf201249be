/*
 * Shows a single line of delimiter text on a white background. init inflates the layout and calls
 * renderModel, and updateModel lets a recycled row show new text without inflating again.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;

public class AddNavDelimiterItemRenderer extends LinearLayout{

    String text;
    TextView addNavDelimiterItemText;
    Context context;

    public AddNavDelimiterItemRenderer(Context context, String text) {
        super(context);
        this.text=text;
        this.context=context;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.add_nav_delimiter_item_renderer, this, true);
        addNavDelimiterItemText=(TextView)findViewById(R.id.addNavDelimiterItemText);
        setBackgroundColor(Color.WHITE);
        renderModel();
    }


    public void updateModel(String text){
        this.text = text;
        renderModel();
    }


    /**
     * Depends on init having found the TextView, so it must not run before init.
     */
    private void renderModel(){
        addNavDelimiterItemText.setText(text);
    }
}
