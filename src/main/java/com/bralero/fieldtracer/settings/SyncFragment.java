/*
 * Sync settings tab. It loads the client, farm and field labels from preferences into edit fields
 * and manages a Dropbox link through DbxAccountManager. When an account is linked, it opens a
 * DbxFileSystem for it. The auth button label tracks the link state: "Unlink from Dropbox" once a
 * file system has opened, and "Link with Dropbox" when there is no linked account or the link
 * result is not OK. The button listeners receive this fragment and use its package-visible fields.
 * onActivityResult handles request code 0 and passes all other codes to the base class.
 */
package com.bralero.fieldtracer.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bralero.fieldtracer.DropboxCredentials;
import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFileSystem;
import com.google.analytics.tracking.android.EasyTracker;

public class SyncFragment extends Fragment {
    Button dropboxAuthButton;
    private Button uploadButton;
    private Button downloadButton;
    private Button restoreSampleButton;
    private Button saveCffButton;
    EditText clientEdit;
    EditText farmEdit;
    EditText fieldEdit;
    DbxAccountManager accountManager;
    /**
     * Stays null until DbxFileSystem.forAccount succeeds, and remains null if that call throws
     * Unauthorized.
     */
    DbxFileSystem fileSystem = null;
    SharedPreferences prefs;

    public SyncFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.activityStop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingstabsync, container, false);
        prefs = this.getActivity().getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);

        dropboxAuthButton = (Button) view.findViewById(R.id.ButtonDropboxAuth);
        uploadButton = (Button) view.findViewById(R.id.ButtonUploadDatabase);
        downloadButton = (Button) view.findViewById(R.id.ButtonDownloadDatabase);
        restoreSampleButton = (Button) view.findViewById(R.id.ButtonRestoreSampleDatabase);
        saveCffButton = (Button) view.findViewById(R.id.ButtonSaveCFF);
        clientEdit = (EditText) view.findViewById(R.id.EditTextClient);
        farmEdit = (EditText) view.findViewById(R.id.EditTextFarm);
        fieldEdit = (EditText) view.findViewById(R.id.EditTextField);

        // When no label is stored, each edit field shows the value of the matching PreferenceKeys
        // constant as its default.
        clientEdit.setText(prefs.getString(PreferenceKeys.LABEL_CLIENT_KEY, PreferenceKeys.CLIENT_KEY));
        farmEdit.setText(prefs.getString(PreferenceKeys.LABEL_FARM_KEY, PreferenceKeys.FARM_KEY));
        fieldEdit.setText(prefs.getString(PreferenceKeys.LABEL_FIELD_KEY, PreferenceKeys.FIELD_KEY));

        accountManager = DbxAccountManager.getInstance(getActivity().getApplicationContext(), DropboxCredentials.APP_KEY,
                DropboxCredentials.APP_SECRET);

        // If an account is linked but opening the file system throws Unauthorized, neither label
        // is set: the button keeps its layout text and fileSystem stays null.
        if (accountManager.hasLinkedAccount()) {
            try {
                fileSystem = DbxFileSystem.forAccount(accountManager.getLinkedAccount());
                dropboxAuthButton.setText("Unlink from Dropbox");
            } catch (DbxException.Unauthorized unauthorized) {
                unauthorized.printStackTrace();
            }
        } else {
            dropboxAuthButton.setText("Link with Dropbox");
        }

        dropboxAuthButton.setOnClickListener(new LinkDropboxClickListener(this));
        uploadButton.setOnClickListener(new UploadClickListener(this));
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        restoreSampleButton.setOnClickListener(new SampleDataClickListener(this));
        saveCffButton.setOnClickListener(new SaveSyncSettingsClickListener(this));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled here; every other code goes to the base class.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                AlertDialog.Builder builder;
                // The label changes before the file system opens; the Unauthorized branch below
                // sets it back and offers no sample data.
                dropboxAuthButton.setText("Unlink from Dropbox");

                try {
                    fileSystem = DbxFileSystem.forAccount(accountManager.getLinkedAccount());
                } catch (DbxException.Unauthorized unauthorized) {
                    unauthorized.printStackTrace();
                    dropboxAuthButton.setText("Link with Dropbox");
                    return;
                }

                // The sample-data prompt appears only after the file system has opened. "Yes" goes
                // to SampleDataWriteListener and "No" to a listener that takes no action.
                builder = new AlertDialog.Builder(this.getActivity());
                builder.setTitle("Sample data...")
                        .setMessage("Would you like to put some sample data in your Dropbox folder?")
                        .setPositiveButton("Yes", new SampleDataWriteListener(this))
                        .setNegativeButton("No", new SyncNoOpDialogListener(this)).show();
            } else {
                // Any result other than RESULT_OK, such as a cancelled link, resets the label to
                // the unlinked state and leaves fileSystem unchanged.
                dropboxAuthButton.setText("Link with Dropbox");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
