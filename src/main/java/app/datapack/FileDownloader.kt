/*
 * Downloads a URL into the app's files directory, writing first to a ".part" file beside the
 * target and renaming it into place once the stream ends. When the server sends a length, the byte
 * count must match it before the rename. A percentage goes to the listener after each chunk. A
 * non-200 status, a length mismatch, a failed rename or any exception returns false.
 */
package app.datapack

import io.github.tellaza.pocketil.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

internal class FileDownloader(
    private val activity: MainActivity,
    private val fileName: String,
    private val url: String,
    private val progressListener: (Int) -> Unit,
) {
    operator fun invoke(): Boolean {
        val finalFile = File(activity.filesDir, fileName)
        val tempFile = File(activity.filesDir, "$fileName.part")

        return try {
            val con = (URL(url).openConnection() as HttpURLConnection)
            if (con.responseCode != HttpURLConnection.HTTP_OK) {
                con.disconnect()
                return false
            }
            val contentLength = con.contentLengthLong
            // Divisor for the progress percentage; at least 1 when the length is unknown, which
            // reports 0 percent throughout.
            val size = if (contentLength < 1L) 1L else contentLength

            con.inputStream.use { inputStream ->
                FileOutputStream(tempFile).use { out ->
                    val buf = ByteArray(64 * 1024)
                    var total = 0L
                    while (true) {
                        val n = inputStream.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        total += n
                        // For example, 3,145,728 bytes read of 10,485,760 gives 314,572,800 /
                        // 10,485,760 = 30 percent.
                        val percent = if (contentLength < 1L) 0 else (total * 100 / size).toInt()
                        progressListener(percent)
                    }
                }
            }

            if (contentLength > 0 && tempFile.length() != contentLength) return false
            tempFile.renameTo(finalFile)
        } catch (e: Exception) {
            false
        } finally {
            // This runs on every exit, including the early returns. After a successful rename the
            // ".part" path no longer exists, so only leftovers from failed attempts are removed.
            tempFile.delete()
        }
    }
}
