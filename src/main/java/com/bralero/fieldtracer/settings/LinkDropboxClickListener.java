/*
 * Links or unlinks the Dropbox account from one button, depending on the current link state.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

final class LinkDropboxClickListener implements android.view.View.OnClickListener {

    final SyncFragment owner;

    LinkDropboxClickListener(SyncFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        if (owner.accountManager.hasLinkedAccount()) {
            owner.accountManager.unlink();
            owner.dropboxAuthButton.setText("Link with Dropbox");
        } else {
            // Linking is handed to the account manager with the fragment and request code 0. The
            // button label is not changed on this path.
            owner.accountManager.startLink(owner, 0);
        }
    }
}
