package app.datapack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Queries the latest data pack release through [ReleaseFetcher], compares it against the
 * locally-installed data version file, and delivers a Hebrew human-readable
 * summary (e.g. "new data version available", "already up to date",
 * "couldn't check - no internet") string to [callback] on the UI thread.
 */
internal class UpdateInfoLoader(private val dataManager: DataPackManager, private val callback: (String) -> Unit) {
    suspend operator fun invoke() {
        val remote = try {
            withContext(Dispatchers.IO) { ReleaseFetcher(1).invoke() } as DataVersion?
        } catch (_: IOException) { null }
        // A missing, unreadable or blank version file counts as an unknown local version.
        val local = try { dataManager.versionFile().takeIf { it.isFile }?.readText()?.trim()?.takeIf { it.isNotEmpty() } } catch (_: Exception) { null }
        val msg = when {
            remote == null -> "בדיקת העדכון נכשלה - בדקו חיבור לאינטרנט"
            local == null -> "גרסת הנתונים הזמינה: ${remote.tag} (הגרסה המותקנת לא ידועה)"
            // The remote tag is compared with the trimmed file contents as an exact string.
            remote.tag == local -> "הנתונים מעודכנים ($local)"
            else -> {
                // Integer division rounds down: 52,428,800 bytes gives 50. Under 1 MiB gives 0,
                // and the size is left out of the message.
                val sizeMb = (remote.sizes["israel_data_pack.zip"] ?: 0L) / (1024 * 1024)
                val sizeStr = if (sizeMb > 0) " - הורדה של כ-$sizeMb מ\"ב" else ""
                "יש עדכון נתונים: ${remote.tag} (מותקן: $local)$sizeStr"
            }
        }
        // The callback always runs on the UI thread.
        dataManager.activity.runOnUiThread { callback(msg) }
    }
}
