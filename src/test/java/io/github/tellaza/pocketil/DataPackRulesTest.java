/*
 * Checks the data pack swap with the app running under Robolectric. startWithOldData puts an older
 * directory, map and routing file in the files folder and starts MainActivity to get its
 * DataPackManager. The first two tests then call DataPackManager.unpack with the good test pack,
 * or with variants of it, and compare the live files byte for byte before and after. The third
 * test plants a half-finished swap with its marker file, starts the activity and expects the old
 * data back and the marker removed.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.datapack.DataPackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The rules under download and import: unpack checks the pack before the swap; the swap can be undone. */
@RunWith(RobolectricTestRunner.class)
public class DataPackRulesTest {
    /**
     * The live paths under the files folder that a failed unpack must leave byte-identical. The
     * third entry is a file inside a folder, so the routing folder is checked through one of its
     * files.
     */
    static final String[] LIVE = {"israel_directory.db", "israel_map.pmtiles", "israel_routing/properties"};

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so the pack variants never
     * collide across tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final File files = TestData.filesDir();

    @Test
    public void aGoodPackReplacesTheLiveData() throws Exception {
        DataPackManager manager = startWithOldData();

        assertTrue(DataPackManager.unpack(manager, TestData.pack()));
        // The old map is 127 bytes plus the 73 appended zeros, so a length of 127 shows the good
        // pack's map replaced it.
        assertEquals(127, new File(files, "israel_map.pmtiles").length());
        // The old routing file holds "old", so any other text shows the routing folder was swapped
        // too.
        assertFalse(new String(read("israel_routing/properties"), StandardCharsets.UTF_8).equals("old"));
        // The staging folder, the backup folder and the swap marker must all be removed after a
        // swap that succeeds.
        for (String name : new String[] {"data_pack_tmp", "data_pack_backup", "data_pack_swap.inprogress"}) {
            assertFalse(name, new File(files, name).exists());
        }
        // The directory must still have an open connection after the swap, so searches keep
        // working without a restart.
        assertNotNull(manager.directory.connection);
        assertEquals(2, manager.directory.findNearby(32.0809, 34.7806, 1000, 100).size());
    }

    @Test
    public void aPackThatEscapesOrFailsACheckLeavesTheOldData() throws Exception {
        DataPackManager manager = startWithOldData();
        // Snapshot of the old live bytes, taken once, so every failing pack below is compared
        // against the same starting data.
        byte[][] old = new byte[LIVE.length][];
        for (int i = 0; i < LIVE.length; i++) old[i] = read(LIVE[i]);
        File noPlaces = tmp.newFile("other.db");
        // TemporaryFolder creates an empty file; deleting it leaves only the path, where SQLite
        // then creates a new database.
        noPlaces.delete();
        // A real SQLite database whose only table is "other", so it opens as a database but has no
        // places table.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(noPlaces, null);
        db.execSQL("CREATE TABLE other(x)");
        db.close();
        // Same 127-byte length as the good map, with the "PMTiles" magic in bytes 0 to 6 and
        // version byte 7 set to 2, so only the version is off.
        byte[] v2Map = new byte[127];
        System.arraycopy("PMTiles".getBytes(StandardCharsets.US_ASCII), 0, v2Map, 0, 7);
        v2Map[7] = 2;

        // Four packs, each failing one rule: an entry name that climbs out with "../", a directory
        // of 4096 zero bytes that is not SQLite, a database without places, and a map of the wrong
        // version.
        File[] packs = {
            variant("slip.zip", "../escape.txt", "x".getBytes(StandardCharsets.UTF_8)),
            variant("garbage.zip", "israel_directory.db", new byte[4096]),
            variant("noplaces.zip", "israel_directory.db", Files.readAllBytes(noPlaces.toPath())),
            variant("v2map.zip", "israel_map.pmtiles", v2Map),
        };
        for (File pack : packs) {
            assertFalse(pack.getName(), DataPackManager.unpack(manager, pack));
            // A pack that fails must not touch any of the three live paths, checked again after
            // each pack so a partial write by one would show on the next.
            for (int i = 0; i < LIVE.length; i++) assertArrayEquals(pack.getName(), old[i], read(LIVE[i]));
            // An entry "../escape.txt" written from a folder directly inside files, such as the
            // staging folder, would land here.
            assertFalse(new File(files, "escape.txt").exists());
            // The staging folder must be cleared after a rejected pack as well.
            assertFalse(new File(files, "data_pack_tmp").exists());
            assertNotNull(manager.directory.connection);
        }
    }

    @Test
    public void startUndoesASwapInterruptedWhileBackingUp() throws Exception {
        // Recreates the state of a swap cut off while backing up: the directory has already moved
        // into the backup folder, while the map and routing file are still live.
        File backup = new File(files, "data_pack_backup");
        backup.mkdirs();
        byte[] db = Files.readAllBytes(TestData.directory(backup).toPath());
        TestData.map(files);
        new File(files, "israel_routing").mkdirs();
        Files.write(new File(files, "israel_routing/properties").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // The marker's text "backup" names the step that was under way when the swap stopped.
        Files.write(new File(files, "data_pack_swap.inprogress").toPath(), "backup".getBytes(StandardCharsets.UTF_8));

        MainActivity activity = TestData.start().get();
        // Starting the activity must move the directory back from the backup folder, unchanged.
        assertArrayEquals(db, read("israel_directory.db"));
        assertArrayEquals("old".getBytes(StandardCharsets.UTF_8), read("israel_routing/properties"));
        assertTrue(new File(files, "israel_map.pmtiles").isFile());
        assertFalse(backup.exists());
        assertFalse(new File(files, "data_pack_swap.inprogress").exists());
        // With the old data restored, the app counts the data as installed and keeps the download
        // prompt hidden.
        assertEquals(View.GONE, activity.downloadPromptCard.getVisibility());
    }

    private DataPackManager startWithOldData() throws IOException {
        TestData.directory(files);
        // TestData.map writes the 127-byte test map; appending 73 zeros makes the old map differ
        // in length from the one in the good pack.
        Files.write(TestData.map(files).toPath(), new byte[73], StandardOpenOption.APPEND); // 200 bytes
        new File(files, "israel_routing").mkdirs();
        Files.write(new File(files, "israel_routing/properties").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // The manager is taken from the started activity, so unpack works on the same directory
        // connection the UI uses.
        return TestData.start().get().dataManager;
    }

    /** The good pack with one entry, put first, replaced or added. */
    private File variant(String zipName, String entry, byte[] content) throws IOException {
        File out = tmp.newFile(zipName);
        // Both zips are closed at the end of the try, which writes the output's central directory
        // before the file is returned.
        try (ZipFile pack = new ZipFile(TestData.pack()); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            // The changed entry goes first, so the unpacker meets it before any good entry.
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content);
            for (ZipEntry e : Collections.list(pack.entries())) {
                // The good entry with the same name is skipped, since ZipOutputStream rejects a
                // duplicate entry name.
                if (e.getName().equals(entry)) continue;
                zip.putNextEntry(new ZipEntry(e.getName()));
                zip.write(pack.getInputStream(e).readAllBytes());
            }
        }
        return out;
    }

    /**
     * Paths are relative to the app's files folder, as in LIVE.
     */
    private byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(files, name).toPath());
    }
}
