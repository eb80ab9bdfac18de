/*
 * Robolectric tests drive MainActivity through its bottom tabs and saved-places panel, and check
 * how the activity's savedPlacesStore writes and reads saved_places.json. Most tests begin with
 * startWithSaved, which installs the directory database and map header in the files folder, starts
 * the activity and then stores places 1 and 2 of TestData.PLACES. The press helper clicks by
 * content description. The tests then read panel visibility, activity.layerState.value, tab label
 * colours and the stored ids. The last two tests write the JSON file directly and reload it,
 * covering the cases of omitted, blank and malformed fields.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.datapack.Place;
import app.datapack.ValueHolder;
import app.settings.Palette;
import app.settings.Screen;
import app.settings.Tab;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.robolectric.RobolectricTestRunner;

/** Tabs, the settings badge and the saved places; the saved_places.json rules. */
@RunWith(RobolectricTestRunner.class)
public class SavedAndTabsTest {
    /**
     * Set by every test before use; no test shares it with another.
     */
    private MainActivity activity;

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /**
     * Casts each column of a TestData.PLACES row into the Place constructor, and always passes 0.0
     * as the last argument. This is why the round trip expects a distance of 0.0. Columns 5 and 6
     * are null for index 1.
     */
    private static Place place(int index) {
        Object[] row = TestData.PLACES[index];
        return new Place((Long) row[0], (String) row[1], (String) row[2], (String) row[3], (String) row[4], (String) row[5],
            (String) row[6], (Double) row[7], (Double) row[8], 0.0);
    }

    /** Starts with the data installed and places 1 and 2 saved. */
    private void startWithSaved() throws IOException {
        TestData.directory(TestData.filesDir());
        TestData.map(TestData.filesDir());
        activity = TestData.start().get();
        // The store is written after start because the store belongs to the running activity. The
        // panel still lists these places because it is filled when opened, not when the activity
        // starts.
        activity.savedPlacesStore.savePlaces(new ArrayList<>(Arrays.asList(place(0), place(1))));
    }

    /** Clicks the shown view with this content description. */
    private void press(String description) {
        ArrayList<View> found = new ArrayList<>();
        root().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Hidden panels can carry views with the same description, so only shown views are kept.
        // get(0) throws IndexOutOfBoundsException when none is shown.
        found.removeIf(view -> !view.isShown());
        found.get(0).performClick();
        // Runs the work the click posted, so the asserts see the switched panel.
        TestData.idle();
    }

    private boolean highlighted(Tab tab) {
        // tabLabels is used as a raw map from Tab to its label. A tab counts as highlighted only
        // when its text colour equals Palette.accent.
        TextView label = (TextView) ((LinkedHashMap) activity.bottomBar.tabLabels).get(tab);
        return label.getCurrentTextColor() == Palette.accent;
    }

    private boolean shown(View panel) {
        return panel.getVisibility() == View.VISIBLE;
    }

    private List<Long> savedIds() throws Exception {
        List<Long> ids = new ArrayList<>();
        // loadPlaces is used as a raw list, so each element is cast to read its id.
        for (Object place : activity.savedPlacesStore.loadPlaces()) ids.add(((Place) place).id);
        return ids;
    }

    @Test
    public void tabsSwitchThePanelsAndHighlightTheChosenTab() throws IOException {
        startWithSaved();
        press("שמורים");
        assertTrue(shown(activity.savedPanel.panel));
        assertEquals(Screen.SAVED, activity.layerState.value);
        assertTrue(highlighted(Tab.SAVED));

        press("הגדרות");
        assertFalse(shown(activity.savedPanel.panel));
        assertTrue(shown(activity.settingsPanel.panel));
        assertEquals(Screen.SETTINGS, activity.layerState.value);
        assertTrue(highlighted(Tab.SETTINGS));
        assertFalse(highlighted(Tab.EXPLORE));

        press("שמורים");
        assertFalse(shown(activity.settingsPanel.panel));
        assertTrue(shown(activity.savedPanel.panel));
        assertTrue(highlighted(Tab.SAVED));
        assertFalse(highlighted(Tab.EXPLORE));

        press("גילוי");
        assertFalse(shown(activity.savedPanel.panel));
        assertEquals(Screen.MAP, activity.layerState.value);
        assertTrue(highlighted(Tab.EXPLORE));
    }

    @Test
    public void settingsBadgeShowsWhileAnUpdateMessageStands() throws IOException {
        startWithSaved();
        // tabRecords maps each tab to its badge dot. The settings dot is GONE before either status
        // is set here.
        View dot = (View) ((LinkedHashMap) activity.bottomBar.tabRecords).get(Tab.SETTINGS);
        assertEquals(View.GONE, dot.getVisibility());

        activity.dataUpdateStatus = "יש עדכון נתונים: data-2 (מותקן: data-1)";
        activity.updateSettingsBadge();
        assertEquals(View.VISIBLE, dot.getVisibility());

        // The data status is now up to date, but the app status still announces a version, so the
        // dot must stay visible.
        activity.dataUpdateStatus = "הנתונים מעודכנים (data-2)";
        activity.appUpdateStatus = "יש גרסה חדשה: 1.1.0 (מותקנת 1.0.0) - לחצו להורדה";
        activity.updateSettingsBadge();
        assertEquals(View.VISIBLE, dot.getVisibility());

        activity.appUpdateStatus = "האפליקציה מעודכנת (1.1.0)";
        activity.updateSettingsBadge();
        // The dot hides only once both the data status and the app status are the up-to-date
        // messages.
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void savedPanelListsTheSavedPlacesOrItsEmptyState() throws IOException {
        // Both places appear by name and as "city, street". There is one delete button per listed
        // place, hence 2.
        startWithSaved();
        press("שמורים");
        List<String> texts = TestData.texts(root());
        assertTrue(texts.containsAll(Arrays.asList("מקומות שמורים", "קפה דיזנגוף", "תל אביב, דיזנגוף 100", "קפה הים",
            "תל אביב, הירקון 50")));
        assertFalse(texts.contains("עוד לא שמרת מקומות"));
        ArrayList<View> deletes = new ArrayList<>();
        root().findViewsWithText(deletes, "הסרה מהשמורים", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(2, deletes.size());

        // Returns to the map first, so that opening the tab again rebuilds the list from the now
        // empty store and shows the empty-state text.
        press("חזרה למפה");
        activity.savedPlacesStore.savePlaces(new ArrayList<>());
        press("שמורים");
        texts = TestData.texts(root());
        assertTrue(texts.contains("עוד לא שמרת מקומות"));
        assertFalse(texts.contains("קפה דיזנגוף"));
    }

    @Test
    public void deletingASavedPlaceRemovesItFromTheFileAndThePanel() throws Exception {
        startWithSaved();
        press("שמורים");
        // press takes the first shown delete button, which is place id 1's because it is listed
        // first. That leaves only id 2 in the file, and "קפה הים" stays in the panel.
        press("הסרה מהשמורים");
        assertEquals(Arrays.asList(2L), savedIds());
        List<String> texts = TestData.texts(root());
        assertFalse(texts.contains("קפה דיזנגוף"));
        assertTrue(texts.contains("קפה הים"));
    }

    @Test
    public void openingASavedPlaceShowsItsCardAndMovesTheCamera() throws IOException {
        startWithSaved();
        press("שמורים");
        // Tapping the name of place index 1 opens its card in place of the panel.
        TestData.click(root(), "קפה הים");
        assertFalse(shown(activity.savedPanel.panel));
        assertEquals(Screen.PLACE, activity.layerState.value);
        assertEquals("קפה הים", activity.placeCard.titleView.getText().toString());
        assertTrue(TestData.texts(root()).contains("שמור"));
        CameraPosition camera = activity.mapController.map.getCameraPosition();
        // The camera target is place index 1's stored coordinates (32.0830, 34.7680), and the zoom
        // is exactly 16.
        assertEquals(new LatLng(32.0830, 34.7680), camera.target);
        assertEquals(16.0, camera.zoom, 0.0);
    }

    @Test
    public void savedBackArrowReturnsToTheMap() throws IOException {
        startWithSaved();
        press("שמורים");
        press("חזרה למפה");
        assertFalse(shown(activity.savedPanel.panel));
        assertEquals(Screen.MAP, activity.layerState.value);
        // The back arrow returns the highlight to EXPLORE as well as hiding the panel.
        assertTrue(highlighted(Tab.EXPLORE));
        assertFalse(highlighted(Tab.SAVED));
    }

    @Test
    public void welcomeButtonOpensTheSettings() {
        // No data is installed here, so the download prompt card is on screen at start.
        activity = TestData.start().get();
        assertTrue(shown(activity.downloadPromptCard));
        TestData.click(root(), "פתיחת ההגדרות");
        assertFalse(shown(activity.downloadPromptCard));
        assertTrue(shown(activity.settingsPanel.panel));
        assertEquals(Screen.SETTINGS, activity.layerState.value);
        assertTrue(highlighted(Tab.SETTINGS));
    }

    // ---- saved_places.json (ValueHolder kind 0) ----

    private File savedFile() {
        // The same file savedPlacesStore writes under the app files folder.
        return new File(TestData.filesDir(), "saved_places.json");
    }

    @Test
    public void savedPlacesRoundTripLeavesOutNullsAndReadsBlanksAsNull() throws Exception {
        activity = TestData.start().get();
        ValueHolder store = activity.savedPlacesStore;
        // place(0) has all nine stored fields. place(1) has a null phone and null opening hours.
        store.savePlaces(new ArrayList<>(Arrays.asList(place(0), place(1))));
        JSONArray json = new JSONArray(new String(Files.readAllBytes(savedFile().toPath()), StandardCharsets.UTF_8));
        // The first entry has 9 keys. Distance is a tenth constructor argument but is not written.
        assertEquals(9, json.getJSONObject(0).length());
        // Null fields are left out of the JSON entirely rather than written as null.
        assertFalse(json.getJSONObject(1).has("phone"));
        assertFalse(json.getJSONObject(1).has("opening_hours"));

        List places = store.loadPlaces();
        assertEquals(2, places.size());
        Place first = (Place) places.get(0);
        // Every field of place(0) survives the round trip, with distance back as 0.0.
        assertEquals(Arrays.asList(1L, "קפה דיזנגוף", "cafe", "תל אביב", "דיזנגוף 100", "03-5551234", "08:00-20:00", 32.0790,
            34.7740, 0.0), Arrays.asList(first.id, first.name, first.category, first.city, first.street, first.phone,
            first.openingHours, first.lat, first.lon, first.distance));
        assertNull(((Place) places.get(1)).phone);
        assertNull(((Place) places.get(1)).openingHours);

        // A whitespace-only city is written straight into the file, to show that blank strings
        // load as null.
        json.getJSONObject(1).put("city", "  ");
        Files.write(savedFile().toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        assertNull(((Place) store.loadPlaces().get(1)).city);
    }

    @Test
    public void aBadSavedPlacesFileLoadsAsAnEmptyList() throws Exception {
        activity = TestData.start().get();
        ValueHolder store = activity.savedPlacesStore;
        // With no file yet, loadPlaces gives an empty list.
        assertTrue(store.loadPlaces().isEmpty());
        // Truncated JSON also loads as an empty list rather than throwing.
        Files.write(savedFile().toPath(), "[{\"id\": 1, \"name\": \"קפה".getBytes(StandardCharsets.UTF_8));
        assertTrue(store.loadPlaces().isEmpty());
        // The second entry lacks "lon". The whole list loads empty, not just the first entry.
        Files.write(savedFile().toPath(), ("[{\"id\": 1, \"name\": \"a\", \"lat\": 32.0, \"lon\": 34.0},"
            + " {\"id\": 2, \"name\": \"b\", \"lat\": 32.0}]").getBytes(StandardCharsets.UTF_8));
        assertTrue(store.loadPlaces().isEmpty());
    }
}
