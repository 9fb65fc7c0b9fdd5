package com.bralero.services.nmea.sentence;

import com.bralero.services.nmea.FixQuality;
import com.bralero.services.nmea.NmeaData;
import com.bralero.services.nmea.NmeaUtils;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class RmcParser implements SentenceParser {
    private static String sentenceType = "RMC";
    DateTimeFormatter timeWithMillisFormat = DateTimeFormat.forPattern("HHmmss.SSS");
    DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmmss");
    DateTimeFormatter dateFormat = DateTimeFormat.forPattern("ddMMYY");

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
            // The millisecond pattern is tried first, and the whole-second pattern is used on
            // IllegalArgumentException.
            data.setClock(timeWithMillisFormat.parseLocalTime(sections[1]));
        } catch (IllegalArgumentException iae) {
            data.setClock(timeFormat.parseLocalTime(sections[1]));
        }
        // Unlike GGA, an empty or malformed coordinate throws out of parse, from substring or
        // parseDouble.
        double latitude = Double.parseDouble(sections[3].substring(0, 2)) + (Double.parseDouble(sections[3].substring(2, sections[3].length())) / 60);
        if (sections[4].equals("N")) {
            // Positions are always recorded as GPS quality with no downgrade flag, whatever the
            // sentence carries.
            data.setLatitude(latitude, FixQuality.GPS, false);
        } else {
            data.setLatitude(-latitude, FixQuality.GPS, false);
        }
        double longitude = Double.parseDouble(sections[5].substring(0, 3)) + (Double
                .parseDouble(sections[5].substring(3, sections[5].length())) / 60);
        if (sections[6].equals("E")) {
            data.setLongitude(longitude, FixQuality.GPS, false);
        } else {
            data.setLongitude(-longitude, FixQuality.GPS, false);
        }
        // Speed over ground comes in knots; it is kept in km/h, as VTG gives it.
        data.setSpeed(NmeaUtils.parseDouble(sections[7]) * 1.852);
        data.setCourse(NmeaUtils.parseDouble(sections[8]));
        // The date part goes to setDate; the clock keeps the time of day set above.
        data.setDate(dateFormat.parseLocalDateTime(sections[9]).toLocalDate());
        return true;
    }
}
