/*
 * Keeps the recent lines of one talker id and sentence type and passes each line that passes the
 * checksum to its sentence parser, along with the NmeaData to fill. NmeaData registers one buffer
 * per key, and getText returns the kept lines for display.
 */
package com.bralero.services.nmea;

import com.bralero.services.nmea.sentence.SentenceParser;
import com.bralero.services.nmea.talker.TalkerId;

import java.util.ArrayList;
import java.util.Iterator;

public final class NmeaLineBuffer {

    private ArrayList lines = new ArrayList();
    private TalkerId source;
    protected SentenceParser handler;

    public NmeaLineBuffer(TalkerId source, SentenceParser handler) {
        this.source = source;
        this.handler = handler;
    }

    public final void addLine(String nmeaLine, NmeaData data){

        boolean verified = true;
        int starIndex = nmeaLine.indexOf("*");

        // A line without '*' skips the check and is accepted. Otherwise the two characters after
        // '*' are read as hex. For example, payload "AB" gives 0x41 ^ 0x42 = 0x03, which matches
        // "*03".
        if(starIndex != -1)
        {
            // XOR of all characters between the leading '$' and '*' must match the hex checksum
            String payload = nmeaLine.substring(1, starIndex);
            // Fewer than two characters after '*', or non-hex ones, throw here, and NmeaData.parse
            // catches that.
            int expectedChecksum = Integer.parseInt(nmeaLine.substring(starIndex + 1, starIndex + 3), 16);

            int computedChecksum = 0;
            for (int i = 0; i < payload.length(); i++)
                computedChecksum ^= payload.charAt(i);
            verified = expectedChecksum == computedChecksum;
        }

        if(verified) {
            // The list restarts when the parser returns true or already holds 11 lines, and the
            // current line is then added. So it never holds more than 11, and a true parse leaves
            // that line first.
            if(this.handler.parse(nmeaLine, data) || this.lines.size() > 10)
                lines = new ArrayList();

            lines.add(nmeaLine);
        }
    }

    public final String getKey(){
        // Must be five characters long to equal the key that NmeaData.parse cuts from a line.
        return source.getTalkerId() + handler.getType();
    }

    public final String getText(){

        StringBuilder lineBuilder = new StringBuilder();
        String nmeaLine;
        for(Iterator iter = this.lines.iterator(); iter.hasNext(); lineBuilder.append("\r\n"))
        {
            nmeaLine = (String)iter.next();
            lineBuilder.append(nmeaLine.trim());
        }

        return lineBuilder.toString();
    }
}
