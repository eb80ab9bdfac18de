/*
 * Runs the nearest-place lookup on the IO dispatcher and then takes one of two paths. The select
 * path stores a point feature in the shared controller.markerManager.selectedFeature, shows it in
 * the "business-selected" source and calls placeCallback. The clear path empties that source,
 * calls aroundCallback, loads the surrounding places on IO and hands them to resultsHandler. After
 * each background load, the scope's isActive is checked before any result is delivered.
 */
package app.map

import app.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

/**
 * Handles a tap on the map: selects the nearest business if it lies within a distance of 60, or else clears the selection and lists the places around the tap point.
 */
class OnTapLambda(private val scope: CoroutineScope, private val controller: MapController, private val tapPoint: LatLng) {

    /** Decides whether the tap is close enough to a business, and notifies the matching callback. */
    suspend operator fun invoke() {
        // Any exception from the lookup is logged and ends the tap, so neither path runs and no
        // callback fires.
        val nearestPlace = try {
            kotlinx.coroutines.withContext(Dispatchers.IO) { NearestPlaceLambda(controller, tapPoint).invoke() }
        } catch (e: Exception) {
            Logger.log("MapController.onTap.nearest", e)
            return
        }
        // The lookup suspended on another dispatcher, so the scope may have been cancelled
        // meanwhile; returning here keeps a stale tap from touching the map or callbacks.
        if (!scope.isActive) {
            return
        }

        // The bound is inclusive: a distance of exactly 60.0 selects, 60.1 or a null result takes
        // the clear path.
        if (nearestPlace != null && nearestPlace.distance <= 60.0) {
            // Mark selection and notify subscribers
            controller.map?.let { map ->
                try {
                    // The field is assigned before the source update, so the !! read below always
                    // sees this non-null feature.
                    controller.markerManager.selectedFeature =
                        Feature.fromGeometry(Point.fromLngLat(nearestPlace.lon, nearestPlace.lat)).apply {
                            addNumberProperty("place_id", nearestPlace.id)
                        }
                    map.style?.let { style ->
                        controller.markerManager.ensureLayers(style)
                        // If the style has no such source, getSourceAs yields null and nothing is
                        // drawn, while the selection field stays set.
                        style.getSourceAs<GeoJsonSource>("business-selected")?.setGeoJson(FeatureCollection.fromFeature(controller.markerManager.selectedFeature!!))
                    }
                } catch (e: Exception) {
                    Logger.log("MarkerManager", e)
                }
            }
            // This sits outside the try and the map check, so it fires even when the map is null
            // or styling threw.
            controller.placeCallback?.invoke(nearestPlace)
        } else {
            controller.map?.let { map ->
                try {
                    controller.markerManager.selectedFeature = null
                    map.style?.let { style ->
                        style.getSourceAs<GeoJsonSource>("business-selected")?.setGeoJson(FeatureCollection.fromFeatures(emptyArray<Feature>()))
                    }
                } catch (e: Exception) {
                    Logger.log("MarkerManager", e)
                }
            }
            // Fires with the raw tap point before the around-places load starts, so it can run
            // even if that load later fails.
            controller.aroundCallback?.invoke(tapPoint)
            val aroundPlaces = try {
                kotlinx.coroutines.withContext(Dispatchers.IO) { AroundPlacesLambda(controller, tapPoint).invoke() }
            } catch (e: Exception) {
                Logger.log("MapController.onTap.around", e)
                // On failure aroundCallback has already fired but resultsHandler never does.
                return
            }
            if (scope.isActive) {
                controller.resultsHandler?.invoke("עסקים ונקודות עניין באזור", aroundPlaces)
            }
        }
    }
}
