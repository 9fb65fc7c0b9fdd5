/*
 * Lists distance units, each with its length in meters and singular, plural and symbol labels;
 * UnitConverter divides a meter value by metersPerUnit, so 1 m / 0.3048 gives about 3.28 feet.
 */
package com.bralero.common;

/**
 * A list of input units for distance measures.
 */
public enum DistanceUnit
{
    INCH(0.0254, "inch", "inches", "\""),
    FOOT(0.3048, "foot", "feet", "'"),
    METER(1.0, "meter", "meters", "m"),
    CENTIMETER(0.01, "centimeter", "centimeters", "cm"),
    MILLIMETER(0.001, "millimeter", "millimeters", "mm");

    public final double metersPerUnit;
    public final String singularName;
    public final String pluralName;
    public final String symbol;

    DistanceUnit(double metersPerUnit, String singularName, String pluralName, String symbol)
    {
        this.metersPerUnit = metersPerUnit;
        this.singularName = singularName;
        this.pluralName = pluralName;
        this.symbol = symbol;
    }
}
