/*
 * Installs and checks the offline data pack in the app's files directory. unpack extracts a zip
 * into data_pack_tmp. It then requires a database that passes validateDb, a map file that passes
 * validatePmTiles and a routing properties file. After that it closes the shared DirectoryDb
 * connection and hands the extracted tree to DataPackSwap.installPack. cleanup does the recovery
 * work: it clears leftover temporary files, restores the backup when a swap flag was left behind,
 * reopens the database and tells showDownloadPrompt whether the database or map file is missing.
 */
package app.datapack;

import android.content.Context;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.driver.bundled.BundledSQLiteDriver;

import app.callbacks.ProgressCallback;
import app.actions.MainActions;
import app.actions.MainActivityCallback;

import app.util.Logger;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import kotlin.jdk7.AutoCloseableKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import io.github.tellaza.pocketil.MainActivity;

import androidx.lifecycle.LifecycleCoroutineScope;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class DataPackManager {
    public final MainActivity activity;
    public final LifecycleCoroutineScope scope;
    /**
     * Shared with the querying code; unpack closes and clears its connection, then calls open() in
     * every case, so callers see a reopened database whether or not the install succeeded.
     */
    public final DirectoryDb directory;
    public MainActivityCallback showDownloadPrompt;
    public MainActivityCallback onInstallFinished;
    public ProgressCallback progressListener;
    public MainActions onDataChanged;
    public boolean busy;
    public MainActivityCallback showLoading;

    public DataPackManager(MainActivity activity, LifecycleCoroutineScope scope, DirectoryDb directory) {
        this.activity = activity;
        this.scope = scope;
        this.directory = directory;
    }

    /**
     * Returns true only when every entry stayed inside the temporary directory, all three required
     * files passed their checks and installPack reported success; any exception is logged and
     * gives false. The finally block always deletes the temporary directory and calls open(),
     * which reconnects only if the connection was cleared, so an early false leaves the old
     * connection in place.
     */
    public static final boolean unpack(DataPackManager manager, File zipFile) {
        DirectoryDb directoryDb = manager.directory;
        Context context = manager.activity;
        File tmp = new File(context.getFilesDir(), "data_pack_tmp");
        try {
            // Starts from an empty directory so the checks below only see files from this zip.
            FilesKt.deleteRecursively(tmp);
            tmp.mkdirs();
            String tmpPath = tmp.getCanonicalPath();
            ZipFile zip = new ZipFile(zipFile);
            Throwable zipCause = null;
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File outFile = new File(tmp, entry.getName());
                    // Canonical paths resolve "..", so an entry "../x" under /files/data_pack_tmp
                    // becomes /files/x and fails the check below; the added separator keeps a
                    // sibling such as /files/data_pack_tmp2 from passing the prefix test.
                    String canonicalPath = outFile.getCanonicalPath();
                    // Reject entries that would end up outside the temporary directory
                    if (!canonicalPath.equals(tmpPath) && !StringsKt.startsWith(canonicalPath, tmpPath + File.separator, false)) {
                        return false;
                    }
                    if (entry.isDirectory()) {
                        outFile.mkdirs();
                    } else {
                        // Parent directories are created on demand, so a file entry works even
                        // when no directory entry for its parent came first.
                        File parent = outFile.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        InputStream input = zip.getInputStream(entry);
                        Throwable inputCause = null;
                        try {
                            FileOutputStream output = new FileOutputStream(outFile);
                            Throwable outputCause = null;
                            try {
                                ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                            } catch (Throwable th) {
                                outputCause = th;
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(output, outputCause);
                            }
                        } catch (Throwable th) {
                            inputCause = th;
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(input, inputCause);
                        }
                    }
                }
            } catch (Throwable th) {
                zipCause = th;
                throw th;
            } finally {
                CloseableKt.closeFinally(zip, zipCause);
            }
            File dbFile = new File(tmp, "israel_directory.db");
            File pmtFile = new File(tmp, "israel_map.pmtiles");
            File routingFile = new File(tmp, "israel_routing/properties");
            // The routing data only has to exist as a regular file, while the database and map
            // file get content checks.
            if (!validateDb(dbFile) || !validatePmTiles(pmtFile) || !routingFile.isFile()) {
                return false;
            }
            SQLiteConnection connection = directoryDb.connection;
            if (connection != null) {
                connection.close();
            }
            // Clearing the field is what lets the open() call in finally reconnect, because open()
            // does nothing while a connection is set.
            directoryDb.connection = null;
            return DataPackSwap.installPack(context.getFilesDir(), tmp);
        } catch (Exception e) {
            Logger.log("DataManager.unpackPack", e);
            return false;
        } finally {
            FilesKt.deleteRecursively(tmp);
            directoryDb.open();
        }
    }

    /**
     * Rejects a missing or zero-length file without opening it. Otherwise it opens the file with
     * the same flags DirectoryDb.open uses and closes it on every path; any exception is logged
     * and counts as invalid.
     */
    public static boolean validateDb(File dbFile) {
        boolean ok;
        try {
            if (!dbFile.exists() || dbFile.length() == 0) {
                return false;
            }
            String path = dbFile.getAbsolutePath();
            SqliteConnectionWrapper conn = new SqliteConnectionWrapper(new BundledSQLiteDriver().open(path, 65537));
            Throwable cause = null;
            try {
                ok = isDirectoryDb(conn);
            } catch (Throwable th) {
                cause = th;
                throw th;
            } finally {
                AutoCloseableKt.closeFinally(conn, cause);
            }
        } catch (Exception e) {
            Logger.log("DataManager.validateDb", e);
            ok = false;
        }
        return ok;
    }

    /**
     * The check validateDb runs on an opened candidate: SQLite's quick integrity check must
     * answer "ok", and a places table with the nine columns every query reads must exist.
     */
    private static boolean isDirectoryDb(SqliteConnectionWrapper conn) {
        if (!"ok".equals(conn.queryFirstText("PRAGMA quick_check"))) {
            return false;
        }
        if (conn.queryFirstText("SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'places'") == null) {
            return false;
        }
        // Throws, and so fails validation, when one of the columns is missing.
        return conn.queryFirstText("SELECT count(*) FROM (SELECT id, name, category, city, street, phone, opening_hours, lat, lon FROM places LIMIT 1)") != null;
    }

    /**
     * Accepts a file of at least 127 bytes whose first seven bytes read "PMTiles" and whose eighth
     * byte is 3. A short header read or any I/O error gives false without logging.
     */
    public static boolean validatePmTiles(File pmtFile) {
        boolean ok;
        try {
            if (!pmtFile.exists() || pmtFile.length() < 127) {
                return false;
            }
            InputStream stream = new FileInputStream(pmtFile);
            Throwable cause = null;
            try {
                byte[] header = new byte[8];
                ok = stream.read(header) == 8 && new String(header, 0, 7, Charsets.UTF_8).equals("PMTiles") && header[7] == 3;
            } catch (Throwable th) {
                cause = th;
                throw th;
            } finally {
                CloseableKt.closeFinally(stream, cause);
            }
        } catch (Exception e) {
            return false;
        }
        return ok;
    }

    /**
     * The data_pack_swap.inprogress flag marks a swap that did not finish. When the flag is
     * present, the backup is restored if it exists, and the flag is removed either way. Exceptions
     * in this step are swallowed so that reopening and prompting still run.
     */
    public final void cleanup() {
        Context context = this.activity;
        File filesDir = context.getFilesDir();
        try {
            File flag = new File(filesDir, "data_pack_swap.inprogress");
            File backup = new File(filesDir, "data_pack_backup");
            File tmp = new File(filesDir, "data_pack_tmp");
            FilesKt.deleteRecursively(tmp);
            if (flag.exists()) {
                if (backup.exists()) {
                    DataPackSwap.restoreBackup(filesDir);
                }
                flag.delete();
            }
        } catch (Exception e) {
        }
        File dbFile = new File(context.getFilesDir(), "israel_directory.db");
        File pmtFile = new File(context.getFilesDir(), "israel_map.pmtiles");
        if (dbFile.exists()) {
            this.directory.open();
        }
        // True when either file is absent; for example, a database with no map file still prompts.
        boolean missing = !dbFile.exists() || !pmtFile.exists();
        MainActivityCallback promptCallback = this.showDownloadPrompt;
        if (promptCallback != null) {
            // Nothing is reported while no callback is set.
            promptCallback.invoke(missing);
        }
    }

    public final File versionFile() {
        return new File(this.activity.getFilesDir(), "data_version.txt");
    }

}
