/*
 * One single-argument function whose behaviour is picked by kind, so the activity can hand out
 * many small reactions as callbacks: moving the map camera, filling or peeking the place card,
 * toggling views, launching category search and route computation on coroutines, recording update
 * status and editing the saved-places list. The argument's type depends on kind, and the wrong
 * type fails with a ClassCastException. Each case reads activity fields that throw when not yet
 * initialized, so a callback must only fire after the fields its kind uses are set. Kinds 14 and
 * 15 return a Boolean; all others return Unit.
 */
package app.actions;

import app.datapack.Place;
import app.datapack.ValueHolder;

import app.settings.SavedPlacesPanel;
import app.settings.SuggestionPanel;
import app.settings.Category;
import app.settings.Screen;
import app.settings.BottomSheet;
import app.settings.Palette;
import app.settings.SettingsPage;
import app.settings.Tab;

import app.map.MapController;
import app.map.animation.CardPresenter;
import app.map.animation.SheetState;
import app.map.detail.OfflineStore;
import app.map.detail.ComputeRouteCoroutine;

import app.location.LocationController;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import search.PlaceRepository;

import io.github.tellaza.pocketil.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public final class MainActivityCallback implements Function1 {
    // Selects which of the activity's callbacks this instance performs.
    public final int kind;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Dispatches on kind; 0 through 17 are handled explicitly and any other value falls to the
     * tab-selection default. result starts true and is only returned by kinds 14 and 15, and
     * fabIcon is only used by kind 11.
     */
    @Override
    public final Object invoke(Object value) {
        boolean result = true;
        ImageView fabIcon = null;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            // Opening a saved place: the saved-places panel is hidden, the camera moves to the
            // place at zoom 16 with the third argument true, and the card is bound to it.
            case 0: {
                Place place = (Place) value;
                Intrinsics.checkNotNullParameter(place, "p");
                SavedPlacesPanel savedPanel = mainActivity.savedPanel;
                if (savedPanel == null) {
                    // throwUninitializedPropertyAccessException always throws, so the throw null
                    // after it, here and in every later null check, is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("savedPanel");
                    throw null;
                }
                savedPanel.hide();
                MapController mapController = mainActivity.mapController;
                if (mapController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mapController");
                    throw null;
                }
                mapController.moveCamera(new LatLng(place.lat, place.lon), 16.0, true);
                CardPresenter placeCard = mainActivity.placeCard;
                if (placeCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("placeCard");
                    throw null;
                }
                placeCard.bind(place);
                return Unit.INSTANCE;
            }
            // Binds the card only, without moving the camera; kind 5 does the same.
            case 1: {
                Place place = (Place) value;
                Intrinsics.checkNotNullParameter(place, "it");
                CardPresenter placeCard = mainActivity.placeCard;
                if (placeCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("placeCard");
                    throw null;
                }
                placeCard.bind(place);
                return Unit.INSTANCE;
            }
            // Moves to the location at the controller's default zoom with the third argument
            // false, where kinds 0 and 3 pass zoom 16 and true.
            case 2: {
                LatLng location = (LatLng) value;
                Intrinsics.checkNotNullParameter(location, "loc");
                MapController mapController = mainActivity.mapController;
                if (mapController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mapController");
                    throw null;
                }
                mapController.moveCamera(location, MapController.DEFAULT_ZOOM, false);
                return Unit.INSTANCE;
            }
            // Moves the camera to the place at zoom 16 but leaves the card and panels untouched.
            case 3: {
                Place place = (Place) value;
                Intrinsics.checkNotNullParameter(place, "pl");
                MapController mapController = mainActivity.mapController;
                if (mapController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mapController");
                    throw null;
                }
                mapController.moveCamera(new LatLng(place.lat, place.lon), 16.0, true);
                return Unit.INSTANCE;
            }
            // The new sheet state is only null-checked; any state change re-runs the FAB column
            // animation.
            case 4: {
                SheetState state = (SheetState) value;
                Intrinsics.checkNotNullParameter(state, "it");
                mainActivity.animateFabColumn();
                return Unit.INSTANCE;
            }
            case 5: {
                Place place = (Place) value;
                Intrinsics.checkNotNullParameter(place, "it");
                CardPresenter placeCard = mainActivity.placeCard;
                if (placeCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("placeCard");
                    throw null;
                }
                placeCard.bind(place);
                return Unit.INSTANCE;
            }
            // Turns the card into one for a bare map point rather than a place, replacing its
            // title, subtitle, actions and detail rows, and only then expands it to PEEK.
            case 6: {
                LatLng point = (LatLng) value;
                Intrinsics.checkNotNullParameter(point, "point");
                CardPresenter placeCard = mainActivity.placeCard;
                if (placeCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("placeCard");
                    throw null;
                }
                // Clearing detail drops any previously bound place data before onBindStart, if
                // set, is run.
                placeCard.detail = null;
                MainActions closeAction = placeCard.onBindStart;
                if (closeAction != null) {
                    closeAction.invoke();
                }
                TextView titleView = placeCard.titleView;
                if (titleView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("titleView");
                    throw null;
                }
                // Fixed Hebrew title shown for every map point.
                titleView.setText("נקודה במפה");
                View directionView = placeCard.subtitleView;
                if (directionView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("subtitleView");
                    throw null;
                }
                // The coordinates read left to right even in a
                // right-to-left layout.
                directionView.setTextDirection(View.TEXT_DIRECTION_LTR);
                TextView subtitleView = placeCard.subtitleView;
                if (subtitleView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("subtitleView");
                    throw null;
                }
                // Locale.US keeps a dot as the decimal separator on any device locale; with five
                // places, latitude 32.0853 and longitude 34.7818 show as 32.08530, 34.78180.
                subtitleView.setText(String.format(Locale.US, "%.5f, %.5f",
                        point.getLatitude(), point.getLongitude()));
                View shownSubtitle = placeCard.subtitleView;
                if (shownSubtitle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("subtitleView");
                    throw null;
                }
                shownSubtitle.setVisibility(View.VISIBLE);
                View actionsScroll = placeCard.actionsScroll;
                if (actionsScroll == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("actionsScroll");
                    throw null;
                }
                // Action buttons and detail rows only make sense for a real place,
                // so they are hidden and cleared before the card peeks.
                actionsScroll.setVisibility(View.GONE);
                ViewGroup detailsColumn = placeCard.detailsColumn;
                if (detailsColumn == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("detailsColumn");
                    throw null;
                }
                detailsColumn.removeAllViews();
                placeCard.expandTo(SheetState.PEEK);
                return Unit.INSTANCE;
            }
            // value says whether search results are showing. True sets the layer holder straight
            // to RESULTS; false calls resetLayer with RESULTS instead.
            case 7: {
                // Unboxing means a null value throws a NullPointerException here, as it does in
                // kinds 9, 10 and 12.
                boolean showingResults = (Boolean) value;
                if (showingResults) {
                    ValueHolder layerState = mainActivity.layerState;
                    Screen layer = Screen.RESULTS;
                    // getClass is called only to throw a NullPointerException if layerState is
                    // null.
                    layerState.getClass();
                    Intrinsics.checkNotNullParameter(layer, "layer");
                    layerState.value = layer;
                } else {
                    mainActivity.layerState.resetLayer(Screen.RESULTS);
                }

                BottomSheet chips = mainActivity.chips;
                if (chips == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("chips");
                    throw null;
                }
                ((HorizontalScrollView) chips.dismissListener).setVisibility(showingResults ? View.GONE : View.VISIBLE);
                // Runs last, once both the layer state and the chip row have changed.
                mainActivity.updateBottomBarVisibility();
                return Unit.INSTANCE;
            }
            // A null category hides the results view. A chosen one clears and unfocuses the search
            // box and then, depending on the place database, shows a message or starts a search.
            case 8: {
                Category category = (Category) value;
                if (category == null) {
                    SuggestionPanel resultsView = mainActivity.resultsView;
                    if (resultsView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("resultsView");
                        throw null;
                    }
                    resultsView.hide();
                } else {
                    EditText searchBox = mainActivity.searchBox;
                    if (searchBox == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("searchBox");
                        throw null;
                    }
                    CharSequence text = searchBox.getText();
                    Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
                    // setText is skipped when the box is already empty.
                    if (text.length() > 0) {
                        TextView clearedBox = mainActivity.searchBox;
                        if (clearedBox == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("searchBox");
                            throw null;
                        }
                        clearedBox.setText("");
                    }
                    View focusedBox = mainActivity.searchBox;
                    if (focusedBox == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("searchBox");
                        throw null;
                    }
                    focusedBox.clearFocus();
                    // The repository is lazy, so the first getValue here may create it; the three
                    // outcomes are a missing database file, a recorded open error, or a search.
                    Lazy repository = mainActivity.placeRepository;
                    if (!((PlaceRepository) repository.getValue()).database.dbFile.exists()) {
                        SuggestionPanel resultsView = mainActivity.resultsView;
                        if (resultsView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("resultsView");
                            throw null;
                        }
                        // Fixed Hebrew message for a database file that does not exist yet.
                        resultsView.showMessage("מסד הנתונים עוד לא מותקן. אפשר להוריד אותו מההגדרות.");
                    } else {
                        String openError = ((PlaceRepository) repository.getValue()).database.error;
                        if (openError != null) {
                            SuggestionPanel resultsView = mainActivity.resultsView;
                            if (resultsView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("resultsView");
                                throw null;
                            }
                            // Same view, but the message is a fixed Hebrew prefix followed by the
                            // recorded open error.
                            resultsView.showMessage("שגיאה בפתיחת מסד הנתונים: "
                                    .concat(openError));
                        } else {
                            MapController mapController = mainActivity.mapController;
                            if (mapController == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mapController");
                                throw null;
                            }
                            // The camera center is read now, before launch, so the search uses the
                            // position at the moment of this call even if the map moves meanwhile.
                            LatLng center = mapController.cameraCenter();
                            // Launched in the activity's lifecycle scope, so the search coroutine
                            // is cancelled when the activity is destroyed.
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    (s, c) -> new CategoryChipSearch(mainActivity, category, center).invoke(c));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            // Shows or hides the download prompt card from the Boolean value.
            case 9: {
                boolean visible = (Boolean) value;
                View downloadPromptCard = mainActivity.downloadPromptCard;
                if (downloadPromptCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("downloadPromptCard");
                    throw null;
                }
                downloadPromptCard.setVisibility(visible ? View.VISIBLE : View.GONE);
                return Unit.INSTANCE;
            }
            // Answer to the download prompt: the card is hidden either way, and on acceptance the
            // style controller reapplies the map style; if the controller has no map yet, nothing
            // more happens.
            case 10: {
                boolean accepted = (Boolean) value;
                View downloadPromptCard = mainActivity.downloadPromptCard;
                if (downloadPromptCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("downloadPromptCard");
                    throw null;
                }
                downloadPromptCard.setVisibility(View.GONE);
                if (accepted) {
                    MapController mapController = mainActivity.mapController;
                    if (mapController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapController");
                        throw null;
                    }
                    MapLibreMap map = mapController.map;
                    if (map != null) {
                        mapController.styleController.applyStyle(map);
                    }
                }
                return Unit.INSTANCE;
            }
            // The location is only null-checked; receiving one tints the locate FAB's icon with
            // the accent colour. The icon is looked up in the FAB's tag, and if the tag is not an
            // ImageView nothing is tinted.
            case 11: {
                LatLng location = (LatLng) value;
                Intrinsics.checkNotNullParameter(location, "it");
                View myLocationFab = mainActivity.locateFab;
                if (myLocationFab == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("myLocationFab");
                    throw null;
                }
                Object tag = myLocationFab.getTag();
                if (tag instanceof ImageView) {
                    fabIcon = (ImageView) tag;
                }
                if (fabIcon != null) {
                    fabIcon.setColorFilter(Palette.accent);
                }
                return Unit.INSTANCE;
            }
            // Shows or hides the central progress indicator.
            case 12: {
                boolean visible = (Boolean) value;
                View centerProgress = mainActivity.centerProgress;
                if (centerProgress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("centerProgress");
                    throw null;
                }
                centerProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
                return Unit.INSTANCE;
            }
            // Starts a route from the current fix to the chosen place; results and errors both go
            // to a RouteResultHandler of kind 1.
            case 13: {
                Place place = (Place) value;
                Intrinsics.checkNotNullParameter(place, "place");
                LocationController locationController = mainActivity.locationController;
                if (locationController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("locationController");
                    throw null;
                }
                LatLng currentLocation = locationController.currentLocation;
                // Routing needs a current fix. Without one, the user gets a short toast
                // and nothing else happens.
                if (currentLocation == null) {
                    Toast.makeText(mainActivity, "אין מיקום נוכחי עדיין", Toast.LENGTH_SHORT).show();
                } else {
                    // This toast is shown before the routing data is checked, so it also appears
                    // when the data turns out to be missing.
                    Toast.makeText(mainActivity, "מחשב מסלול…", Toast.LENGTH_SHORT).show();
                    OfflineStore routingManager = mainActivity.offlineStore;
                    if (routingManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("routingManager");
                        throw null;
                    }
                    LatLng destination = new LatLng(place.lat, place.lon);
                    RouteResultHandler onResult = new RouteResultHandler(mainActivity, 1);
                    File routingDir = new File(routingManager.dataDir, "israel_routing");
                    // Routing data counts as installed only when a file named properties exists in
                    // the israel_routing folder under the store's data directory. Without it the
                    // handler gets a null result and a fixed Hebrew message at once, with no
                    // coroutine.
                    if (!new File(routingDir, "properties").isFile()) {
                        onResult.invoke(null,
                                "נתוני הניווט לא מותקנים. הורידו את הנתונים ממסך ההגדרות.");
                    } else {
                        ComputeRouteCoroutine routeTask = new ComputeRouteCoroutine(onResult, routingManager, currentLocation, destination);
                        // The route is computed on the store's own scope, with origin and
                        // destination fixed at this moment.
                        BuildersKt.launch(routingManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> routeTask.invoke(c));
                    }
                }
                return Unit.INSTANCE;
            }
            // Reports whether a place with the same id is saved, by a linear scan of the loaded
            // list. For saved ids [5, 9] and a place with id 9, the scan skips 5, stops at 9 and
            // returns true; an empty list or no match returns false.
            case 14: {
                Place place = (Place) value;
                Intrinsics.checkNotNullParameter(place, "p");
                ValueHolder savedStore = mainActivity.savedPlacesStore;
                if (savedStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("savedStore");
                    throw null;
                }
                List places = savedStore.loadPlaces();
                if (!places.isEmpty()) {
                    Iterator iterator = places.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }
                    } while (((Place) iterator.next()).id != place.id);
                    return result;
                }
                result = false;
                return result;
            }
            // Toggles the place in the saved list and returns whether it is saved afterwards. The
            // loaded list is copied into a new ArrayList before editing.
            case 15: {
                Place place = (Place) value;
                Intrinsics.checkNotNullParameter(place, "p");
                ValueHolder savedStore = mainActivity.savedPlacesStore;
                if (savedStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("savedStore");
                    throw null;
                }
                ArrayList places = new ArrayList<>(savedStore.loadPlaces());
                Iterator iterator = places.iterator();
                int index = 0;
                // Finds the index of the first place with a matching id, or -1 when none matches.
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1;
                        break;
                    }
                    if (((Place) iterator.next()).id == place.id) {
                        break;
                    }
                    index++;
                }
                // Only that first match is removed. For a saved list with ids [3, 7], toggling id
                // 7 removes index 1, saves [3] and returns false; toggling id 4 inserts it at the
                // front, saves [4, 3, 7] and returns true.
                if (index >= 0) {
                    places.remove(index);
                    savedStore.savePlaces(places);
                    result = false;
                } else {
                    places.add(0, place);
                    savedStore.savePlaces(places);
                }
                SavedPlacesPanel savedPanel = mainActivity.savedPanel;
                if (savedPanel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("savedPanel");
                    throw null;
                }
                View panel = savedPanel.panel;
                if (panel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("panel");
                    throw null;
                }
                // The panel is only refreshed while it is shown.
                if (panel.getVisibility() == View.VISIBLE) {
                    SavedPlacesPanel shownPanel = mainActivity.savedPanel;
                    if (shownPanel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("savedPanel");
                        throw null;
                    }
                    shownPanel.refresh();
                }
                return result;
            }
            // Stores the message only when it contains a fixed Hebrew phrase, matched
            // case-sensitively; any other message is dropped without touching settings or the
            // badge.
            case 16: {
                String message = (String) value;
                Intrinsics.checkNotNullParameter(message, "msg");
                if (StringsKt.contains(message, "יש עדכון", false)) {
                    mainActivity.dataUpdateStatus = message;
                    SettingsPage settings = mainActivity.settingsPanel;
                    if (settings == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("settings");
                        throw null;
                    }
                    // Once the status is stored, the settings page is refreshed if it is on its
                    // main screen, and the settings badge is updated.
                    settings.refreshIfMainScreen();
                    mainActivity.updateSettingsBadge();
                }
                return Unit.INSTANCE;
            }
            // Same as kind 16 without the filter: any message replaces the stored status.
            case 17: {
                String message = (String) value;
                Intrinsics.checkNotNullParameter(message, "msg");
                mainActivity.dataUpdateStatus = message;
                SettingsPage settings = mainActivity.settingsPanel;
                if (settings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("settings");
                    throw null;
                }
                settings.refreshIfMainScreen();
                mainActivity.updateSettingsBadge();
                return Unit.INSTANCE;
            }
            // Every kind outside 0 to 17 lands here and expects a Tab.
            default: {
                Tab tab = (Tab) value;
                Intrinsics.checkNotNullParameter(tab, "tab");
                mainActivity.selectTab(tab);
                return Unit.INSTANCE;
            }
        }
    }
}
