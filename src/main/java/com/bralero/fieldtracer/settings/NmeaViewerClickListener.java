/*
 * Opens the NMEA viewer screen on click, using an explicit intent started from the GPS settings
 * fragment that owns this listener.
 */
package com.bralero.fieldtracer.settings;

import android.content.Intent;
import android.view.View;

import com.bralero.fieldtracer.NmeaViewer;

final class NmeaViewerClickListener implements View.OnClickListener {

    final GpsFragment fragment;

    NmeaViewerClickListener(GpsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(), NmeaViewer.class);
        fragment.startActivity(i);
    }
}
