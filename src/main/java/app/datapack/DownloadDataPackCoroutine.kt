package app.datapack

import android.widget.Toast
import app.util.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Downloads the latest data pack release and installs it. The caller has already set
 * [DataPackManager.busy] and shown the progress block; this task clears both when it ends.
 * The release is read with [ReleaseFetcher] (mode 1), the asset `israel_data_pack.zip` is
 * downloaded with [FileDownloader] (progress through [UiThreadIntCallback] kind 0), unpacked
 * with [ImportZipJob] and deleted. Only a successful install writes the release tag to
 * [DataPackManager.versionFile]. Runs on the manager's lifecycle scope (the main thread).
 */
class DownloadDataPackCoroutine(private val dataManager: DataPackManager) {
    suspend operator fun invoke() {
        val activity = dataManager.activity
        var installed = false
        val message: String = try {
            val remote = withContext(Dispatchers.IO) { ReleaseFetcher(1).invoke() } as DataVersion?
            val url = remote?.files?.get(PACK_NAME)
            if (remote == null) {
                "הורדת הנתונים נכשלה - בדקו חיבור לאינטרנט"
            } else if (url == null) {
                "לא נמצאה חבילת נתונים להורדה"
            } else {
                val progress = UiThreadIntCallback(dataManager, 0)
                val downloaded = withContext(Dispatchers.IO) {
                    FileDownloader(activity, PACK_NAME, url) { percent -> progress.invoke(percent) }.invoke()
                }
                if (!downloaded) {
                    "הורדת הנתונים נכשלה"
                } else {
                    installed = withContext(Dispatchers.IO) {
                        try {
                            ImportZipJob(dataManager, null).invokeSuspend(Unit) as Boolean
                        } finally {
                            // Nothing else removes the downloaded zip.
                            File(activity.filesDir, PACK_NAME).delete()
                        }
                    }
                    if (installed) {
                        withContext(Dispatchers.IO) { dataManager.versionFile().writeText(remote.tag) }
                        "חבילת הנתונים הותקנה (${remote.tag})"
                    } else {
                        "התקנת חבילת הנתונים נכשלה"
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.log("DownloadDataPackCoroutine.invoke", e)
            "הורדת הנתונים נכשלה"
        } finally {
            dataManager.busy = false
            dataManager.progressListener?.onDownloadProgress(false, null, 0)
        }
        dataManager.onInstallFinished?.invoke(installed)
        dataManager.onDataChanged?.invoke()
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    private companion object {
        const val PACK_NAME = "israel_data_pack.zip"
    }
}
