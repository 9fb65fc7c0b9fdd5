/*
 * Dialog button listener that holds the AllLayersNavigationListener it belongs to; its onClick
 * body is empty, so a click runs no code here.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class NavigationFailedClickListener implements
        DialogInterface.OnClickListener {

    final AllLayersNavigationListener navigationListener;

    NavigationFailedClickListener(
            AllLayersNavigationListener navigationListener) {

        this.navigationListener = navigationListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
