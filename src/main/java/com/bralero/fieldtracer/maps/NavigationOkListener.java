/*
 * OK button listener for the navigation failure dialog. Its click handler is empty, and the stored
 * NavigationClickListener is never read.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class NavigationOkListener
    implements android.content.DialogInterface.OnClickListener {

    final NavigationClickListener listener;

    NavigationOkListener(NavigationClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
