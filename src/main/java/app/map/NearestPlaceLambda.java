package app.map;

import app.datapack.Place;

import java.util.List;

import org.maplibre.android.geometry.LatLng;

/** Finds the business nearest to a map tap. Blocking: run it off the main thread. */
public final class NearestPlaceLambda {
    /** Only businesses this close are looked at; the caller selects one within 60 m. */
    public static final double SEARCH_RADIUS_METERS = 100.0d;

    public final MapController controller;
    public final LatLng tap;

    public NearestPlaceLambda(MapController controller, LatLng tap) {
        this.controller = controller;
        this.tap = tap;
    }

    /** The nearest place with its distance in metres, or null when none is near. */
    public Place invoke() {
        List places = controller.directory.findNearby(tap.getLatitude(), tap.getLongitude(), SEARCH_RADIUS_METERS, 1);
        return places.isEmpty() ? null : (Place) places.get(0);
    }
}
