package app.map.detail

import app.actions.RouteResultHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.maplibre.android.geometry.LatLng

/**
 * Reports exactly one of a route or an error message to the callback; lookup exceptions propagate
 * to the caller.
 */
class ComputeRouteCoroutine(private val callback: RouteResultHandler, private val store: OfflineStore, private val from: LatLng, private val to: LatLng) {
    suspend operator fun invoke() {
        // Look up the route off the main thread, then report either the route or an error message.
        val routeResult = withContext(Dispatchers.IO) { RouteLookupLambda(store, from, to).invoke() }
        // A null lookup reports a fixed message with no route.
        if (routeResult == null) {
            callback.invoke(null, "לא נמצא מסלול. בדקו שהיעד קרוב לכביש.")
        } else {
            callback.invoke(routeResult, null)
        }
    }
}
