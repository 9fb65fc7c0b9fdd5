/*
 * Moves a layer one row down by swapping the entry at position with the next one, in both names
 * and checked, so each name keeps its flag. The last row is ignored. For example, at position 1,
 * [a,b,c] becomes [a,c,b].
 */
package com.bralero.fieldtracer;

import android.view.View;

final class MoveDownListener implements View.OnClickListener {
    private final int position;
    final LayerListAdapter adapter;
    
    MoveDownListener(LayerListAdapter myAdapter, int index) {
        adapter = myAdapter;
        position = index;
    }

    @Override
    public final void onClick(View view) {
        if (position != adapter.getCount() - 1) {
            String temp = (String) adapter.names.get(position);
            adapter.names.set(position,
                    (String) adapter.names.get(position + 1));
            adapter.names.set(position + 1, temp);

            boolean tempCheckedState = adapter.checked[position];
            adapter.checked[position] = 
                    adapter.checked[position + 1];
            adapter.checked[position + 1] = tempCheckedState;

            // Redraws the list, and getView rebinds the listeners to the new positions.
            adapter.notifyDataSetChanged();
        }
    }
}
