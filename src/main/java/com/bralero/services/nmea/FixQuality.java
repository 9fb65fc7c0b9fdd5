/*
 * Fix quality values that NmeaData stores, each with a numeric code, display label and rank.
 * NmeaData compares ranks to decide whether a new position or altitude may replace the stored one.
 * Here each rank equals its code.
 */
package com.bralero.services.nmea;

/**
 * 0   Invalid
 * 1   GPS
 * 2   DGPS
 * 3   PPS
 * 4   RTK
 * 5   Float RTK
 * 6   Estimated
 * 7   Manual
 * 8   Simulation
 *
 */
public enum FixQuality {
    INVALID(0, "Invalid",0),
    GPS(1, "GPS", 1),
    DGPS(2, "DGPS", 2),
    PPS(3, "PPS", 3),
    RTK(4, "RTK", 4),
    FLOATRTK(5, "Float RTK", 5),
    ESTIMATED(6, "Estimated", 6),
    MANUAL(7, "Manual", 7),
    SIMULATION(8, "Simulation", 8)
    ;

    public final int code;
    public final String label;
    public final int rank;

    FixQuality(int code, String label, int rank) {
        this.code = code;
        this.label = label;
        this.rank = rank;
    }
}
