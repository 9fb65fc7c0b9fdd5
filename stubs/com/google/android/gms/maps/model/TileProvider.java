/*
 * Stand-in for the Google Maps Android API v2 interface com.google.android.gms.maps.model.TileProvider
 * (not served by any registry): a source of map tiles. Nothing is drawn, so no tile is asked for.
 */
package com.google.android.gms.maps.model;

/**
 * Lacks the getTile method that the Maps interface declares.
 */
public interface TileProvider {
}
