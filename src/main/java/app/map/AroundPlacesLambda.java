package app.map;

import app.datapack.Place;

import java.util.List;

import org.maplibre.android.geometry.LatLng;

/** Lists the businesses around a map tap, nearest first. Blocking: run it off the main thread. */
public final class AroundPlacesLambda {
    public static final double RADIUS_METERS = 500.0d;
    public static final int LIMIT = 30;

    public final MapController controller;
    public final LatLng tap;

    public AroundPlacesLambda(MapController controller, LatLng tap) {
        this.controller = controller;
        this.tap = tap;
    }

    @SuppressWarnings("unchecked")
    public List<Place> invoke() {
        return controller.directory.findNearby(tap.getLatitude(), tap.getLongitude(), RADIUS_METERS, LIMIT);
    }
}
