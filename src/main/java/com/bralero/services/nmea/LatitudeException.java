/*
 * Unchecked exception that NmeaData.setLatitude throws for out-of-range values; keeps that
 * NmeaData.
 */
package com.bralero.services.nmea;

public final class LatitudeException extends RuntimeException {

    final NmeaData owner;

    public LatitudeException(NmeaData data)
    {
        this.owner = data;
    }
}
