/*
 * Loads business markers on the IO dispatcher and turns each one into a point feature carrying
 * place_id, name and a hex color. The resulting collection is stored in
 * controller.markerManager.featureCollection and then pushed to the "businesses" source. A failed
 * load or a cancelled scope returns early, leaving the previous markers in place. Errors while
 * building or applying the features are logged and swallowed.
 */
package app.map

import app.ui.ColorConverter
import app.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

/**
 * Reloads the business markers around a center point through [LoadMarkersLambda] on a background dispatcher and pushes them to the map's "businesses" source.
 */
class RefreshMarkersLambda(private val scope: CoroutineScope, private val controller: MapController, private val map: MapLibreMap, private val latitude: Double, private val longitude: Double, private val radiusMeters: Double, private val limit: Int) {
    suspend operator fun invoke() {
        // Load markers off the main thread.
        val markers = try {
            kotlinx.coroutines.withContext(Dispatchers.IO) { LoadMarkersLambda(controller, latitude, longitude, radiusMeters, limit).invoke() }
        } catch (e: Exception) {
            Logger.log("MapController.refreshMarkers", e)
            return
        }
        // The load suspended off the caller's dispatcher, so the scope is checked again before any
        // map state is replaced.
        if (!scope.isActive) {
            return
        }
        try {
            val features = markers.map { marker ->
                val point = Point.fromLngLat(marker.lon, marker.lat)
                Feature.fromGeometry(point).apply {
                    addNumberProperty("place_id", marker.id)
                    addStringProperty("name", marker.name)
                    // Colors are stored as hex strings, so a style layer can read them from the
                    // "color" property.
                    addStringProperty("color", ColorConverter.toHex(marker.color))
                }
            }
            // The shared collection is replaced even when the style is null, so it can differ from
            // what the map currently shows.
            controller.markerManager.featureCollection = FeatureCollection.fromFeatures(features)
            map.style?.let { style ->
                controller.markerManager.ensureLayers(style)
                // When the source is missing, getSourceAs yields null and only the stored
                // collection changes.
                style.getSourceAs<GeoJsonSource>("businesses")?.setGeoJson(controller.markerManager.featureCollection)
            }
        } catch (e: Exception) {
            Logger.log("MarkerManager", e)
        }
    }
}
