/*
 * Robolectric tests of the settings panel. They check the main screen's rows under the
 * offline-data status line, the About sub-screen with its credits and link intents, and the header
 * back arrow. Each test starts MainActivity through TestData.start and opens settings with
 * TestData.settings, which taps the settings tab. The row and credit texts are compared in
 * on-screen order with TestData.texts.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.settings.Screen;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings main screen and its data status line, the About screen, the header back arrow. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    @Test
    public void mainScreenListsTheRowsUnderTheDataStatusLine() throws Exception {
        // Installs all three kinds of data so that the status line reports each one as installed.
        File files = TestData.filesDir();
        TestData.directory(files);
        try (RandomAccessFile map = new RandomAccessFile(TestData.map(files), "rw")) {
            map.setLength(2_700_000); // 2.57 MiB: whole MiB, rounded
        }
        // An israel_routing folder holding only an empty properties file is enough for navigation
        // to be reported as installed.
        new File(files, "israel_routing").mkdirs();
        new File(files, "israel_routing/properties").createNewFile();
        MainActivity activity = TestData.start().get();
        TestData.settings(activity);

        assertEquals("הגדרות", activity.settingsPanel.titleView.getText().toString());
        // The small test database rounds to 0 MB, while the 2,700,000-byte map rounds to 3.
        // Section headers and each row's title and subtitle appear in order.
        assertEquals(Arrays.asList("נתונים אופליין",
            "מסד נתונים: מותקן (0 מ״ב)   ·   מפה: מותקנת (3 מ״ב)   ·   ניווט: מותקן",
            "בדיקת עדכון נתונים", "משווה את הנתונים המותקנים מול הגרסה העדכנית",
            "הורדת נתוני אופליין", "מסד עסקים + מפת ישראל + ניווט בקובץ אחד (~260 מ\"ב)",
            "ייבוא חבילת נתונים מהמכשיר", "קובץ israel_data_pack.zip אחד עם כל הנתונים, בלי אינטרנט",
            "מחיקת הנתונים מהמכשיר", "מסיר את הקבצים שהורדו או יובאו",
            "אפליקציה", "בדיקת עדכון אפליקציה", "גרסה מותקנת 1.0.0 - לחצו לבדיקה",
            "אודות", "אודות PocketIL", "רישיונות, קרדיטים ומידע על המפתח",
            "אבחון מסד הנתונים", "גרסת SQLite, מדדי החיפוש ובדיקת שאילתה חיה"),
            TestData.texts(activity.settingsPanel.content));
        assertEquals(Screen.SETTINGS, activity.layerState.value);
    }

    @Test
    public void aboutShowsVersionCreditsAndOpensItsLinks() {
        MainActivity activity = TestData.start().get();
        View root = TestData.settings(activity);
        TestData.click(root, "אודות PocketIL");

        assertEquals("אודות PocketIL", activity.settingsPanel.titleView.getText().toString());
        List<String> texts = TestData.texts(activity.settingsPanel.content);
        // Only the first six texts are compared exactly; the count and the last line pin the rest.
        assertEquals(Arrays.asList("גרסה 1.0.0", "פותח באהבה לקהילת מתמחים טופ, ע״י @מפתח",
            "הפרופיל שלי במתמחים טופ", "עקבו / תנו כוכב בגיטהאב - זה עוזר להמשיך!", "רישיונות ותודות",
            "• נתוני המפה: © OpenStreetMap contributors, רישיון ODbL"), texts.subList(0, 6));
        assertEquals(15, texts.size());
        assertEquals("• האפליקציה: קוד פתוח, רישיון GPL-3.0", texts.get(14));

        // Tapping the profile row starts an ACTION_VIEW intent for the profile page, with a
        // percent-encoded path.
        TestData.click(root, "הפרופיל שלי במתמחים טופ");
        // getNextStartedActivity consumes the recorded intent, so the call after the second click
        // sees only the repository link.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("https://forum.example/user/%D7%9E%D7%A4%D7%AA%D7%97", profile.getDataString());
        TestData.click(root, "עקבו / תנו כוכב בגיטהאב - זה עוזר להמשיך!");
        assertEquals("https://repo.example/developer/PocketIL", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backArrowLeavesASubScreenThenClosesThePanel() {
        MainActivity activity = TestData.start().get();
        View root = TestData.settings(activity);
        TestData.click(root, "אבחון מסד הנתונים");
        // The same back view is pressed twice, so the header keeps one arrow for both the
        // sub-screen and the main settings screen.
        View back = TestData.described(root, "חזרה");

        back.performClick();
        TestData.idle();
        // The first press leaves the diagnostics sub-screen and rebuilds the main rows.
        assertEquals("הגדרות", activity.settingsPanel.titleView.getText().toString());
        assertTrue(TestData.texts(activity.settingsPanel.content).contains("הורדת נתוני אופליין"));

        back.performClick();
        TestData.idle();
        // The second press closes the panel, and the bottom tabs show again.
        assertEquals(View.GONE, activity.settingsPanel.panel.getVisibility());
        assertEquals(Screen.MAP, activity.layerState.value);
        assertTrue(TestData.texts(root).containsAll(Arrays.asList("גילוי", "שמורים", "הגדרות")));
    }
}
