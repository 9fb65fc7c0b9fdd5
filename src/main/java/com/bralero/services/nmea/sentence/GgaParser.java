/*
 * Parses a GGA sentence into the shared NmeaData. It sets the clock from the time field and maps
 * the numeric fix quality code to a FixQuality. It turns latitude and longitude from degrees and
 * minutes into signed decimal degrees, then stores fix quality, satellite count, HDOP and
 * altitude. The instance keeps the previous call's fix quality in lastFixQuality, so one parser
 * must see successive GGA sentences for the downgrade flag to mean anything. The position, fix
 * quality and altitude setters all receive that flag.
 */
package com.bralero.services.nmea.sentence;

import com.bralero.services.nmea.FixQuality;
import com.bralero.services.nmea.NmeaData;
import com.bralero.services.nmea.NmeaUtils;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class GgaParser implements SentenceParser {
    private static String sentenceType = "GGA";
    /**
     * Fix quality from the previous call on this instance; it is written near the end of parse and
     * read by the next call's downgrade check.
     */
    FixQuality lastFixQuality = FixQuality.INVALID;
    DateTimeFormatter timeWithMillisFormat = DateTimeFormat.forPattern("HHmmss.SSS");
    DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmmss");

    @Override
    public final String getType() {
        return sentenceType;
    }

    @Override
    public final boolean parse(String sentence, NmeaData data) {
        // Drop the checksum and split the sentence into its comma-separated fields
        String[] sections = sentence.split("\\*")[0].split(",", -1);
        // set the timestamp of the data
        try {
            // A time like 123519.250 parses with milliseconds; a plain 123519 makes this throw
            // IllegalArgumentException, and the catch retries without them.
            data.setClock(timeWithMillisFormat.parseLocalTime(sections[1]));
        } catch (IllegalArgumentException iae) {
            data.setClock(timeFormat.parseLocalTime(sections[1]));
        }
        // A code that matches no constant below falls through to INVALID.
        int fixQualityCode = Integer.parseInt(sections[6]);
        FixQuality fixQuality;
        if (fixQualityCode == FixQuality.INVALID.code) {
            fixQuality = FixQuality.INVALID;
        } else if (fixQualityCode == FixQuality.GPS.code) {
            fixQuality = FixQuality.GPS;
        } else if (fixQualityCode == FixQuality.DGPS.code) {
            fixQuality = FixQuality.DGPS;
        } else if (fixQualityCode == FixQuality.PPS.code) {
            fixQuality = FixQuality.PPS;
        } else if (fixQualityCode == FixQuality.RTK.code) {
            fixQuality = FixQuality.RTK;
        } else if (fixQualityCode == FixQuality.FLOATRTK.code) {
            fixQuality = FixQuality.FLOATRTK;
        } else if (fixQualityCode == FixQuality.ESTIMATED.code) {
            fixQuality = FixQuality.ESTIMATED;
        } else if (fixQualityCode == FixQuality.MANUAL.code) {
            fixQuality = FixQuality.MANUAL;
        } else if (fixQualityCode == FixQuality.SIMULATION.code) {
            fixQuality = FixQuality.SIMULATION;
        } else {
            fixQuality = FixQuality.INVALID;
        }
        // a drop below the previous fix quality, while the data still holds that previous quality
        boolean qualityDowngrade = false;
        // The flag is set only when quality drops and NmeaData still holds the quality this
        // instance stored last time; if something else has changed it since, the drop is not
        // flagged.
        if (fixQuality.rank < lastFixQuality.rank) {
            if (lastFixQuality == data.getFixQuality()) {
                qualityDowngrade = true;
            }
        }

        // An empty latitude field skips the update, and a malformed one is swallowed by the catch,
        // so the previous latitude stays.
        if (sections[2].length() > 0) {
            try {
                // The first two characters are whole degrees and the rest are minutes: 4807.038
                // gives 48 + 7.038/60 = 48.1173.
                double latitude = Double.parseDouble(sections[2].substring(0, 2)) + (Double.parseDouble(sections[2].substring(2, sections[2].length())) / 60);

                // Any hemisphere other than N, including an empty one, makes the value negative.
                if (sections[3].equals("N")) {
                    data.setLatitude(latitude, fixQuality, qualityDowngrade);
                } else {
                    data.setLatitude(-latitude, fixQuality, qualityDowngrade);
                }
            } catch (NumberFormatException nfe) {
            }
        }

        if (sections[4].length() > 0) {
            try {
                // Longitude has three degree digits: 01131.000 gives 11 + 31.000/60 = 11.5167.
                double longitude = Double.parseDouble(sections[4].substring(0, 3)) + (Double.parseDouble(sections[4].substring(3, sections[4].length())) / 60);

                if (sections[5].equals("E")) {
                    data.setLongitude(longitude, fixQuality, qualityDowngrade);
                } else {
                    data.setLongitude(-longitude, fixQuality, qualityDowngrade);
                }
            } catch (NumberFormatException nfe) {
            }
        }

        // This is stored before the remaining setters, so the next call compares against this
        // sentence's quality even if a later field fails to parse.
        lastFixQuality = fixQuality;
        data.setFixQuality(fixQuality, qualityDowngrade);

        data.setSatellites(Integer.parseInt(sections[7]));
        data.setHdop(NmeaUtils.parseDouble(sections[8]));
        data.setAltitude(NmeaUtils.parseDouble(sections[9]), fixQuality, qualityDowngrade);
        return true;
    }
}
