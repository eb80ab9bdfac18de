/*
 * Builds a single-screen, Hebrew, right-to-left map app entirely in code, then routes back
 * presses, tab choices and lifecycle events among its parts. onCreate creates the views and
 * controllers into public fields and stacks the views in one FrameLayout: the map lowest, then
 * search, results, buttons, place card, download prompt, full-screen panels, tab bar and sheets,
 * with a progress spinner on top. It wires callbacks so MapController, SearchController,
 * DataPackManager, CardPresenter and the panels report back through action objects built with an
 * integer code. layerState records the screen in front. selectTab, onBackPressed and
 * updateBottomBarVisibility read or write it, and the tab bar's visibility then sets the button
 * column's offset in animateFabColumn. The lifecycle overrides forward to the MapView and stop or
 * restart location updates, and onDestroy closes the directory database connection.
 */
package io.github.tellaza.pocketil;

import app.actions.CrashHandler;
import app.actions.DownloadProgressListener;
import app.actions.DelegateAdapter;
import app.actions.LayoutChangeListener;
import app.actions.MainActionListener;
import app.actions.MainActions;
import app.actions.MainActivityCallback;
import app.actions.RouteResultHandler;
import app.actions.SearchTextWatcher;
import app.actions.UpdateCheck;

import app.datapack.DataPackManager;
import app.datapack.DirectoryDb;
import app.datapack.UpdateInfoLoader;
import app.datapack.ValueHolder;

import app.location.LocationController;

import app.map.IsraelMapStyler;
import app.map.MapController;
import app.map.MapReadyCallback;
import app.map.MarkerManager;

import app.map.detail.OfflineStore;

import app.map.animation.BottomSheetLayout;
import app.map.animation.CardPresenter;
import app.map.animation.CardActionHandler;
import app.map.animation.ViewClickListener;

import app.settings.BottomSheet;
import app.settings.Category;
import app.settings.CategoryClickListener;
import app.settings.FontSet;
import app.settings.Palette;
import app.settings.SavedPlacesPanel;
import app.settings.Screen;
import app.settings.SettingsPage;
import app.settings.SettingsScreen;
import app.settings.SuggestionPanel;
import app.settings.Tab;
import app.settings.TabBar;
import app.settings.TabClickListener;
import app.settings.TabSpec;

import kotlin.Lazy;

import kotlin.collections.SetsKt;
import app.net.util.UiUtils;

import search.PlaceRepository;
import search.SearchController;

import androidx.activity.ComponentActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.sqlite.SQLiteConnection;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.maplibre.android.MapLibre;
import org.maplibre.android.annotations.Polyline;
import org.maplibre.android.maps.MapView;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

/**
 * Most fields are set once in onCreate. Methods here usually read a field into a local and throw
 * UninitializedPropertyAccessException naming the field if it is still null, so a call that
 * arrives before onCreate has built that part fails with a clear message rather than a plain
 * NullPointerException.
 */
public final class MainActivity extends ComponentActivity {

    /**
     * The activity forwards each lifecycle call it overrides (create, start, resume, pause, stop,
     * low memory, save state, destroy) to this MapView, which MapLibre needs in order to manage
     * rendering and restore state.
     */
    public MapView mapView;
    /**
     * Typefaces are created once from the app's assets and shared by every view built in onCreate,
     * in regular, medium and bold weights.
     */
    public FontSet fonts;

    /**
     * resultsScroll wraps resultsList. Both are handed to SuggestionPanel, and the scroll view
     * starts GONE.
     */
    public ScrollView resultsScroll;
    public LinearLayout resultsList;
    /**
     * The category chip strip under the search bar is a BottomSheet built with mode 0. onCreate
     * fills its chip row and places its HorizontalScrollView in the search column.
     */
    public BottomSheet chips;
    /**
     * While either the layers sheet or the route sheet below is showing, back dismisses it first
     * and the tab bar stays GONE.
     */
    public BottomSheet layersSheet;
    public BottomSheet routeSheet;
    /**
     * bottomBar holds the per-tab maps of views and badge dots that onCreate fills.
     * updateSettingsBadge and updateBottomBarVisibility both act on it.
     */
    public TabBar bottomBar;
    /**
     * fabColumn holds the layers and locate buttons. animateFabColumn slides it vertically from
     * its bottom-end position.
     */
    public LinearLayout fabColumn;
    public FrameLayout locateFab;
    /**
     * centerProgress is a centred spinner that starts GONE and is drawn above every other view.
     */
    public ProgressBar centerProgress;
    public SettingsPage settingsPanel;
    /**
     * The directory database is shared by MapController, SearchController and DataPackManager.
     * onDestroy closes its connection and clears the field holding it.
     */
    public DirectoryDb directory;

    public EditText searchBox;
    public SuggestionPanel resultsView;
    public CardPresenter placeCard;
    /**
     * dataManager is created late in onCreate with five hooks back into the activity. It also
     * drives the daily data-update check.
     */
    public DataPackManager dataManager;
    public MapController mapController;
    public SearchController searchController;
    public LocationController locationController;
    public IsraelMapStyler styleManager;
    public SavedPlacesPanel savedPanel;
    public ValueHolder savedPlacesStore;
    public MarkerManager markerManager;
    public OfflineStore offlineStore;
    /**
     * downloadPromptCard starts GONE. Its single button runs MainActionListener code 2.
     */
    public LinearLayout downloadPromptCard;
    public Polyline routeLine;

    /**
     * updateSettingsBadge reads this value and shows the settings dot when it starts with the data
     * update-available prefix.
     */
    public String dataUpdateStatus;
    /**
     * A manual checkForUpdates sets this to a checking message first. updateSettingsBadge shows
     * the dot when it starts with the new-version prefix.
     */
    public String appUpdateStatus; // סטטוס עדכון להצגה בדף ההגדרות
    /**
     * Once this holds an address, a manual checkForUpdates opens it with ACTION_VIEW instead of
     * checking again. The automatic check ignores it.
     */
    public String downloadUrl;
    /**
     * This is the same handler instance that onCreate installs as the default uncaught exception
     * handler and stores in CrashHandler.instance.
     */
    public CrashHandler crashReporter;

    /**
     * layerState holds the Screen currently in front. updateBottomBarVisibility and onBackPressed
     * switch on it, and selectTab writes SAVED into it.
     */
    public final ValueHolder layerState;

    /**
     * The launcher opens the system document picker and takes an array of MIME types. It is
     * registered in the constructor.
     */
    public final ActivityResultLauncher<String[]> activityResultLauncher;
    public final Lazy<PlaceRepository> placeRepository;
    /**
     * businessMarkersShown starts true, set in the constructor.
     */
    public boolean businessMarkersShown;

    /**
     * layerState starts at MAP, the screen shown when the activity opens. placeRepository builds the
     * PlaceRepository (a MainActions action) the first time it is read.
     */
    public MainActivity() {
        ValueHolder holder = new ValueHolder(3, false);
        holder.value = Screen.MAP;
        this.layerState = holder;
        // Activity-result launchers must be registered before the activity reaches STARTED, so
        // this one is created during construction. OpenDocument takes an array of MIME type
        // strings, matching the launcher's String[] type, and DelegateAdapter receives the picked
        // document's Uri, or null when the user cancels.
        ActivityResultContracts.OpenDocument contract = new ActivityResultContracts.OpenDocument();
        DelegateAdapter delegate = new DelegateAdapter(this);
        ActivityResultRegistry registry = getActivityResultRegistry();
        Intrinsics.checkNotNullParameter(registry, "registry");
        this.activityResultLauncher = registerForActivityResult(contract, registry, delegate);
        this.placeRepository = kotlin.LazyKt.lazy(new MainActions(this, 4));
        this.businessMarkersShown = true;
    }

    /**
     * Splits a dotted version on each "." and turns each piece into an Integer, using 0 for any
     * piece that is not a whole number, so the list has one non-null entry per piece. Examples:
     * "1.12.3" gives [1, 12, 3]; "2.0-beta" gives [2, 0] because "0-beta" does not parse; "1..4"
     * gives [1, 0, 4]; an empty string gives [0], since splitting it yields one empty piece. The
     * list is presized to the piece count.
     */
    public static final ArrayList<Integer> parseVersionParts(String version) {
        List<String> parts = StringsKt.split(version, new String[]{"."}, false, 0);
        ArrayList numbers = new ArrayList<>(CollectionsKt.count(parts));
        for (String part : parts) {
            Integer num = StringsKt.toIntOrNull(part);
            numbers.add(Integer.valueOf(num != null ? num.intValue() : 0));
        }
        return numbers;
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Runs before onCreate and forces Hebrew (Israel) for the whole app. Locale.setDefault
        // changes the process-wide default used by formatting elsewhere. The base configuration is
        // copied rather than edited, and setting the layout direction from this locale makes
        // layouts right-to-left. The context returned by createConfigurationContext then becomes
        // this activity's base, so its resources use these settings.
        Intrinsics.checkNotNullParameter(base, "newBase");
        Locale locale = new Locale("he", "IL");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    /**
     * Runs the app-update check or, for a user-started call once a download address is known,
     * opens that address instead. isInitialCheck is true only for the automatic daily run from
     * onCreate; that run skips both the link and the settings refresh and just launches
     * UpdateCheck. A manual call with no address first shows the checking status in settings, then
     * launches the same check.
     */
    public final void checkForUpdates(boolean isInitialCheck) {
        String url = downloadUrl;
        // Example: after a check has stored an address, a manual call (isInitialCheck false) opens
        // it in a viewing app and returns without checking. An automatic call with the same
        // address set falls through and checks again.
        if (url != null && !isInitialCheck) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        if (!isInitialCheck) {
            // The status is set before refreshIfMainScreen, so the checking message is already in
            // place when the settings page redraws, and it stays there while the coroutine runs.
            appUpdateStatus = "בודק...";
            SettingsPage settingsPage = settingsPanel;
            if (settingsPage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            settingsPage.refreshIfMainScreen();
        }
        // The check runs in the activity's lifecycle scope, so it is cancelled if the activity is
        // destroyed first. launch returns at once, and UpdateCheck receives this activity and the
        // isInitialCheck flag.
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(this);
        UpdateCheck updateCheck = new UpdateCheck(this, isInitialCheck);
        BuildersKt.launch(lifecycleScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> updateCheck.invoke(c));
    }

    /**
     * Brings the panel for the chosen tab to the front, hides the other panel, records the new
     * front screen, then updates the tab bar. EXPLORE only hides whichever panel is open and
     * writes no screen value here. SAVED refreshes the saved list before showing it. SETTINGS
     * resets the page to its main screen before showing it.
     */
    public final void selectTab(Tab tab) {
        switch (tab) {
            case EXPLORE:
                SettingsPage settingsPage = settingsPanel;
                if (settingsPage == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
                // Each hide is guarded by a visibility check, so hidePanel or hide runs only for a
                // panel that is open. Choosing EXPLORE while on the map therefore leaves both
                // panels untouched.
                if (settingsPage.panel.getVisibility() == View.VISIBLE) settingsPage.hidePanel();

                SavedPlacesPanel savedPlacesPanel = savedPanel;
                if (savedPlacesPanel == null) { Intrinsics.throwUninitializedPropertyAccessException("savedPanel"); throw null; }
                if (savedPlacesPanel.panel.getVisibility() == View.VISIBLE) savedPlacesPanel.hide();
                break;

            case SAVED:
                settingsPage = settingsPanel;
                if (settingsPage == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
                if (settingsPage.panel.getVisibility() == View.VISIBLE) settingsPage.hidePanel();

                savedPlacesPanel = savedPanel;
                if (savedPlacesPanel == null) { Intrinsics.throwUninitializedPropertyAccessException("savedPanel"); throw null; }
                // The list is rebuilt before the panel is made visible, so it appears already
                // filled with the current saved places.
                savedPlacesPanel.refresh();
                savedPlacesPanel.panel.setVisibility(View.VISIBLE);

                // layerState becomes SAVED, which keeps the tab bar allowed in
                // updateBottomBarVisibility and makes back close this panel.
                ValueHolder screenState = layerState;
                screenState.getClass();
                Intrinsics.checkNotNullParameter(Screen.SAVED, "layer");
                screenState.value = Screen.SAVED;
                break;

            case SETTINGS:
                savedPlacesPanel = savedPanel;
                if (savedPlacesPanel == null) { Intrinsics.throwUninitializedPropertyAccessException("savedPanel"); throw null; }
                if (savedPlacesPanel.panel.getVisibility() == View.VISIBLE) savedPlacesPanel.hide();

                settingsPage = settingsPanel;
                if (settingsPage == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
                settingsPage.showMainScreen();
                settingsPage.panel.setVisibility(View.VISIBLE);

                // onCreate passed layerState to the SettingsPage constructor as its state
                // argument. Here SETTINGS is written to the page's screenState holder.
                ValueHolder settingsState = settingsPage.screenState;
                settingsState.getClass();
                Intrinsics.checkNotNullParameter(Screen.SETTINGS, "layer");
                settingsState.value = Screen.SETTINGS;
                break;

            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // updateBottomBarVisibility runs before the explicit selectTab. When layerState is MAP it
        // selects EXPLORE itself, so calling bottomBar.selectTab last lets the requested tab win.
        // It also re-animates the button column for the new bar visibility.
        updateBottomBarVisibility();
        bottomBar.selectTab(tab);
    }

    /**
     * Shows the dot on the settings tab when either status string starts with its prefix: the data
     * status with the update-available text, the app status with the new-version text. Otherwise,
     * including when both are null, the dot is hidden. The match is case-sensitive and only at the
     * start, so a status that merely contains the prefix later does not count.
     */
    public final void updateSettingsBadge() {
        boolean hasBadge = (dataUpdateStatus != null && StringsKt.startsWith(dataUpdateStatus, "יש עדכון", false)) ||
                           (appUpdateStatus != null && StringsKt.startsWith(appUpdateStatus, "יש גרסה חדשה", false));

        TabBar bar = bottomBar;
        if (bar == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
        // onCreate fills tabRecords with one badge dot view per Tab. If no dot was recorded for
        // SETTINGS, get returns null and nothing changes.
        View dot = (View) ((LinkedHashMap) bar.tabRecords).get(Tab.SETTINGS);
        if (dot != null) {
            dot.setVisibility(hasBadge ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The tab bar is shown (VISIBLE) only when the front screen is MAP, SETTINGS or SAVED and
     * neither the layers sheet nor the route sheet is showing. In every other case it is GONE.
     */
    public final void updateBottomBarVisibility() {
        ValueHolder layerState = this.layerState;
        boolean tabBarAllowed = false;
        switch ((Screen) layerState.value) {
            case MAP:
            case SETTINGS:
            case SAVED:
                tabBarAllowed = true;
                break;
            default:
                tabBarAllowed = false;
                break;
        }
        TabBar tabBar = bottomBar;
        if (tabBar == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
        View barView = (LinearLayout) tabBar.layout;
        // Starts at VISIBLE. Any blocking condition below switches it to GONE.
        int visibility = View.VISIBLE;
        // Worked cases. SAVED in front with both sheets hidden gives VISIBLE. SETTINGS with the
        // route sheet showing gives GONE. PLACE or RESULTS gives GONE without either sheet being
        // read.
        if (tabBarAllowed) {
            BottomSheet layers = layersSheet;
            if (layers == null) { Intrinsics.throwUninitializedPropertyAccessException("layersSheet"); throw null; }
            if (!layers.isShowing()) {
                BottomSheet route = routeSheet;
                if (route == null) { Intrinsics.throwUninitializedPropertyAccessException("routeSheet"); throw null; }
                if (route.isShowing()) {
                    visibility = View.GONE;
                }
            } else {
                visibility = View.GONE;
            }
        } else {
            visibility = View.GONE;
        }
        barView.setVisibility(visibility);
        // With MAP in front, EXPLORE is reselected so the bar highlights the map tab after a panel
        // or sheet closes. This happens even when the bar was just set to GONE because a sheet is
        // open.
        if ((Screen) layerState.value == Screen.MAP) {
            TabBar bar = bottomBar;
            if (bar == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
            bar.selectTab(Tab.EXPLORE);
        }
        // The button column's offset depends on the bar's visibility, so it is recomputed after
        // every change made here.
        animateFabColumn();
    }

    /**
     * Slides the button column up to clear the tab bar and the place card. The offset is minus 58
     * dp when the bar is visible and 0 otherwise. When the card is visible with a nonzero height,
     * a further 8 dp plus the card's pixel height is subtracted. A visible card that has not been
     * laid out yet has height 0 and adds nothing.
     */
    public final void animateFabColumn() {
        TabBar tabBar = bottomBar;
        if (tabBar == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
        boolean tabBarVisible = ((LinearLayout) tabBar.layout).getVisibility() == View.VISIBLE;

        int cardHeight = 0;
        CardPresenter card = placeCard;
        if (card == null) { Intrinsics.throwUninitializedPropertyAccessException("placeCard"); throw null; }
        if (card.getCard().getVisibility() == View.VISIBLE) {
            CardPresenter shownCard = placeCard;
            if (shownCard == null) { Intrinsics.throwUninitializedPropertyAccessException("placeCard"); throw null; }
            cardHeight = shownCard.getCard().getHeight();
        }
        // Worked example, assuming dpToPx(58) returns 116 and dpToPx(8) returns 16. With the bar
        // visible and a 300 px card, y = -116 - (16 + 300) = -432 px, moving the column up. With
        // both bar and card hidden, y = 0, which puts the column back at its laid-out place.
        float y = tabBarVisible ? -UiUtils.dpToPx(this, 58) : 0f;
        if (cardHeight > 0) {
            y -= UiUtils.dpToPx(this, 8) + cardHeight;
        }
        View column = fabColumn;
        if (column == null) { Intrinsics.throwUninitializedPropertyAccessException("fabColumn"); throw null; }
        // Starting a new translationY animation replaces any one still running on the column, so
        // rapid calls end at the latest target after 120 ms.
        column.animate().translationY(y).setDuration(120L).start();
    }

    @Override
    public final void onBackPressed() {
        // Closes the top-most layer first: an open layers sheet, then an open route sheet, then
        // the screen recorded in layerState. Only MAP with both sheets closed reaches the default
        // back handling, which leaves the activity. In settings, a sub-screen returns to the main
        // settings screen and the main screen closes the panel. SAVED closes its panel, PLACE
        // hides the place card and RESULTS hides the suggestion list.
        BottomSheet layers = layersSheet;
        if (layers == null) { Intrinsics.throwUninitializedPropertyAccessException("layersSheet"); throw null; }
        // Each sheet check returns after one dismiss, so one press closes one layer. With both
        // sheets showing, two presses are needed before the front screen is touched.
        if (layers.isShowing()) {
            BottomSheet openLayers = layersSheet;
            if (openLayers == null) { Intrinsics.throwUninitializedPropertyAccessException("layersSheet"); throw null; }
            openLayers.dismiss();
            return;
        }
        BottomSheet route = routeSheet;
        if (route == null) { Intrinsics.throwUninitializedPropertyAccessException("routeSheet"); throw null; }
        if (route.isShowing()) {
            BottomSheet openRoute = routeSheet;
            if (openRoute == null) { Intrinsics.throwUninitializedPropertyAccessException("routeSheet"); throw null; }
            openRoute.dismiss();
            return;
        }
        switch ((Screen) layerState.value) {
            case MAP:
                super.onBackPressed();
                return;
            case SETTINGS:
                SettingsPage settingsPage = settingsPanel;
                if (settingsPage == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
                if (settingsPage.screen != SettingsScreen.MAIN) {
                    settingsPage.showMainScreen();
                } else {
                    settingsPage.hidePanel();
                }
                // The settings and saved branches re-evaluate the tab bar right after changing
                // their panel. The PLACE and RESULTS branches return without calling it here.
                updateBottomBarVisibility();
                return;
            case SAVED:
                SavedPlacesPanel savedPlacesPanel = savedPanel;
                if (savedPlacesPanel == null) { Intrinsics.throwUninitializedPropertyAccessException("savedPanel"); throw null; }
                savedPlacesPanel.hide();
                updateBottomBarVisibility();
                return;
            case PLACE:
                CardPresenter card = placeCard;
                if (card == null) { Intrinsics.throwUninitializedPropertyAccessException("placeCard"); throw null; }
                card.hide(false);
                return;
            case RESULTS:
                SuggestionPanel suggestionPanel = resultsView;
                if (suggestionPanel == null) { Intrinsics.throwUninitializedPropertyAccessException("resultsView"); throw null; }
                suggestionPanel.hide();
                return;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Builds the interface in code and connects the controllers, in an order later steps rely
        // on. The crash handler comes first, MapLibre before the MapView, each controller before
        // the callbacks attached to it, setContentView before the decor view's direction is set,
        // and MapView.onCreate before the map is requested. onCreate ends by attaching the search
        // box, running data cleanup and starting location updates.
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The handler becomes the default uncaught exception handler before any other setup, so an
        // exception thrown later in onCreate already reaches it. The same instance goes into the
        // static CrashHandler.instance and into crashReporter.
        CrashHandler crashHandler = new CrashHandler(applicationContext);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        CrashHandler.instance = crashHandler;
        crashReporter = crashHandler;

        // MapLibre must be initialized with a context before any MapView is created, and the
        // MapView is built a few lines below.
        MapLibre.getInstance(this);
        directory = new DirectoryDb(this);
        AssetManager assets = getAssets();
        Intrinsics.checkNotNullExpressionValue(assets, "getAssets(...)");
        fonts = new FontSet(assets);
        // Both location callbacks are set right after the controller is created, well before
        // startUpdates at the end of onCreate or in onResume can produce updates.
        LocationController newLocationController = new LocationController(this);
        locationController = newLocationController;
        newLocationController.onLocationUpdate = new MainActivityCallback(this, 11);
        newLocationController.onPermissionDenied = new MainActivityCallback(this, 2);
        // root is the single content view. FrameLayout draws later children over earlier ones, so
        // the order of the addView calls below is the stacking order, with the map first and
        // lowest and the progress spinner last and on top.
        FrameLayout root = new FrameLayout(this);
        mapView = new MapView(this);
        root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // searchColumn stacks the rounded search bar above the category chip row, floating over
        // the map near the top of root.
        LinearLayout searchColumn = new LinearLayout(this);
        searchColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout searchBar = new LinearLayout(this);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setBackground(UiUtils.createRoundedDrawable(this, -1, 26.0f));
        searchBar.setElevation(UiUtils.dpToPx(this, 6));
        searchBar.setPadding(UiUtils.dpToPx(this, 16), 0, UiUtils.dpToPx(this, 16), 0);
        int searchHintColor = Palette.textSecondary;
        searchBar.addView(UiUtils.createIconView(this, 2131099670, searchHintColor, 24));
        EditText editText = new EditText(this);
        editText.setHint("חפש עסק, כתובת או טלפון");
        FontSet searchFonts = fonts;
        if (searchFonts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        editText.setTypeface(searchFonts.regular);
        editText.setTextSize(16.0f);
        editText.setTextColor(Palette.textPrimary);
        editText.setHintTextColor(searchHintColor);
        // Single-line, right-to-left search input with no background of its
        // own. The rounded bar behind it supplies the look.
        editText.setSingleLine();
        editText.setBackground(null);
        editText.setTextDirection(View.TEXT_DIRECTION_RTL);
        editText.setPadding(UiUtils.dpToPx(this, 12), 0, UiUtils.dpToPx(this, 12), 0);
        searchBox = editText;
        // Width 0 with weight 1 lets the text field take whatever width the icon leaves in the
        // bar. The field and the bar share the same 52 dp height.
        searchBar.addView(editText, new LinearLayout.LayoutParams(0, UiUtils.dpToPx(this, 52), 1.0f));
        searchColumn.addView(searchBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 52)));
        FontSet chipFonts = fonts;
        if (chipFonts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        // The strip's fields are used as this code casts them: sheet is the LinearLayout chip row,
        // dismissListener the HorizontalScrollView around it, fonts the FontSet, and root, when
        // set, a TextView chip.
        BottomSheet chipStrip = new BottomSheet(this, chipFonts, 0);
        chips = chipStrip;
        // Each Category pairs a label with a set of place type keys. Several keys per category let
        // one chip match any of them, for example cafe or coffee_shop.
        Category[] categories = new Category[10];
        categories[0] = new Category("מסעדות", SetsKt.setOf(new String[]{"restaurant", "casual_eatery"}));
        categories[1] = new Category("בתי קפה", SetsKt.setOf(new String[]{"cafe", "coffee_shop"}));
        categories[2] = new Category("תחנות דלק", SetsKt.setOf(new String[]{"gas_station", "fuel", "gas", "fueling_station"}));
        categories[3] = new Category("בתי מלון", SetsKt.setOf("hotel"));
        categories[4] = new Category("סופרמרקט", SetsKt.setOf(new String[]{"supermarket", "grocery", "greengrocer"}));
        categories[5] = new Category("בתי מרקחת", SetsKt.setOf(new String[]{"pharmacy", "pharmacy_and_drug_store"}));
        categories[6] = new Category("בנקים וכספומטים", SetsKt.setOf(new String[]{"bank", "bank_or_credit_union", "atm"}));
        categories[7] = new Category("חניה", SetsKt.setOf(new String[]{"parking", "parking_entrance"}));
        categories[8] = new Category("קניונים", SetsKt.setOf(new String[]{"shopping_mall", "mall"}));
        categories[9] = new Category("חופים", SetsKt.setOf("beach"));
        List categoryList = CollectionsKt.listOf(categories);
        // The row is emptied first. Any chip held in root is restyled with styleChip(…, false),
        // the style new chips also get, and root and contentHost are cleared, so the strip starts
        // with no chip chosen.
        ViewGroup chipRow = (LinearLayout) chipStrip.sheet;
        chipRow.removeAllViews();
        TextView oldSelected = (TextView) chipStrip.root;
        if (oldSelected != null) BottomSheet.styleChip(oldSelected, false);
        chipStrip.root = null;
        chipStrip.contentHost = null;
        // Chips are created with the scroll view's context, the same context as the views that
        // will hold them.
        Context context = ((HorizontalScrollView) chipStrip.dismissListener).getContext();
        // The loop walks the categories with a running index used only for the margins. The
        // index-overflow check can only fire past Integer.MAX_VALUE items.
        Iterator it = categoryList.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Category category = (Category) next;
            TextView chip = new TextView(context);
            chip.setText(category.label);
            chip.setTextSize(14.0f);
            chip.setTypeface(((FontSet) chipStrip.fonts).medium);
            chip.setGravity(Gravity.CENTER);
            Intrinsics.checkNotNull(context);
            chip.setPadding(UiUtils.dpToPx(context, 14), 0, UiUtils.dpToPx(context, 14), 0);
            // Each chip gets its own CategoryClickListener carrying the strip, its category and
            // the chip view itself.
            chip.setOnClickListener(new CategoryClickListener(chipStrip, category, chip));
            BottomSheet.styleChip(chip, false);
            ViewGroup.MarginLayoutParams chipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(context, 38));
            // Margins follow layout direction. The first chip gets a 12 dp start margin and the
            // others 8 dp, and only the last chip gets a 12 dp end margin. With these ten
            // categories, index 0 starts 12 dp in, indexes 1 to 9 sit 8 dp apart, and index 9
            // (getLastIndex of a 10-item list) ends 12 dp from the edge.
            chipParams.setMarginStart(index == 0 ? UiUtils.dpToPx(context, 12) : UiUtils.dpToPx(context, 8));
            chipParams.setMarginEnd(index == CollectionsKt.getLastIndex(categoryList) ? UiUtils.dpToPx(context, 12) : 0);
            chipRow.addView(chip, chipParams);
            index = nextIndex;
        }
        BottomSheet chipsSheet = chips;
        if (chipsSheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chips");
            throw null;
        }
        HorizontalScrollView chipScroll = (HorizontalScrollView) chipsSheet.dismissListener;
        LinearLayout.LayoutParams chipScrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chipScrollParams.topMargin = UiUtils.dpToPx(this, 8);
        searchColumn.addView(chipScroll, chipScrollParams);
        // The search column spans root's width less 12 dp on each side and sits 40 dp below its
        // top.
        ViewGroup.MarginLayoutParams searchColumnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchColumnParams.setMargins(UiUtils.dpToPx(this, 12), UiUtils.dpToPx(this, 40), UiUtils.dpToPx(this, 12), 0);
        root.addView(searchColumn, searchColumnParams);
        // The results list is a vertical LinearLayout inside a rounded, slightly raised ScrollView
        // that stays GONE until results are shown.
        resultsScroll = new ScrollView(this);
        LinearLayout newResultsList = new LinearLayout(this);
        newResultsList.setOrientation(LinearLayout.VERTICAL);
        resultsList = newResultsList;
        ScrollView scrollViewList = resultsScroll;
        if (scrollViewList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        scrollViewList.addView(newResultsList);
        ScrollView scrollViewBg = resultsScroll;
        if (scrollViewBg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        scrollViewBg.setBackground(UiUtils.createRoundedDrawable(this, -1, 16.0f));
        ScrollView scrollViewElevation = resultsScroll;
        if (scrollViewElevation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        scrollViewElevation.setElevation(UiUtils.dpToPx(this, 2));
        ScrollView scrollViewVisibility = resultsScroll;
        if (scrollViewVisibility == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        scrollViewVisibility.setVisibility(View.GONE);
        ScrollView scrollViewToAdd = resultsScroll;
        if (scrollViewToAdd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        ViewGroup.MarginLayoutParams resultsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 146 dp top margin puts the list under the search column. The 40 dp margin, 52 dp
        // bar, 8 dp gap and 38 dp chips add up to 138 dp if the chip row is as tall as its chips,
        // leaving an 8 dp gap.
        resultsParams.setMargins(UiUtils.dpToPx(this, 12), UiUtils.dpToPx(this, 146), UiUtils.dpToPx(this, 12), 0);
        root.addView(scrollViewToAdd, resultsParams);
        // The column stacks two round 52 dp buttons, layers above locate, with 12 dp between them.
        // Clicks go to MainActionListener codes 0 and 1.
        LinearLayout newFabColumn = new LinearLayout(this);
        newFabColumn.setOrientation(LinearLayout.VERTICAL);
        fabColumn = newFabColumn;
        FrameLayout layersButton = new FrameLayout(this);
        layersButton.setBackground(UiUtils.createRoundedDrawable(this, -1, 28.0f));
        layersButton.setElevation(UiUtils.dpToPx(this, 4));
        layersButton.setContentDescription("שכבות מפה");
        int secondaryTextColor = Palette.textSecondary;
        ImageView layersIcon = UiUtils.createIconView(this, 2131099665, secondaryTextColor, 24);
        layersButton.addView(layersIcon, new FrameLayout.LayoutParams(UiUtils.dpToPx(this, 24), UiUtils.dpToPx(this, 24), Gravity.CENTER));
        layersButton.setOnClickListener(new MainActionListener(this, 0));
        LinearLayout columnForLayers = fabColumn;
        if (columnForLayers == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fabColumn");
            throw null;
        }
        columnForLayers.addView(layersButton, new LinearLayout.LayoutParams(UiUtils.dpToPx(this, 52), UiUtils.dpToPx(this, 52)));
        FrameLayout locateButton = new FrameLayout(this);
        locateButton.setBackground(UiUtils.createRoundedDrawable(this, -1, 28.0f));
        locateButton.setElevation(UiUtils.dpToPx(this, 4));
        locateButton.setContentDescription("המיקום שלי");
        ImageView locateIcon = UiUtils.createIconView(this, 2131099666, secondaryTextColor, 24);
        locateButton.addView(locateIcon, new FrameLayout.LayoutParams(UiUtils.dpToPx(this, 24), UiUtils.dpToPx(this, 24), Gravity.CENTER));
        // The locate icon is stored as the button's tag, so code holding only locateFab can reach
        // its ImageView.
        locateButton.setTag(locateIcon);
        locateButton.setOnClickListener(new MainActionListener(this, 1));
        locateFab = locateButton;
        LinearLayout columnForLocate = fabColumn;
        if (columnForLocate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fabColumn");
            throw null;
        }
        LinearLayout.LayoutParams locateParams = new LinearLayout.LayoutParams(UiUtils.dpToPx(this, 52), UiUtils.dpToPx(this, 52));
        locateParams.topMargin = UiUtils.dpToPx(this, 12);
        columnForLocate.addView(locateButton, locateParams);
        LinearLayout columnToAdd = fabColumn;
        if (columnToAdd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fabColumn");
            throw null;
        }
        // The button column sits at the bottom end corner, 16 in from the end and 24 up
        // from the bottom. animateFabColumn then moves it from there.
        ViewGroup.MarginLayoutParams fabColumnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        fabColumnParams.setMargins(0, 0, 0, UiUtils.dpToPx(this, 24));
        fabColumnParams.setMarginEnd(UiUtils.dpToPx(this, 16));
        root.addView(columnToAdd, fabColumnParams);
        FontSet cardFonts = fonts;
        if (cardFonts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        // The place card is assembled piece by piece. Each part is stored on the CardPresenter as
        // it is made (sheet, titleView, subtitleView, actionsRow, actionsScroll, saveButton,
        // callButton, detailsColumn, card), and later steps read the parts back from the
        // presenter.
        CardPresenter cardPresenter = new CardPresenter(this, cardFonts);
        placeCard = cardPresenter;
        BottomSheetLayout cardLayout = new BottomSheetLayout(cardPresenter, this);
        cardPresenter.sheet = cardLayout;
        // A 22 dp strip with a centred 36 by 4 dp rounded bar tops the card. Its content
        // description tells screen readers the card can be dragged larger or smaller.
        FrameLayout dragHandle = new FrameLayout(this);
        dragHandle.setContentDescription("כרטיס מקום - גרור להגדלה או לצמצום");
        View handleBar = new View(this);
        Context context2 = handleBar.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        handleBar.setBackground(UiUtils.createRoundedDrawable(context2, Color.rgb(218, 220, 224), 2.0f));
        dragHandle.addView(handleBar, new FrameLayout.LayoutParams(UiUtils.dpToPx(this, 36), UiUtils.dpToPx(this, 4), Gravity.CENTER));
        cardLayout.addView(dragHandle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 22)));
        LinearLayout titleColumn = new LinearLayout(this);
        titleColumn.setOrientation(LinearLayout.VERTICAL);
        TextView newTitleView = new TextView(this);
        newTitleView.setTextSize(18.0f);
        newTitleView.setTypeface(cardFonts.bold);
        int primaryTextColor = Palette.textPrimary;
        newTitleView.setTextColor(primaryTextColor);
        newTitleView.setTextDirection(View.TEXT_DIRECTION_RTL);
        // The title and subtitle are each limited to two lines and forced to right-to-left text
        // direction.
        newTitleView.setMaxLines(2);
        cardPresenter.titleView = newTitleView;
        TextView newSubtitleView = new TextView(this);
        newSubtitleView.setTextSize(14.0f);
        newSubtitleView.setTypeface(cardFonts.regular);
        newSubtitleView.setTextColor(secondaryTextColor);
        newSubtitleView.setTextDirection(View.TEXT_DIRECTION_RTL);
        newSubtitleView.setMaxLines(2);
        cardPresenter.subtitleView = newSubtitleView;
        TextView cardTitle = cardPresenter.titleView;
        if (cardTitle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
        titleColumn.addView(cardTitle);
        TextView cardSubtitle = cardPresenter.subtitleView;
        if (cardSubtitle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleView");
            throw null;
        }
        titleColumn.addView(cardSubtitle);
        FrameLayout closeButton = new FrameLayout(this);
        closeButton.setContentDescription("סגירה");
        ImageView closeIcon = new ImageView(closeButton.getContext());
        closeIcon.setImageResource(2131099658);
        closeIcon.setColorFilter(secondaryTextColor);
        Context context4 = closeButton.getContext();
        Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
        int closeIconWidth = UiUtils.dpToPx(context4, 20);
        Context context5 = closeButton.getContext();
        Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
        closeButton.addView(closeIcon, new FrameLayout.LayoutParams(closeIconWidth, UiUtils.dpToPx(context5, 20), Gravity.CENTER));
        // The close button's click goes to ViewClickListener with code 0 and the presenter.
        closeButton.setOnClickListener(new ViewClickListener(0, cardPresenter));
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        Context context6 = headerRow.getContext();
        Intrinsics.checkNotNullExpressionValue(context6, "getContext(...)");
        headerRow.setPadding(0, 0, 0, UiUtils.dpToPx(context6, 4));
        // Width 0 with weight 1 gives the title column all the width left after the fixed 40 dp
        // close button.
        headerRow.addView(titleColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        headerRow.addView(closeButton, new LinearLayout.LayoutParams(UiUtils.dpToPx(this, 40), UiUtils.dpToPx(this, 40)));
        cardLayout.addView(headerRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout newActionsRow = new LinearLayout(this);
        newActionsRow.setOrientation(LinearLayout.HORIZONTAL);
        cardPresenter.actionsRow = newActionsRow;
        HorizontalScrollView newActionsScroll = new HorizontalScrollView(this);
        newActionsScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout rowToScroll = cardPresenter.actionsRow;
        if (rowToScroll == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        newActionsScroll.addView(rowToScroll);
        cardPresenter.actionsScroll = newActionsScroll;
        LinearLayout rowToClear = cardPresenter.actionsRow;
        if (rowToClear == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        // The row is cleared before the four action buttons are added, so it ends with exactly
        // these four in this order: navigate, route, save, call.
        rowToClear.removeAllViews();
        LinearLayout rowForNavigate = cardPresenter.actionsRow;
        if (rowForNavigate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        // Only the first button is created with true as its third argument. Each button's
        // CardActionHandler carries the presenter and a code from 0 to 3 in row order.
        rowForNavigate.addView(cardPresenter.createActionButton("ניווט", 2131099667, true, new CardActionHandler(cardPresenter, 0)));
        LinearLayout rowForRoute = cardPresenter.actionsRow;
        if (rowForRoute == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        rowForRoute.addView(cardPresenter.createActionButton("מסלול", 2131099669, false, new CardActionHandler(cardPresenter, 1)));
        // The save and call buttons are also kept on the presenter, so they can be reached after
        // the card is built.
        TextView saveButton = cardPresenter.createActionButton("שמירה", 2131099650, false, new CardActionHandler(cardPresenter, 2));
        cardPresenter.saveButton = saveButton;
        LinearLayout rowForSave = cardPresenter.actionsRow;
        if (rowForSave == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        rowForSave.addView(saveButton);
        TextView callButton = cardPresenter.createActionButton("חיוג", 2131099651, false, new CardActionHandler(cardPresenter, 3));
        cardPresenter.callButton = callButton;
        LinearLayout rowForCall = cardPresenter.actionsRow;
        if (rowForCall == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        rowForCall.addView(callButton);
        HorizontalScrollView actionsScroll = cardPresenter.actionsScroll;
        if (actionsScroll == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsScroll");
            throw null;
        }
        cardLayout.addView(actionsScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout newDetailsColumn = new LinearLayout(this);
        newDetailsColumn.setOrientation(LinearLayout.VERTICAL);
        Context context7 = newDetailsColumn.getContext();
        Intrinsics.checkNotNullExpressionValue(context7, "getContext(...)");
        int paddingTop = UiUtils.dpToPx(context7, 4);
        Context context8 = newDetailsColumn.getContext();
        Intrinsics.checkNotNullExpressionValue(context8, "getContext(...)");
        newDetailsColumn.setPadding(0, paddingTop, 0, UiUtils.dpToPx(context8, 4));
        cardPresenter.detailsColumn = newDetailsColumn;
        // The details column scrolls inside a NestedScrollView. Its height of 0 with weight 1
        // makes it fill whatever card height remains after the handle, header and action row.
        NestedScrollView detailsScrollView = new NestedScrollView(this);
        LinearLayout detailsColumn = cardPresenter.detailsColumn;
        if (detailsColumn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("detailsColumn");
            throw null;
        }
        detailsScrollView.addView(detailsColumn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cardLayout.addView(detailsScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        cardPresenter.card = cardLayout;
        CardPresenter cardToHide = placeCard;
        if (cardToHide == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        // The card starts GONE, so animateFabColumn adds no card offset until it is shown.
        cardToHide.getCard().setVisibility(View.GONE);
        CardPresenter cardToAdd = placeCard;
        if (cardToAdd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        BottomSheetLayout cardView = cardToAdd.getCard();
        // The card is pinned to root's bottom with 12 dp side margins and a 24 dp bottom margin.
        ViewGroup.MarginLayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        cardParams.setMargins(UiUtils.dpToPx(this, 12), 0, UiUtils.dpToPx(this, 12), UiUtils.dpToPx(this, 24));
        root.addView(cardView, cardParams);

        // The prompt card welcomes the user and says the data files (business database, map and
        // navigation) must be downloaded once or imported from the device. It says this happens
        // from settings, and its single button runs MainActionListener code 2.
        LinearLayout promptCard = new LinearLayout(this);
        promptCard.setOrientation(LinearLayout.VERTICAL);
        promptCard.setPadding(UiUtils.dpToPx(this, 16), UiUtils.dpToPx(this, 14), UiUtils.dpToPx(this, 16), UiUtils.dpToPx(this, 12));
        promptCard.setBackground(UiUtils.createRoundedDrawable(this, -1, 28.0f));
        promptCard.setElevation(UiUtils.dpToPx(this, 6));

        TextView titleView = new TextView(this);
        titleView.setText("ברוכים הבאים ל-PocketIL");
        titleView.setTextSize(17.0f);
        FontSet titleFonts = fonts;
        if (titleFonts == null) { Intrinsics.throwUninitializedPropertyAccessException("fonts"); throw null; }
        titleView.setTypeface(titleFonts.bold);
        titleView.setTextColor(primaryTextColor);
        titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
        promptCard.addView(titleView);
        TextView bodyView = new TextView(this);
        bodyView.setText("לשימוש באפליקציה צריך להוריד פעם אחת את קבצי הנתונים (מסד עסקים + מפה + ניווט), או לייבא אותם מהמכשיר. ההורדה מתבצעת רק בבחירתך, ממסך ההגדרות.");
        bodyView.setTextSize(14.0f);
        FontSet bodyFonts = fonts;
        if (bodyFonts == null) { Intrinsics.throwUninitializedPropertyAccessException("fonts"); throw null; }
        bodyView.setTypeface(bodyFonts.regular);
        bodyView.setTextColor(secondaryTextColor);
        bodyView.setTextDirection(View.TEXT_DIRECTION_RTL);
        bodyView.setPadding(0, UiUtils.dpToPx(this, 4), 0, 0);
        promptCard.addView(bodyView);
        TextView buttonView = new TextView(this);
        buttonView.setText("פתיחת ההגדרות");
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(-1);
        FontSet buttonFonts = fonts;
        if (buttonFonts == null) { Intrinsics.throwUninitializedPropertyAccessException("fonts"); throw null; }
        buttonView.setTypeface(buttonFonts.medium);
        buttonView.setBackground(UiUtils.createRoundedDrawable(this, Palette.accent, 24.0f));
        buttonView.setOnClickListener(new MainActionListener(this, 2));
        ViewGroup.MarginLayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 44));
        buttonParams.setMargins(0, UiUtils.dpToPx(this, 10), 0, 0);
        promptCard.addView(buttonView, buttonParams);
        downloadPromptCard = promptCard;
        // The prompt starts GONE. Its 82 dp bottom margin keeps it higher than the place card's 24
        // dp, above the area where the tab bar sits.
        promptCard.setVisibility(View.GONE);
        LinearLayout promptToAdd = downloadPromptCard;
        if (promptToAdd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("downloadPromptCard");
            throw null;
        }
        ViewGroup.MarginLayoutParams promptParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        promptParams.setMargins(UiUtils.dpToPx(this, 12), 0, UiUtils.dpToPx(this, 12), UiUtils.dpToPx(this, 82));
        root.addView(promptToAdd, promptParams);

        FontSet settingsFonts = fonts;
        if (settingsFonts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        // The page receives a reference to the activity's own layerState holder, not a separate
        // holder.
        ValueHolder settingsState = layerState;
        // Each MainActions gets an integer code that picks its action. The local names show which
        // constructor slot each one fills below.
        MainActions dataFilesStatus = new MainActions(this, 6);
        MainActions downloadData = new MainActions(this, 7);
        MainActions importData = new MainActions(this, 8);
        MainActions deleteData = new MainActions(this, 9);
        MainActions checkDataUpdate = new MainActions(this, 10);
        MainActions dataStatusText = new MainActions(this, 12);
        MainActions checkAppUpdate = new MainActions(this, 11);
        MainActions appStatusText = new MainActions(this, 17);
        MainActions shareCrashLog = new MainActions(this, 18);
        MainActions hasCrashLog = new MainActions(this, 19);
        MainActions diagnosticsReport = new MainActions(this, 20);

        // SettingsPage takes its callbacks by position. dataStatusText carries code 12 and
        // checkAppUpdate carries code 11, so the order of the arguments decides which action each
        // settings entry fires.
        SettingsPage settingsPage = new SettingsPage(this, settingsFonts, settingsState, dataFilesStatus, downloadData, importData, deleteData, checkDataUpdate, dataStatusText, checkAppUpdate, appStatusText, shareCrashLog, hasCrashLog, diagnosticsReport);
        settingsPanel = settingsPage;
        LinearLayout settingsLayout = new LinearLayout(this);
        settingsLayout.setOrientation(LinearLayout.VERTICAL);
        settingsLayout.setBackgroundColor(-1);
        LinearLayout settingsHeader = new LinearLayout(this);
        settingsHeader.setOrientation(LinearLayout.HORIZONTAL);
        settingsHeader.setGravity(Gravity.CENTER_VERTICAL);
        Context context9 = settingsHeader.getContext();
        Intrinsics.checkNotNullExpressionValue(context9, "getContext(...)");
        int padStart = UiUtils.dpToPx(context9, 8);
        Context context10 = settingsHeader.getContext();
        Intrinsics.checkNotNullExpressionValue(context10, "getContext(...)");
        int padTop = UiUtils.dpToPx(context10, 48);
        Context context11 = settingsHeader.getContext();
        Intrinsics.checkNotNullExpressionValue(context11, "getContext(...)");
        int padEnd = UiUtils.dpToPx(context11, 20);
        Context context12 = settingsHeader.getContext();
        Intrinsics.checkNotNullExpressionValue(context12, "getContext(...)");
        // The header is padded 8 dp at the start, 48 dp at the top, 20 dp at the end and 10 dp at
        // the bottom. The saved panel's header uses the same values.
        settingsHeader.setPadding(padStart, padTop, padEnd, UiUtils.dpToPx(context12, 10));
        FrameLayout settingsBack = new FrameLayout(this);
        settingsBack.setContentDescription("חזרה");
        Context context13 = settingsBack.getContext();
        Intrinsics.checkNotNullExpressionValue(context13, "getContext(...)");
        settingsBack.setForeground(UiUtils.getSelectableBackground(context13));
        Context context14 = settingsBack.getContext();
        Intrinsics.checkNotNullExpressionValue(context14, "getContext(...)");
        ImageView settingsBackIcon = UiUtils.createIconView(context14, 2131099648, primaryTextColor, 24);
        Context context15 = settingsBack.getContext();
        Intrinsics.checkNotNullExpressionValue(context15, "getContext(...)");
        int backIconWidth = UiUtils.dpToPx(context15, 24);
        Context context16 = settingsBack.getContext();
        Intrinsics.checkNotNullExpressionValue(context16, "getContext(...)");
        settingsBack.addView(settingsBackIcon, new FrameLayout.LayoutParams(backIconWidth, UiUtils.dpToPx(context16, 24), Gravity.CENTER));
        // The back arrow's click goes to ViewClickListener code 4 with the page.
        settingsBack.setOnClickListener(new ViewClickListener(4, settingsPage));
        settingsHeader.addView(settingsBack, new LinearLayout.LayoutParams(UiUtils.dpToPx(this, 44), UiUtils.dpToPx(this, 44)));
        TextView settingsTitle = new TextView(this);
        settingsTitle.setText("הגדרות");
        settingsTitle.setTextSize(20.0f);
        settingsTitle.setTypeface(settingsFonts.bold);
        settingsTitle.setTextColor(primaryTextColor);
        Context context17 = settingsTitle.getContext();
        Intrinsics.checkNotNullExpressionValue(context17, "getContext(...)");
        settingsTitle.setPadding(UiUtils.dpToPx(context17, 12), 0, 0, 0);
        // The title view is stored on the page as titleView, and the scrolling content column as
        // content, so the page has direct access to both.
        settingsPage.titleView = settingsTitle;
        settingsHeader.addView(settingsTitle);
        settingsLayout.addView(settingsHeader);
        settingsLayout.addView(UiUtils.createDivider(this));
        ScrollView settingsScroll = new ScrollView(this);
        LinearLayout settingsContent = new LinearLayout(this);
        settingsContent.setOrientation(LinearLayout.VERTICAL);
        Context context18 = settingsContent.getContext();
        Intrinsics.checkNotNullExpressionValue(context18, "getContext(...)");
        settingsContent.setPadding(0, 0, 0, UiUtils.dpToPx(context18, 24));
        settingsPage.content = settingsContent;
        settingsScroll.addView(settingsContent);
        settingsLayout.addView(settingsScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        settingsPage.panel = settingsLayout;
        settingsLayout.setVisibility(View.GONE);
        // The panel starts GONE and covers all of root. Its 66 dp bottom padding keeps its content
        // clear of the tab bar, which root adds later and therefore draws above this panel.
        settingsLayout.setPadding(0, 0, 0, UiUtils.dpToPx(this, 66));
        root.addView(settingsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SettingsPage settings = settingsPanel;
        if (settings == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
        // onClose is attached after the page and its views are built, using MainActions code 21.
        settings.onClose = new MainActions(this, 21);

        FontSet tabFonts = fonts;
        if (tabFonts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        // The bar gets three tabs. For each one, the loop builds an icon frame with a hidden badge
        // dot at its top-end corner, a label and a clickable item. It then records the dot, frame,
        // icon and label in four maps keyed by Tab.
        TabBar tabBar = new TabBar(this, tabFonts);
        bottomBar = tabBar;
        TabSpec[] tabSpecs = new TabSpec[3];
        tabSpecs[0] = new TabSpec(Tab.EXPLORE, "גילוי", 2131099661);
        tabSpecs[1] = new TabSpec(Tab.SAVED, "שמורים", 2131099649);
        tabSpecs[2] = new TabSpec(Tab.SETTINGS, "הגדרות", 2131099671);
        List<TabSpec> tabSpecList = CollectionsKt.listOf(tabSpecs);
        LinearLayout tabRow = (LinearLayout) tabBar.layout;
        Context tabContext = tabRow.getContext();
        tabRow.removeAllViews();
        for (TabSpec tabSpec : tabSpecList) {
            ViewGroup iconFrame = new FrameLayout(tabContext);
            Intrinsics.checkNotNull(tabContext);
            int iconRes = tabSpec.iconRes;
            int tabColor = Palette.textSecondary;
            ImageView tabIcon = UiUtils.createIconView(tabContext, iconRes, tabColor, 24);
            iconFrame.addView(tabIcon, new FrameLayout.LayoutParams(UiUtils.dpToPx(tabContext, 24), UiUtils.dpToPx(tabContext, 24), Gravity.CENTER));
            View badgeDot = new View(tabContext);
            // The dot stays GONE until updateSettingsBadge makes the SETTINGS dot visible.
            badgeDot.setBackground(UiUtils.createRoundedDrawable(tabContext, Palette.badge, 5.0f));
            badgeDot.setVisibility(View.GONE);
            iconFrame.addView(badgeDot, new FrameLayout.LayoutParams(UiUtils.dpToPx(tabContext, 10), UiUtils.dpToPx(tabContext, 10), Gravity.TOP | Gravity.END));
            Map badges = (LinkedHashMap) tabBar.tabRecords;
            Tab specTab = tabSpec.tab;
            badges.put(specTab, badgeDot);
            TextView tabLabel = new TextView(tabContext);
            String label = tabSpec.label;
            tabLabel.setText(label);
            tabLabel.setTextSize(11.0f);
            tabLabel.setTypeface(((FontSet) tabBar.fonts).medium);
            tabLabel.setTextColor(tabColor);
            tabLabel.setGravity(Gravity.CENTER);
            LinearLayout tabItem = new LinearLayout(tabContext);
            tabItem.setOrientation(LinearLayout.VERTICAL);
            tabItem.setGravity(Gravity.CENTER_HORIZONTAL);
            tabItem.setPadding(0, UiUtils.dpToPx(tabContext, 8), 0, UiUtils.dpToPx(tabContext, 10));
            tabItem.setForeground(UiUtils.getSelectableBackground(tabContext));
            tabItem.addView(iconFrame, new LinearLayout.LayoutParams(UiUtils.dpToPx(tabContext, 52), UiUtils.dpToPx(tabContext, 28)));
            tabItem.addView(tabLabel);
            tabItem.setContentDescription(label);
            // Taps go to TabClickListener code 0 with the bar and this spec. The three
            // LinkedHashMaps filled next keep insertion order, so iterating them follows EXPLORE,
            // SAVED, SETTINGS.
            tabItem.setOnClickListener(new TabClickListener(tabBar, 0, tabSpec));
            ((LinkedHashMap) tabBar.tabViews).put(specTab, iconFrame);
            ((LinkedHashMap) tabBar.tabIcons).put(specTab, tabIcon);
            ((LinkedHashMap) tabBar.tabLabels).put(specTab, tabLabel);
            // Width 0 with weight 1 makes the three items share the row's width equally.
            tabRow.addView(tabItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }

        // Selecting the bar's current selectedTab again applies the selected styling now that the
        // tab views exist.
        tabBar.selectTab((Tab) tabBar.selectedTab);
        TabBar bar = bottomBar;
        if (bar == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
        // selectionListener is set after the tabs exist, using MainActivityCallback code 18.
        bar.selectionListener = new MainActivityCallback(this, 18);

        // savedPlacesStore is a separate ValueHolder built from this activity, not the
        // screen-state holder, and is passed to the saved panel.
        ValueHolder savedPlaces = new ValueHolder(this);
        this.savedPlacesStore = savedPlaces;
        FontSet savedFonts = fonts;
        if (savedFonts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        MainActivityCallback savedCallback = new MainActivityCallback(this, 0);
        SavedPlacesPanel newSavedPanel = new SavedPlacesPanel(this, savedFonts, savedPlaces, savedCallback);
        savedPanel = newSavedPanel;
        // The saved panel's views are created with the activity that the panel itself holds.
        MainActivity panelActivity = newSavedPanel.activity;
        LinearLayout savedLayout = new LinearLayout(panelActivity);
        savedLayout.setOrientation(LinearLayout.VERTICAL);
        savedLayout.setBackgroundColor(-1);
        LinearLayout savedHeader = new LinearLayout(panelActivity);
        savedHeader.setOrientation(LinearLayout.HORIZONTAL);
        savedHeader.setGravity(Gravity.CENTER_VERTICAL);
        Context context21 = savedHeader.getContext();
        Intrinsics.checkNotNullExpressionValue(context21, "getContext(...)");
        int savedPadStart = UiUtils.dpToPx(context21, 8);
        Context context22 = savedHeader.getContext();
        Intrinsics.checkNotNullExpressionValue(context22, "getContext(...)");
        int savedPadTop = UiUtils.dpToPx(context22, 48);
        Context context23 = savedHeader.getContext();
        Intrinsics.checkNotNullExpressionValue(context23, "getContext(...)");
        int savedPadEnd = UiUtils.dpToPx(context23, 20);
        Context context24 = savedHeader.getContext();
        Intrinsics.checkNotNullExpressionValue(context24, "getContext(...)");
        savedHeader.setPadding(savedPadStart, savedPadTop, savedPadEnd, UiUtils.dpToPx(context24, 10));
        FrameLayout savedBack = new FrameLayout(panelActivity);
        savedBack.setContentDescription("חזרה למפה");
        Context context25 = savedBack.getContext();
        Intrinsics.checkNotNullExpressionValue(context25, "getContext(...)");
        savedBack.setForeground(UiUtils.getSelectableBackground(context25));
        Context context26 = savedBack.getContext();
        Intrinsics.checkNotNullExpressionValue(context26, "getContext(...)");
        int savedTextColor = Palette.textPrimary;
        ImageView savedBackIcon = UiUtils.createIconView(context26, 2131099648, savedTextColor, 24);
        Context context27 = savedBack.getContext();
        Intrinsics.checkNotNullExpressionValue(context27, "getContext(...)");
        int savedIconWidth = UiUtils.dpToPx(context27, 24);
        Context context28 = savedBack.getContext();
        Intrinsics.checkNotNullExpressionValue(context28, "getContext(...)");
        savedBack.addView(savedBackIcon, new FrameLayout.LayoutParams(savedIconWidth, UiUtils.dpToPx(context28, 24), Gravity.CENTER));
        savedBack.setOnClickListener(new ViewClickListener(3, newSavedPanel));
        savedHeader.addView(savedBack, new LinearLayout.LayoutParams(UiUtils.dpToPx(panelActivity, 44), UiUtils.dpToPx(panelActivity, 44)));
        TextView savedTitle = new TextView(panelActivity);
        savedTitle.setText("מקומות שמורים");
        savedTitle.setTextSize(20.0f);
        FontSet panelFonts = newSavedPanel.fonts;
        savedTitle.setTypeface(panelFonts.bold);
        savedTitle.setTextColor(savedTextColor);
        Context textViewContext = savedTitle.getContext();
        Intrinsics.checkNotNullExpressionValue(textViewContext, "getContext(...)");
        savedTitle.setPadding(UiUtils.dpToPx(textViewContext, 12), 0, 0, 0);
        savedHeader.addView(savedTitle);
        savedLayout.addView(savedHeader);
        savedLayout.addView(UiUtils.createDivider(panelActivity));
        ScrollView savedScroll = new ScrollView(panelActivity);
        LinearLayout savedList = new LinearLayout(panelActivity);
        savedList.setOrientation(LinearLayout.VERTICAL);
        newSavedPanel.list = savedList;
        savedScroll.addView(savedList);
        savedLayout.addView(savedScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        newSavedPanel.scroll = savedScroll;
        // The empty state shows a large icon, a title saying no places are saved yet, and a hint
        // to open a business card and tap save. It and the list's scroll view each take weight 1
        // of the remaining height, and the empty state starts GONE.
        LinearLayout emptyState = new LinearLayout(panelActivity);
        emptyState.setOrientation(LinearLayout.VERTICAL);
        emptyState.setGravity(Gravity.CENTER);
        emptyState.setVisibility(View.GONE);
        Context context29 = emptyState.getContext();
        Intrinsics.checkNotNullExpressionValue(context29, "getContext(...)");
        emptyState.addView(UiUtils.createIconView(context29, 2131099650, Palette.iconMuted, 72));
        TextView emptyTitle = new TextView(emptyState.getContext());
        emptyTitle.setText("עוד לא שמרת מקומות");
        emptyTitle.setTextSize(16.0f);
        emptyTitle.setTypeface(panelFonts.medium);
        emptyTitle.setTextColor(savedTextColor);
        emptyTitle.setGravity(Gravity.CENTER);
        Context context31 = emptyTitle.getContext();
        Intrinsics.checkNotNullExpressionValue(context31, "getContext(...)");
        int emptyPadTop = UiUtils.dpToPx(context31, 16);
        Context context32 = emptyTitle.getContext();
        Intrinsics.checkNotNullExpressionValue(context32, "getContext(...)");
        emptyTitle.setPadding(0, emptyPadTop, 0, UiUtils.dpToPx(context32, 6));
        emptyState.addView(emptyTitle);
        TextView emptyHint = new TextView(emptyState.getContext());
        emptyHint.setText("פתח כרטיס של עסק ולחץ על \"שמירה\"");
        emptyHint.setTextSize(14.0f);
        emptyHint.setTypeface(panelFonts.regular);
        emptyHint.setTextColor(Palette.textSecondary);
        emptyHint.setGravity(Gravity.CENTER);
        emptyState.addView(emptyHint);
        newSavedPanel.emptyState = emptyState;
        savedLayout.addView(emptyState, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // Like the settings panel, this panel starts GONE, fills root, and has 66 dp bottom
        // padding so the tab bar does not cover it.
        newSavedPanel.panel = savedLayout;
        savedLayout.setVisibility(View.GONE);
        savedLayout.setPadding(0, 0, 0, UiUtils.dpToPx(this, 66));
        root.addView(savedLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SavedPlacesPanel panelForListener = savedPanel;
        if (panelForListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("savedPanel");
            throw null;
        }
        // hideListener receives MainActions code 0.
        panelForListener.hideListener = new MainActions(this, 0);
        TabBar barToAdd = bottomBar;
        if (barToAdd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomBar");
            throw null;
        }
        // The tab bar is added after both full-screen panels, so it draws over their bottom edge.
        root.addView((LinearLayout) barToAdd.layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        FontSet layersFonts = fonts;
        if (layersFonts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        // The layers and route sheets are both BottomSheets in mode 1, each contributing a
        // full-size view from createView. They are added after the tab bar, so they draw above it,
        // and updateBottomBarVisibility hides the bar while either is showing.
        BottomSheet newLayersSheet = new BottomSheet(this, layersFonts, 1);
        layersSheet = newLayersSheet;
        root.addView(newLayersSheet.createView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FontSet routeFonts = fonts;
        if (routeFonts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        BottomSheet newRouteSheet = new BottomSheet(this, routeFonts, 1);
        routeSheet = newRouteSheet;
        root.addView(newRouteSheet.createView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The spinner is centred, starts GONE and is added last, so it sits above every other
        // view.
        ProgressBar progressBar = new ProgressBar(this);
        centerProgress = progressBar;
        progressBar.setVisibility(View.GONE);
        ProgressBar progressToAdd = centerProgress;
        if (progressToAdd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("centerProgress");
            throw null;
        }
        root.addView(progressToAdd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        styleManager = new IsraelMapStyler(this);
        MarkerManager newMarkerManager = new MarkerManager();
        // The marker manager starts with an empty, non-null FeatureCollection before any places
        // are loaded.
        FeatureCollection emptyFeatures = FeatureCollection.fromFeatures(new Feature[0]);
        Intrinsics.checkNotNullExpressionValue(emptyFeatures, "fromFeatures(...)");
        newMarkerManager.featureCollection = emptyFeatures;
        markerManager = newMarkerManager;
        // MapController needs the map view, directory, styler, marker manager and location
        // controller, so it is created only after all five exist. Each one is read back with a
        // null check.
        LifecycleCoroutineScope mapScope = LifecycleOwnerKt.getLifecycleScope(this);
        MapView mapViewForController = mapView;
        if (mapViewForController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        DirectoryDb directoryDb = directory;
        if (directoryDb == null) {
            Intrinsics.throwUninitializedPropertyAccessException("directory");
            throw null;
        }
        IsraelMapStyler israelMapStyler = styleManager;
        if (israelMapStyler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("styleManager");
            throw null;
        }
        MarkerManager markersForController = this.markerManager;
        if (markersForController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("markerManager");
            throw null;
        }
        LocationController locationForController = this.locationController;
        if (locationForController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        this.mapController = new MapController(this, mapScope, mapViewForController, directoryDb, israelMapStyler, markersForController, locationForController);
        ScrollView resultsScrollForPanel = resultsScroll;
        if (resultsScrollForPanel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        LinearLayout resultsListForPanel = resultsList;
        if (resultsListForPanel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsList");
            throw null;
        }
        FontSet resultsFonts = fonts;
        if (resultsFonts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        // SuggestionPanel drives resultsScroll and resultsList. Its item clicks go to
        // MainActivityCallback code 1.
        SuggestionPanel suggestionPanel = new SuggestionPanel(resultsScrollForPanel, resultsListForPanel, resultsFonts);
        resultsView = suggestionPanel;
        suggestionPanel.itemListener = new MainActivityCallback(this, 1);
        LifecycleCoroutineScope searchScope = LifecycleOwnerKt.getLifecycleScope(this);
        DirectoryDb searchDirectory = directory;
        if (searchDirectory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("directory");
            throw null;
        }
        MainActions cameraCenter = new MainActions(this, 1);
        SuggestionPanel resultsForSearch = resultsView;
        if (resultsForSearch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsView");
            throw null;
        }
        // SearchController shares the directory and lifecycle scope and receives MainActions code
        // 1 and the suggestion panel.
        searchController = new SearchController(searchScope, searchDirectory, cameraCenter, resultsForSearch);
        CardPresenter cardForCallbacks = placeCard;
        if (cardForCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        // Four card hooks are set here: onDetailShown (callback code 3), onBindStart (action code
        // 2), onStateChanged (callback code 4) and onHidden (action code 3).
        cardForCallbacks.onDetailShown = new MainActivityCallback(this, 3);
        if (cardForCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardForCallbacks.onBindStart = new MainActions(this, 2);
        if (cardForCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardForCallbacks.onStateChanged = new MainActivityCallback(this, 4);
        if (cardForCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardForCallbacks.onHidden = new MainActions(this, 3);
        if (cardForCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        // animateFabColumn reads the card's height, which exists only after layout. The card's
        // bounds changes are reported to a LayoutChangeListener holding this activity.
        cardForCallbacks.getCard().addOnLayoutChangeListener(new LayoutChangeListener(this));
        MapController controllerForCallbacks = mapController;
        if (controllerForCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapController");
            throw null;
        }
        // MapController reports back through placeCallback (code 5), aroundCallback (code 6) and
        // resultsHandler, a RouteResultHandler with code 0.
        controllerForCallbacks.placeCallback = new MainActivityCallback(this, 5);
        if (controllerForCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapController");
            throw null;
        }
        controllerForCallbacks.aroundCallback = new MainActivityCallback(this, 6);
        if (controllerForCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapController");
            throw null;
        }
        controllerForCallbacks.resultsHandler = new RouteResultHandler(this, 0);
        SuggestionPanel resultsForListener = resultsView;
        if (resultsForListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsView");
            throw null;
        }
        // The suggestion panel reports visibility changes through MainActivityCallback code 7.
        resultsForListener.visibilityListener = new MainActivityCallback(this, 7);
        TextView search = searchBox;
        if (search == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchBox");
            throw null;
        }
        // Text changes in the search box go to SearchTextWatcher code 0 with this activity.
        search.addTextChangedListener(new SearchTextWatcher(0, this));
        BottomSheet chipsForListener = chips;
        if (chipsForListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chips");
            throw null;
        }
        // The chip strip's activity field receives MainActivityCallback code 8.
        chipsForListener.activity = new MainActivityCallback(this, 8);
        LifecycleCoroutineScope dataScope = LifecycleOwnerKt.getLifecycleScope(this);
        DirectoryDb dataDirectory = directory;
        if (dataDirectory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("directory");
            throw null;
        }
        // DataPackManager shares the directory and lifecycle scope. Its five hooks
        // (showDownloadPrompt, onInstallFinished, progressListener, onDataChanged, showLoading)
        // are all set before the daily check and the cleanup below can use them.
        DataPackManager newDataManager = new DataPackManager(this, dataScope, dataDirectory);
        dataManager = newDataManager;
        newDataManager.showDownloadPrompt = new MainActivityCallback(this, 9);
        newDataManager.onInstallFinished = new MainActivityCallback(this, 10);
        newDataManager.progressListener = new DownloadProgressListener(this);
        newDataManager.onDataChanged = new MainActions(this, 5);
        newDataManager.showLoading = new MainActivityCallback(this, 12);

        // Check for updates once a day, silently in the background.
        SharedPreferences prefs = getSharedPreferences("update_checks", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // The stored stamp defaults to 0, so the
        // very first launch always runs the check. After that it runs only once a full day has
        // passed since the last stamp.
        if (now - prefs.getLong("last_auto_check", 0L) >= DateUtils.DAY_IN_MILLIS) {
            // The stamp is saved before either check starts, so a check that fails or never
            // finishes still waits a day before the next automatic run. apply writes it in the
            // background. Example: a stamp from 23 hours ago skips both checks, and one from 24
            // hours or more runs them. If the clock moves back past the stamp, the difference is
            // negative and checks are skipped until it catches up.
            prefs.edit().putLong("last_auto_check", now).apply();
            DataPackManager dataPackManager = dataManager;
            if (dataPackManager == null) { Intrinsics.throwUninitializedPropertyAccessException("dataManager"); throw null; }
            MainActivityCallback onInfo = new MainActivityCallback(this, 16);
            UpdateInfoLoader updateInfoLoader = new UpdateInfoLoader(dataPackManager, onInfo);
            // Data update info is loaded in the data manager's own scope and delivered to
            // MainActivityCallback code 16. checkForUpdates(true) then starts the app check
            // without touching the settings panel or the download address.
            BuildersKt.launch(dataPackManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> updateInfoLoader.invoke(c));
            checkForUpdates(true);
        }

        File filesDir = getFilesDir();
        Intrinsics.checkNotNullExpressionValue(filesDir, "getFilesDir(...)");
        LifecycleCoroutineScope offlineScope = LifecycleOwnerKt.getLifecycleScope(this);
        // OfflineStore works under the app's private files directory, in the activity's lifecycle
        // scope.
        offlineStore = new OfflineStore(filesDir, offlineScope);
        CardPresenter cardForSaveCallbacks = placeCard;
        if (cardForSaveCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        // More card hooks follow: onRouteClick, onIsSaved and onSavedChange, using callback codes
        // 13 to 15.
        cardForSaveCallbacks.onRouteClick = new MainActivityCallback(this, 13);
        if (cardForSaveCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardForSaveCallbacks.onIsSaved = new MainActivityCallback(this, 14);
        CardPresenter cardForSavedChange = placeCard;
        if (cardForSavedChange == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardForSavedChange.onSavedChange = new MainActivityCallback(this, 15);
        // This attaches the finished view tree; nothing built above is on screen until now.
        setContentView(root);
        // The decor view is also set to right-to-left, after setContentView has attached the
        // tree.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        MapView mapViewToCreate = mapView;
        if (mapViewToCreate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        // MapView.onCreate receives the bundle that onSaveInstanceState filled, and it must run
        // before the map is requested. getMapAsync then hands the ready map to MapReadyCallback,
        // which holds the controller.
        mapViewToCreate.onCreate(savedInstanceState);
        MapController controller = mapController;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapController");
            throw null;
        }
        MapReadyCallback callback = new MapReadyCallback(controller);
        controller.mapView.getMapAsync(callback);

        SearchController searchCtrl = searchController;
        if (searchCtrl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchController");
            throw null;
        }
        EditText edit = searchBox;
        if (edit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchBox");
            throw null;
        }
        // The search box is attached only after both the controller and the box exist and the view
        // tree is in place.
        searchCtrl.attachSearchBox(edit);

        DataPackManager dataCleanup = dataManager;
        if (dataCleanup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataManager");
            throw null;
        }
        // cleanup runs after all the data manager's hooks are set.
        dataCleanup.cleanup();
        LocationController locationCtrl = locationController;
        if (locationCtrl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        // Location updates start here. onPause removes them, and onResume starts them again when
        // permission is held.
        locationCtrl.startUpdates();
    }

    @Override
    public final void onDestroy() {
        // Closes the directory's SQLite connection if one is open and sets the field to null, so
        // later code finds no connection rather than a closed one. The MapView is then destroyed.
        super.onDestroy();
        DirectoryDb directoryDb = directory;
        if (directoryDb == null) {
            Intrinsics.throwUninitializedPropertyAccessException("directory");
            throw null;
        }
        SQLiteConnection connection = directoryDb.connection;
        if (connection != null) {
            connection.close();
        }
        directoryDb.connection = null;
        MapView mapView = this.mapView;
        if (mapView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        // The low-memory notice is passed on to the MapView, as MapLibre expects.
        super.onLowMemory();
        MapView mapView = this.mapView;
        if (mapView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView.onLowMemory();
    }

    @Override
    public final void onPause() {
        // Pauses map rendering and stops location updates while the activity is not in front. The
        // LocationController itself is the listener being removed.
        super.onPause();
        MapView mapView = this.mapView;
        if (mapView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView.onPause();
        LocationController locationController = this.locationController;
        if (locationController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        // If the controller never obtained a LocationManager, there are no updates to remove.
        LocationManager locationManager = locationController.locationManager;
        if (locationManager != null) {
            locationManager.removeUpdates(locationController);
        }
    }

    /**
     * Only the first grant result is read. An empty result array, as happens when the request is
     * cancelled, counts as not granted. The request code is not checked, so any request whose
     * first result is granted starts location updates.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationController locationController = this.locationController;
        if (locationController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        int firstResult = grantResults.length != 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        if (firstResult == PackageManager.PERMISSION_GRANTED) {
            locationController.startUpdates();
        }
    }

    @Override
    public final void onResume() {
        // Resumes the map and restarts location updates, but only when permission is already held.
        super.onResume();
        MapView mapView = this.mapView;
        if (mapView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView.onResume();
        LocationController locationController = this.locationController;
        if (locationController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        // Without permission, updates start later from onRequestPermissionsResult once the first
        // result is granted.
        if (locationController.hasPermission()) {
            LocationController controllerToStart = this.locationController;
            if (controllerToStart == null) {
                Intrinsics.throwUninitializedPropertyAccessException("locationController");
                throw null;
            }
            controllerToStart.startUpdates();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The MapView adds its own state to the bundle that the next onCreate passes to
        // MapView.onCreate.
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        MapView mapView = this.mapView;
        if (mapView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        // MapView.onStart mirrors the activity's start, after super.
        super.onStart();
        MapView mapView = this.mapView;
        if (mapView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView.onStart();
    }

    @Override
    public final void onStop() {
        // MapView.onStop mirrors the activity's stop, after super.
        super.onStop();
        MapView mapView = this.mapView;
        if (mapView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView.onStop();
    }
}
