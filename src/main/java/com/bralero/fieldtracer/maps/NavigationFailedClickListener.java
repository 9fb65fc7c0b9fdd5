package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class NavigationFailedClickListener implements
        DialogInterface.OnClickListener {

    final NavigationClickListener2 navigationListener;

    NavigationFailedClickListener(
            NavigationClickListener2 navigationClickListener2) {

        this.navigationListener = navigationClickListener2;
    }

    /**
     * Nothing to do; OK only dismisses the alert and the activity stays open.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
