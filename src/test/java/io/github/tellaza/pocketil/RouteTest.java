/*
 * Tests the route button on the place card and the route sheet in the running activity. located
 * grants location, starts the activity and sets a fixed position; a place is then opened by a
 * search and its route button clicked. The tests read the toasts, the route sheet's title and the
 * map's polylines, which must hold at most the one line kept in activity.routeLine. Three tests
 * leave out a fix, the routing data or a road near the place, and each expects a toast and no
 * line.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.annotations.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** "מסלול" on the place card and the route sheet's buttons, from the running activity. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    /**
     * The title for the route from the fixed point in located to the place opened by the first
     * test.
     */
    private static final String TITLE = "מסלול · 767 מ׳ · כ-1 דקות";

    @Test
    public void routeIsDrawnWithItsSheetClosedByCloseAndClearedByClear() throws Exception {
        TestData.installAll();
        MainActivity activity = located();
        View root = activity.getWindow().getDecorView();
        // The search is typed without its last letter, then the result with the full name is
        // opened.
        TestData.openPlace(activity, "קפה דיזנגו", "קפה דיזנגוף");
        TestData.click(root, "מסלול");
        // The toast shows as soon as the button is clicked, before the route is ready.
        assertEquals("מחשב מסלול…", ShadowToast.getTextOfLatestToast());
        TestData.await(() -> TestData.find(root, TITLE) != null);
        List<String> texts = TestData.texts(root);
        // One step reads "להמשיך אל שדרה 2" and continues on a second line.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("להמשיך אל שדרה 2\n")));
        // Exactly one polyline is on the map, and it is the one the activity keeps.
        assertEquals(List.of(activity.routeLine), polylines(activity));
        assertTrue(activity.routeLine.getPoints().size() >= 2);

        TestData.click(root, "סגור");
        TestData.settle();
        assertNull(TestData.find(root, TITLE));
        // Closing the sheet keeps the line on the map.
        assertEquals(List.of(activity.routeLine), polylines(activity));

        Polyline first = activity.routeLine;
        TestData.click(root, "מסלול");
        TestData.await(() -> TestData.find(root, TITLE) != null);
        assertEquals(List.of(activity.routeLine), polylines(activity));
        // A new route replaces the line with a new object instead of adding a second one.
        assertFalse(first == activity.routeLine);
        TestData.click(root, "ניקוי המסלול");
        TestData.settle();
        assertNull(TestData.find(root, TITLE));
        assertTrue(polylines(activity).isEmpty());
        // Clearing removes the line from the map and drops the activity's reference to it.
        assertNull(activity.routeLine);
    }

    @Test
    public void withoutAFixOnlyTheToastShows() throws Exception {
        TestData.installAll();
        // Started with no permission and no fix, so the click ends at the toast.
        MainActivity activity = TestData.start().get();
        TestData.openPlace(activity, "קפה דיזנגו", "קפה דיזנגוף");
        TestData.click(activity.getWindow().getDecorView(), "מסלול");
        TestData.settle();
        assertEquals("אין מיקום נוכחי עדיין", ShadowToast.getTextOfLatestToast());
        assertTrue(polylines(activity).isEmpty());
    }

    @Test
    public void withoutRoutingDataALongToastTellsToDownloadIt() throws Exception {
        // Only the directory and the map are installed, with no routing data.
        TestData.directory(TestData.filesDir());
        TestData.map(TestData.filesDir());
        MainActivity activity = located();
        TestData.openPlace(activity, "קפה דיזנגו", "קפה דיזנגוף");
        TestData.click(activity.getWindow().getDecorView(), "מסלול");
        TestData.settle();
        assertLongToast("נתוני הניווט לא מותקנים. הורידו את הנתונים ממסך ההגדרות.");
        assertTrue(polylines(activity).isEmpty());
    }

    @Test
    public void aDestinationOffTheRoadGridGivesNoRoute() throws Exception {
        TestData.installAll();
        MainActivity activity = located();
        // This place is too far from any road, so routing finds no route.
        TestData.openPlace(activity, "חוות הבוד", "חוות הבודדים");
        TestData.click(activity.getWindow().getDecorView(), "מסלול");
        String message = "לא נמצא מסלול. בדקו שהיעד קרוב לכביש.";
        TestData.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertLongToast(message);
        assertTrue(polylines(activity).isEmpty());
    }

    private static MainActivity located() {
        TestData.grantLocation();
        MainActivity activity = TestData.start().get();
        // The fixed position the expected route title is measured from.
        TestData.locate(activity, 32.0721, 34.7761);
        return activity;
    }

    private static void assertLongToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // The failures that need the user to act show a long toast.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    private static List<Polyline> polylines(MainActivity activity) {
        return activity.mapController.map.getPolylines();
    }
}
