/*
 * Drives the running activity through nested screens and sheets and checks that each Back press
 * closes only the topmost one. The map itself is the last layer, where Back finishes the activity.
 * Each step settles pending UI work before asserting, through back() and TestData.settle.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System Back and the sheets' close, from the running activity. */
@RunWith(RobolectricTestRunner.class)
public class BackNavigationTest {
    @Test
    public void backClosesSheetsThenTheFrontScreenAndOnTheMapFinishes() throws Exception {
        TestData.installAll();
        TestData.grantLocation();
        MainActivity activity = TestData.start().get();
        // Gives the activity a fixed current location before anything is opened.
        TestData.locate(activity, 32.0721, 34.7761);
        View root = activity.getWindow().getDecorView();

        TestData.click(root, "הגדרות");
        TestData.click(root, "אודות PocketIL");
        // Back closes only the inner screen; the outer one must still be showing.
        back(activity);
        assertTrue(shows(root, "נתונים אופליין"));
        assertFalse(shows(root, "רישיונות ותודות"));
        back(activity);
        assertFalse(shows(root, "נתונים אופליין"));

        TestData.click(root, "שמורים");
        assertTrue(shows(root, "מקומות שמורים"));
        back(activity);
        assertFalse(shows(root, "מקומות שמורים"));

        // Typing a query brings up results; Back then clears them and the default content shows
        // again.
        activity.searchBox.setText("קפה");
        TestData.await(() -> shows(root, "קפה הים"));
        back(activity);
        assertFalse(shows(root, "קפה הים"));
        assertTrue(shows(root, "מסעדות"));

        TestData.openPlace(activity, "קפה דיזנגו", "קפה דיזנגוף");
        TestData.click(root, "מסלול");
        // The exact label of the route bar, with distance and duration, is reused to check that it
        // stays until its own Back.
        String route = "מסלול · 767 מ׳ · כ-1 דקות";
        TestData.await(() -> shows(root, route));
        layersFab(root).performClick();
        TestData.settle();
        TestData.click(root, "שכבות מפה");
        TestData.settle();
        // The map-layers sheet is open here; clicking the sheet's root closes it without Back.
        assertTrue(shows(root, "סמני עסקים על המפה"));
        ((View) activity.layersSheet.root).performClick();
        TestData.settle();
        assertFalse(shows(root, "סמני עסקים על המפה"));
        // Reopens the sheet so the next Back has a sheet to close above the route.
        layersFab(root).performClick();
        TestData.settle();

        back(activity);
        assertFalse(shows(root, "סמני עסקים על המפה"));
        assertTrue(shows(root, route));
        back(activity);
        assertFalse(shows(root, route));
        assertTrue(shows(root, "ניווט"));
        back(activity);
        assertFalse(shows(root, "ניווט"));
        // With every layer closed, Back still has one step left before the activity finishes.
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    private static boolean shows(View root, String text) {
        return TestData.find(root, text) != null;
    }

    private static void back(MainActivity activity) {
        // Calls onBackPressed directly, then settles so the closing takes effect before the next
        // assertion.
        activity.onBackPressed();
        TestData.settle();
    }

    private static View layersFab(View root) {
        ArrayList<View> found = new ArrayList<>();
        // The layers button is found by its content description, since it shows no text; get(0)
        // throws if it is missing.
        root.findViewsWithText(found, "שכבות מפה", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }
}
