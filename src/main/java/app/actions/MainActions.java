package app.actions;

import app.datapack.DataPackManager;
import app.datapack.DirectoryDb;
import app.datapack.DownloadDataPackCoroutine;
import app.datapack.UpdateInfoLoader;
import app.datapack.ValueHolder;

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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.maplibre.android.annotations.Polyline;
import org.maplibre.android.maps.MapLibreMap;

// Actions of MainActivity, chosen by id.
public final class MainActions implements W0.a_2 {
    public final int id;
    public final MainActivity activity;

    public MainActions(MainActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    /**
     * Every id returns a value: a result value, or the shown object for ids that only query state.
     * An id outside 0 to 20 falls to default and only refreshes the bottom bar.
     */
    @Override
    public final Object a() {
        switch (this.id) {

            case 0: {
                MainActivity activity = this.activity;

                ValueHolder layerState = activity.layerState;
                layerState.selectLayer(Screen.SAVED);
                activity.updateBottomBarVisibility();
                return J0.f_2.c;
            }

            case 1: {
                MainActivity activity = this.activity;

                MapController mapController = activity.mapController;
                if (mapController != null) {
                    return mapController.currentState();
                }
                X0.h.h("mapController");
                throw null;
            }

            case 2: {
                MainActivity activity = this.activity;

                SuggestionPanel suggestionPanel = activity.resultsView;
                if (suggestionPanel == null) {
                    X0.h.h("resultsView");
                    throw null;
                }
                suggestionPanel.hide();
                activity.layerState.layer = Screen.PLACE;
                activity.updateBottomBarVisibility();
                return J0.f_2.c;
            }

            case 3: {
                MainActivity activity = this.activity;

                ValueHolder layerState = activity.layerState;
                layerState.selectLayer(Screen.PLACE);
                activity.updateBottomBarVisibility();
                return J0.f_2.c;
            }

            case 4: {
                MainActivity activity = this.activity;

                // Each call builds a new PlaceRepository over the current directory; nothing is
                // cached here.
                DirectoryDb directoryDb = activity.directory;
                if (directoryDb != null) {
                    return new PlaceRepository(directoryDb);
                }
                X0.h.h("directory");
                throw null;
            }

            case 5: {
                MainActivity activity = this.activity;

                SettingsPage settingsPage = activity.settingsPanel;
                if (settingsPage == null) {
                    X0.h.h("settings");
                    throw null;
                }

                TextView textView = settingsPage.subtitleView;
                if (textView != null) {
                    textView.setText((CharSequence) settingsPage.updateStatus.a());
                }
                return J0.f_2.c;
            }

            case 6: {
                MainActivity activity = this.activity;

                // Builds the status line for the three data files from their presence on disk
                // alone, with no open or parse check.
                DataPackManager dataPackManager = activity.dataManager;
                if (dataPackManager == null) {
                    X0.h.h("dataManager");
                    throw null;
                }

                Context context = dataPackManager.context;
                File dbFile = new File(context.getFilesDir(), "israel_directory.db");
                File mapFile = new File(context.getFilesDir(), "israel_map.pmtiles");
                File routingDir = new File(context.getFilesDir(), "israel_routing");
                StringBuilder sb = new StringBuilder("מסד נתונים: ");

                // Sizes are bytes divided by 1048576 (1024 × 1024) and rounded to whole megabytes
                // by "%.0f", e.g. 52428800 bytes gives "50". Locale.US keeps the digits Western
                // whatever the device locale.
                return sb.append(dbFile.exists() ? D.a_2.i("מותקן (", String.format(Locale.US, "%.0f מ״ב", Arrays.copyOf(new Object[]{Double.valueOf(dbFile.length() / 1048576.0d)}, 1)), ")") : "לא מותקן")
                        .append("   ·   מפה: ")
                        .append(mapFile.exists() ? D.a_2.i("מותקנת (", String.format(Locale.US, "%.0f מ״ב", Arrays.copyOf(new Object[]{Double.valueOf(mapFile.length() / 1048576.0d)}, 1)), ")") : "לא מותקנת")
                        .append("   ·   ניווט: ")
                        .append(new File(routingDir, "properties").isFile() ? "מותקן" : "לא מותקן")
                        .toString();
            }

            case 7: {
                MainActivity activity = this.activity;

                DataPackManager dataPackManager = activity.dataManager;
                if (dataPackManager == null) {
                    X0.h.h("dataManager");
                    throw null;
                }
                // The loading flag is set before the coroutine starts, so a second tap while a
                // download runs does nothing. The listener hears the start before any work begins.
                if (!dataPackManager.loading) {
                    dataPackManager.loading = true;
                    DownloadProgressListener downloadProgressListener = dataPackManager.listener;
                    if (downloadProgressListener != null) {
                        downloadProgressListener.onDownloadProgress(Boolean.TRUE, null, 0);
                    }
                    f1.r_2.j(dataPackManager.scope, null, new DownloadDataPackCoroutine(dataPackManager, null), 3);
                }
                return J0.f_2.c;
            }

            case 8: {
                // Launches the registered activity-result launcher with the "*/*" input.
                c.h launcher = this.activity.activityResultLauncher;
                String[] input = {"*/*"};
                c.i_2 registry = launcher.a;
                LinkedHashMap keyToCode = registry.b;
                String key = launcher.b;
                Object code = keyToCode.get(key);
                d.a_2 contract = launcher.c;
                // An unregistered key has no request code, so the launch stops here and nothing is
                // added to launchedKeys.
                if (code == null) {
                    throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
                int intValue = ((Number) code).intValue();
                ArrayList launchedKeys = registry.d;
                // The key is recorded before the registry call and removed again if that call
                // throws, so a failed launch is never left marked as launched.
                launchedKeys.add(key);
                try {
                    registry.b(intValue, contract, input);
                    return J0.f_2.c;
                } catch (Exception e) {
                    launchedKeys.remove(key);
                    throw e;
                }
            }

            case 9: {
                MainActivity activity = this.activity;

                DataPackManager dataPackManager = activity.dataManager;
                if (dataPackManager == null) {
                    X0.h.h("dataManager");
                    throw null;
                }

                // The connection is closed and cleared before the database file is deleted, so no
                // open handle points at a removed file. Later reads see a null connection, which
                // id 20 reports as not open.
                DirectoryDb directoryDb = dataPackManager.directory;
                SQLiteConnection connection = directoryDb.connection;
                if (connection != null) {
                    connection.close();
                }
                directoryDb.connection = null;
                Context context = dataPackManager.context;
                // delete() results are ignored, so files that are already missing do not stop the
                // reset.
                new File(context.getFilesDir(), "israel_directory.db").delete();
                new File(context.getFilesDir(), "israel_map.pmtiles").delete();
                new File(context.getFilesDir(), "israel_routing.zip").delete();
                T0.j_2.z(new File(context.getFilesDir(), "israel_routing"));
                // The version file goes last among the files, after the data it describes.
                dataPackManager.versionFile().delete();
                // onReset runs only after all files are gone, so it sees the cleared state.
                MainActions onReset = dataPackManager.onReset;
                if (onReset != null) {
                    onReset.a();
                }
                dataPackManager.cleanup();
                Toast.makeText(context, "הנתונים נמחקו", 0).show();
                return J0.f_2.c;
            }

            case 10: {
                MainActivity activity = this.activity;

                // The status text is set before the check starts, so id 12, which returns it,
                // shows it while the check runs.
                activity.updateCheckStatus = "בודק...";
                SettingsPage settingsPage = activity.settingsPanel;
                if (settingsPage == null) {
                    X0.h.h("settings");
                    throw null;
                }
                // The settings page closes before the update check is launched.
                settingsPage.onBackPressed();
                DataPackManager dataPackManager = activity.dataManager;
                if (dataPackManager == null) {
                    X0.h.h("dataManager");
                    throw null;
                }
                MainActivityCallback mainActivityCallback = new MainActivityCallback(activity, 17);
                f1.r_2.j(dataPackManager.scope, null, new UpdateInfoLoader(dataPackManager, mainActivityCallback, null), 3);
                return J0.f_2.c;
            }

            case 11: {
                MainActivity activity = this.activity;

                activity.checkForUpdates(false);
                return J0.f_2.c;
            }

            case 12:
                return this.activity.updateCheckStatus;

            case 13: {
                MainActivity activity = this.activity;

                activity.updateBottomBarVisibility();
                return J0.f_2.c;
            }

            case 14: {
                MainActivity activity = this.activity;

                // routeLine is cleared even when the map is null and nothing could be removed, so
                // no stale reference remains. The sheet is then hidden.
                Polyline polyline = activity.routeLine;
                if (polyline != null) {
                    MapController mapController = activity.mapController;
                    if (mapController == null) {
                        X0.h.h("mapController");
                        throw null;
                    }
                    MapLibreMap map = mapController.map;
                    if (map != null) {
                        map.removePolyline(polyline);
                    }
                }
                activity.routeLine = null;
                BottomSheet bottomSheet = activity.routeSheet;
                if (bottomSheet != null) {
                    bottomSheet.hide();
                    return J0.f_2.c;
                }
                X0.h.h("routeSheet");
                throw null;
            }

            case 15: {
                MainActivity activity = this.activity;

                // Only hides the sheet; any route line stays on the map (compare id 14).
                BottomSheet bottomSheet = activity.routeSheet;
                if (bottomSheet != null) {
                    bottomSheet.hide();
                    return J0.f_2.c;
                }
                X0.h.h("routeSheet");
                throw null;
            }

            case 16: {
                MainActivity activity = this.activity;

                activity.updateBottomBarVisibility();
                return J0.f_2.c;
            }

            case 17:
                return this.activity.extraInfo;

            case 18: {
                MainActivity activity = this.activity;

                CrashHandler crashHandler = activity.crashReporter;
                if (crashHandler == null) {
                    X0.h.h("crashReporter");
                    throw null;
                }
                // Reads the last crash log, if there is a non-empty one.
                String text;
                // A missing or zero-length log counts as no log. Any read failure also yields
                // null, so nothing is shared and no error reaches the user.
                try {
                    File logFile = crashHandler.crashLogFile;
                    if (!(logFile.exists() && logFile.length() > 0L)) {
                        logFile = null;
                    }
                    if (logFile != null) {
                        text = T0.j_2.A(logFile);
                    } else {
                        text = null;
                    }
                } catch (Exception e) {
                    text = null;
                }
                Intent intent = null;
                if (text != null) {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", "PocketIL crash log");
                    intent.putExtra("android.intent.extra.TEXT", text);
                }
                // The chooser opens only when there is log text to send.
                if (intent != null) {
                    activity.startActivity(Intent.createChooser(intent, "שיתוף דוח קריסה"));
                }
                return J0.f_2.c;
            }

            case 19: {
                MainActivity activity = this.activity;

                CrashHandler crashHandler = activity.crashReporter;
                if (crashHandler == null) {
                    X0.h.h("crashReporter");
                    throw null;
                }
                File logFile = crashHandler.crashLogFile;
                // The same non-empty test as id 18, so this answers whether sharing would have
                // anything to send.
                return Boolean.valueOf(logFile.exists() && logFile.length() > 0);
            }

            // Builds a diagnostics report. Each probe catches its own exception and writes it into
            // the text, so one failing query does not hide the other results.
            case 20: {
                MainActivity activity = this.activity;

                DirectoryDb directoryDb = activity.directory;
                if (directoryDb == null) {
                    X0.h.h("directory");
                    throw null;
                }
                StringBuilder sb = new StringBuilder();
                SQLiteConnection connection = directoryDb.connection;
                String text;
                // With no connection, only the open error, if any, is reported.
                if (connection == null) {
                    sb.append("מסד הנתונים לא פתוח");
                    String openError = directoryDb.openError;
                    if (openError != null) {
                        sb.append(" - שגיאת פתיחה: " + openError);
                    }
                    text = sb.toString();
                    X0.h.d(text, "toString(...)");
                } else {
                    sb.append("גרסת SQLite: ");
                    String version;
                    try {
                        SQLiteStatement statement = connection.prepare("SELECT sqlite_version()");
                        try {
                            // "?" remains when the query returns no row; with several rows the
                            // last one wins.
                            version = "?";
                            while (statement.step()) {
                                version = statement.getText(0);
                            }
                        } catch (Throwable th) {
                            // The statement is closed on both the failure and success paths; the
                            // exception is rethrown after closing.
                            P.W_2.e(statement, th);
                            throw th;
                        }
                        P.W_2.e(statement, null);
                    } catch (Exception e) {
                        version = "שגיאה: " + e;
                    }
                    sb.append(version);
                    sb.append("\nFTS5 (חיפוש טקסט): ");
                    sb.append(directoryDb.fts5Available ? "נתמך" : "לא נתמך במכשיר - משתמשים בחיפוש LIKE");
                    sb.append("\nR-Tree (חיפוש סביבה): ");
                    sb.append(!directoryDb.rtreeAvailable ? "לא נתמך במכשיר - משתמשים בטווח קואורדינטות" : "נתמך");
                    sb.append("\nמקומות במאגר: ");
                    Object placeCount;
                    try {
                        SQLiteStatement statement = connection.prepare("SELECT count(*) FROM places");
                        // count stays 0 when no row comes back.
                        long count = 0L;
                        try {
                            while (statement.step()) {
                                count = statement.getLong(0);
                            }
                        } catch (Throwable th) {
                            P.W_2.e(statement, th);
                            throw th;
                        }
                        P.W_2.e(statement, null);
                        placeCount = count;
                    } catch (Exception e) {
                        placeCount = "שגיאה: " + e;
                    }
                    sb.append(placeCount);
                    sb.append("\nבדיקת סביבה (קילומטר מת\"א): ");
                    try {
                        // Only the number of results is reported, not their contents.
                        text = directoryDb.findNearby(32.0809d, 34.7806d, 1000.0d, 100).size() + " תוצאות";
                    } catch (Exception e) {
                        text = "שגיאה: " + e;
                    }
                    sb.append(text);
                    text = sb.toString();
                    X0.h.d(text, "toString(...)");
                }
                return text;
            }

            default: {
                MainActivity activity = this.activity;

                activity.updateBottomBarVisibility();
                return J0.f_2.c;
            }
        }
    }
}
