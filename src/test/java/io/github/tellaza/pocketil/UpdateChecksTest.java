/*
 * Robolectric tests of the data and app update checks, both from the settings rows and at
 * start-up. Before each test, a ReleasesServer serves a temporary folder with one subfolder per
 * release tag, holding body.txt and an optional data-pack asset of chosen size. The installed data
 * tag goes in data_version.txt. startWithoutDailyCheck stamps last_auto_check so start-up does not
 * check. The check and shown helpers tap a row, wait through TestData.settle for the activity's
 * coroutines to end, and read the row's subtitle. After each test, the server stops and the
 * releases.url property is cleared, so later TestData.start calls set up their own.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.settings.Tab;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import releases.ReleasesServer;

/** Data and app update checks, from the settings rows and at start-up; their outcomes and rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateChecksTest {
    static final String DATA_ROW = "בדיקת עדכון נתונים";
    static final String APP_ROW = "בדיקת עדכון אפליקציה";
    static final String FAILED = "בדיקת העדכון נכשלה - בדקו חיבור לאינטרנט";
    /**
     * Loopback port 1 gives a URL whose requests fail, which drives the failure message.
     */
    static final String DEAD = "http://127.0.0.1:1/releases?per_page=30";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File releases;
    private ReleasesServer server;

    @Before
    public void releases() throws Exception {
        releases = tmp.newFolder("releases");
        // TestData.releases also sets releases.url, which the app reads for each check.
        server = TestData.releases(releases);
    }

    @After
    public void stop() {
        server.stop();
        // Without clearing, a later test's TestData.start would keep pointing at this stopped
        // server.
        System.clearProperty("releases.url");
    }

    @Test
    public void dataRowReportsANewerReleaseWithItsSizeAndSetsTheBadge() throws Exception {
        // 2,700,000 bytes is about 2.57 MiB and is shown as about 2 MB, so this size is rounded
        // down, unlike the map size in the settings status line.
        release("data-2", "", 2_700_000);
        installedTag("data-1");
        MainActivity activity = startWithoutDailyCheck();
        View root = TestData.settings(activity);
        // The daily check was skipped, so nothing has set the badge yet.
        assertEquals(View.GONE, badge(activity));

        // The row is first rebuilt with the checking text, then with the result.
        assertEquals(Arrays.asList("בודק...", "יש עדכון נתונים: data-2 (מותקן: data-1) - הורדה של כ-2 מ\"ב"),
            shown(activity, root, DATA_ROW));
        assertEquals(View.VISIBLE, badge(activity));
    }

    @Test
    public void dataCheckGivesItsFourOutcomes() throws Exception {
        release("web-1", "", 3_000_000); // not a data- release: skipped
        // This asset is only 1000 bytes; the update message at the third check carries no size
        // suffix.
        release("data-2", "", 1000);
        MainActivity activity = startWithoutDailyCheck();
        View root = TestData.settings(activity);

        installedTag("data-2");
        assertEquals("הנתונים מעודכנים (data-2)", check(activity, root, DATA_ROW));
        // A tag of only whitespace counts as an unknown installed version.
        installedTag(" \n");
        assertEquals("גרסת הנתונים הזמינה: data-2 (הגרסה המותקנת לא ידועה)", check(activity, root, DATA_ROW));
        installedTag("data-1");
        assertEquals("יש עדכון נתונים: data-2 (מותקן: data-1)", check(activity, root, DATA_ROW));
        // The URL is switched between checks, so each check reads the property afresh.
        System.setProperty("releases.url", DEAD);
        assertEquals(FAILED, check(activity, root, DATA_ROW));
    }

    @Test
    public void dailyStartCheckKeepsOnlyNews() throws Exception {
        release("data-2", "", 0);
        release("app-latest", "versionName=1.0.0", 0);
        installedTag("data-1");
        // No stamp exists in this test, so start-up runs the check by itself.
        ActivityController<MainActivity> first = TestData.start();
        TestData.settle(first.get());
        View root = TestData.settings(first.get());
        assertEquals("יש עדכון נתונים: data-2 (מותקן: data-1)", TestData.summary(root, DATA_ROW));
        // The app is already at 1.0.0, so its row keeps its default subtitle: the start-up check
        // shows only news.
        assertEquals("גרסה מותקנת 1.0.0 - לחצו לבדיקה", TestData.summary(root, APP_ROW));
        assertEquals(View.VISIBLE, badge(first.get()));
        first.pause().stop().destroy();

        // Clearing the stamp lets the second start check again. Data is now current, so that row
        // stays at its default while the newer app version shows.
        prefs().edit().clear().commit();
        installedTag("data-2");
        release("app-latest", "versionName=1.1.0", 0);
        MainActivity second = TestData.start().get();
        TestData.settle(second);
        root = TestData.settings(second);
        assertEquals("משווה את הנתונים המותקנים מול הגרסה העדכנית", TestData.summary(root, DATA_ROW));
        assertEquals("יש גרסה חדשה: 1.1.0 (מותקנת 1.0.0) - לחצו להורדה", TestData.summary(root, APP_ROW));
    }

    @Test
    public void appRowReportsSameFailedAndNewerThenOpensTheReleasePage() throws Exception {
        release("app-latest", "versionName=1.0.0", 0);
        MainActivity activity = startWithoutDailyCheck();
        View root = TestData.settings(activity);

        assertEquals(Arrays.asList("בודק...", "האפליקציה מעודכנת (1.0.0)"), shown(activity, root, APP_ROW));
        System.setProperty("releases.url", DEAD);
        assertEquals(FAILED, check(activity, root, APP_ROW));
        // A failed check leaves the badge hidden.
        assertEquals(View.GONE, badge(activity));

        System.setProperty("releases.url", server.url());
        // The version is found on its own versionName line, even after other text in the body.
        release("app-latest", "Fixes.\nversionName=1.1.0\n", 0);
        assertEquals("יש גרסה חדשה: 1.1.0 (מותקנת 1.0.0) - לחצו להורדה", check(activity, root, APP_ROW));
        assertEquals(View.VISIBLE, badge(activity));

        // Once a newer version is known, tapping the row opens the release page for the app-latest
        // tag on the server.
        TestData.click(root, APP_ROW);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.baseUrl() + "/tag/app-latest", page.getDataString());
    }

    @Test
    public void appVersionsCompareNumberByNumber() throws Exception {
        MainActivity activity = startWithoutDailyCheck();
        View root = TestData.settings(activity);

        // 1.2.1 against 1.2 counts as current. 1.10 against 1.9 compares as 10 > 9, not as text.
        assertEquals("האפליקציה מעודכנת (1.2.1)", appCheck(activity, root, "1.2.1", "1.2"));
        assertEquals("האפליקציה מעודכנת (1.10)", appCheck(activity, root, "1.10", "1.9"));
        // A body without versionName gives the no-information subtitle, not a failure.
        assertEquals("גרסה מותקנת 1.10 - לא נמצא מידע על גרסה חדשה", appCheck(activity, root, "1.10", null));
        assertEquals("יש גרסה חדשה: 1.10 (מותקנת 1.9) - לחצו להורדה", appCheck(activity, root, "1.9", "1.10"));
    }

    private String appCheck(MainActivity activity, View root, String installed, String remote) throws IOException {
        // Sets the installed versionName through Robolectric's package manager shadow.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = installed;
        // Rewrites the same tag's body.txt, so each call replaces the previous remote version.
        release("app-latest", remote == null ? "No version here." : "versionName=" + remote, 0);
        return check(activity, root, APP_ROW);
    }

    /** Taps the row without idling the looper. */
    private static void tap(View root, String row) {
        ((View) TestData.find(root, row).getParent().getParent()).performClick();
    }

    /** Taps the row, waits for the check and returns every subtitle the row was rebuilt with meanwhile. */
    private static List<String> shown(MainActivity activity, View root, String row) {
        List<String> seen = new ArrayList<>();
        // The listener is set before tapping, so every row rebuilt during the check is captured,
        // including the intermediate checking text.
        activity.settingsPanel.content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only children that contain this row's title are recorded, by their subtitle.
                if (TestData.find(child, row) != null) seen.add(TestData.summary(child, row));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        tap(root, row);
        TestData.settle(activity);
        return seen;
    }

    /** Taps the row, waits for the check and returns the row's new subtitle. */
    private static String check(MainActivity activity, View root, String row) {
        tap(root, row);
        TestData.settle(activity);
        return TestData.summary(root, row);
    }

    /**
     * With assetSize 0 no asset file is created, so the release offers no data pack.
     */
    private void release(String tag, String body, long assetSize) throws IOException {
        File dir = new File(releases, tag);
        dir.mkdirs();
        Files.write(new File(dir, "body.txt").toPath(), body.getBytes(StandardCharsets.UTF_8));
        if (assetSize > 0) {
            try (RandomAccessFile asset = new RandomAccessFile(new File(dir, "israel_data_pack.zip"), "rw")) {
                asset.setLength(assetSize);
            }
        }
    }

    private static void installedTag(String tag) throws IOException {
        // Writes the tag bytes exactly, with no trailing newline.
        Files.write(new File(TestData.filesDir(), "data_version.txt").toPath(), tag.getBytes(StandardCharsets.UTF_8));
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("update_checks", Context.MODE_PRIVATE);
    }

    private static MainActivity startWithoutDailyCheck() {
        // A stamp of now makes start-up treat the daily check as already done.
        prefs().edit().putLong("last_auto_check", System.currentTimeMillis()).commit();
        return TestData.start().get();
    }

    private static int badge(MainActivity activity) {
        // The settings tab's badge dot from tabRecords, by its visibility.
        return ((View) ((Map<?, ?>) activity.bottomBar.tabRecords).get(Tab.SETTINGS)).getVisibility();
    }
}
