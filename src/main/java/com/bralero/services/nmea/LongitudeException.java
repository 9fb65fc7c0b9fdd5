/*
 * Unchecked exception that NmeaData.setLongitude throws for out-of-range values; keeps that
 * NmeaData.
 */
package com.bralero.services.nmea;

public final class LongitudeException extends RuntimeException {

    final NmeaData owner;

    public LongitudeException(NmeaData data)
    {
        this.owner = data;
    }
}
