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

        // Only fields 1, 3, 5 and 7 are read. Fields 2, 4 and 6 are never checked.
        data.setGeoidHeight(NmeaUtils.parseDouble(sections[1]));
        data.setCourse(NmeaUtils.parseDouble(sections[3]));
        data.setMagneticVariation(NmeaUtils.parseDouble(sections[5]));
        data.setSpeed(NmeaUtils.parseDouble(sections[7]));
        return true;
    }

}
