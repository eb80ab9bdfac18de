package search

import app.util.Logger
import app.settings.ContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.maplibre.android.geometry.LatLng

/**
 * SearchCoroutine — one search request: waits briefly, queries the places off the main thread
 * and shows the results only if this request is still the current one.
 */
internal class SearchCoroutine(
    private val controller: SearchController,
    private val query: String,
    private val location: LatLng,
    private val requestId: Int
) {
    suspend fun invoke(scope: CoroutineScope) {
        // Short pause before querying
        delay(300)
        val results = try {
            withContext(Dispatchers.IO) {
                controller.engine.search(query, location.latitude, location.longitude, 20)
            }
        } catch (ex: Exception) {
            Logger.log("SearchController.search", ex)
            emptyList()
        }
        // A cancelled scope or a newer request (searchCounter moved on) discards these results, so
        // a slow query never overwrites fresher ones.
        if (!scope.isActive || requestId != controller.searchCounter) return
        if (results.isEmpty()) {
            controller.resultsView.showMessage("לא נמצאו תוצאות")
        } else {
            controller.resultsView.showResults(null, results, ContentType.SEARCH)
        }
    }
}
