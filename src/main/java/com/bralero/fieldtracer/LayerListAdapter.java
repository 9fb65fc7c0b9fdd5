/*
 * A list adapter over a names list and a parallel checked array, both shared by reference with
 * SelectLayers and the row listeners. getView reuses row views when it can. On every call it
 * attaches new checkbox, row and move listeners bound to the current position, then sets the
 * checkbox and name.
 */
package com.bralero.fieldtracer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class LayerListAdapter extends BaseAdapter {
	ArrayList names;
	/**
	 * Must have exactly one entry per name, because getView and the move listeners index both
	 * structures with the same position.
	 */
	boolean checked[];
	private TextView nameView;

	public LayerListAdapter(ArrayList layerNames, boolean[] checkedItems) {
		names = layerNames;
		checked = checkedItems;
	}

    @Override
	public final int getCount() {
		return names.size();
	}

    @Override
	public final Object getItem(int position) {
		return names.get(position);
	}

    @Override
	public final long getItemId(int position) {
		return position;
	}

    @Override
	public final View getView(final int position, View view, 
							ViewGroup parent) {
		LinearLayout rowView;
		
		String name = (String) names.get(position);
		
		// Only new rows are inflated, and recycled rows are reused as they are.
		if (view == null) {
			
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			rowView = (LinearLayout) inflater.inflate(R.layout.selectlayersview, 
					parent, false);			
			nameView = (TextView) rowView.findViewById(
					R.id.TextViewName);
			nameView.setText(name);
		} else
			rowView = (LinearLayout) view;
		
		CheckBox cb = (CheckBox) rowView.findViewById(R.id.CheckBoxLayer);
		
		// The new listener must be attached before setChecked below. Otherwise a recycled row's
		// old listener would fire and write this state into the previous row's index.
		cb.setOnCheckedChangeListener(new LayerCheckedListener(this, position));

		// A row click toggles the checkbox, which fires the checked listener above.
		rowView.setOnClickListener(new LayerRowClickListener(this, cb));
		
		Button down = (Button) rowView.findViewById(R.id.ButtonMoveDown);
		Button up = (Button) rowView.findViewById(R.id.ButtonMoveUp);
		
		getCount();
		
		// These listeners capture the position. After a swap, notifyDataSetChanged calls getView
		// again, which binds them to the new order.
		down.setOnClickListener(new MoveDownListener(this, position));
		up.setOnClickListener(new MoveUpListener(this, position));
		
		cb.setChecked(checked[position]);

		// Set on every call so that recycled rows show the current name.
		nameView = (TextView) rowView.findViewById(	R.id.TextViewName);
		nameView.setText(name);
		
		return rowView;	
	}

	/**
	 * Returns the same array the adapter edits, so it includes every toggle and move.
	 */
	public final boolean[] getCheckedItems() {
		return checked;
	}

	public final ArrayList getNames() {
		return names;
	}
}
