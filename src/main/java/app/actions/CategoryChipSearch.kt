/*
 * Runs a nearby-place search for one chip category and sends the outcome to the activity's results
 * view. The repository query runs on the IO dispatcher with a limit argument of 30. Any exception
 * is logged and replaced by an empty list.
 */
package app.actions

import app.settings.Category
import app.settings.ContentType
import io.github.tellaza.pocketil.MainActivity
import org.maplibre.android.geometry.LatLng
import app.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Searches nearby places by chip category and shows the results in the results view.
internal class CategoryChipSearch(
    private val activity: MainActivity, private val category: Category, private val loc: LatLng,
) {
    suspend operator fun invoke() {
        val results = try {
            val repo = activity.placeRepository.value
            val dbCats = category.dbCategories as Set<String>
            val lat = loc.latitude; val lng = loc.longitude
            withContext(Dispatchers.IO) { repo.findNearby(dbCats, lat, lng, 30) }
        } catch (e: Exception) { Logger.log("MainActivity.categoryChip", e); emptyList() }
        val overlay = activity.resultsView
        // An empty list here covers both a search with no hits and any exception caught above, so
        // both show the same message.
        if (results.isEmpty()) {
            overlay.showMessage("לא נמצאו תוצאות בסביבה")
        } else {
            overlay.showResults("${category.label} באזורך", results, ContentType.GENERIC)
        }
    }
}
