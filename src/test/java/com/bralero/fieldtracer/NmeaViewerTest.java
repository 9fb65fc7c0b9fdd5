/*
 * Checks the NMEA viewer against sentences fed through Robolectric's LocationManager shadow. Raw
 * lines show in one view and parsed values in another, which a button shows and hides; a pause
 * button freezes both, and a destroyed screen takes no more lines. The sentences come through the
 * NmeaService made by a ServiceHost, and each reaches the screen only after the main looper is
 * idled.
 */
package com.bralero.fieldtracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralero.services.nmea.NmeaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NmeaViewerTest {

    /**
     * FIRST and SECOND differ in time and latitude, so the test can tell which one is on screen.
     */
    static final String FIRST = "$GPGGA,123519.00,4807.000,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*62";
    static final String SECOND = "$GPGGA,123522.00,4808.000,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*65";

    @Test
    public void showsRawLinesAndParsedValuesUntilPaused() throws Exception {
        // The service is taken from a ServiceHost so it is created and bound as the manifest
        // declares.
        NmeaService service = new ServiceHost().get(NmeaService.class);
        ActivityController<NmeaViewer> screen = Robolectric.buildActivity(NmeaViewer.class).setup();
        NmeaViewer viewer = screen.get();
        // Messages simulated on this manager reach the listeners registered through the service's
        // context.
        LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        TextView raw = viewer.findViewById(R.id.TextViewNmea);
        TextView parsed = viewer.findViewById(R.id.TextViewParsedValues);
        Button show = viewer.findViewById(R.id.ButtonShowParsedValues);
        Button pause = viewer.findViewById(R.id.ButtonPauseNmea);
        assertEquals(View.GONE, parsed.getVisibility());

        show.performClick();
        assertEquals(View.VISIBLE, parsed.getVisibility());
        shadowOf(locationManager).simulateNmeaMessage(FIRST, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(FIRST, raw.getText().toString());
        String values = parsed.getText().toString();
        // GGA latitude 4807.000 is 48 degrees plus 7/60, giving 48.11666667; longitude 01131.000
        // gives 11 + 31/60 = 11.51666667; time 123519.00 gives 12:35:19.000. The assertion message
        // is the whole text, so a failure shows it.
        assertTrue(values, values.contains("Timestamp: 12:35:19.000\nLat: 48.11666667  Lon: 11.51666667\nFix quality: GPS"));

        // While paused, SECOND arrives but neither text changes and the pause button's label turns
        // to the resume text.
        pause.performClick();
        shadowOf(locationManager).simulateNmeaMessage(SECOND, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(FIRST, raw.getText().toString());
        assertEquals(values, parsed.getText().toString());
        assertEquals("Resume NMEA data", pause.getText().toString());

        // A second click hides the parsed values again and restores the show label.
        show.performClick();
        assertEquals(View.GONE, parsed.getVisibility());
        assertEquals("Show parsed values", show.getText().toString());

        // Show again and resume, so the next lines update both views.
        show.performClick();
        pause.performClick();
        shadowOf(locationManager).simulateNmeaMessage("$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1", 0);
        shadowOf(locationManager).simulateNmeaMessage("$GPVTG,054.7,T,034.4,M,005.5,N,010.2,K", 0);
        shadowOf(locationManager).simulateNmeaMessage(SECOND, 0);
        ShadowLooper.idleMainLooper();
        values = parsed.getText().toString();
        // PDOP 2.5 and VDOP 2.1 come from the GSA line and HDOP 0.9 from the GGA after it; the
        // VTG's 054.7 true track and 010.2 km/h read as 54.7 and 10.2.
        assertTrue(values, values.contains("PDOP: 2.5  HDOP: 0.9  VDOP 2.1\nTrue track: 54.7  Ground speed: 10.2 kph"));

        // a closed viewer takes no more lines
        String lines = raw.getText().toString();
        // Destroying the screen must unregister its listener, so FIRST no longer changes the raw
        // text.
        screen.destroy();
        shadowOf(locationManager).simulateNmeaMessage(FIRST, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(lines, raw.getText().toString());
    }
}
