package com.bralero.services.nmea.sentence;

import com.bralero.services.nmea.NmeaData;
import com.bralero.services.nmea.SatelliteInView;

public final class GsvParser implements SentenceParser {
    @Override
    public final String getType() {
        return "GSV";
    }

    @Override
    public final boolean parse(String sentence, NmeaData data) {
        // Drop the checksum and split the sentence into its comma-separated fields
        String[] sections = sentence.split("\\*")[0].split(",", -1);
        // The total is stored before the loop because it bounds how many entries are read.
        data.setSatellites(Integer.parseInt(sections[3]));
        // each message carries up to four satellites; skip those before this message
        int satellitesBefore = (Integer.parseInt(sections[2]) - 1) * 4;
        for (int i = 0; i < 4 && i + satellitesBefore < data.getSatellites(); i++) {
            SatelliteInView satellite = new SatelliteInView();
            // Each entry spans four fields from index 4. For example, entry i=2 reads fields 12 to
            // 15.
            satellite.setPrn(Integer.parseInt(sections[(i * 4) + 4]));
            // Empty fields leave that value unset on the entry.
            try {
                satellite.setElevation(Double.parseDouble(sections[(i * 4) + 5]));
            } catch (NumberFormatException nfe) {
            }
            try {
                satellite.setAzimuth(Double.parseDouble(sections[(i * 4) + 6]));
            } catch (NumberFormatException nfe) {
            }
            try {
                satellite.setSnr(Double.parseDouble(sections[(i * 4) + 7]));
            } catch (NumberFormatException nfe) {
            }
            // The map is keyed by the entry's first field, so a repeated key replaces the
            // earlier entry.
            NmeaData.getSatellitesInView().put(satellite.getPrn(), satellite);
        }
        // True only for the first message of a sequence.
        if (Integer.parseInt(sections[2]) == 1) {
            return true;
        } else {
            return false;
        }
    }
}
