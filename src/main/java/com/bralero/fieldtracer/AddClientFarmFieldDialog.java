/*
 * A dialog fragment that lets the user enter client, farm and field names. newInstance puts the
 * starting values into the arguments bundle, which Android keeps when it recreates the fragment.
 * onCreateDialog then inflates the dialog_add_cff layout, fills the three EditTexts from those
 * arguments, and adds Save and Cancel buttons. Save goes to SaveClickListener, which reads the
 * boxes back and broadcasts them.
 */
package com.bralero.fieldtracer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public final class AddClientFarmFieldDialog extends DialogFragment {
	
	private static String CLIENT_ARG = "Client";
	private static String FARM_ARG = "Farm";
	private static String FIELD_ARG = "Field";
	
	/**
	 * Use this instead of the constructor, because onCreateDialog reads getArguments() and assumes
	 * the bundle exists.
	 */
	static AddClientFarmFieldDialog newInstance(String client, String farm, 
			String field) {
		
		AddClientFarmFieldDialog fragment = new AddClientFarmFieldDialog();
		Bundle args = new Bundle();
		
		args.putString(CLIENT_ARG, client);
		args.putString(FARM_ARG, farm);
		args.putString(FIELD_ARG, field);
		
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // The parent is null because the AlertDialog supplies the container once setView is
        // called.
        View view = inflater.inflate(R.layout.dialog_add_cff, null);
        EditText client = (EditText) view.findViewById(R.id.EditTextClient),
        		farm = (EditText) view.findViewById(R.id.EditTextFarm), 
        		field = (EditText) view.findViewById(R.id.EditTextField);
        
        client.setText(getArguments().getString(CLIENT_ARG));
    	farm.setText(getArguments().getString(FARM_ARG));
    	field.setText(getArguments().getString(FIELD_ARG));
        
        // Both listeners get this fragment so they can reach its resources and activity.
        builder.setView(view)
        	.setPositiveButton(R.string.Save, new SaveClickListener(this))
               .setNegativeButton(R.string.Cancel, new CancelClickListener(this));
        
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
