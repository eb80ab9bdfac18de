/*
 * Tests the data-pack jobs seen from the settings panel: a download from a release with progress,
 * import of a picked zip, deletion, and recovery at start-up from an interrupted swap. Each test
 * runs against a releases server serving a temporary folder, which is stopped and whose URL
 * property is cleared afterwards. The files are checked on disk together with the subtitle, the
 * download prompt card and the progress views.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import releases.ReleasesServer;

/** Download with progress, import of a picked file, delete, start-up recovery and prompt. */
@RunWith(RobolectricTestRunner.class)
public class DataPackJobsTest {
    /**
     * Subtitle when the database, map and routing graph are all missing.
     */
    static final String NONE = "מסד נתונים: לא מותקן   ·   מפה: לא מותקנת   ·   ניווט: לא מותקן";
    /**
     * Subtitle when all three are present; the sizes read 0 with these test files.
     */
    static final String ALL = "מסד נתונים: מותקן (0 מ״ב)   ·   מפה: מותקנת (0 מ״ב)   ·   ניווט: מותקן";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File releases;
    private ReleasesServer server;
    /**
     * The app's files directory, where packs are installed.
     */
    private final File files = TestData.filesDir();

    @Before
    public void releases() throws Exception {
        releases = tmp.newFolder("releases");
        server = TestData.releases(releases);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("releases.url");
    }

    @Test
    public void downloadShowsProgressThenInstallsThePackAndItsTag() throws Exception {
        // The release folder's name is the tag written to data_version.txt after install.
        File release = new File(releases, "data-2025-01-15");
        release.mkdirs();
        Files.copy(TestData.pack().toPath(), new File(release, "israel_data_pack.zip").toPath());
        MainActivity activity = TestData.start().get();
        View root = TestData.settings(activity);
        // With nothing installed at start, the prompt is shown.
        assertEquals(View.VISIBLE, activity.downloadPromptCard.getVisibility());

        // Clicked without idling: the progress block shows before any work ends.
        View row = TestData.find(root, "הורדת נתוני אופליין");
        ((View) row.getParent().getParent()).performClick();
        // Progress is visible at once, before any settling.
        assertEquals(View.VISIBLE, activity.settingsPanel.progressLayout.getVisibility());
        TestData.settle(activity);

        // After settling, the last progress text reads 100% even though the block is hidden.
        assertEquals("מוריד israel_data_pack.zip: 100%", activity.settingsPanel.progressText.getText().toString());
        assertEquals(View.GONE, activity.settingsPanel.progressLayout.getVisibility());
        assertEquals(ALL, activity.settingsPanel.subtitleView.getText().toString());
        assertEquals(View.GONE, activity.downloadPromptCard.getVisibility());
        assertEquals("data-2025-01-15", new String(Files.readAllBytes(new File(files, "data_version.txt").toPath()),
            StandardCharsets.UTF_8).trim());
        // The routing graph is unpacked too, marked by its properties file.
        assertTrue(new File(files, "israel_routing/properties").isFile());
        // The downloaded zip is removed once installed.
        assertFalse(new File(files, "israel_data_pack.zip").exists());
        // The installed database is opened right away.
        assertNotNull(activity.directory.connection);
    }

    @Test
    public void importOfAPickedFileInstallsAPackAndRefusesAZipThatIsNone() throws Exception {
        MainActivity activity = TestData.start().get();
        View root = TestData.settings(activity);
        assertEquals(View.VISIBLE, activity.downloadPromptCard.getVisibility());
        File notAPack = tmp.newFile("photos.zip");
        // A valid zip holding one unrelated text file, which must be refused.
        TestData.zip(notAPack, tmp.newFile("photo.txt"));

        pick(activity, root, Uri.fromFile(notAPack));
        TestData.settle(activity);
        // The refused zip leaves nothing installed and the prompt still showing.
        assertEquals(NONE, activity.settingsPanel.subtitleView.getText().toString());
        assertEquals(View.VISIBLE, activity.downloadPromptCard.getVisibility());
        // The progress spinner is hidden again after the failure.
        assertEquals(View.GONE, activity.centerProgress.getVisibility());

        pick(activity, root, Uri.fromFile(TestData.pack()));
        assertEquals(View.VISIBLE, activity.centerProgress.getVisibility()); // on while the import runs
        TestData.settle(activity);
        assertEquals(ALL, activity.settingsPanel.subtitleView.getText().toString());
        assertEquals(View.GONE, activity.downloadPromptCard.getVisibility());
        assertEquals(View.GONE, activity.centerProgress.getVisibility());
        // The temporary import copy is removed after install.
        assertFalse(new File(files, "israel_data_pack.import").exists());
        // An imported pack has no release tag, so no version file is written.
        assertFalse(new File(files, "data_version.txt").exists());
    }

    /**
     * Clicks the import row, checks that it asks for a document to open, and answers with the
     * given URI as if the user had picked it.
     */
    private static void pick(MainActivity activity, View root, Uri uri) {
        TestData.click(root, "ייבוא חבילת נתונים מהמכשיר");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void deleteRemovesTheDataAndShowsThePrompt() throws Exception {
        TestData.directory(files);
        TestData.map(files);
        new File(files, "israel_routing").mkdirs();
        // A one-byte properties file is enough for routing to count as installed.
        Files.write(new File(files, "israel_routing/properties").toPath(), new byte[1]);
        Files.write(new File(files, "data_version.txt").toPath(), "data-1".getBytes(StandardCharsets.UTF_8));
        MainActivity activity = TestData.start().get();
        // With data present at start, no prompt is shown.
        assertEquals(View.GONE, activity.downloadPromptCard.getVisibility());
        View root = TestData.settings(activity);
        assertEquals(ALL, activity.settingsPanel.subtitleView.getText().toString());

        TestData.click(root, "מחיקת הנתונים מהמכשיר");
        // Delete removes all four: database, map, routing folder and version tag.
        for (String name : new String[] {"israel_directory.db", "israel_map.pmtiles", "israel_routing", "data_version.txt"}) {
            assertFalse(name, new File(files, name).exists());
        }
        assertEquals(NONE, activity.settingsPanel.subtitleView.getText().toString());
        assertEquals(View.VISIBLE, activity.downloadPromptCard.getVisibility());
        assertEquals("הנתונים נמחקו", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startRestoresAnInterruptedSwapAndHidesThePromptWithoutRouting() throws Exception {
        // The backup folder holds the good copies of the database and the map, but no routing
        // graph.
        File backup = new File(files, "data_pack_backup");
        backup.mkdirs();
        byte[] db = Files.readAllBytes(TestData.directory(backup).toPath());
        TestData.map(backup);
        // The live database is left half-written, as after an interrupted swap.
        Files.write(new File(files, "israel_directory.db").toPath(), "half".getBytes(StandardCharsets.UTF_8));
        new File(files, "israel_routing").mkdirs();
        Files.write(new File(files, "israel_routing/properties").toPath(), new byte[1]);
        // The in-progress marker tells start-up that a swap did not finish.
        Files.write(new File(files, "data_pack_swap.inprogress").toPath(), "install".getBytes(StandardCharsets.UTF_8));
        new File(files, "data_pack_tmp").mkdirs();

        MainActivity activity = TestData.start().get();
        // The database is restored byte for byte from the backup.
        assertTrue(java.util.Arrays.equals(db, Files.readAllBytes(new File(files, "israel_directory.db").toPath())));
        assertTrue(new File(files, "israel_map.pmtiles").isFile());
        // Routing is removed because the backup had none, and the backup, marker and temp folder
        // are all cleared.
        for (String name : new String[] {"israel_routing", "data_pack_backup", "data_pack_swap.inprogress", "data_pack_tmp"}) {
            assertFalse(name, new File(files, name).exists());
        }
        assertNotNull(activity.directory.connection);
        // The prompt stays hidden even though routing is missing after the restore.
        assertEquals(View.GONE, activity.downloadPromptCard.getVisibility());
    }
}
