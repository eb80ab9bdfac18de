/*
 * Covers the crash handler installed at start-up, the settings row that shares its log, and the
 * database diagnostics screen. Each test runs with its own empty releases server. Teardown
 * restores the default uncaught-exception handler captured when the test instance was created,
 * stops the server and clears the releases.url property, so none of this leaks into other tests.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import releases.ReleasesServer;

/** The crash log written by the crash handler, its share row, the database diagnostics screen. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndDiagnosticsTest {
    /**
     * The row's label, also expected as the chooser title.
     */
    static final String SHARE = "שיתוף דוח קריסה";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ReleasesServer server;
    /**
     * Captured when the test instance is built, before any activity start can replace it, so
     * stop() can put it back.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * The crash log in the app's files directory; the handler appends to it and the share row
     * reads it.
     */
    private final File log = new File(TestData.filesDir(), "last_crash.txt");

    @Before
    public void emptyReleases() throws Exception {
        server = TestData.releases(tmp.newFolder("releases"));
    }

    @After
    public void stop() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
        // Cleared so no later test in the same JVM sees this property.
        System.clearProperty("releases.url");
    }

    @Test
    public void crashesAreAppendedToTheLogThenPassedOn() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // Set before start so the app's handler finds this recorder as the handler to pass crashes
        // on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        TestData.start();
        // After start, the default handler is the one the app installed.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread worker = new Thread("worker-7");
        Throwable first = new IllegalStateException("first crash");

        // Two crashes go through the same handler, so the log must hold both entries in order.
        handler.uncaughtException(worker, first);
        handler.uncaughtException(worker, new ArithmeticException("second crash"));

        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // (?s) lets .+ and .* cross newlines; each entry opens with a FATAL line naming the
        // thread, then the exception line, and the first must carry at least one stack frame.
        assertTrue(text, text.matches("(?s)\n--- FATAL @ .+ \\(worker-7\\) ---\njava.lang.IllegalStateException: first crash\n"
            + "\tat .*\n--- FATAL @ .+ \\(worker-7\\) ---\njava.lang.ArithmeticException: second crash\n.*"));
        // Both crashes reach the previous handler, the first one as the same object.
        assertEquals(2, passedOn.size());
        assertEquals(first, passedOn.get(0));
    }

    @Test
    public void shareRowShowsOnlyWithALogAndSendsItThroughTheChooser() throws Exception {
        MainActivity activity = TestData.start().get();
        View root = TestData.settings(activity);
        // With no log file, the share row is absent.
        assertNull(TestData.find(root, SHARE));

        Files.write(log.toPath(), "\n--- FATAL @ now (main) ---\nboom".getBytes(StandardCharsets.UTF_8));
        // Settings are reopened after the log is written so the row is built again.
        root = TestData.settings(activity);
        assertEquals("נשמר מהקריסה האחרונה - שלחו אותו אלינו לתיקון", TestData.summary(root, SHARE));
        TestData.click(root, SHARE);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(SHARE, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps a plain-text send whose body is the whole log file, unchanged.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("PocketIL crash log", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n--- FATAL @ now (main) ---\nboom", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void diagnosticsReportTheOpenDatabaseOrThatNoneIsOpen() throws Exception {
        // Installs the directory database and the map before start, so the database opens.
        TestData.directory(TestData.filesDir());
        TestData.map(TestData.filesDir());
        MainActivity activity = TestData.start().get();
        View root = TestData.settings(activity);
        TestData.click(root, "אבחון מסד הנתונים");

        assertEquals("אבחון מסד הנתונים", activity.settingsPanel.titleView.getText().toString());
        List<String> texts = TestData.texts(activity.settingsPanel.content);
        // The whole report is one text view, split here into lines.
        assertEquals(1, texts.size());
        String[] lines = texts.get(0).split("\n");
        // Only the SQLite version's form is checked, since its digits depend on the runtime.
        assertTrue(lines[0], lines[0].matches("גרסת SQLite: 3\\.\\d+\\.\\d+"));
        // The FTS5 and R-Tree lines depend on what the runtime's SQLite supports, so their
        // expected text follows the directory's flags; the count of 8 places and 2 nearby results
        // come from the test data.
        assertEquals(Arrays.asList(
            "FTS5 (חיפוש טקסט): " + (activity.directory.hasFts ? "נתמך" : "לא נתמך במכשיר - משתמשים בחיפוש LIKE"),
            "R-Tree (חיפוש סביבה): " + (activity.directory.hasRtree ? "נתמך" : "לא נתמך במכשיר - משתמשים בטווח קואורדינטות"),
            "מקומות במאגר: 8", "בדיקת סביבה (קילומטר מת\"א): 2 תוצאות"), Arrays.asList(lines).subList(1, 5));
        assertTrue(((android.widget.TextView) TestData.find(root, texts.get(0))).isTextSelectable());

        root = TestData.settings(activity);
        // Deleting the data closes the database, so the diagnostics show a single "not open" line.
        TestData.click(root, "מחיקת הנתונים מהמכשיר");
        TestData.click(root, "אבחון מסד הנתונים");
        assertEquals(Arrays.asList("מסד הנתונים לא פתוח"), TestData.texts(activity.settingsPanel.content));
    }
}
