package app.actions;

import android.widget.CompoundButton;

import f1.X_2;
import f1.r_2;

import app.map.MapController;

import io.github.tellaza.pocketil.MainActivity;

import X0.h;

import org.maplibre.android.maps.MapLibreMap;

/** Handles the map layer switch (business markers toggle). */
public final class MapLayerSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final MainActivity activity;

    public MapLayerSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Stored before any check, so the switch state is kept even when the map is not ready.
        activity.firstResume = isChecked;
        MapController mapController = activity.mapController;
        if (mapController == null) {
            h.h("mapController");
            throw null;
        }

        // Acts only on a real change. With a null map, layersEnabled still updates but nothing is
        // shown or hidden here.
        if (mapController.layersEnabled != isChecked) {
            mapController.layersEnabled = isChecked;
            MapLibreMap map = mapController.map;
            if (map != null) {
                if (isChecked) {
                    mapController.showLayers(map);
                } else {
                    // On hiding, locationJob is passed to r_2.b before layerManager hides the
                    // layers.
                    X_2 layerJob = mapController.locationJob;
                    if (layerJob != null) {
                        r_2.b(layerJob);
                    }

                    mapController.layerManager.hide(map);
                }
            }

        }
    }
}
