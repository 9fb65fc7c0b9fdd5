/*
 * Contract for parsers that read one NMEA sentence type, named by getType, into an NmeaData.
 */
package com.bralero.services.nmea.sentence;

import com.bralero.services.nmea.NmeaData;

public interface SentenceParser {

    public String getType();

    public boolean parse(String sentence, NmeaData data);
}
