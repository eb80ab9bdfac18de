/*
 * Binds one MainActivity to many no-argument callbacks, with the integer id fixed at construction
 * choosing which branch invoke runs. The branches switch the screen layer and bottom bar, and they
 * start or clear data pack downloads, deletions and update checks on the data manager's coroutine
 * scope. Others clear the drawn route and route sheet, share or probe the crash log, and build a
 * database diagnostics report. Several ids return a value instead of Unit (a camera center, a
 * repository, status strings, a Boolean), so each caller must read the result according to the id
 * it used. Any activity field a branch reads that was never set makes that branch throw.
 */
package app.actions;

import app.datapack.DataPackManager;
import app.datapack.DirectoryDb;
import app.datapack.DownloadDataPackCoroutine;
import app.datapack.UpdateInfoLoader;

import app.callbacks.ProgressCallback;

import app.map.MapController;

import app.settings.BottomSheet;
import app.settings.Screen;
import app.settings.SettingsPage;
import app.settings.SuggestionPanel;

import search.PlaceRepository;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import io.github.tellaza.pocketil.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.FilesKt;
import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.maplibre.android.annotations.Polyline;
import org.maplibre.android.maps.MapLibreMap;

// Actions of MainActivity, chosen by id.
public final class MainActions implements Function0 {
    /**
     * Selects the branch of invoke; it never changes after construction, and a value outside 0 to
     * 20 falls to the default branch, which only refreshes the bottom bar.
     */
    public final int id;
    public final MainActivity activity;

    public MainActions(MainActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {

            case 0: {
                MainActivity activity = this.activity;

                // Resets the layer state to the saved screen and only then refreshes the bottom
                // bar, so its visibility reflects the new layer; case 3 follows the same order for
                // the place screen.
                activity.layerState.resetLayer(Screen.SAVED);
                activity.updateBottomBarVisibility();
                return Unit.INSTANCE;
            }

            case 1: {
                MainActivity activity = this.activity;

                MapController mapController = activity.mapController;
                if (mapController != null) {
                    // Returns the map camera's center as the action's result instead of Unit; it
                    // throws if the activity's map controller was never set.
                    return mapController.cameraCenter();
                }
                Intrinsics.throwUninitializedPropertyAccessException("mapController");
                throw null;
            }

            case 2: {
                MainActivity activity = this.activity;

                SuggestionPanel suggestionPanel = activity.resultsView;
                if (suggestionPanel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("resultsView");
                    throw null;
                }
                // Hides the results panel and then assigns the place screen to the layer value
                // directly, whereas case 3 reaches the same screen through resetLayer.
                suggestionPanel.hide();
                activity.layerState.value = Screen.PLACE;
                activity.updateBottomBarVisibility();
                return Unit.INSTANCE;
            }

            case 3: {
                MainActivity activity = this.activity;

                activity.layerState.resetLayer(Screen.PLACE);
                activity.updateBottomBarVisibility();
                return Unit.INSTANCE;
            }

            case 4: {
                MainActivity activity = this.activity;

                DirectoryDb directoryDb = activity.directory;
                if (directoryDb != null) {
                    // Builds a new repository around the activity's directory database on every
                    // call; nothing is cached here.
                    return new PlaceRepository(directoryDb);
                }
                Intrinsics.throwUninitializedPropertyAccessException("directory");
                throw null;
            }

            case 5: {
                MainActivity activity = this.activity;

                SettingsPage settingsPage = activity.settingsPanel;
                if (settingsPage == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("settings");
                    throw null;
                }

                TextView subtitleView = settingsPage.subtitleView;
                if (subtitleView != null) {
                    // Re-reads the status text by invoking the settings page's supplier and shows
                    // it as the subtitle; when there is no subtitle view nothing changes.
                    subtitleView.setText((CharSequence) settingsPage.dataStatusText.invoke());
                }
                return Unit.INSTANCE;
            }

            case 6: {
                MainActivity activity = this.activity;

                DataPackManager dataPackManager = activity.dataManager;
                if (dataPackManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dataManager");
                    throw null;
                }

                Context context = dataPackManager.activity;
                // The summary comes from file checks alone: the database and map count as present
                // when their files exist, and their sizes are shown in whole mebibytes.
                File dbFile = new File(context.getFilesDir(), "israel_directory.db");
                File mapFile = new File(context.getFilesDir(), "israel_map.pmtiles");
                File routingDir = new File(context.getFilesDir(), "israel_routing");
                StringBuilder sb = new StringBuilder("מסד נתונים: ");

                // Each size is the length divided by 1048576, formatted with no decimals under
                // Locale.US, so 52428800 bytes shows 50 and a 1.6 MiB file shows 2; routing counts
                // as installed only when a file named properties exists inside the routing
                // directory.
                return sb.append(dbFile.exists() ? "מותקן (" + String.format(Locale.US, "%.0f מ״ב", dbFile.length() / 1048576.0d) + ")" : "לא מותקן")
                        .append("   ·   מפה: ")
                        .append(mapFile.exists() ? "מותקנת (" + String.format(Locale.US, "%.0f מ״ב", mapFile.length() / 1048576.0d) + ")" : "לא מותקנת")
                        .append("   ·   ניווט: ")
                        .append(new File(routingDir, "properties").isFile() ? "מותקן" : "לא מותקן")
                        .toString();
            }

            case 7: {
                MainActivity activity = this.activity;

                DataPackManager dataPackManager = activity.dataManager;
                if (dataPackManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dataManager");
                    throw null;
                }
                // The busy flag is set before the coroutine starts, so a repeated call while a
                // download runs is ignored; this method never clears it.
                if (!dataPackManager.busy) {
                    dataPackManager.busy = true;
                    ProgressCallback downloadProgressListener = dataPackManager.progressListener;
                    if (downloadProgressListener != null) {
                        // Tells the registered progress listener, if any, that a download has
                        // started, with no message and zero progress, before any download work
                        // runs.
                        downloadProgressListener.onDownloadProgress(Boolean.TRUE, null, 0);
                    }
                    // Launches the download coroutine in the manager's scope with default start,
                    // so this call returns Unit at once while the download continues
                    // asynchronously.
                    BuildersKt.launch(dataPackManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new DownloadDataPackCoroutine(dataPackManager).invoke(c));
                }
                return Unit.INSTANCE;
            }

            case 8: {
                // Launches the registered activity-result launcher with the "*/*" input.
                this.activity.activityResultLauncher.launch(new String[]{"*/*"});
                return Unit.INSTANCE;
            }

            case 9: {
                MainActivity activity = this.activity;

                DataPackManager dataPackManager = activity.dataManager;
                if (dataPackManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dataManager");
                    throw null;
                }

                DirectoryDb directoryDb = dataPackManager.directory;
                // The connection is closed and the field nulled before the database file is
                // deleted, so later readers see the directory as not open instead of holding a
                // handle to a removed file.
                SQLiteConnection connection = directoryDb.connection;
                if (connection != null) {
                    connection.close();
                }
                directoryDb.connection = null;
                Context context = dataPackManager.activity;
                // Deletes the database, the map, the routing archive, the unpacked routing
                // directory (recursively) and the version file; delete results are ignored, so
                // files that are already gone cause no error.
                new File(context.getFilesDir(), "israel_directory.db").delete();
                new File(context.getFilesDir(), "israel_map.pmtiles").delete();
                new File(context.getFilesDir(), "israel_routing.zip").delete();
                FilesKt.deleteRecursively(new File(context.getFilesDir(), "israel_routing"));
                dataPackManager.versionFile().delete();
                MainActions onReset = dataPackManager.onDataChanged;
                if (onReset != null) {
                    // The data-changed callback runs only after the files are removed; then
                    // cleanup runs and a confirmation toast is shown.
                    onReset.invoke();
                }
                dataPackManager.cleanup();
                Toast.makeText(context, "הנתונים נמחקו", Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }

            case 10: {
                MainActivity activity = this.activity;

                // Stores the in-progress status text that case 12 returns, so anything reading the
                // status sees the check as running.
                activity.dataUpdateStatus = "בודק...";
                SettingsPage settingsPage = activity.settingsPanel;
                if (settingsPage == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("settings");
                    throw null;
                }
                // The settings page is refreshed before the update check is launched.
                settingsPage.refreshIfMainScreen();
                DataPackManager dataPackManager = activity.dataManager;
                if (dataPackManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dataManager");
                    throw null;
                }
                // Hands the loader a callback built with id 17 and launches it in the data
                // manager's scope; this method returns before the check finishes.
                MainActivityCallback mainActivityCallback = new MainActivityCallback(activity, 17);
                BuildersKt.launch(dataPackManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new UpdateInfoLoader(dataPackManager, mainActivityCallback).invoke(c));
                return Unit.INSTANCE;
            }

            case 11: {
                MainActivity activity = this.activity;

                // Starts the activity's update check, passing false.
                activity.checkForUpdates(false);
                return Unit.INSTANCE;
            }

            case 12:
                // Returns the data update status string that case 10 and the update flow write.
                return this.activity.dataUpdateStatus;

            case 13: {
                MainActivity activity = this.activity;

                activity.updateBottomBarVisibility();
                return Unit.INSTANCE;
            }

            case 14: {
                MainActivity activity = this.activity;

                Polyline polyline = activity.routeLine;
                if (polyline != null) {
                    MapController mapController = activity.mapController;
                    if (mapController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapController");
                        throw null;
                    }
                    MapLibreMap map = mapController.map;
                    if (map != null) {
                        // The polyline is removed only when a route line exists and the map is
                        // available.
                        map.removePolyline(polyline);
                    }
                }
                // routeLine is cleared in every case, so a later route does not try to remove a
                // line that is already gone.
                activity.routeLine = null;
                BottomSheet bottomSheet = activity.routeSheet;
                if (bottomSheet != null) {
                    bottomSheet.dismiss();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("routeSheet");
                throw null;
            }

            case 15: {
                MainActivity activity = this.activity;

                BottomSheet bottomSheet = activity.routeSheet;
                if (bottomSheet != null) {
                    // Only dismisses the route sheet and leaves any drawn route line on the map,
                    // unlike case 14.
                    bottomSheet.dismiss();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("routeSheet");
                throw null;
            }

            case 16: {
                MainActivity activity = this.activity;

                activity.updateBottomBarVisibility();
                return Unit.INSTANCE;
            }

            case 17:
                // Returns the app update status string held on the activity.
                return this.activity.appUpdateStatus;

            case 18: {
                MainActivity activity = this.activity;

                CrashHandler crashHandler = activity.crashReporter;
                if (crashHandler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("crashReporter");
                    throw null;
                }
                // Reads the last crash log, if there is a non-empty one.
                String text;
                try {
                    File logFile = crashHandler.crashLogFile;
                    // A missing or zero-length log is treated as no log, so no share chooser opens
                    // for an empty report.
                    if (!(logFile.exists() && logFile.length() > 0L)) {
                        logFile = null;
                    }
                    if (logFile != null) {
                        text = FilesKt.readText(logFile, Charsets.UTF_8);
                    } else {
                        text = null;
                    }
                } catch (Exception e) {
                    // Any exception while reading yields null text, so the share step is skipped
                    // and the exception does not escape.
                    text = null;
                }
                Intent intent = null;
                if (text != null) {
                    // Builds a plain-text send intent with the log as its body and wraps it in a
                    // chooser, so the user picks the target app.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "PocketIL crash log");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }
                if (intent != null) {
                    activity.startActivity(Intent.createChooser(intent, "שיתוף דוח קריסה"));
                }
                return Unit.INSTANCE;
            }

            case 19: {
                MainActivity activity = this.activity;

                CrashHandler crashHandler = activity.crashReporter;
                if (crashHandler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("crashReporter");
                    throw null;
                }
                File logFile = crashHandler.crashLogFile;
                // Uses the same exists-and-non-empty test as case 18, so true here means case 18
                // has a log to share; the result is a boxed Boolean.
                return Boolean.valueOf(logFile.exists() && logFile.length() > 0);
            }

            case 20: {
                MainActivity activity = this.activity;

                DirectoryDb directoryDb = activity.directory;
                if (directoryDb == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("directory");
                    throw null;
                }
                StringBuilder sb = new StringBuilder();
                SQLiteConnection connection = directoryDb.connection;
                String text;
                if (connection == null) {
                    // With no open connection the report is a single not-open line, followed by
                    // the stored open error when one was recorded.
                    sb.append("מסד הנתונים לא פתוח");
                    String openError = directoryDb.error;
                    if (openError != null) {
                        sb.append(" - שגיאת פתיחה: " + openError);
                    }
                    text = sb.toString();
                    Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                } else {
                    sb.append("גרסת SQLite: ");
                    String version;
                    try {
                        // Each diagnostic query has its own try, so a failure becomes error text
                        // in the report and the lines after it are still produced.
                        SQLiteStatement statement = connection.prepare("SELECT sqlite_version()");
                        try {
                            version = "?";
                            // Steps through every row and keeps the last value; if the query
                            // returns no row the version stays "?".
                            while (statement.step()) {
                                version = statement.getText(0);
                            }
                        } catch (Throwable th) {
                            // closeFinally closes the statement on both the failing path and the
                            // normal path; on failure the throwable is rethrown to the outer
                            // catch, which turns it into text.
                            AutoCloseableKt.closeFinally(statement, th);
                            throw th;
                        }
                        AutoCloseableKt.closeFinally(statement, null);
                    } catch (Exception e) {
                        version = "שגיאה: " + e;
                    }
                    sb.append(version);
                    sb.append("\nFTS5 (חיפוש טקסט): ");
                    // Reports the full-text and R-Tree support flags recorded on the directory;
                    // for each unsupported feature it appends text naming the fallback.
                    sb.append(directoryDb.hasFts ? "נתמך" : "לא נתמך במכשיר - משתמשים בחיפוש LIKE");
                    sb.append("\nR-Tree (חיפוש סביבה): ");
                    sb.append(!directoryDb.hasRtree ? "לא נתמך במכשיר - משתמשים בטווח קואורדינטות" : "נתמך");
                    sb.append("\nמקומות במאגר: ");
                    Object placeCount;
                    try {
                        SQLiteStatement statement = connection.prepare("SELECT count(*) FROM places");
                        long count = 0L;
                        try {
                            while (statement.step()) {
                                // The count stays 0 if no row comes back; either the boxed long or
                                // an error string is appended.
                                count = statement.getLong(0);
                            }
                        } catch (Throwable th) {
                            AutoCloseableKt.closeFinally(statement, th);
                            throw th;
                        }
                        AutoCloseableKt.closeFinally(statement, null);
                        placeCount = count;
                    } catch (Exception e) {
                        placeCount = "שגיאה: " + e;
                    }
                    sb.append(placeCount);
                    sb.append("\nבדיקת סביבה (קילומטר מת\"א): ");
                    try {
                        // Runs a sample nearby lookup at fixed coordinates with a 1000.0 radius
                        // argument and a limit of 100, and reports only how many results come
                        // back.
                        text = directoryDb.findNearby(32.0809d, 34.7806d, 1000.0d, 100).size() + " תוצאות";
                    } catch (Exception e) {
                        text = "שגיאה: " + e;
                    }
                    sb.append(text);
                    text = sb.toString();
                    Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                }
                return text;
            }

            default: {
                MainActivity activity = this.activity;

                // Ids 13, 16 and any unlisted id only refresh the bottom bar's visibility.
                activity.updateBottomBarVisibility();
                return Unit.INSTANCE;
            }
        }
    }
}
