package app.datapack

import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Imports the data pack the user picked: [ImportDataPackJob]
 * copies [uri] into app storage and unpacks it on the IO dispatcher. The caller has switched the
 * centre spinner on; this task switches it off, and on success hides the download prompt and
 * re-applies the map style ([DataPackManager.onInstallFinished]) and refreshes the data status line
 * ([DataPackManager.onDataChanged]). An import never writes the version file.
 */
class ImportDataPackCoroutine(private val dataManager: DataPackManager, private val uri: Uri) {
    suspend operator fun invoke() {
        val imported = try {
            withContext(Dispatchers.IO) { ImportDataPackJob(dataManager, uri, null).invokeSuspend(Unit) as Boolean }
        } finally {
            dataManager.showLoading?.invoke(false)
        }
        if (imported) {
            dataManager.onInstallFinished?.invoke(true)
            dataManager.onDataChanged?.invoke()
        }
        val message = if (imported) "חבילת הנתונים יובאה והותקנה" else "ייבוא חבילת הנתונים נכשל - הקובץ אינו חבילת נתונים תקינה"
        Toast.makeText(dataManager.activity, message, Toast.LENGTH_LONG).show()
    }
}
