/*
 * Supplies the talker prefix PG through a public static field and getTalkerId.
 */
package com.bralero.services.nmea.talker;

public final class ProprietaryTalker implements TalkerId {
    public static String talkerId = "PG";

    @Override
    public final String getTalkerId() {
        return talkerId;
    }
}
