/*
 * Handles a click on a layer row by toggling its CheckBox. That in turn fires
 * LayerCheckedListener, which updates the adapter's checked array.
 */
package com.bralero.fieldtracer;

import android.view.View;
import android.widget.CheckBox;

final class LayerRowClickListener implements android.view.View.OnClickListener {
    private final CheckBox box;
    final LayerListAdapter adapter;

    LayerRowClickListener(LayerListAdapter myAdapter, CheckBox cb) {
        adapter = myAdapter;
        box = cb;
    }

    @Override
    public final void onClick(View view) {
        box.toggle();
    }
}
