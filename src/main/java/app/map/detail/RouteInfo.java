package app.map.detail;

import java.util.List;

import org.maplibre.android.geometry.LatLng;

/** One computed route. */
public final class RouteInfo {
    /** The route's line, from start to destination. */
    public final List<LatLng> points;
    public final double distanceMeters;
    public final long durationMs;
    /** Turn instructions, one text per step. */
    public final List<String> steps;

    public RouteInfo(List<LatLng> points, double distanceMeters, long durationMs, List<String> steps) {
        this.points = points;
        this.distanceMeters = distanceMeters;
        this.durationMs = durationMs;
        this.steps = steps;
    }
}
