/*
 * Drives the map screen on a tall phone layout and checks what reaches the map style's GeoJSON
 * sources. Each test starts the activity with the test directory and map installed, waits until
 * the business markers are loaded, and then acts through a floating button, the layers sheet, a
 * simulated location fix or a tap on the map. features reads one property from every feature of a
 * source as a set of strings, and most assertions compare those sets with expected names or place
 * ids. Waits go through TestData.await or by idling the main looper, since markers and cards
 * update after the calls return.
 */
package io.github.tellaza.pocketil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Layers sheet, markers switch, my location, map taps, markers (on a phone tall enough to tap the map
 * above an open card). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MapJobsTest {
    /**
     * The directory and the map are written before the activity starts, so they are found at
     * startup.
     */
    private static MainActivity startWithData() throws IOException {
        TestData.directory(TestData.filesDir());
        TestData.map(TestData.filesDir());
        return TestData.start().get();
    }

    private static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Collects the values as a set, so equal values collapse and a size of 4 means four distinct
     * values. A source that is not in the style yet gives an empty set instead of failing, which
     * lets await poll it.
     */
    private static Set<String> features(MainActivity activity, String source, String property) {
        GeoJsonSource geoJson = activity.mapController.map.getStyle().getSourceAs(source);
        Set<String> out = new HashSet<>();
        if (geoJson == null) return out;
        for (Feature feature : geoJson.getFeatureCollection().features()) out.add(feature.getProperty(property).getAsString());
        return out;
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    @Test
    public void markersFollowTheCameraWhenItSettles() throws IOException {
        MainActivity activity = startWithData();
        // The first camera view shows all four test businesses once loading has finished.
        TestData.await(() -> features(activity, "businesses", "name").size() == 4);
        assertEquals(set("קפה דיזנגוף", "קפה הים", "מלון החוף", "בית מרקחת מרכז"), features(activity, "businesses", "name"));

        // Moving the camera recomputes the markers: around this point only places 1, 3 and 4
        // remain.
        activity.mapController.moveCamera(new LatLng(32.0630, 34.7710), 15.0, true);
        TestData.await(() -> features(activity, "businesses", "place_id").equals(set("1", "3", "4")));
        // Every marker carries a colour written as # followed by six hex digits.
        assertTrue(features(activity, "businesses", "color").stream().allMatch(c -> c.matches("#[0-9A-Fa-f]{6}")));
    }

    @Test
    public void layersSheetSwitchTurnsTheMarkersOffAndOn() throws IOException {
        MainActivity activity = startWithData();
        TestData.await(() -> features(activity, "businesses", "name").size() == 4);

        // The first button in the floating column opens the layers sheet.
        activity.fabColumn.getChildAt(0).performClick();
        TestData.idle();
        List<String> texts = TestData.texts(root(activity));
        assertTrue(texts.containsAll(Arrays.asList("שכבות מפה", "סמני עסקים על המפה")));
        // The tab bar, found by its "גילוי" label, is hidden while the sheet is open.
        assertFalse(texts.contains("גילוי"));
        Switch markers = findSwitch(root(activity));
        assertTrue(markers.isChecked());

        // Turning the switch off empties the businesses source, and a later camera move must not
        // fill it again.
        markers.performClick();
        TestData.idle();
        assertEquals(set(), features(activity, "businesses", "name"));
        activity.mapController.moveCamera(new LatLng(32.0853, 34.7818), 14.0, false);
        TestData.idle();
        assertEquals(set(), features(activity, "businesses", "name"));

        // Turning the switch back on brings all four markers back.
        markers.performClick();
        TestData.await(() -> features(activity, "businesses", "name").size() == 4);

        activity.onBackPressed();
        // Back closes the sheet; the looper is run 500 ms ahead so the closing animation ends
        // before the texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        texts = TestData.texts(root(activity));
        assertFalse(texts.contains("סמני עסקים על המפה"));
        assertTrue(texts.contains("גילוי"));
    }

    /**
     * Depth-first search that returns the first Switch on screen, or null if none is shown.
     */
    private static Switch findSwitch(View view) {
        if (view instanceof Switch && view.isShown()) return (Switch) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Switch found = findSwitch(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myLocationAsksForPermissionThenWaitsForAFixThenMovesTheCamera() throws IOException {
        MainActivity activity = startWithData();
        View fab = activity.locateFab;

        // With no permission yet, the first click only asks for fine location.
        fab.performClick();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
            .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 1001 is what the activity is given back; result 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        fab.performClick();
        // With permission but no fix yet, the second click only shows a toast.
        assertEquals("המיקום עדיין לא זמין", ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0700);
        fix.setLongitude(34.7800);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The simulated GPS fix reaches the activity through the shadow LocationManager.
        shadowOf(manager).simulateLocation(fix);
        TestData.idle();
        // The button's tag holds an ImageView whose colour filter is set once a fix exists.
        assertNotNull(((ImageView) fab.getTag()).getColorFilter());

        // With a fix the third click centres the camera on it at zoom 15.5.
        fab.performClick();
        CameraPosition camera = activity.mapController.map.getCameraPosition();
        assertEquals(new LatLng(32.0700, 34.7800), camera.target);
        assertEquals(15.5, camera.zoom, 0.0);
    }

    /** OnTapLambda selects the nearest place only within 60 m: 55 m selects it, 70 m (below) does not. */
    @Test
    public void tapNearABusinessSelectsItOpensItsCardAndMovesTheCamera() throws IOException {
        MainActivity activity = startWithData();
        // 55 m north of place 0 lies within the 60 m reach, so the tap selects it.
        TestData.tapMap(activity, TestData.northOf(0, 55));
        TestData.await(() -> TestData.texts(root(activity)).contains("קפה דיזנגוף"));

        assertEquals(set("1"), features(activity, "business-selected", "place_id"));
        CameraPosition camera = activity.mapController.map.getCameraPosition();
        // The camera moves onto the place's own coordinates at zoom 16, not onto the point tapped.
        assertEquals(new LatLng(32.0790, 34.7740), camera.target);
        assertEquals(16.0, camera.zoom, 0.0);
    }

    @Test
    public void tapAwayFromBusinessesShowsThePointCardAndThePlacesAround() throws IOException {
        MainActivity activity = startWithData();
        // Selects place 0 first, so the tap that follows must also clear a selection.
        TestData.tapMap(activity, TestData.northOf(0, 55));
        TestData.await(() -> TestData.texts(root(activity)).contains("ניווט"));

        // 70 m north is outside the 60 m reach, so this tap counts as a point on the map.
        LatLng away = TestData.northOf(0, 70);
        TestData.tapMap(activity, away);
        TestData.await(() -> TestData.texts(root(activity)).contains("עסקים ונקודות עניין באזור"));
        List<String> texts = TestData.texts(root(activity));
        // The point card shows the tap's coordinates with five decimals; Locale.ROOT keeps a dot
        // as the decimal sign, whatever the default locale.
        assertTrue(texts.containsAll(Arrays.asList("נקודה במפה",
            String.format(java.util.Locale.ROOT, "%.5f, %.5f", away.getLatitude(), away.getLongitude()), "קפה דיזנגוף")));
        assertFalse(texts.contains("ניווט"));
        // The point card replaces the place card and clears the selected marker.
        assertEquals(set(), features(activity, "business-selected", "place_id"));
    }
}
