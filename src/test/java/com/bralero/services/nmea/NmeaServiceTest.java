/*
 * Runs NmeaService under Robolectric and counts its GpsInfoAvailable broadcasts. Lines come from
 * the LocationManager's NMEA messages or, after startReceiving, from NmeaLineAvailable broadcasts,
 * which then displace the phone's lines. The first test checks that fixes closer than the minimum
 * distance, or inside the minimum time, are held back. The second checks that a destroyed service
 * takes no lines from either source and holds no GPS request.
 */
package com.bralero.services.nmea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NmeaServiceTest {

    /**
     * Each later line is one second on and lies only further north. A minute of latitude is about
     * 1852 m, so 4807.011 is 0.011 × 1852 ≈ 20 m from BASE, 4807.025 is about 46 m away and
     * 4808.000 about 1.85 km.
     */
    static final String BASE = "$GPGGA,123519.00,4807.000,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*62";
    static final String NORTH_20M = "$GPGGA,123520.00,4807.011,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*68";
    static final String NORTH_46M = "$GPGGA,123521.00,4807.025,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*6E";
    static final String NORTH_2KM = "$GPGGA,123522.00,4808.000,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*65";

    /**
     * JUnit makes a new test instance for each test, so this starts at 0.
     */
    int fixes;

    @Test
    public void phoneAndBluetoothLinesGiveFixesAfterMinimumTimeAndDistance() {
        NmeaService service = Robolectric.setupService(NmeaService.class);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(service);
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fixes++;
            }
        }, new IntentFilter("GpsInfoAvailable"));
        LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        service.setMinDistance(100); // feet, 30.48 m

        // The first line is broadcast as a fix, with all of its GGA fields read.
        shadowOf(locationManager).simulateNmeaMessage(BASE, 0);
        // Broadcasts are delivered on the main looper, so it is idled before each count.
        ShadowLooper.idleMainLooper();
        assertEquals(1, fixes);
        NmeaData data = service.getNmeaData();
        assertEquals(48.11667, data.getLatitude(), 1e-5);
        assertEquals(11.51667, data.getLongitude(), 1e-5);
        assertEquals(FixQuality.GPS, data.getFixQuality());
        assertEquals(8, data.getSatellites());
        assertEquals(0.9, data.getHdop(), 1e-9);
        assertEquals(545.4, data.getAltitude(), 1e-9);
        assertEquals("12:35:19.000", data.getTimeString());

        // About 20 m is under 30.48 m, so no fix is sent.
        shadowOf(locationManager).simulateNmeaMessage(NORTH_20M, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, fixes);

        // Bluetooth lines replace the phone's
        service.startReceiving();
        service.setIntervalSeconds(3600);
        // While receiving, a phone line gives no fix, even 46 m away.
        shadowOf(locationManager).simulateNmeaMessage(NORTH_46M, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, fixes);
        // A lone checksum tail must neither count as a fix nor spoil the next line.
        broadcasts.sendBroadcast(new Intent("NmeaLineAvailable").putExtra("NmeaLineExtra", "*5A")); // a sentence's tail
        broadcasts.sendBroadcast(new Intent("NmeaLineAvailable").putExtra("NmeaLineExtra", NORTH_46M));
        // At 46 m the Bluetooth line passes, giving 48 + 7.025/60 = 48.11708.
        ShadowLooper.idleMainLooper();
        assertEquals(2, fixes);
        assertEquals(48.11708, service.getNmeaData().getLatitude(), 1e-5);

        // far enough, but within the minimum time
        broadcasts.sendBroadcast(new Intent("NmeaLineAvailable").putExtra("NmeaLineExtra", NORTH_2KM));
        ShadowLooper.idleMainLooper();
        assertEquals(2, fixes);
    }

    @Test
    public void destroyedServiceLetsGoOfGpsAndLines() {
        // One service only ever had the phone source; the other also receives lines before it is
        // destroyed.
        NmeaService phone = Robolectric.buildService(NmeaService.class).create().destroy().get();
        ServiceController<NmeaService> bluetooth = Robolectric.buildService(NmeaService.class).create();
        bluetooth.get().startReceiving();
        bluetooth.destroy();
        LocationManager locationManager = (LocationManager) phone.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locationManager).simulateNmeaMessage(BASE, 0);
        LocalBroadcastManager.getInstance(phone).sendBroadcast(new Intent("NmeaLineAvailable").putExtra("NmeaLineExtra", BASE));
        ShadowLooper.idleMainLooper();
        assertEquals(0, phone.getNmeaData().getLatitude(), 0);
        assertEquals(0, bluetooth.get().getNmeaData().getLatitude(), 0);
    }
}
