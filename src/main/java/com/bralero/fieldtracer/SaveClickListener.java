/*
 * The Save handler for AddClientFarmFieldDialog. It reads the client, farm and field boxes and
 * sends their text in a local broadcast. The action and all three extra keys come from string
 * resources, so the receiver must use the same resources.
 */
package com.bralero.fieldtracer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

final class SaveClickListener implements DialogInterface.OnClickListener {
    final AddClientFarmFieldDialog dialog;
    
    SaveClickListener(AddClientFarmFieldDialog mydialog) {
        dialog = mydialog;
    }

    @Override
    public final void onClick(DialogInterface currentDialog, int id) {
        // Views are looked up through the AlertDialog that the fragment built from dialog_add_cff,
        // and the casts rely on that.
        EditText clientBox = (EditText) ((AlertDialog) currentDialog)
                .findViewById(R.id.EditTextClient);
        EditText farmBox = (EditText) ((AlertDialog) currentDialog)
                .findViewById(R.id.EditTextFarm);
        EditText fieldBox = (EditText) ((AlertDialog) currentDialog)
                .findViewById(R.id.EditTextField);

        Intent addCffIntent = new Intent(dialog.getResources().getString(R.string.intent_add_cff));

        addCffIntent.putExtra(dialog.getResources()
                .getString(R.string.extra_client),
                clientBox.getText().toString());
        addCffIntent.putExtra(dialog.getResources()
                .getString(R.string.extra_farm),
                farmBox.getText().toString());
        addCffIntent.putExtra(dialog.getResources()
                .getString(R.string.extra_field), 
                fieldBox.getText().toString());
        
        // LocalBroadcastManager delivers only inside this app. getActivity() requires the fragment
        // to still be attached when Save is tapped.
        LocalBroadcastManager.getInstance(dialog.getActivity()).sendBroadcast(addCffIntent);
    }
}
