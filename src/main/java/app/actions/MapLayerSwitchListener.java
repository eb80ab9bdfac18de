/*
 * Applies a change of the business-marker switch. It always records the new state on the activity,
 * and only when MapController's layersEnabled differs does it update that flag and show or hide
 * the marker layers. Because the state is recorded on the activity, the layers sheet can start its
 * switch from the last choice.
 */
package app.actions;

import android.widget.CompoundButton;

import kotlinx.coroutines.Job;
import java.util.concurrent.CancellationException;

import app.map.MapController;

import io.github.tellaza.pocketil.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import org.maplibre.android.maps.MapLibreMap;

/** Handles the map layer switch (business markers toggle). */
public final class MapLayerSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final MainActivity activity;

    public MapLayerSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.businessMarkersShown = isChecked;
        MapController mapController = activity.mapController;
        if (mapController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapController");
            throw null;
        }

        // Repeated events with the same state, such as two checks in a row, change nothing after
        // the first.
        if (mapController.layersEnabled != isChecked) {
            mapController.layersEnabled = isChecked;
            MapLibreMap map = mapController.map;
            // With no map yet, layersEnabled is still updated, but neither showLayers nor hide
            // runs.
            if (map != null) {
                if (isChecked) {
                    mapController.showLayers(map);
                } else {
                    // On hiding, markerRefreshJob is passed to Job.cancel before markerManager hides the
                    // layers.
                    Job markerRefreshJob = mapController.markerRefreshJob;
                    if (markerRefreshJob != null) {
                        markerRefreshJob.cancel((CancellationException) null);
                    }

                    mapController.markerManager.hide(map);
                }
            }

        }
    }
}
