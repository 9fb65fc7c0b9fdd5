/*
 * Copies each row's checkbox state into adapter.checked at that row's position. This keeps the
 * array in step with the screen, so goToMap forwards what the user ticked.
 */
package com.bralero.fieldtracer;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class LayerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final int position;
    final LayerListAdapter adapter;

    LayerCheckedListener(LayerListAdapter myAdapter, int index) {
        adapter = myAdapter;
        position = index;
    }

    @Override
    public final void onCheckedChanged(CompoundButton layerView,
            boolean isChecked) {
        // Reads the state from the CheckBox found by id rather than from the isChecked argument.
        CheckBox cb = (CheckBox) layerView
                .findViewById(R.id.CheckBoxLayer);

        if (cb.isChecked())
            adapter.checked[position] = true;
        else
            adapter.checked[position] = false;
    }
}
