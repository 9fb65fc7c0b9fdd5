/*
 * Moves a layer one row up by swapping the entry at position with the one before it, in both names
 * and checked, so each flag stays with its name. Row 0 is ignored. For example, at position 2,
 * [a,b,c] becomes [a,c,b].
 */
package com.bralero.fieldtracer;

import android.view.View;

final class MoveUpListener implements View.OnClickListener {
    private final int position;
    final LayerListAdapter adapter;
    
    MoveUpListener(LayerListAdapter myAdapter, int index) {
        adapter = myAdapter;
        position = index;
    }

    @Override
    public final void onClick(View view) {
        if (position != 0) {
            String temp = (String) adapter.names.get(position);
            adapter.names.set(position,
                    (String) adapter.names.get(position - 1));
            adapter.names.set(position - 1, temp);

            boolean tempCheckedState = adapter.checked[position];
            adapter.checked[position] = 
                    adapter.checked[position - 1];
            adapter.checked[position - 1] = tempCheckedState;

            // Redraws the list, and getView rebinds each row's listeners to its new index.
            adapter.notifyDataSetChanged();
        }
    }
}
