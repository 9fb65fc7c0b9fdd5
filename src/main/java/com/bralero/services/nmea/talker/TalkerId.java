/*
 * Interface for classes that return a talker prefix string from getTalkerId.
 */
package com.bralero.services.nmea.talker;

public interface TalkerId {

    public String getTalkerId();
}
