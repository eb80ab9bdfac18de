package io.github.tellaza.pocketil;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    private TestData() {
    }
}
