/*
 * Flips NmeaViewer.paused and sets the button label to the action the next click will take. While
 * paused, NmeaStatusReceiver skips updates.
 */
package com.bralero.fieldtracer;

import android.view.View;

final class PauseToggleListener implements View.OnClickListener {
    final NmeaViewer viewer;
    
    PauseToggleListener(NmeaViewer nmeaViewer) {
        viewer = nmeaViewer;
    }

    @Override
    public final void onClick(View v) {
        viewer.paused = !viewer.paused;
        
        if (viewer.paused)
            viewer.pauseButton.setText("Resume NMEA data");
        else
            viewer.pauseButton.setText("Pause NMEA data");
    }
}
