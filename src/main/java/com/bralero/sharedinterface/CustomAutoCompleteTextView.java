/*
 * An AutoCompleteTextView that keeps its own filtering threshold in a field and lets it be zero.
 * enoughToFilter compares the current text length against that stored value instead of the base
 * class's threshold.
 */
package com.bralero.sharedinterface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {
    private int threshold;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThreshold(int threshold) {
        // Negative values are clamped to 0; with 0, enoughToFilter is true even for an empty
        // field, so filtering can start before anything is typed.
        this.threshold = threshold < 0 ? 0 : threshold;
    }

    @Override
    public boolean enoughToFilter() {
        return getText().length() >= threshold;
    }

    @Override
    public int getThreshold() {
        return threshold;
    }
}
