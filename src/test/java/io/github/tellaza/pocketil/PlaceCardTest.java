/*
 * Tests the place card that opens when a test taps a place on the map. open installs the data and
 * starts the activity on its first call, then taps the chosen test place and waits until its title
 * shows, so each test works on a single activity kept in a field. The tests read the texts on
 * screen, the intents the buttons start, the saved-places JSON file and the card's height and
 * state after touch events sent through the decor view. later advances the main looper clock so
 * animations end before the checks.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.map.animation.BottomSheetLayout;
import app.map.animation.SheetState;
import app.settings.Screen;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The place card, its buttons and its drag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlaceCardTest {
    /**
     * JUnit builds a new instance for each test, so this is null at the start of every test and
     * open creates it once.
     */
    private MainActivity activity;

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /** Starts with the data installed and opens the card of PLACES[index] by a tap on it. */
    private void open(int index) throws IOException {
        if (activity == null) {
            // A directory a test has already written is kept, so changes made to it before open
            // survive the start.
            if (!new File(TestData.filesDir(), "israel_directory.db").exists()) TestData.directory(TestData.filesDir());
            TestData.map(TestData.filesDir());
            activity = TestData.start().get();
        }
        // Column 1 of a PLACES row is the place's name.
        String name = (String) TestData.PLACES[index][1];
        // The tap is placed right on the place, 0 m north, so it always falls within reach.
        TestData.tapMap(activity, TestData.northOf(index, 0));
        // Waits for both the card title and the visible text, since the title can be set before
        // the card is shown.
        TestData.await(() -> name.equals(activity.placeCard.titleView.getText().toString()) && TestData.texts(root()).contains(name));
    }

    /**
     * Moves the main looper clock forward, running the posted work and animations due in that
     * time.
     */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsThePlaceWithItsDetailsAndHidesTheTabBar() throws IOException {
        open(0);
        List<String> texts = TestData.texts(root());
        assertTrue(texts.containsAll(Arrays.asList("cafe · דיזנגוף 100 · תל אביב", "ניווט", "מסלול", "שמירה", "חיוג",
            "שעות פתיחה: 08:00-20:00", "כתובת: דיזנגוף 100, תל אביב", "03-5551234", "קטגוריה: cafe")));
        assertFalse(texts.contains("גילוי"));
        // While the card is open the activity reports the PLACE screen.
        assertEquals(Screen.PLACE, activity.layerState.value);

        activity.onBackPressed();
        // Place 1 has no phone or opening hours, so the call button and the hours line must not
        // show.
        open(1);
        texts = TestData.texts(root());
        assertTrue(texts.containsAll(Arrays.asList("cafe · הירקון 50 · תל אביב", "כתובת: הירקון 50, תל אביב")));
        assertFalse(texts.contains("חיוג"));
        assertFalse(texts.contains("03-5551234"));
        assertFalse(texts.stream().anyMatch(t -> t.startsWith("שעות פתיחה")));
    }

    @Test
    public void closeHidesTheCardAndBringsTheTabBarBack() throws IOException {
        open(0);
        ArrayList<View> close = new ArrayList<>();
        // The close button is found by its content description, as it has no text.
        root().findViewsWithText(close, "סגירה", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        // 300 ms lets the hide animation finish before the visibility is read.
        later(300);
        assertEquals(View.GONE, activity.placeCard.getCard().getVisibility());
        assertEquals(Screen.MAP, activity.layerState.value);
        assertTrue(TestData.texts(root()).contains("גילוי"));
    }

    @Test
    public void navigateOpensAMapsAppAtThePlace() throws IOException {
        open(0);
        TestData.click(root(), "ניווט");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The geo URI carries the coordinates twice, once as the position and once in q with the
        // encoded name as the label.
        assertEquals("geo:32.079,34.774?q=32.079,34.774(" + Uri.encode("קפה דיזנגוף") + ")", intent.getDataString());
    }

    @Test
    public void callDialsOrCallsByPermissionAndRefusesABlankPhone() throws IOException {
        File db = TestData.directory(TestData.filesDir());
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Place id 2 is PLACES[1]; a phone of only spaces must count as no phone.
        sql.execSQL("UPDATE places SET phone = '  ' WHERE id = 2");
        sql.close();
        open(0);
        TestData.click(root(), "חיוג");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Without CALL_PHONE the button opens the dialer; once the permission is granted it calls
        // at once.
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:03-5551234", intent.getDataString());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TestData.click(root(), "חיוג");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:03-5551234", intent.getDataString());

        activity.onBackPressed();
        open(1);
        assertEquals(View.GONE, activity.placeCard.callButton.getVisibility());
        // The button is hidden, but a direct click still runs its listener, which must refuse with
        // a toast and start nothing.
        activity.placeCard.callButton.performClick();
        assertEquals("אין מספר טלפון לעסק הזה", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Reads the ids in file order, so the lists below also check that the newest save comes first.
     */
    private List<Long> savedIds() throws Exception {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(TestData.filesDir(), "saved_places.json").toPath()),
            StandardCharsets.UTF_8));
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) ids.add(array.getJSONObject(i).getLong("id"));
        return ids;
    }

    /**
     * The resource id the button's start drawable was made from, used to tell the saved icon from
     * the unsaved one.
     */
    private int saveIcon() {
        return shadowOf(activity.placeCard.saveButton.getCompoundDrawablesRelative()[0]).getCreatedFromResId();
    }

    @Test
    public void saveTogglesThePlaceInTheSavedFileNewestFirst() throws Exception {
        open(0);
        TestData.click(root(), "שמירה");
        assertEquals("שמור", activity.placeCard.saveButton.getText().toString());
        assertEquals(0x7f060001, saveIcon());
        assertEquals(Arrays.asList(1L), savedIds());

        activity.onBackPressed();
        // Place 4 has id 5; it is saved second and must come before id 1.
        open(4);
        TestData.click(root(), "שמירה");
        assertEquals(Arrays.asList(5L, 1L), savedIds());

        // Clicking the button again, now labelled as saved, removes only this place and restores
        // the label and icon.
        TestData.click(root(), "שמור");
        assertEquals("שמירה", activity.placeCard.saveButton.getText().toString());
        assertEquals(0x7f060002, saveIcon());
        assertEquals(Arrays.asList(1L), savedIds());
    }

    /**
     * Sends the event at the card's horizontal centre, with y measured from the card's top in the
     * window. The down time is fixed, so the time argument sets the gaps the card uses to measure
     * speed.
     */
    private void touch(BottomSheetLayout card, int action, float y, long time) {
        int[] at = new int[2];
        card.getLocationInWindow(at);
        long down = 1_000_000;
        root().dispatchTouchEvent(MotionEvent.obtain(down, down + time, action, at[0] + card.getWidth() / 2f, at[1] + y, 0));
        TestData.idle();
    }

    @Test
    public void dragFromTheActionsRowResizesBetweenTheStopsAndATapOnTheHandleCycles() throws IOException {
        open(0);
        BottomSheetLayout card = activity.placeCard.getCard();
        // The card's heights in order: stops[0] for PEEK, stops[1] for HALF and stops[2] for FULL.
        int[] stops = card.stops;
        assertEquals(SheetState.PEEK, activity.placeCard.state);
        assertEquals(stops[0], card.getHeight());

        // 4 px above the bottom of the actions row, so the drag starts on the buttons rather than
        // on the handle.
        float y = activity.placeCard.actionsScroll.getBottom() - 4;
        touch(card, MotionEvent.ACTION_DOWN, y, 0);
        touch(card, MotionEvent.ACTION_MOVE, y - 30, 1000);
        // A second apart between events, the drag is too slow to fling, so the card rests at the
        // height it is dragged to: the full height.
        touch(card, MotionEvent.ACTION_MOVE, y - (stops[2] - stops[0]), 2000);
        touch(card, MotionEvent.ACTION_UP, y - (stops[2] - stops[0]), 3000);
        later(300);
        assertEquals(SheetState.FULL, activity.placeCard.state);
        assertEquals(stops[2], card.getHeight());

        // A short tap 5 px below the top, on the handle, moves the card from FULL back to PEEK.
        touch(card, MotionEvent.ACTION_DOWN, 5, 4000);
        touch(card, MotionEvent.ACTION_UP, 5, 4050);
        later(300);
        assertEquals(SheetState.PEEK, activity.placeCard.state);
        assertEquals(stops[0], card.getHeight());

        touch(card, MotionEvent.ACTION_DOWN, 5, 5000);
        touch(card, MotionEvent.ACTION_MOVE, 35, 6000);
        // Dragging down by the whole PEEK height from the handle dismisses the card.
        touch(card, MotionEvent.ACTION_MOVE, stops[0], 7000);
        touch(card, MotionEvent.ACTION_UP, stops[0], 8000);
        later(300);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void aFastFlingUpFromAnActionButtonSnapsToTheNextStopUp() throws IOException {
        open(0);
        BottomSheetLayout card = activity.placeCard.getCard();
        float y = activity.placeCard.actionsScroll.getBottom() - 4;
        // The drag ends nearer PEEK than HALF, so only the fling's speed can pick HALF.
        int end = (card.stops[1] - card.stops[0]) / 2 - 2;
        touch(card, MotionEvent.ACTION_DOWN, y, 0);
        // One pixel past touchSlop, so the move counts as a drag.
        touch(card, MotionEvent.ACTION_MOVE, y - card.touchSlop - 1, 4);
        touch(card, MotionEvent.ACTION_MOVE, y - end, 12);
        // The whole move takes 16 ms, fast enough to be taken as a fling.
        touch(card, MotionEvent.ACTION_UP, y - end, 16);
        later(300);
        assertEquals(SheetState.HALF, activity.placeCard.state);
    }
}
