package app.datapack

import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Imports the data pack the user picked (despite the name, nothing is deleted): [ImportDataPackJob]
 * copies [uri] into app storage and unpacks it on the IO dispatcher. The caller has switched the
 * centre spinner on; this task switches it off, and on success hides the download prompt and
 * re-applies the map style ([DataPackManager.progressView]) and refreshes the data status line
 * ([DataPackManager.dialog]). An import never writes the version file.
 */
class DeleteDataPackCoroutine(private val dataManager: DataPackManager, private val uri: Uri) {
    suspend operator fun invoke() {
        val imported = try {
            withContext(Dispatchers.IO) { ImportDataPackJob(dataManager, uri, null).invokeSuspend(Unit) as Boolean }
        } finally {
            dataManager.cacheStatus?.invoke(false)
        }
        if (imported) {
            dataManager.progressView?.invoke(true)
            dataManager.dialog?.invoke()
        }
        val message = if (imported) "חבילת הנתונים יובאה והותקנה" else "ייבוא חבילת הנתונים נכשל - הקובץ אינו חבילת נתונים תקינה"
        Toast.makeText(dataManager.activity, message, Toast.LENGTH_LONG).show()
    }
}
