// Stand-in for the MapLibre Android renderer (org.maplibre.android 11.8.0), whose native renderer cannot load on a
// JVM: only the members the app calls, drawing nothing.
package org.maplibre.android.annotations;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.geometry.LatLng;

public final class Polyline {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xFF000000;
    float width = 10.0f;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
