/*
 * Parser registered under type LOR. parse drops everything from the first '*', splits the rest on
 * commas and leaves data untouched.
 */
package com.bralero.services.nmea.sentence;

import com.bralero.services.nmea.NmeaData;

public final class LorParser implements SentenceParser {
    private static String sentenceType = "LOR";

    @Override
    public final String getType() {
        return sentenceType;
    }

    @Override
    public final boolean parse(String sentence, NmeaData data) {
        // The -1 limit keeps trailing empty fields: "A,B," gives three fields with "" at index 2,
        // not two. Fewer than three fields throws ArrayIndexOutOfBoundsException.
        String[] sections = sentence.split("\\*")[0].split(",", -1);
        // True only when field 2 is exactly STA. Nothing is written to data.
        if (sections[2].equals("STA")) {
            return true;
        } else {
            return false;
        }
    }
}
