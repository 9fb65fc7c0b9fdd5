package com.bralero.common;

/**
 * Converts distances between meters and one of two display units.
 */
public final class UnitConverter
{
    /**
     * When metric is true every method uses primaryUnit, otherwise secondaryUnit.
     */
    private DistanceUnit primaryUnit;
    private DistanceUnit secondaryUnit;
    /**
     * Digits after the decimal point in formatDistance; only the constructor sets it, always to 2.
     */
    private int decimals;
    private boolean metric;

    /**
     * Initialize to use the specified units of measure, with two decimals of precision.
     */
    public UnitConverter(boolean metric, DistanceUnit primaryUnit, DistanceUnit secondaryUnit)
    {
        this.metric = metric;
        this.primaryUnit = primaryUnit;
        this.secondaryUnit = secondaryUnit;
        decimals = 2;
    }

    /**
     * Get the plural name of the preferred unit of measure.
     */
    public final String getUnitPluralName()
    {
        return metric ? primaryUnit.pluralName : secondaryUnit.pluralName;
    }

    /**
     * Takes an input in meters and returns it converted to preferred units.
     */
    public final double fromMeters(double distanceInMeters)
    {
        // Divides by meters per unit, e.g. 3.048 meters with FOOT chosen gives 10.0.
        return metric ? (distanceInMeters / primaryUnit.metersPerUnit) : distanceInMeters / secondaryUnit.metersPerUnit;
    }

    /**
     * Takes an input in preferred units and returns it in meters.
     */
    public final double toMeters(double distance)
    {
        return metric ? (distance * primaryUnit.metersPerUnit) : distance * secondaryUnit.metersPerUnit;
    }

    /**
     * Takes input in meters and displays onscreen at preferred units, with proper format specifiers.
     */
    public final String formatDistance(double distanceInMeters)
    {
        // The inner format gives the number, e.g. "10.00", in the default locale's notation; the
        // outer one appends the plural name, giving "10.00 feet".
        return String.format(
                String.format("%." + decimals + "f", fromMeters(distanceInMeters)) + " %s", metric ?
                                                                                            primaryUnit.pluralName : secondaryUnit.pluralName);
    }
}
