/*
 * Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.GoogleMap (not served by
 * any registry). Nothing is drawn: the map keeps its type, its camera and what is added to it.
 * getMarkers(), getPolylines(), getPolygons(), getGroundOverlays() and getTileOverlays() are the
 * stand-in's own, to show what it keeps.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls from any thread work here, while the Maps API throws IllegalStateException when called off
 * the main thread.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2;
    /**
     * Fixed limits here; in the Maps API the highest zoom depends on the map type and the place
     * shown.
     */
    private static final float MAX_ZOOM = 21;

    private final View view;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();

    GoogleMap(View view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * A box is fitted to the view's size, as the map does it: centred, at the largest zoom that shows it
     * whole (256 dp tiles, Mercator latitudes). Before the view has a size this throws
     * IllegalStateException.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            camera = update.position;
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        double width = (view.getWidth() - 2 * update.padding) / density;
        double height = (view.getHeight() - 2 * update.padding) / density;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        LatLng southwest = update.bounds.southwest;
        LatLng northeast = update.bounds.northeast;
        double lngFraction = (northeast.longitude - southwest.longitude) / 360;
        double latFraction = (mercator(northeast.latitude) - mercator(southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(Math.log(width / 256 / lngFraction), Math.log(height / 256 / latFraction)) / Math.log(2);
        camera = new CameraPosition(update.bounds.getCenter(), (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), 0, 0);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    /** Nothing is drawn, so the camera is moved at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        return overlay;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<GroundOverlay> getGroundOverlays() {
        return groundOverlays;
    }

    public List<TileOverlay> getTileOverlays() {
        return tileOverlays;
    }
}
