/*
 * A single Robolectric test checks the first screen after start. The empty search box shows its
 * hint in brackets, alongside the category chips and the three tabs. The test also checks that
 * starting stamps last_auto_check in the update_checks preferences, and that a second start soon
 * after leaves that stamp unchanged.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheMapScreenAndStampsTheDailyCheckOnce() {
        ActivityController<MainActivity> controller = TestData.start();
        View root = controller.get().getWindow().getDecorView();
        List<String> texts = TestData.texts(root);
        assertTrue(texts.containsAll(Arrays.asList("[חפש עסק, כתובת או טלפון]", "מסעדות", "בתי קפה", "תחנות דלק",
            "בתי מלון", "סופרמרקט", "בתי מרקחת", "בנקים וכספומטים", "חניה", "קניונים", "חופים",
            "גילוי", "שמורים", "הגדרות")));

        // Robolectric gives each test a fresh application, so the stamp can only come from this
        // start.
        SharedPreferences prefs = controller.get().getSharedPreferences("update_checks", Context.MODE_PRIVATE);
        long stamp = prefs.getLong("last_auto_check", 0);
        assertTrue(stamp > 0);
        // The first activity is torn down fully before a second one is started in the same
        // application.
        controller.pause().stop().destroy();
        TestData.start();
        // The second start leaves the stamp as it was, so the start-up check did not run again.
        assertEquals(stamp, prefs.getLong("last_auto_check", 0));
    }
}
