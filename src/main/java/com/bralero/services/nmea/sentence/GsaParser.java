/*
 * Reads a GSA sentence. Field 2 maps to a FixType, with unknown codes treated as FIX_NO, and PDOP,
 * HDOP and VDOP come from fields 15 to 17. HDOP is also set by the GGA parser, so whichever of the
 * two sentences arrives last decides it.
 */
package com.bralero.services.nmea.sentence;

import com.bralero.services.nmea.FixType;
import com.bralero.services.nmea.NmeaData;
import com.bralero.services.nmea.NmeaUtils;

public final class GsaParser implements SentenceParser {

    private static String sentenceType = "GSA";

    @Override
    public final String getType() {
        return sentenceType;
    }

    @Override
    public final boolean parse(String sentence, NmeaData data) {
        // Drop the checksum and split the sentence into its comma-separated fields
        String[] sections = sentence.split("\\*")[0].split(",", -1);

        int fixTypeCode = Integer.parseInt(sections[2]);
        FixType fixType;
        if (fixTypeCode == FixType.FIX_NO.code) {
            fixType = FixType.FIX_NO;
        } else if (fixTypeCode == FixType.FIX_3D.code) {
            fixType = FixType.FIX_3D;
        } else if (fixTypeCode == FixType.FIX_2D.code) {
            fixType = FixType.FIX_2D;
        } else {
            fixType = FixType.FIX_NO;
        }
        data.setFixType(fixType);

        // Fields 3 to 14 are skipped.
        data.setPdop(NmeaUtils.parseDouble(sections[15]));
        data.setHdop(NmeaUtils.parseDouble(sections[16]));
        data.setVdop(NmeaUtils.parseDouble(sections[17]));
        return true;
    }
}
