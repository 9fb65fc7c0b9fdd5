/*
 * Mutable record that a GSV parser fills through setters. With no constructor arguments every
 * value starts at 0 until set, so an unset PRN reads as 0.
 */
package com.bralero.services.nmea;

/**
 * One satellite of a GSV sentence: PRN number, elevation, azimuth and signal-to-noise ratio; only
 * the PRN can be read back.
 */
public final class SatelliteInView {
    private int prn;
    private double elevation;
    private double azimuth;
    private double snr;

    public final int getPrn() {
        return prn;
    }

    public final void setPrn(int prn) {
        this.prn = prn;
    }

    public final void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public final void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public final void setSnr(double snr) {
        this.snr = snr;
    }

}
