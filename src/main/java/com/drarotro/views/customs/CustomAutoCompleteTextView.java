/*
 * Switches off AutoCompleteTextView's own filtering. enoughToFilter always answers true, so no
 * minimum text length applies, and performFiltering does nothing, so the drop-down offers exactly
 * the adapter's current items with nothing filtered out locally.
 */
package com.drarotro.views.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Search field whose suggestions are already matched by the server: the adapter is shown as it is,
 * for empty text too, and the drop-down follows the adapter's content instead of a local filter.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // No local filtering: the adapter is refilled with the server's suggestions, and its
        // change notification opens or closes the drop-down.
    }
}
