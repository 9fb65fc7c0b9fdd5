package com.bralero.services.nmea.sentence;

import com.bralero.services.nmea.NmeaData;
import com.bralero.services.nmea.NmeaUtils;

public final class VtgParser implements SentenceParser {

    private static String sentenceType = "VTG";

    @Override
    public final String getType() {
        return sentenceType;
    }

    @Override
    public final boolean parse(String sentence, NmeaData data) {
        // Drop the checksum and split the sentence into its comma-separated fields
        String[] sections = sentence.split("\\*")[0].split(",", -1);

        // Only the true track (field 1) and the speed in km/h (field 7) are read. NmeaData keeps
        // neither the magnetic track (3) nor the speed in knots (5).
        data.setCourse(NmeaUtils.parseDouble(sections[1]));
        data.setSpeed(NmeaUtils.parseDouble(sections[7]));
        return true;
    }

}
