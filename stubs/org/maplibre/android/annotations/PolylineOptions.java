// Stand-in for the MapLibre Android renderer (org.maplibre.android 11.8.0), whose native renderer cannot load on a
// JVM: only the members the app calls, drawing nothing.
package org.maplibre.android.annotations;


import org.maplibre.android.geometry.LatLng;

public final class PolylineOptions {
    private final Polyline polyline = new Polyline();

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            polyline.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        polyline.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        polyline.width = width;
        return this;
    }

    public Polyline getPolyline() {
        return polyline;
    }
}
