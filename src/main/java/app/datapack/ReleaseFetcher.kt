/*
 * Reads one page of GitHub release JSON, from the "releases.url" system property or a built-in
 * default asking for up to 30 releases. The mode picks what to extract. Mode 0 returns the first
 * "app-latest" release as an AppVersion, and any other mode returns the first "data-" release as a
 * DataVersion. Either result is null if the status is not 200 or no release matches.
 */
package app.datapack

import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashMap

/**
 * Fetches metadata for the two release tags this project publishes to GitHub:
 *   - `app-latest` -> the app (APK) release, with the `versionName`
 *     found in the release body and the release page URL
 *   - `data-*`     -> the first listed data-pack release, with its downloadable
 *     asset URLs and file sizes
 * Used by [UpdateInfoLoader] and UpdateCheck.
 */
internal class ReleaseFetcher(private val mode: Int) {
    /**
     * The return type is Any?, so callers cast the result to AppVersion? or DataVersion? to match
     * the mode they passed.
     */
    suspend operator fun invoke(): Any? = when (mode) {
        0 -> {
            // In this branch every exception, whether from the network or from JSON parsing, is
            // turned into a null result.
            try {
                val con = URL(System.getProperty("releases.url", "https://api.github.com/repos/example-owner/PocketIL/releases?per_page=30")).openConnection() as HttpURLConnection
                con.setRequestProperty("Accept", "application/vnd.github+json")
                if (con.responseCode != HttpURLConnection.HTTP_OK) {
                    con.disconnect()
                    null
                } else {
                    val releases = JSONArray(con.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
                    var out: AppVersion? = null
                    for (i in 0 until releases.length()) {
                        val release = releases.getJSONObject(i)
                        if (release.getString("tag_name") == "app-latest") {
                            // The pattern captures the digits and dots after "versionName=", so a
                            // body containing "versionName=1.4.2" yields "1.4.2". With no match,
                            // the version is null, but the page URL is still returned.
                            val match = Regex("versionName=([0-9.]+)").find(release.optString("body", ""))
                            val version: String? = match?.groupValues?.get(1)
                            out = AppVersion(version, release.getString("html_url"))
                            break
                        }
                    }
                    out
                }
            } catch (_: Exception) {
                null
            }
        }
        else -> {
            // Unlike mode 0, this branch has no try/catch, so connection, I/O and JSON exceptions
            // propagate to the caller.
            val con = URL(System.getProperty("releases.url", "https://api.github.com/repos/example-owner/PocketIL/releases?per_page=30")).openConnection() as HttpURLConnection
            con.setRequestProperty("Accept", "application/vnd.github+json")
            if (con.responseCode != HttpURLConnection.HTTP_OK) {
                con.disconnect()
                null
            } else {
                val releases = JSONArray(con.inputStream.bufferedReader().use { it.readText() })
                var result: DataVersion? = null
                for (i in 0 until releases.length()) {
                    val release = releases.getJSONObject(i)
                    // Releases are scanned in the order the API lists them, and the break below
                    // stops at the first tag starting with "data-".
                    if (release.getString("tag_name").startsWith("data-")) {
                        val assets = release.getJSONArray("assets")
                        val urls = LinkedHashMap<String, String>()
                        val sizes = LinkedHashMap<String, Long>()
                        for (j in 0 until assets.length()) {
                            val asset = assets.getJSONObject(j)
                            // Both maps are keyed by asset name and keep asset order. A repeated
                            // name overwrites the earlier entry, and an asset without "size" is
                            // recorded as 0.
                            urls[asset.getString("name")] = asset.getString("browser_download_url")
                            val name = asset.getString("name")
                            val length = asset.optLong("size", 0L)
                            sizes[name] = length
                        }
                        val tag = release.getString("tag_name")
                        result = DataVersion(tag, urls, sizes)
                        break
                    }
                }
                result
            }
        }
    }
}
