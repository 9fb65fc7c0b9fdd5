/*
 * Converts one NMEA field to a double without throwing: "4807.038" gives 4807.038, while "" or "N"
 * gives NaN.
 */
package com.bralero.services.nmea;

/**
 * Field helpers shared by the sentence parsers.
 */
public final class NmeaUtils {

    /**
     * NMEA fields are often empty; an empty or malformed field gives NaN, which NmeaData treats as
     * unset.
     */
    public static double parseDouble(String field) {
        try {
            return Double.parseDouble(field);
        } catch (NumberFormatException nfe) {
            return Double.NaN;
        }
    }
}
