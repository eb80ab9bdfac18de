package io.github.tellaza.pocketil;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.map.detail.OfflineStore;

import releases.ReleasesServer;

import com.graphhopper.GraphHopper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small data files for tests and runs: a directory database, a PMTiles header, a routing graph and a pack. */
public final class TestData {
    /** id, name, category, city, street, phone, opening hours, lat, lon: a handful of places around Tel Aviv. */
    public static final Object[][] PLACES = {
        {1L, "קפה דיזנגוף", "cafe", "תל אביב", "דיזנגוף 100", "03-5551234", "08:00-20:00", 32.0790, 34.7740},
        {2L, "קפה הים", "cafe", "תל אביב", "הירקון 50", null, null, 32.0830, 34.7680},
        {3L, "מסעדת השוק", "restaurant", "תל אביב", "הכרמל 10", "03-5550000", null, 32.0680, 34.7690},
        {4L, "פז רוטשילד", "gas_station", "תל אביב", "רוטשילד 1", null, null, 32.0630, 34.7710},
        {5L, "מלון החוף", "hotel", "תל אביב", "הירקון 200", "03-5559999", null, 32.0900, 34.7700},
        {6L, "סופר העיר", "supermarket", "רמת גן", "ביאליק 5", null, null, 32.0820, 34.8130},
        {7L, "בית מרקחת מרכז", "pharmacy", "תל אביב", "אבן גבירול 30", null, null, 32.0800, 34.7810},
        {8L, "חוות הבודדים", "restaurant", "הרחק", "דרך הבודדים", null, null, 32.2001, 34.9025},
    };

    public static File directory(File filesDir) {
        File file = new File(filesDir, "israel_directory.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE places(id INTEGER PRIMARY KEY, name TEXT NOT NULL, category TEXT, city TEXT,"
            + " street TEXT, phone TEXT, opening_hours TEXT, lat REAL NOT NULL, lon REAL NOT NULL)");
        String[] keys = {"id", "name", "category", "city", "street", "phone", "opening_hours", "lat", "lon"};
        for (Object[] row : PLACES) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < keys.length; i++) {
                if (row[i] instanceof Long) values.put(keys[i], (Long) row[i]);
                else if (row[i] instanceof Double) values.put(keys[i], (Double) row[i]);
                else values.put(keys[i], (String) row[i]);
            }
            db.insert("places", null, values);
        }
        try {
            db.execSQL("CREATE VIRTUAL TABLE places_fts USING fts5(name, category, city, street,"
                + " content='places', content_rowid='id')");
            db.execSQL("INSERT INTO places_fts(places_fts) VALUES('rebuild')");
        } catch (RuntimeException noFts5) {
            // The code falls back to LIKE where the SQLite underneath lacks FTS5.
        }
        try {
            db.execSQL("CREATE VIRTUAL TABLE places_rtree USING rtree(id, min_lat, max_lat, min_lon, max_lon)");
            db.execSQL("INSERT INTO places_rtree SELECT id, lat, lat, lon, lon FROM places");
        } catch (RuntimeException noRtree) {
            // The code falls back to a coordinate range where R*Tree is missing.
        }
        db.close();
        return file;
    }

    public static File map(File filesDir) throws IOException {
        File file = new File(filesDir, "israel_map.pmtiles");
        byte[] header = new byte[127];
        System.arraycopy("PMTiles".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 7);
        header[7] = 3;
        Files.write(file.toPath(), header);
        return file;
    }

    /** A GraphHopper graph in filesDir/israel_routing, built from tel_aviv.osm with the app's own configuration. */
    public static File routing(File filesDir) throws IOException {
        File osm = new File(filesDir, "tel_aviv.osm");
        try (java.io.InputStream in = TestData.class.getResourceAsStream("/tel_aviv.osm")) {
            Files.copy(in, osm.toPath());
        }
        File dir = new File(filesDir, "israel_routing");
        GraphHopper hopper = OfflineStore.createHopper(dir);
        hopper.setOSMFile(osm.getAbsolutePath());
        hopper.setMinNetworkSize(0);
        hopper.importOrLoad();
        hopper.close();
        osm.delete();
        return dir;
    }

    public static File filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** Directory, map and routing data installed in the app's files folder. */
    public static void installAll() throws IOException {
        directory(filesDir());
        map(filesDir());
        routing(filesDir());
    }

    /** The releases stand-in serving folder, with the app pointed at it. */
    public static ReleasesServer releases(File folder) throws IOException {
        ReleasesServer server = ReleasesServer.start(folder);
        System.setProperty("releases.url", server.url());
        return server;
    }

    /**
     * MainActivity created, started, resumed and visible, with the main looper idled. Unless a test points the
     * app at its own releases, the stand-in serves an empty folder.
     */
    public static ActivityController<MainActivity> start() {
        if (System.getProperty("releases.url") == null) {
            try {
                releases(Files.createTempDirectory("releases").toFile());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) for work on other threads, idling the main looper, until the condition holds. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The texts of the shown text views under view, in order; an empty edit box gives its hint in brackets. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            out.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The shown text view under root whose text is exactly text. */
    public static TextView find(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view at or above the shown text view with this text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text + " in " + texts(root));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** A zip with the given entries at its root: every file under each folder, by its path relative to the folder. */
    public static File zip(File zipFile, File... roots) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File root : roots) add(out, root, root.getName());
        }
        return zipFile;
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) add(out, child, name + "/" + child.getName());
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        out.write(Files.readAllBytes(file.toPath()));
        out.closeEntry();
    }

    // ---- Map taps (map, card and saved-places tests) ----

    /** Pans the map so that point is at the map view's centre, then taps there (DOWN and UP at one spot). */
    public static void tapMap(MainActivity activity, org.maplibre.android.geometry.LatLng point) {
        activity.mapController.moveCamera(point, 16.0, false);
        int[] at = new int[2];
        activity.mapView.getLocationInWindow(at);
        float x = at[0] + activity.mapView.getWidth() / 2f;
        float y = at[1] + activity.mapView.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The point this many metres north of PLACES[index]. */
    public static org.maplibre.android.geometry.LatLng northOf(int index, double metres) {
        return new org.maplibre.android.geometry.LatLng((Double) PLACES[index][7] + metres / 111195.0, (Double) PLACES[index][8]);
    }

    // ---- Settings rows, data packs and update checks ----

    /** Taps the settings tab (its main screen is rebuilt); returns the activity's decor view. */
    public static View settings(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        described(root, "הגדרות").performClick();
        idle();
        return root;
    }

    /** The first shown view under root with this content description, or null. */
    public static View described(View root, String description) {
        if (root.isShown() && description.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = described(((ViewGroup) root).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The subtitle of the shown settings row with this title. */
    public static String summary(View root, String title) {
        TextView view = find(root, title);
        if (view == null) throw new AssertionError("no row " + title + " in " + texts(root));
        return ((TextView) ((ViewGroup) view.getParent()).getChildAt(1)).getText().toString();
    }

    /** Waits until every coroutine launched on the activity's lifecycle scope has ended. */
    public static void settle(MainActivity activity) {
        kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) androidx.lifecycle.LifecycleOwnerKt
            .getLifecycleScope(activity).getCoroutineContext().get(kotlinx.coroutines.Job.Key);
        await(() -> !job.getChildren().iterator().hasNext());
    }

    private static File pack;

    /** A good data pack zip (directory, map header, routing graph), built once and shared. */
    public static synchronized File pack() throws IOException {
        if (pack == null || !pack.isFile()) {
            File dir = Files.createTempDirectory("pack").toFile();
            directory(dir);
            map(dir);
            routing(dir);
            pack = zip(new File(dir, "israel_data_pack.zip"), new File(dir, "israel_directory.db"),
                new File(dir, "israel_map.pmtiles"), new File(dir, "israel_routing"));
        }
        return pack;
    }

    private TestData() {
    }

    // ---- Back navigation and the route ----

    /** Runs the main looper on for a second, so that animations (sheets, card) and their end actions finish. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Grants fine location; the activity started afterwards registers for updates. */
    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A GPS fix at (lat, lon) delivered by Robolectric's location manager to the activity's LocationController. */
    public static void locate(MainActivity activity, double lat, double lon) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(activity.locationController.locationManager).simulateLocation(fix);
        idle();
    }

    /** Types part of a place name in the search box, waits for the result row with the whole name and taps it. */
    public static void openPlace(MainActivity activity, String typed, String name) {
        activity.searchBox.setText(typed);
        View root = activity.getWindow().getDecorView();
        await(() -> find(root, name) != null);
        click(root, name);
    }
}
