/*
 * Shows or hides NmeaViewer's parsed-values view and updates the button label. Hiding uses GONE,
 * which also removes the view's space from the layout. While it is hidden, NmeaStatusReceiver
 * stops writing to it.
 */
package com.bralero.fieldtracer;

import android.view.View;

final class ParsedValuesToggleListener implements View.OnClickListener {
    final NmeaViewer viewer;
    
    ParsedValuesToggleListener(NmeaViewer nmeaViewer) {
        viewer = nmeaViewer;
    }

    @Override
    public final void onClick(View v) {
        viewer.showingParsed = !viewer.showingParsed;
        
        if (viewer.showingParsed) {
            viewer.showParsedButton.setText("Hide parsed values");
            viewer.parsedValuesView.setVisibility(View.VISIBLE);
        } else {
            viewer.showParsedButton.setText("Show parsed values");
            viewer.parsedValuesView.setVisibility(View.GONE);
        }
    }
}
