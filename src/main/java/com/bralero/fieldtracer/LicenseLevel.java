/*
 * Each constant carries its limits for polygons, points, lines, layers and fields. FULL uses
 * Integer.MAX_VALUE, so any count compares below it.
 */
package com.bralero.fieldtracer;

/**
 * License levels and the limits each grants; displayName is the stored form that
 * LicensingService.parseLicenseType maps back. INVALID grants nothing.
 */
enum LicenseLevel {
    FULL("Full", "Full", Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE),
    LITE("Lite", "Lite", 20, 20, 20, 20, 20),
    DEMO("Demo", "Demo", 3, 3, 3, 3, 3),
    INVALID("Invalid", "Invalid", 0, 0, 0, 0, 0);

    /**
     * code and displayName hold the same text for every constant.
     */
    final String code;
    final String displayName;
    final int polygonLimit;
    final int pointLimit;
    final int lineLimit;
    final int layerLimit;
    final int fieldLimit;

    LicenseLevel(String code, String displayName, int polygonLimit, int pointLimit, int lineLimit, int layerLimit, int fieldLimit) {
        this.code = code;
        this.displayName = displayName;
        this.polygonLimit = polygonLimit;
        this.pointLimit = pointLimit;
        this.lineLimit = lineLimit;
        this.layerLimit = layerLimit;
        this.fieldLimit = fieldLimit;
    }
}
