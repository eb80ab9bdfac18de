package app.actions

import app.datapack.AppVersion
import app.datapack.ReleaseFetcher
import io.github.tellaza.pocketil.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks whether the GitHub release tagged "app-latest" carries a newer app
 * version than the one currently installed.
 *
 * It reads the current install version, fetches the release metadata on the IO dispatcher,
 * and compares the dotted version parts to the local app version.
 * If the APK is outdated, it stores the release page URL and an "update available" message
 * on the activity; otherwise it reports it's up to date. In silent mode only a newer
 * version produces a message.
 */
internal class UpdateCheck(private val activity: MainActivity, private val silent: Boolean) {
    /**
     * The result is written into the activity's status text, the settings screen is refreshed, and
     * the badge is updated, so the outcome is visible even when no new message is set.
     */
    suspend operator fun invoke() {
        // Each branch below produces message, or null for silent cases.
        val version = try {
            // If the package info can't be read, the version becomes an empty string rather than
            // failing the check.
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.orEmpty()
        } catch (_: Exception) { "" }
        // Mode 0 yields an AppVersion, or null on any fetch or parse failure. Null leads to the
        // "check failed" branch.
        val release = withContext(Dispatchers.IO) { ReleaseFetcher(0).invoke() } as AppVersion?
        val message: String? = if (release == null) {
            if (!silent) "בדיקת העדכון נכשלה - בדקו חיבור לאינטרנט" else null
        } else {
            val tag = release.versionName
            if (tag != null) {
                // Compare dotted version parts; missing parts count as 0.
                val remoteParts = MainActivity.parseVersionParts(tag)
                val localParts = MainActivity.parseVersionParts(version)
                var newer = false
                // The first differing part decides, and equal versions are not newer. Remote 1.10
                // beats local 1.9. Remote 1.2 against local 1.2.1 compares 0 with 1, so it is not
                // newer.
                for (i in 0 until maxOf(remoteParts.size, localParts.size)) {
                    val remotePart = remoteParts.getOrElse(i) { 0 }
                    val localPart = localParts.getOrElse(i) { 0 }
                    if (remotePart != localPart) {
                        newer = remotePart > localPart
                        break
                    }
                }
                if (newer) {
                    // The download URL is stored only when a newer release exists.
                    activity.downloadUrl = release.url
                    "יש גרסה חדשה: $tag (מותקנת $version) - לחצו להורדה"
                } else if (silent) null else "האפליקציה מעודכנת ($version)"
            } else if (!silent) "גרסה מותקנת $version - לא נמצא מידע על גרסה חדשה" else null
        }
        // A null message leaves the previous status text in place.
        if (message != null) activity.appUpdateStatus = message
        // Refresh the settings UI with the new status.
        activity.settingsPanel.refreshIfMainScreen()
        activity.updateSettingsBadge()
    }
}
