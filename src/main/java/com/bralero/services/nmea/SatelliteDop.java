package com.bralero.services.nmea;

/**
 * Satellite count with horizontal, vertical and position dilution values; only the count can be
 * read back.
 */
public final class SatelliteDop {
    private int satelliteCount;
    private double hdop;
    private double vdop;
    private double pdop;

    public final int getSatelliteCount() {
        return satelliteCount;
    }

    public final void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public final void setHdop(double hdop) {
        this.hdop = hdop;
    }

    public final void setVdop(double vdop) {
        this.vdop = vdop;
    }

    public final void setPdop(double pdop) {
        this.pdop = pdop;
    }

}
