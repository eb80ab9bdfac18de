/*
 * Drives the running MainActivity under Robolectric through its search box, category chips,
 * history rows and results list, then checks the listed texts, the layer state, the saved history
 * and the keyboard. Each test first calls start, which seeds the search_history preferences and
 * optionally installs the directory database, and only then launches the activity. Both must
 * happen before launch, because the activity reads them as it starts. The helpers type, shown and
 * results wrap setText with idling, a text lookup over the whole window, and the texts of the
 * results list. Searches that finish later are waited for with TestData.await rather than a single
 * idle.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import app.settings.Palette;
import app.settings.Screen;

import io.github.tellaza.pocketil.MainActivity;
import io.github.tellaza.pocketil.TestData;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search through the running activity: the real search box, chips and result rows. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Unit suffix appended to each expected distance, so a row ends in "1.0" + KM.
     */
    private static final String KM = " \u05e7\u05f4\u05de";
    /**
     * Detail lines expected under each café; the results list interleaves name rows and detail
     * rows, as the first test's assertion shows.
     */
    private static final String ROW_1 = "cafe · תל אביב · דיזנגוף 100 · 1.0" + KM;
    private static final String ROW_2 = "cafe · תל אביב · הירקון 50 · 1.3" + KM;

    private MainActivity activity;
    /**
     * The decor view, so lookups cover the whole window and not just the content view.
     */
    private View root;

    @Test
    public void twoLettersListMatchesOneLetterHidesThemAndAnEmptyBoxShowsTheHistory() {
        // One seeded entry, so that emptying the box at the end has a history row to show.
        start("מלון", true);
        type("קפה");
        // Results arrive later than setText, so asserting right after type could still see the
        // previous list.
        TestData.await(() -> shown("קפה הים"));
        assertEquals(Arrays.asList("קפה דיזנגוף", ROW_1, "קפה הים", ROW_2), results());
        assertEquals(Screen.RESULTS, activity.layerState.value);
        assertFalse(shown("מסעדות"));

        // A single letter hides the results and returns to the map, where the category chips show
        // again.
        type("ק");
        assertFalse(activity.resultsView.scroll.isShown());
        assertEquals(Screen.MAP, activity.layerState.value);
        assertTrue(shown("מסעדות"));

        type("זזז");
        TestData.await(() -> shown("לא נמצאו תוצאות"));
        // An empty box lists a header row followed by the saved entries in stored order.
        type("");
        assertEquals(Arrays.asList("חיפושים אחרונים", "מלון"), results());
    }

    @Test
    public void searchActionSavesTheTrimmedQueryAndHidesTheKeyboard() {
        start(null, false);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(activity.searchBox, 0);
        // The surrounding spaces check that the saved entry is trimmed; a single entry is stored
        // with no newline.
        type(" מלון החוף ");
        activity.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("מלון החוף", history().getString("entries", null));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void aHistoryRowFillsTheBoxAndSearches() {
        start("מלון\nקפה", true);
        activity.searchBox.requestFocus();
        assertEquals(Arrays.asList("חיפושים אחרונים", "מלון", "קפה"), results());
        TestData.click(root, "קפה");
        assertEquals("קפה", activity.searchBox.getText().toString());
        // The cursor is placed after the three letters of the chosen query.
        assertEquals(3, activity.searchBox.getSelectionStart());
        TestData.await(() -> shown("קפה הים"));
    }

    @Test
    public void theCrossOfAHistoryRowRemovesIt() {
        start("מלון\nקפה", false);
        activity.searchBox.requestFocus();
        ((ViewGroup) TestData.find(root, "מלון").getParent()).getChildAt(2).performClick();
        TestData.idle();
        assertEquals(Arrays.asList("חיפושים אחרונים", "קפה"), results());
        assertEquals("קפה", history().getString("entries", null));
    }

    @Test
    public void theClearButtonEmptiesTheBoxAndShowsTheHistory() {
        start("מלון", false);
        type("קפה");
        // The clear button carries no text, so it is found by its content description.
        View clear = described(root, "ניקוי החיפוש");
        assertTrue(clear.isShown());
        clear.performClick();
        TestData.idle();
        assertEquals("", activity.searchBox.getText().toString());
        assertFalse(clear.isShown());
        assertEquals(Arrays.asList("חיפושים אחרונים", "מלון"), results());
    }

    @Test
    public void aChipListsItsPlacesAroundTheCameraCentreAndASecondTapDeselectsIt() {
        start(null, true);
        TestData.click(root, "בתי קפה");
        TestData.await(() -> shown("בתי קפה באזורך"));
        // A chip search adds a heading row before the same name and detail rows as a text search.
        assertEquals(Arrays.asList("בתי קפה באזורך", "קפה דיזנגוף", ROW_1, "קפה הים", ROW_2), results());

        // Back leaves the chip selected (accent colour); the second tap restores the primary
        // colour and hides the results.
        activity.onBackPressed();
        TestData.idle();
        assertEquals(Palette.accent, TestData.find(root, "בתי קפה").getCurrentTextColor());
        TestData.click(root, "בתי קפה");
        assertEquals(Palette.textPrimary, TestData.find(root, "בתי קפה").getCurrentTextColor());
        assertFalse(activity.resultsView.scroll.isShown());

        TestData.click(root, "חופים");
        TestData.await(() -> shown("לא נמצאו תוצאות בסביבה"));
    }

    @Test
    public void withoutTheDatabaseTextAndChipSearchSayItIsNotInstalled() {
        // With no database, the text search and the chip search show differently worded messages.
        start(null, false);
        type("קפה");
        assertEquals(Arrays.asList("מסד הנתונים לא מותקן. אפשר להוריד אותו ממסך ההגדרות."), results());
        type("");
        TestData.click(root, "מסעדות");
        assertEquals(Arrays.asList("מסד הנתונים עוד לא מותקן. אפשר להוריד אותו מההגדרות."), results());
    }

    @Test
    public void aDatabaseThatFailsToOpenShowsTheErrorToTextAndChipSearch() {
        // A folder where the database file should be: it exists, but SQLite cannot open it.
        assertTrue(new File(TestData.filesDir(), "israel_directory.db").mkdir());
        start(null, false);
        String message = "שגיאה בפתיחת מסד הנתונים: " + activity.directory.error;
        // Without this check, a null error would still build a message ending in "null" and the
        // comparisons would pass.
        assertNotNull(activity.directory.error);
        type("קפה");
        assertEquals(Arrays.asList(message), results());
        type("");
        TestData.click(root, "מסעדות");
        assertEquals(Arrays.asList(message), results());
    }

    @Test
    public void tappingAResultOpensItsPlaceCard() {
        start(null, true);
        type("מלון");
        TestData.await(() -> shown("מלון החוף"));
        TestData.click(root, "מלון החוף");
        assertEquals(Screen.PLACE, activity.layerState.value);
        assertFalse(activity.resultsView.scroll.isShown());
        assertEquals("מלון החוף", activity.placeCard.titleView.getText().toString());
        List<String> card = TestData.texts(activity.placeCard.getCard());
        assertTrue(card.toString(), card.containsAll(Arrays.asList("מלון החוף", "hotel · הירקון 200 · תל אביב", "חיוג")));
    }

    /** Seeds the history (queries joined by newlines, or none), installs the directory if asked, and starts. */
    private void start(String history, boolean directory) {
        // commit, not apply, so the entries are written before the activity reads them at startup.
        if (history != null) history().edit().putString("entries", history).commit();
        if (directory) TestData.directory(TestData.filesDir());
        activity = TestData.start().get();
        root = activity.getWindow().getDecorView();
    }

    private void type(String text) {
        activity.searchBox.setText(text);
        // Runs the work posted by the text change so its effect on the views can be asserted.
        TestData.idle();
    }

    private boolean shown(String text) {
        return TestData.find(root, text) != null;
    }

    private List<String> results() {
        return TestData.texts(activity.resultsView.list);
    }

    private static SharedPreferences history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    /**
     * Depth-first, pre-order search that returns the first view whose content description matches,
     * or null. String.valueOf turns a missing description into "null".
     */
    private static View described(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = described(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }
}
