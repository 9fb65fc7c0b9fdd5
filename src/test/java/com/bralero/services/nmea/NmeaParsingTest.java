/*
 * Feeds single NMEA sentences to NmeaData.parse, or to RmcParser directly, and checks what is read
 * back. Each test reuses one NmeaData, so the checks also show what a later sentence leaves
 * behind: an empty position keeps the last one, while an empty dilution reads 50 and an empty
 * altitude or speed reads NaN.
 */
package com.bralero.services.nmea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralero.services.nmea.sentence.RmcParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NmeaParsingTest {

    /**
     * 4807.000 N is 48 + 7/60 = 48.11667, and 01131.000 E is 11 + 31/60 = 11.51667.
     */
    static final String GGA = "$GPGGA,123519.00,4807.000,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*62";
    /**
     * 4807.038 S gives -(48 + 7.038/60) = -48.1173. The HDOP and altitude fields are empty.
     */
    static final String GGA_SOUTH_WEST = "$GPGGA,123519,4807.038,S,01131.000,W,2,08,,,M,46.9,M,,*42";
    static final String RMC = "$GPRMC,123519.5,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*71";
    /**
     * 3751.65 S is -(37 + 51.65/60) = -37.8608, and 14507.36 W is -(145 + 7.36/60) = -145.1227.
     */
    static final String RMC_SOUTH_WEST = "$GPRMC,081836,A,3751.65,S,14507.36,W,000.0,360.0,130998,011.3,E*70";

    @Test
    public void checksum() {
        NmeaData data = new NmeaData();
        // A wrong checksum and a one-digit checksum are both rejected, leaving latitude at 0. With
        // no checksum at all, the sentence is read.
        data.parse(GGA.replace("*62", "*63"));
        assertEquals(0, data.getLatitude(), 0);
        data.parse(GGA.replace("*62", "*6"));
        assertEquals(0, data.getLatitude(), 0);
        data.parse(GGA.replace("*62", ""));
        assertEquals(48.11667, data.getLatitude(), 1e-5);
    }

    @Test
    public void emptyFieldsReadAsUnset() {
        NmeaData data = new NmeaData();
        data.parse(GGA_SOUTH_WEST);
        assertEquals(50, data.getHdop(), 0);
        assertTrue(Double.isNaN(data.getAltitude()));
        // The last three fields are PDOP, HDOP and VDOP, and here VDOP is empty.
        data.parse("$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,*14");
        assertEquals(1.3, data.getHdop(), 0);
        assertEquals(50, data.getVdop(), 0);
        data.parse("$GPVTG,,T,,M,,N,,K*4E");
        assertTrue(Double.isNaN(data.getSpeed()));
        // With no checksum and no position, the latitude stays as it was and the satellite count
        // becomes 7.
        data.parse("$GPGGA,123520,,,,,2,07,1.1,,M,,M,,");
        assertEquals(-48.1173, data.getLatitude(), 1e-4);
        assertEquals(7, data.getSatellites());
    }

    @Test
    public void dilutionTrackAndSpeedGoToTheirOwnValues() {
        NmeaData data = new NmeaData();
        data.parse("$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1");
        assertEquals(2.5, data.getPdop(), 0);
        assertEquals(2.1, data.getVdop(), 0);
        // RMC gives speed in knots, so 22.4 × 1.852 = 41.48 km/h.
        data.parse(RMC);
        assertEquals(84.4, data.getCourse(), 0);
        assertEquals(41.48, data.getSpeed(), 0.01); // 22.4 knots
        // Of true track, magnetic track, knots and km/h, only 54.7 and 10.2 are used.
        data.parse("$GPVTG,054.7,T,034.4,M,005.5,N,010.2,K");
        assertEquals(54.7, data.getCourse(), 0);
        assertEquals(10.2, data.getSpeed(), 0);
    }

    @Test
    public void timeWithAndWithoutFraction() {
        NmeaData data = new NmeaData();
        // Whole seconds and a .00 fraction both give .000.
        data.parse(GGA_SOUTH_WEST);
        assertEquals("12:35:19.000", data.getTimeString());
        data.parse(GGA);
        assertEquals("12:35:19.000", data.getTimeString());
        // the date (two-digit year) is read last; true means it parsed
        assertTrue(new RmcParser().parse(RMC, data));
        assertEquals("12:35:19.500", data.getTimeString());
        assertTrue(new RmcParser().parse(RMC_SOUTH_WEST, data));
        assertEquals("08:18:36.000", data.getTimeString());
    }

    @Test
    public void hemispheres() {
        NmeaData data = new NmeaData();
        data.parse(RMC);
        assertEquals(48.1173, data.getLatitude(), 1e-4);
        assertEquals(11.5167, data.getLongitude(), 1e-4);
        data.parse(RMC_SOUTH_WEST);
        assertEquals(-37.8608, data.getLatitude(), 1e-4);
        assertEquals(-145.1227, data.getLongitude(), 1e-4);
        data.parse(GGA_SOUTH_WEST);
        assertEquals(-48.1173, data.getLatitude(), 1e-4);
        assertEquals(-11.5167, data.getLongitude(), 1e-4);
    }
}
