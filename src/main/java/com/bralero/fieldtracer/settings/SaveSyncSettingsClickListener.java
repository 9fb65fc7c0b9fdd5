/*
 * Saves the client, farm and field label texts from the sync screen into preferences.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

import com.bralero.fieldtracer.PreferenceKeys;

final class SaveSyncSettingsClickListener implements android.view.View.OnClickListener {

    final SyncFragment owner;

    SaveSyncSettingsClickListener(SyncFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        android.content.SharedPreferences.Editor editor = owner.prefs.edit();
        editor.putString(PreferenceKeys.LABEL_CLIENT_KEY, owner.clientEdit.getText().toString());
        editor.putString(PreferenceKeys.LABEL_FARM_KEY, owner.farmEdit.getText().toString());
        editor.putString(PreferenceKeys.LABEL_FIELD_KEY, owner.fieldEdit.getText().toString());
        // commit writes synchronously, so the labels are stored by the time the click returns.
        // Empty fields are saved as empty strings.
        editor.commit();
    }
}
