/*
 * Fix dimension with a numeric code and display label, stored through NmeaData.setFixType.
 */
package com.bralero.services.nmea;

/**
 * 1	None
 * 2	2D
 * 3	3D
 */
public enum FixType {
    FIX_NO(1, "None"),
    FIX_2D(2, "2D"),
    FIX_3D(3, "3D");

    public final int code;
    public final String label;

    FixType(int code, String label) {
        this.code = code;
        this.label = label;
    }

}
