package app.map;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;

/** Hands the map from the map view to its controller. */
public final class MapReadyCallback implements OnMapReadyCallback {
    public final MapController controller;

    public MapReadyCallback(MapController controller) {
        this.controller = controller;
    }

    @Override
    public void onMapReady(MapLibreMap map) {
        controller.onMapReady(map);
    }
}
