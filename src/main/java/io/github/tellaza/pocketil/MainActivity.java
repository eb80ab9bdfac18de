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
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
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
 * Builds the whole user interface in code as layers over one MapView inside a single FrameLayout.
 * Every lateinit-style field below throws if it is read before onCreate has set it.
 */
public final class MainActivity extends ComponentActivity {

    public static final int defaultFlags = 0;

    public MapView mapView;
    public FontSet fonts;

    public ScrollView resultsScroll;
    public LinearLayout resultsList;
    public BottomSheet chips;
    public BottomSheet layersSheet;
    public BottomSheet routeSheet;
    public TabBar bottomBar;
    public LinearLayout fabColumn;
    public FrameLayout locateFab;
    public ProgressBar centerProgress;
    public SettingsPage settingsPanel;
    public DirectoryDb directory;

    public EditText searchBox;
    public SuggestionPanel resultsView;
    public CardPresenter placeCard;
    public DataPackManager dataManager;
    public MapController mapController;
    public SearchController searchController;
    public LocationController locationController;
    public IsraelMapStyler styleManager;
    public SavedPlacesPanel savedPanel;
    public ValueHolder savedPlacesStore;
    public MarkerManager markerManager;
    public OfflineStore offlineStore;
    public LinearLayout downloadPromptCard;
    public Polyline routeLine;

    public String dataUpdateStatus;
    public String appUpdateStatus; // סטטוס עדכון להצגה בדף ההגדרות
    public String downloadUrl;
    public CrashHandler crashReporter;

    /**
     * layerState records which screen is in front (MAP, SAVED, SETTINGS, PLACE or RESULTS). Back
     * handling and tab bar visibility both read it.
     */
    public final ValueHolder layerState;

    public final ActivityResultLauncher<String[]> activityResultLauncher;
    public final Lazy<PlaceRepository> placeRepository;
    public boolean businessMarkersShown;

    /**
     * layerState starts at MAP, the screen shown when the activity opens. placeRepository builds the
     * PlaceRepository (a MainActions action) the first time it is read.
     */
    public MainActivity() {
        ValueHolder holder = new ValueHolder(3, false);
        holder.value = Screen.MAP;
        this.layerState = holder;
        ActivityResultContracts.OpenDocument contract = new ActivityResultContracts.OpenDocument();
        DelegateAdapter delegate = new DelegateAdapter(this);
        ActivityResultRegistry registry = getActivityResultRegistry();
        Intrinsics.checkNotNullParameter(registry, "registry");
        this.activityResultLauncher = registerForActivityResult(contract, registry, delegate);
        this.placeRepository = kotlin.LazyKt.lazy(new MainActions(this, 4));
        this.businessMarkersShown = true;
    }

    /**
     * Turns a dotted version string into a list of integers, one per part. A part the parse call
     * returns null for counts as 0, so that part still compares as a number.
     */
    public static final ArrayList<Integer> parseVersionParts(String str) {
        Iterable iterableU = StringsKt.split(str, new String[]{"."}, false, 0);
        ArrayList arrayList = new ArrayList<>(CollectionsKt.count(iterableU));
        for (String str2 : (Iterable<String>) iterableU) {
            Integer num = StringsKt.toIntOrNull(str2);
            arrayList.add(Integer.valueOf(num != null ? num.intValue() : 0));
        }
        return arrayList;
    }

    /**
     * Forces Hebrew (Israel) for this activity's resources, and for the JVM default locale,
     * whatever the device language is. setLayoutDirection(locale) makes the layout right-to-left.
     * This must happen in attachBaseContext, before any resource is read.
     */
    @Override
    public final void attachBaseContext(Context base) {
        Intrinsics.checkNotNullParameter(base, "newBase");
        Locale locale = new Locale("he", "IL");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    /**
     * Handles two kinds of calls. A user-requested call (isInitialCheck false) opens the known
     * download URL when there is one. Otherwise it shows a checking status and starts a new check.
     * The start-up call always goes straight to the check and leaves the status text alone.
     */
    public final void checkForUpdates(boolean isInitialCheck) {
        String str = downloadUrl;
        // Once downloadUrl has been set, a user-requested call opens that URL in a viewer instead
        // of checking again. The initial call ignores it.
        if (str != null && !isInitialCheck) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
            return;
        }
        if (!isInitialCheck) {
            appUpdateStatus = "בודק...";
            SettingsPage settingsPage = settingsPanel;
            if (settingsPage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            // The status text was changed just above. The panel is refreshed right away so the new
            // text shows before the check returns.
            settingsPage.refreshIfMainScreen();
        }
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(this);
        // isInitialCheck is passed on unchanged to UpdateCheck, so the running check can tell the
        // silent start-up case from a user request.
        UpdateCheck updateCheck = new UpdateCheck(this, isInitialCheck);
        BuildersKt.launch(lifecycleScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> updateCheck.invoke(c));
    }

    /**
     * Shows the panel for the chosen tab after first hiding the other full-screen panel, so
     * settings and saved places never show together. It ends by re-evaluating the tab bar and
     * button column.
     */
    public final void selectTab(Tab tab) {
        switch (tab) {
            // EXPLORE only hides panels that are showing and does not write layerState itself.
            case EXPLORE:
                SettingsPage sp = settingsPanel;
                if (sp == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
                if (sp.panel.getVisibility() == 0) sp.hidePanel();

                SavedPlacesPanel spp = savedPanel;
                if (spp == null) { Intrinsics.throwUninitializedPropertyAccessException("savedPanel"); throw null; }
                if (spp.panel.getVisibility() == 0) spp.hide();
                break;

            case SAVED:
                sp = settingsPanel;
                if (sp == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
                if (sp.panel.getVisibility() == 0) sp.hidePanel();

                spp = savedPanel;
                if (spp == null) { Intrinsics.throwUninitializedPropertyAccessException("savedPanel"); throw null; }
                spp.refresh();
                spp.panel.setVisibility(View.VISIBLE);

                // Saved places are reloaded before the panel becomes visible, and the front screen
                // is recorded as SAVED so back and the tab bar react to it.
                ValueHolder screenState = layerState;
                screenState.getClass();
                Intrinsics.checkNotNullParameter(Screen.SAVED, "layer");
                screenState.value = Screen.SAVED;
                break;

            case SETTINGS:
                spp = savedPanel;
                if (spp == null) { Intrinsics.throwUninitializedPropertyAccessException("savedPanel"); throw null; }
                if (spp.panel.getVisibility() == 0) spp.hide();

                sp = settingsPanel;
                if (sp == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
                // The page is reset to its main screen each time the tab is chosen, so a
                // sub-screen left open earlier is not shown again.
                sp.showMainScreen();
                sp.panel.setVisibility(View.VISIBLE);

                // The SETTINGS value is written into the page's own screenState holder. This page
                // was built with layerState as its state holder.
                ValueHolder settingsState = sp.screenState;
                settingsState.getClass();
                Intrinsics.checkNotNullParameter(Screen.SETTINGS, "layer");
                settingsState.value = Screen.SETTINGS;
                break;

            // Any Tab value without a case here throws.
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        updateBottomBarVisibility();
        bottomBar.selectTab(tab);
    }

    /**
     * The settings tab shows a dot while either status text matches its update marker phrase. A
     * null text never turns the dot on.
     */
    public final void updateSettingsBadge() {
        boolean hasBadge = (dataUpdateStatus != null && StringsKt.startsWith(dataUpdateStatus, "יש עדכון", false)) ||
                           (appUpdateStatus != null && StringsKt.startsWith(appUpdateStatus, "יש גרסה חדשה", false));

        TabBar bar = bottomBar;
        if (bar == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
        View dot = (View) ((LinkedHashMap) bar.tabRecords).get(Tab.SETTINGS);
        // The dot exists only after the tab bar has been built. Before that the lookup gives null
        // and nothing changes.
        if (dot != null) {
            dot.setVisibility(hasBadge ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The tab bar is shown (0, VISIBLE) only when the front screen is MAP, SETTINGS or SAVED and
     * neither the layers sheet nor the route sheet is showing. In every other case it is GONE (8).
     */
    public final void updateBottomBarVisibility() {
        ValueHolder layerState = this.layerState;
        boolean isMapLayer = false;
        switch ((Screen) layerState.value) {
            case MAP:
            case SETTINGS:
            case SAVED:
                isMapLayer = true;
                break;
            default:
                isMapLayer = false;
                break;
        }
        TabBar tabBar = bottomBar;
        if (tabBar == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
        View barView = (LinearLayout) tabBar.layout;
        // Starts at VISIBLE (0). Any blocking condition below switches it to GONE (8).
        int i = 0;
        if (isMapLayer) {
            BottomSheet bottomSheet = layersSheet;
            if (bottomSheet == null) { Intrinsics.throwUninitializedPropertyAccessException("layersSheet"); throw null; }
            if (!bottomSheet.isShowing()) {
                BottomSheet bottomSheet2 = routeSheet;
                if (bottomSheet2 == null) { Intrinsics.throwUninitializedPropertyAccessException("routeSheet"); throw null; }
                if (bottomSheet2.isShowing()) {
                    i = 8;
                }
            } else {
                i = 8;
            }
        } else {
            i = 8;
        }
        barView.setVisibility(i);
        // On the map screen the EXPLORE tab is reselected, so the highlighted tab matches what is
        // in front after a panel closes.
        if ((Screen) layerState.value == Screen.MAP) {
            TabBar bar2 = bottomBar;
            if (bar2 == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
            bar2.selectTab(Tab.EXPLORE);
        }
        // Must come after setVisibility above, since animateFabColumn reads the bar's visibility
        // to work out its offset.
        animateFabColumn();
    }

    /**
     * Moves the floating button column so it stays clear of the tab bar and of the place card. It
     * reads the bar's current visibility, so it must run after that visibility has been set.
     */
    public final void animateFabColumn() {
        TabBar tabBar = bottomBar;
        if (tabBar == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
        boolean isMapLayer = ((LinearLayout) tabBar.layout).getVisibility() == 0;

        int d = 0;
        CardPresenter card = placeCard;
        if (card == null) { Intrinsics.throwUninitializedPropertyAccessException("placeCard"); throw null; }
        if (card.getCard().getVisibility() == 0) {
            CardPresenter card2 = placeCard;
            if (card2 == null) { Intrinsics.throwUninitializedPropertyAccessException("placeCard"); throw null; }
            d = card2.getCard().getHeight();
        }
        // The bar's visibility, not the screen value, decides the base lift. The column rises by
        // dp(58) while the tab bar is visible and sits at 0 when it is gone.
        float y = isMapLayer ? -UiUtils.dpToPx(this, 58) : 0f;
        // The place card's height only counts once the card is visible and laid out, because a
        // card that is not yet measured reports 0. With the bar visible and a card of height H,
        // the column moves to -dp(58) - (dp(8) + H).
        if (d > 0) {
            y -= UiUtils.dpToPx(this, 8) + d;
        }
        View view = fabColumn;
        if (view == null) { Intrinsics.throwUninitializedPropertyAccessException("fabColumn"); throw null; }
        view.animate().translationY(y).setDuration(120L).start();
    }

    /**
     * Back closes things in a fixed order: the layers sheet, then the route sheet, then whatever
     * layerState says is in front. Only the MAP screen passes back on to the system default.
     */
    @Override
    public final void onBackPressed() {
        BottomSheet bottomSheet = layersSheet;
        if (bottomSheet == null) { Intrinsics.throwUninitializedPropertyAccessException("layersSheet"); throw null; }
        if (bottomSheet.isShowing()) {
            BottomSheet bottomSheet2 = layersSheet;
            if (bottomSheet2 == null) { Intrinsics.throwUninitializedPropertyAccessException("layersSheet"); throw null; }
            bottomSheet2.dismiss();
            return;
        }
        BottomSheet bottomSheet3 = routeSheet;
        if (bottomSheet3 == null) { Intrinsics.throwUninitializedPropertyAccessException("routeSheet"); throw null; }
        if (bottomSheet3.isShowing()) {
            BottomSheet bottomSheet4 = routeSheet;
            if (bottomSheet4 == null) { Intrinsics.throwUninitializedPropertyAccessException("routeSheet"); throw null; }
            bottomSheet4.dismiss();
            return;
        }
        switch ((Screen) layerState.value) {
            case MAP:
                super.onBackPressed();
                return;
            case SETTINGS:
                SettingsPage settingsPage = settingsPanel;
                if (settingsPage == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
                // Back from a settings sub-screen returns to the main settings list. Only back
                // from the main list closes the panel.
                if (settingsPage.screen != SettingsScreen.MAIN) {
                    settingsPage.showMainScreen();
                } else {
                    settingsPage.hidePanel();
                }
                // The SETTINGS and SAVED branches refresh the tab bar here. The PLACE and RESULTS
                // branches do not call it from this method.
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
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The crash handler is installed first, so any exception thrown during the rest of
        // onCreate reaches it. It is also stored in a static field and on the activity.
        CrashHandler crashHandler = new CrashHandler(applicationContext);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        CrashHandler.instance = crashHandler;
        crashReporter = crashHandler;

        // MapLibre has to be initialised before any MapView is created, so this call comes before
        // the map view a few lines below.
        MapLibre.getInstance(this);
        directory = new DirectoryDb(this);
        AssetManager assets = getAssets();
        Intrinsics.checkNotNullExpressionValue(assets, "getAssets(...)");
        fonts = new FontSet(assets);
        LocationController locationController2 = new LocationController(this);
        locationController = locationController2;
        locationController2.onLocationUpdate = new MainActivityCallback(this, 11);
        locationController2.onPermissionDenied = new MainActivityCallback(this, 2);
        FrameLayout frameLayout = new FrameLayout(this);
        mapView = new MapView(this);
        frameLayout.addView(mapView, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        linearLayout2.setBackground(UiUtils.createRoundedDrawable(this, -1, 26.0f));
        linearLayout2.setElevation(UiUtils.dpToPx(this, 6));
        linearLayout2.setPadding(UiUtils.dpToPx(this, 16), 0, UiUtils.dpToPx(this, 16), 0);
        int i = Palette.textSecondary;
        linearLayout2.addView(UiUtils.createIconView(this, 2131099670, i, 24));
        EditText editText = new EditText(this);
        editText.setHint("חפש עסק, כתובת או טלפון");
        FontSet fontSet = fonts;
        if (fontSet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        editText.setTypeface((Typeface) fontSet.regular);
        editText.setTextSize(16.0f);
        editText.setTextColor(Palette.textPrimary);
        editText.setHintTextColor(i);
        // Single-line, right-to-left (text direction 4) search input with no background of its
        // own. The rounded bar behind it supplies the look.
        editText.setSingleLine();
        editText.setBackground(null);
        editText.setTextDirection(4);
        editText.setPadding(UiUtils.dpToPx(this, 12), 0, UiUtils.dpToPx(this, 12), 0);
        searchBox = editText;
        linearLayout2.addView(editText, new LinearLayout.LayoutParams(0, UiUtils.dpToPx(this, 52), 1.0f));
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, UiUtils.dpToPx(this, 52)));
        FontSet fontSet2 = fonts;
        if (fontSet2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        BottomSheet bottomSheet = new BottomSheet(this, fontSet2, 0);
        chips = bottomSheet;
        Category[] catArr = new Category[10];
        // Each chip pairs a Hebrew label with the set of category keys given to its Category.
        // Order in this array is the order shown.
        catArr[0] = new Category("מסעדות", SetsKt.setOf(new String[]{"restaurant", "casual_eatery"}));
        catArr[1] = new Category("בתי קפה", SetsKt.setOf(new String[]{"cafe", "coffee_shop"}));
        catArr[2] = new Category("תחנות דלק", SetsKt.setOf(new String[]{"gas_station", "fuel", "gas", "fueling_station"}));
        catArr[3] = new Category("בתי מלון", SetsKt.setOf("hotel"));
        catArr[4] = new Category("סופרמרקט", SetsKt.setOf(new String[]{"supermarket", "grocery", "greengrocer"}));
        catArr[5] = new Category("בתי מרקחת", SetsKt.setOf(new String[]{"pharmacy", "pharmacy_and_drug_store"}));
        catArr[6] = new Category("בנקים וכספומטים", SetsKt.setOf(new String[]{"bank", "bank_or_credit_union", "atm"}));
        catArr[7] = new Category("חניה", SetsKt.setOf(new String[]{"parking", "parking_entrance"}));
        catArr[8] = new Category("קניונים", SetsKt.setOf(new String[]{"shopping_mall", "mall"}));
        catArr[9] = new Category("חופים", SetsKt.setOf("beach"));
        List list = CollectionsKt.listOf(catArr);
        ViewGroup bottomSheetContents = (LinearLayout) bottomSheet.sheet;
        // Rebuilding the chips first empties the row and clears the old selection, so no chip or
        // category stays selected from an earlier build.
        bottomSheetContents.removeAllViews();
        TextView oldSelected = (TextView) bottomSheet.root;
        if (oldSelected != null) BottomSheet.styleChip(oldSelected, false);
        bottomSheet.root = null;
        bottomSheet.contentHost = null;
        Context context = ((HorizontalScrollView) bottomSheet.dismissListener).getContext();
        Iterator it = list.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i11 = index + 1;
            // Guards the running index against int overflow while counting through the category
            // list.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Category category = (Category) next;
            TextView textView9 = new TextView(context);
            textView9.setText(category.label);
            textView9.setTextSize(14.0f);
            textView9.setTypeface((Typeface) ((FontSet) bottomSheet.fonts).medium);
            textView9.setGravity(17);
            Intrinsics.checkNotNull(context);
            textView9.setPadding(UiUtils.dpToPx(context, 14), 0, UiUtils.dpToPx(context, 14), 0);
            textView9.setOnClickListener(new CategoryClickListener(bottomSheet, category, textView9));
            BottomSheet.styleChip(textView9, false);
            ViewGroup.MarginLayoutParams layoutParams8 = new LinearLayout.LayoutParams(-2, UiUtils.dpToPx(context, 38));
            // The first chip gets 12 of start margin and the rest get 8. Only the last chip gets
            // 12 of end margin, so both ends of the scrolling row have equal padding.
            layoutParams8.setMarginStart(index == 0 ? UiUtils.dpToPx(context, 12) : UiUtils.dpToPx(context, 8));
            layoutParams8.setMarginEnd(index == CollectionsKt.getLastIndex(list) ? UiUtils.dpToPx(context, 12) : 0);
            bottomSheetContents.addView(textView9, layoutParams8);
            index = i11;
        }
        BottomSheet chipsSheet = chips;
        if (chipsSheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chips");
            throw null;
        }
        HorizontalScrollView scrollView = (HorizontalScrollView) chipsSheet.dismissListener;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = UiUtils.dpToPx(this, 8);
        linearLayout.addView(scrollView, layoutParams);
        ViewGroup.MarginLayoutParams layoutParams1 = new FrameLayout.LayoutParams(-1, -2);
        layoutParams1.setMargins(UiUtils.dpToPx(this, 12), UiUtils.dpToPx(this, 40), UiUtils.dpToPx(this, 12), 0);
        frameLayout.addView(linearLayout, layoutParams1);
        resultsScroll = new ScrollView(this);
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(1);
        resultsList = linearLayout3;
        ScrollView scrollView2 = resultsScroll;
        if (scrollView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        scrollView2.addView(linearLayout3);
        ScrollView scrollViewBg = resultsScroll;
        if (scrollViewBg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        scrollViewBg.setBackground(UiUtils.createRoundedDrawable(this, -1, 16.0f));
        ScrollView scrollView3 = resultsScroll;
        if (scrollView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        scrollView3.setElevation(UiUtils.dpToPx(this, 2));
        ScrollView scrollView4 = resultsScroll;
        if (scrollView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        scrollView4.setVisibility(8);
        ScrollView scrollView5 = resultsScroll;
        if (scrollView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        ViewGroup.MarginLayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
        // The 146 top margin puts the results list just below the search column: 40 (column top
        // margin) + 52 (search bar) + 8 (chip row top margin) + 38 (chip height) = 138, plus an 8
        // gap. Changing any of those sizes means changing this number too.
        layoutParams2.setMargins(UiUtils.dpToPx(this, 12), UiUtils.dpToPx(this, 146), UiUtils.dpToPx(this, 12), 0);
        frameLayout.addView(scrollView5, layoutParams2);
        LinearLayout linearLayout4 = new LinearLayout(this);
        linearLayout4.setOrientation(1);
        fabColumn = linearLayout4;
        FrameLayout frameLayout2 = new FrameLayout(this);
        frameLayout2.setBackground(UiUtils.createRoundedDrawable(this, -1, 28.0f));
        frameLayout2.setElevation(UiUtils.dpToPx(this, 4));
        frameLayout2.setContentDescription("שכבות מפה");
        int i2 = Palette.textSecondary;
        ImageView imageViewI = UiUtils.createIconView(this, 2131099665, i2, 24);
        frameLayout2.addView(imageViewI, new FrameLayout.LayoutParams(UiUtils.dpToPx(this, 24), UiUtils.dpToPx(this, 24), 17));
        frameLayout2.setOnClickListener(new MainActionListener(this, 0));
        LinearLayout linearLayout5 = fabColumn;
        if (linearLayout5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fabColumn");
            throw null;
        }
        linearLayout5.addView(frameLayout2, new LinearLayout.LayoutParams(UiUtils.dpToPx(this, 52), UiUtils.dpToPx(this, 52)));
        FrameLayout frameLayout3 = new FrameLayout(this);
        frameLayout3.setBackground(UiUtils.createRoundedDrawable(this, -1, 28.0f));
        frameLayout3.setElevation(UiUtils.dpToPx(this, 4));
        frameLayout3.setContentDescription("המיקום שלי");
        ImageView imageViewI2 = UiUtils.createIconView(this, 2131099666, i2, 24);
        frameLayout3.addView(imageViewI2, new FrameLayout.LayoutParams(UiUtils.dpToPx(this, 24), UiUtils.dpToPx(this, 24), 17));
        // The icon view is stored as the button's tag so it can be fetched from the button later.
        frameLayout3.setTag(imageViewI2);
        frameLayout3.setOnClickListener(new MainActionListener(this, 1));
        locateFab = frameLayout3;
        LinearLayout linearLayout6 = fabColumn;
        if (linearLayout6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fabColumn");
            throw null;
        }
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(UiUtils.dpToPx(this, 52), UiUtils.dpToPx(this, 52));
        layoutParams3.topMargin = UiUtils.dpToPx(this, 12);
        linearLayout6.addView(frameLayout3, layoutParams3);
        LinearLayout linearLayout7 = fabColumn;
        if (linearLayout7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fabColumn");
            throw null;
        }
        // The button column sits at the bottom end corner (8388693), 16 in from the end and 24 up
        // from the bottom. animateFabColumn then moves it from there.
        ViewGroup.MarginLayoutParams layoutParams4 = new FrameLayout.LayoutParams(-2, -2, 8388693);
        layoutParams4.setMargins(0, 0, 0, UiUtils.dpToPx(this, 24));
        layoutParams4.setMarginEnd(UiUtils.dpToPx(this, 16));
        frameLayout.addView(linearLayout7, layoutParams4);
        FontSet fontSet3 = fonts;
        if (fontSet3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        CardPresenter cardPresenter = new CardPresenter(this, fontSet3);
        placeCard = cardPresenter;
        // The card layout and its presenter each hold a reference to the other. The presenter's
        // card field is set only after all of the card's contents have been added.
        BottomSheetLayout bottomSheetLayoutNew = new BottomSheetLayout(cardPresenter, this);
        cardPresenter.sheet = bottomSheetLayoutNew;
        FrameLayout frameLayoutNew = new FrameLayout(this);
        frameLayoutNew.setContentDescription("כרטיס מקום - גרור להגדלה או לצמצום");
        View view = new View(this);
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        view.setBackground(UiUtils.createRoundedDrawable(context2, Color.rgb(218, 220, 224), 2.0f));
        frameLayoutNew.addView(view, new FrameLayout.LayoutParams(UiUtils.dpToPx(this, 36), UiUtils.dpToPx(this, 4), 17));
        bottomSheetLayoutNew.addView(frameLayoutNew, new LinearLayout.LayoutParams(-1, UiUtils.dpToPx(this, 22)));
        LinearLayout linearLayout8 = new LinearLayout(this);
        linearLayout8.setOrientation(1);
        TextView textViewNew = new TextView(this);
        textViewNew.setTextSize(18.0f);
        textViewNew.setTypeface((Typeface) fontSet3.bold);
        int i3 = Palette.textPrimary;
        textViewNew.setTextColor(i3);
        textViewNew.setTextDirection(4);
        textViewNew.setMaxLines(2);
        cardPresenter.titleView = textViewNew;
        TextView textViewNew2 = new TextView(this);
        textViewNew2.setTextSize(14.0f);
        textViewNew2.setTypeface((Typeface) fontSet3.regular);
        textViewNew2.setTextColor(i2);
        textViewNew2.setTextDirection(4);
        textViewNew2.setMaxLines(2);
        cardPresenter.subtitleView = textViewNew2;
        TextView textView2 = cardPresenter.titleView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
        linearLayout8.addView(textView2);
        TextView textView3 = cardPresenter.subtitleView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleView");
            throw null;
        }
        linearLayout8.addView(textView3);
        FrameLayout frameLayoutNew2 = new FrameLayout(this);
        frameLayoutNew2.setContentDescription("סגירה");
        Context context3 = frameLayoutNew2.getContext();
        ImageView imageViewNew = new ImageView(context3);
        imageViewNew.setImageResource(2131099658);
        imageViewNew.setColorFilter(i2);
        Context context4 = frameLayoutNew2.getContext();
        Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
        int i4 = UiUtils.dpToPx(context4, 20);
        Context context5 = frameLayoutNew2.getContext();
        Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
        frameLayoutNew2.addView(imageViewNew, new FrameLayout.LayoutParams(i4, UiUtils.dpToPx(context5, 20), 17));
        frameLayoutNew2.setOnClickListener(new ViewClickListener(0, cardPresenter));
        LinearLayout linearLayout9 = new LinearLayout(this);
        linearLayout9.setOrientation(0);
        linearLayout9.setGravity(16);
        Context context6 = linearLayout9.getContext();
        Intrinsics.checkNotNullExpressionValue(context6, "getContext(...)");
        linearLayout9.setPadding(0, 0, 0, UiUtils.dpToPx(context6, 4));
        linearLayout9.addView(linearLayout8, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout9.addView(frameLayoutNew2, new LinearLayout.LayoutParams(UiUtils.dpToPx(this, 40), UiUtils.dpToPx(this, 40)));
        bottomSheetLayoutNew.addView(linearLayout9, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout linearLayout10 = new LinearLayout(this);
        linearLayout10.setOrientation(0);
        cardPresenter.actionsRow = linearLayout10;
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout linearLayout11 = cardPresenter.actionsRow;
        if (linearLayout11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        horizontalScrollView.addView(linearLayout11);
        cardPresenter.actionsScroll = horizontalScrollView;
        LinearLayout linearLayout12 = cardPresenter.actionsRow;
        if (linearLayout12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        linearLayout12.removeAllViews();
        LinearLayout linearLayout13 = cardPresenter.actionsRow;
        if (linearLayout13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        linearLayout13.addView(cardPresenter.createActionButton("ניווט", 2131099667, true, new CardActionHandler(cardPresenter, 0)));
        LinearLayout linearLayout14 = cardPresenter.actionsRow;
        if (linearLayout14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        linearLayout14.addView(cardPresenter.createActionButton("מסלול", 2131099669, false, new CardActionHandler(cardPresenter, 1)));
        TextView view2 = cardPresenter.createActionButton("שמירה", 2131099650, false, new CardActionHandler(cardPresenter, 2));
        // The save and call buttons are kept on the presenter, separately from the rest of the
        // actions row, so they can be reached later on their own.
        cardPresenter.saveButton = view2;
        LinearLayout linearLayout15 = cardPresenter.actionsRow;
        if (linearLayout15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        linearLayout15.addView(view2);
        TextView view3 = cardPresenter.createActionButton("חיוג", 2131099651, false, new CardActionHandler(cardPresenter, 3));
        cardPresenter.callButton = view3;
        LinearLayout linearLayout16 = cardPresenter.actionsRow;
        if (linearLayout16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsRow");
            throw null;
        }
        linearLayout16.addView(view3);
        HorizontalScrollView horizontalScrollView2 = cardPresenter.actionsScroll;
        if (horizontalScrollView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsScroll");
            throw null;
        }
        bottomSheetLayoutNew.addView(horizontalScrollView2, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout linearLayout17 = new LinearLayout(this);
        linearLayout17.setOrientation(1);
        Context context7 = linearLayout17.getContext();
        Intrinsics.checkNotNullExpressionValue(context7, "getContext(...)");
        int paddingTop = UiUtils.dpToPx(context7, 4);
        Context context8 = linearLayout17.getContext();
        Intrinsics.checkNotNullExpressionValue(context8, "getContext(...)");
        linearLayout17.setPadding(0, paddingTop, 0, UiUtils.dpToPx(context8, 4));
        cardPresenter.detailsColumn = linearLayout17;
        NestedScrollView detailsScrollView = new NestedScrollView(this);
        LinearLayout linearLayout18 = cardPresenter.detailsColumn;
        if (linearLayout18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("detailsColumn");
            throw null;
        }
        detailsScrollView.addView(linearLayout18, new FrameLayout.LayoutParams(-1, -2));
        // Height 0 with weight 1 lets the details scroll area take whatever height is left in the
        // card after the handle, header and actions row.
        bottomSheetLayoutNew.addView(detailsScrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        cardPresenter.card = bottomSheetLayoutNew;
        CardPresenter cardPresenter2 = placeCard;
        if (cardPresenter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        // The place card starts hidden, so it adds no height to the button column offset until it
        // is shown.
        cardPresenter2.getCard().setVisibility(8);
        CardPresenter cardPresenter3 = placeCard;
        if (cardPresenter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        BottomSheetLayout bottomSheetLayoutView = cardPresenter3.getCard();
        ViewGroup.MarginLayoutParams layoutParams5 = new FrameLayout.LayoutParams(-1, -2, 80);
        layoutParams5.setMargins(UiUtils.dpToPx(this, 12), 0, UiUtils.dpToPx(this, 12), UiUtils.dpToPx(this, 24));
        frameLayout.addView(bottomSheetLayoutView, layoutParams5);

        LinearLayout linearLayout19 = new LinearLayout(this);
        linearLayout19.setOrientation(1);
        linearLayout19.setPadding(UiUtils.dpToPx(this, 16), UiUtils.dpToPx(this, 14), UiUtils.dpToPx(this, 16), UiUtils.dpToPx(this, 12));
        linearLayout19.setBackground(UiUtils.createRoundedDrawable(this, -1, 28.0f));
        linearLayout19.setElevation(UiUtils.dpToPx(this, 6));

        TextView titleView = new TextView(this);
        titleView.setText("ברוכים הבאים ל-PocketIL");
        titleView.setTextSize(17.0f);
        FontSet promptFonts = fonts;
        if (promptFonts == null) { Intrinsics.throwUninitializedPropertyAccessException("fonts"); throw null; }
        titleView.setTypeface((Typeface) promptFonts.bold);
        titleView.setTextColor(i3);
        titleView.setTextDirection(4);
        linearLayout19.addView(titleView);
        TextView bodyView = new TextView(this);
        bodyView.setText("לשימוש באפליקציה צריך להוריד פעם אחת את קבצי הנתונים (מסד עסקים + מפה + ניווט), או לייבא אותם מהמכשיר. ההורדה מתבצעת רק בבחירתך, ממסך ההגדרות.");
        bodyView.setTextSize(14.0f);
        FontSet promptFonts2 = fonts;
        if (promptFonts2 == null) { Intrinsics.throwUninitializedPropertyAccessException("fonts"); throw null; }
        bodyView.setTypeface((Typeface) promptFonts2.regular);
        bodyView.setTextColor(i2);
        bodyView.setTextDirection(4);
        bodyView.setPadding(0, UiUtils.dpToPx(this, 4), 0, 0);
        linearLayout19.addView(bodyView);
        TextView buttonView = new TextView(this);
        buttonView.setText("פתיחת ההגדרות");
        buttonView.setGravity(17);
        buttonView.setTextColor(-1);
        FontSet promptFonts3 = fonts;
        if (promptFonts3 == null) { Intrinsics.throwUninitializedPropertyAccessException("fonts"); throw null; }
        buttonView.setTypeface((Typeface) promptFonts3.medium);
        buttonView.setBackground(UiUtils.createRoundedDrawable(this, Palette.accent, 24.0f));
        buttonView.setOnClickListener(new MainActionListener(this, 2));
        ViewGroup.MarginLayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, UiUtils.dpToPx(this, 44));
        layoutParams6.setMargins(0, UiUtils.dpToPx(this, 10), 0, 0);
        linearLayout19.addView(buttonView, layoutParams6);
        downloadPromptCard = linearLayout19;
        linearLayout19.setVisibility(8);
        LinearLayout linearLayout20 = downloadPromptCard;
        if (linearLayout20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("downloadPromptCard");
            throw null;
        }
        ViewGroup.MarginLayoutParams layoutParams7 = new FrameLayout.LayoutParams(-1, -2, 80);
        // The 82 bottom margin keeps the download prompt above the tab bar. The prompt starts
        // hidden (GONE).
        layoutParams7.setMargins(UiUtils.dpToPx(this, 12), 0, UiUtils.dpToPx(this, 12), UiUtils.dpToPx(this, 82));
        frameLayout.addView(linearLayout20, layoutParams7);

        FontSet fontSet4 = fonts;
        if (fontSet4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        // The settings page gets the activity's own layerState holder, so screen changes it
        // records are seen by back handling and the tab bar.
        ValueHolder settingsState = layerState;
        MainActions mainActions = new MainActions(this, 6);
        MainActions mainActions2 = new MainActions(this, 7);
        MainActions mainActions3 = new MainActions(this, 8);
        MainActions mainActions4 = new MainActions(this, 9);
        MainActions mainActions5 = new MainActions(this, 10);
        MainActions mainActions6 = new MainActions(this, 12);
        MainActions mainActions7 = new MainActions(this, 11);
        MainActions mainActions8 = new MainActions(this, 17);
        MainActions mainActions9 = new MainActions(this, 18);
        MainActions mainActions10 = new MainActions(this, 19);
        MainActions mainActions11 = new MainActions(this, 20);

        // SettingsPage takes its callbacks by position. mainActions6 carries code 12 and
        // mainActions7 carries code 11, so the order of the arguments decides which action each
        // settings entry fires.
        SettingsPage settingsPage = new SettingsPage(this, fontSet4, settingsState, mainActions, mainActions2, mainActions3, mainActions4, mainActions5, mainActions6, mainActions7, mainActions8, mainActions9, mainActions10, mainActions11);
        settingsPanel = settingsPage;
        LinearLayout linearLayout21 = new LinearLayout(this);
        linearLayout21.setOrientation(1);
        linearLayout21.setBackgroundColor(-1);
        LinearLayout linearLayout22 = new LinearLayout(this);
        linearLayout22.setOrientation(0);
        linearLayout22.setGravity(16);
        Context context9 = linearLayout22.getContext();
        Intrinsics.checkNotNullExpressionValue(context9, "getContext(...)");
        int padStart = UiUtils.dpToPx(context9, 8);
        Context context10 = linearLayout22.getContext();
        Intrinsics.checkNotNullExpressionValue(context10, "getContext(...)");
        int padTop = UiUtils.dpToPx(context10, 48);
        Context context11 = linearLayout22.getContext();
        Intrinsics.checkNotNullExpressionValue(context11, "getContext(...)");
        int padEnd = UiUtils.dpToPx(context11, 20);
        Context context12 = linearLayout22.getContext();
        Intrinsics.checkNotNullExpressionValue(context12, "getContext(...)");
        linearLayout22.setPadding(padStart, padTop, padEnd, UiUtils.dpToPx(context12, 10));
        FrameLayout frameLayout4 = new FrameLayout(this);
        frameLayout4.setContentDescription("חזרה");
        Context context13 = frameLayout4.getContext();
        Intrinsics.checkNotNullExpressionValue(context13, "getContext(...)");
        frameLayout4.setForeground(UiUtils.getSelectableBackground(context13));
        Context context14 = frameLayout4.getContext();
        Intrinsics.checkNotNullExpressionValue(context14, "getContext(...)");
        ImageView imageViewI3 = UiUtils.createIconView(context14, 2131099648, i3, 24);
        Context context15 = frameLayout4.getContext();
        Intrinsics.checkNotNullExpressionValue(context15, "getContext(...)");
        int backIconWidth = UiUtils.dpToPx(context15, 24);
        Context context16 = frameLayout4.getContext();
        Intrinsics.checkNotNullExpressionValue(context16, "getContext(...)");
        frameLayout4.addView(imageViewI3, new FrameLayout.LayoutParams(backIconWidth, UiUtils.dpToPx(context16, 24), 17));
        frameLayout4.setOnClickListener(new ViewClickListener(4, settingsPage));
        linearLayout22.addView(frameLayout4, new LinearLayout.LayoutParams(UiUtils.dpToPx(this, 44), UiUtils.dpToPx(this, 44)));
        TextView textView4 = new TextView(this);
        textView4.setText("הגדרות");
        textView4.setTextSize(20.0f);
        textView4.setTypeface((Typeface) fontSet4.bold);
        textView4.setTextColor(i3);
        Context context17 = textView4.getContext();
        Intrinsics.checkNotNullExpressionValue(context17, "getContext(...)");
        textView4.setPadding(UiUtils.dpToPx(context17, 12), 0, 0, 0);
        settingsPage.titleView = textView4;
        linearLayout22.addView(textView4);
        linearLayout21.addView(linearLayout22);
        linearLayout21.addView(UiUtils.createDivider(this));
        ScrollView scrollView6 = new ScrollView(this);
        LinearLayout linearLayout23 = new LinearLayout(this);
        linearLayout23.setOrientation(1);
        Context context18 = linearLayout23.getContext();
        Intrinsics.checkNotNullExpressionValue(context18, "getContext(...)");
        linearLayout23.setPadding(0, 0, 0, UiUtils.dpToPx(context18, 24));
        settingsPage.content = linearLayout23;
        scrollView6.addView(linearLayout23);
        linearLayout21.addView(scrollView6, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        settingsPage.panel = linearLayout21;
        linearLayout21.setVisibility(8);
        // The settings panel fills the screen but keeps 66 of bottom padding for the tab bar drawn
        // over it.
        linearLayout21.setPadding(0, 0, 0, UiUtils.dpToPx(this, 66));
        frameLayout.addView(linearLayout21, new FrameLayout.LayoutParams(-1, -1));

        SettingsPage settings = settingsPanel;
        if (settings == null) { Intrinsics.throwUninitializedPropertyAccessException("settings"); throw null; }
        settings.onClose = new MainActions(this, 21);

        FontSet fontSet6 = fonts;
        if (fontSet6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        TabBar tabBar = new TabBar(this, fontSet6);
        bottomBar = tabBar;
        TabSpec[] tabSpecArr = new TabSpec[3];
        tabSpecArr[0] = new TabSpec(Tab.EXPLORE, "גילוי", 2131099661);
        tabSpecArr[1] = new TabSpec(Tab.SAVED, "שמורים", 2131099649);
        tabSpecArr[2] = new TabSpec(Tab.SETTINGS, "הגדרות", 2131099671);
        Iterable list2 = CollectionsKt.listOf(tabSpecArr);
        LinearLayout linearLayout24 = (LinearLayout) tabBar.layout;
        Context context19 = linearLayout24.getContext();
        linearLayout24.removeAllViews();
        for (TabSpec tabSpec : (Iterable<TabSpec>) list2) {
            ViewGroup frameLayout5 = new FrameLayout(context19);
            Intrinsics.checkNotNull(context19);
            int i7 = tabSpec.iconRes;
            int i8 = Palette.textSecondary;
            ImageView imageViewI4 = UiUtils.createIconView(context19, i7, i8, 24);
            frameLayout5.addView(imageViewI4, new FrameLayout.LayoutParams(UiUtils.dpToPx(context19, 24), UiUtils.dpToPx(context19, 24), 17));
            View view4 = new View(context19);
            view4.setBackground(UiUtils.createRoundedDrawable(context19, Palette.badge, 5.0f));
            view4.setVisibility(8);
            // Every tab gets a 10-sized badge dot at the top end of its icon, hidden at first and
            // stored in badges under its Tab. updateSettingsBadge looks it up there.
            frameLayout5.addView(view4, new FrameLayout.LayoutParams(UiUtils.dpToPx(context19, 10), UiUtils.dpToPx(context19, 10), 8388661));
            Map badges = (LinkedHashMap) tabBar.tabRecords;
            Tab specTab = tabSpec.tab;
            badges.put(specTab, view4);
            TextView textView5 = new TextView(context19);
            String label = tabSpec.label;
            textView5.setText(label);
            textView5.setTextSize(11.0f);
            textView5.setTypeface((Typeface) ((FontSet) tabBar.fonts).medium);
            textView5.setTextColor(i8);
            textView5.setGravity(17);
            LinearLayout linearLayout25 = new LinearLayout(context19);
            linearLayout25.setOrientation(1);
            linearLayout25.setGravity(1);
            linearLayout25.setPadding(0, UiUtils.dpToPx(context19, 8), 0, UiUtils.dpToPx(context19, 10));
            linearLayout25.setForeground(UiUtils.getSelectableBackground(context19));
            linearLayout25.addView(frameLayout5, new LinearLayout.LayoutParams(UiUtils.dpToPx(context19, 52), UiUtils.dpToPx(context19, 28)));
            linearLayout25.addView(textView5);
            linearLayout25.setContentDescription(label);
            // The icon frame, icon and label are stored per Tab so the bar can restyle a tab later
            // without searching its views.
            linearLayout25.setOnClickListener(new TabClickListener(tabBar, 0, tabSpec));
            ((LinkedHashMap) tabBar.tabViews).put(specTab, frameLayout5);
            ((LinkedHashMap) tabBar.tabIcons).put(specTab, imageViewI4);
            ((LinkedHashMap) tabBar.tabLabels).put(specTab, textView5);
            linearLayout24.addView(linearLayout25, new LinearLayout.LayoutParams(0, -2, 1.0f));
        }

        // select is called once all tabs exist, so the initially selected tab gets its styling.
        // onTabSelected is attached only after this call.
        tabBar.selectTab((Tab) tabBar.selectedTab);
        TabBar bottomBar2 = bottomBar;
        if (bottomBar2 == null) { Intrinsics.throwUninitializedPropertyAccessException("bottomBar"); throw null; }
        bottomBar2.selectionListener = new MainActivityCallback(this, 18);

        ValueHolder savedPlaces = new ValueHolder(this);
        this.savedPlacesStore = savedPlaces;
        FontSet fontSet7 = fonts;
        if (fontSet7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        MainActivityCallback savedCallback = new MainActivityCallback(this, 0);
        SavedPlacesPanel savedPlacesPanel2 = new SavedPlacesPanel(this, fontSet7, savedPlaces, savedCallback);
        savedPanel = savedPlacesPanel2;
        MainActivity context20 = savedPlacesPanel2.activity;
        LinearLayout linearLayout26 = new LinearLayout(context20);
        linearLayout26.setOrientation(1);
        linearLayout26.setBackgroundColor(-1);
        LinearLayout linearLayout27 = new LinearLayout(context20);
        linearLayout27.setOrientation(0);
        linearLayout27.setGravity(16);
        Context context21 = linearLayout27.getContext();
        Intrinsics.checkNotNullExpressionValue(context21, "getContext(...)");
        int savedPadStart = UiUtils.dpToPx(context21, 8);
        Context context22 = linearLayout27.getContext();
        Intrinsics.checkNotNullExpressionValue(context22, "getContext(...)");
        int savedPadTop = UiUtils.dpToPx(context22, 48);
        Context context23 = linearLayout27.getContext();
        Intrinsics.checkNotNullExpressionValue(context23, "getContext(...)");
        int savedPadEnd = UiUtils.dpToPx(context23, 20);
        Context context24 = linearLayout27.getContext();
        Intrinsics.checkNotNullExpressionValue(context24, "getContext(...)");
        linearLayout27.setPadding(savedPadStart, savedPadTop, savedPadEnd, UiUtils.dpToPx(context24, 10));
        FrameLayout frameLayout6 = new FrameLayout(context20);
        frameLayout6.setContentDescription("חזרה למפה");
        Context context25 = frameLayout6.getContext();
        Intrinsics.checkNotNullExpressionValue(context25, "getContext(...)");
        frameLayout6.setForeground(UiUtils.getSelectableBackground(context25));
        Context context26 = frameLayout6.getContext();
        Intrinsics.checkNotNullExpressionValue(context26, "getContext(...)");
        int i10 = Palette.textPrimary;
        ImageView imageViewI5 = UiUtils.createIconView(context26, 2131099648, i10, 24);
        Context context27 = frameLayout6.getContext();
        Intrinsics.checkNotNullExpressionValue(context27, "getContext(...)");
        int savedIconWidth = UiUtils.dpToPx(context27, 24);
        Context context28 = frameLayout6.getContext();
        Intrinsics.checkNotNullExpressionValue(context28, "getContext(...)");
        frameLayout6.addView(imageViewI5, new FrameLayout.LayoutParams(savedIconWidth, UiUtils.dpToPx(context28, 24), 17));
        frameLayout6.setOnClickListener(new ViewClickListener(3, savedPlacesPanel2));
        linearLayout27.addView(frameLayout6, new LinearLayout.LayoutParams(UiUtils.dpToPx(context20, 44), UiUtils.dpToPx(context20, 44)));
        TextView textView6 = new TextView(context20);
        textView6.setText("מקומות שמורים");
        textView6.setTextSize(20.0f);
        FontSet fontSet8 = savedPlacesPanel2.fonts;
        textView6.setTypeface((Typeface) fontSet8.bold);
        textView6.setTextColor(i10);
        Context textViewContext = textView6.getContext();
        Intrinsics.checkNotNullExpressionValue(textViewContext, "getContext(...)");
        textView6.setPadding(UiUtils.dpToPx(textViewContext, 12), 0, 0, 0);
        linearLayout27.addView(textView6);
        linearLayout26.addView(linearLayout27);
        linearLayout26.addView(UiUtils.createDivider(context20));
        ScrollView scrollView7 = new ScrollView(context20);
        LinearLayout linearLayout28 = new LinearLayout(context20);
        linearLayout28.setOrientation(1);
        savedPlacesPanel2.list = linearLayout28;
        scrollView7.addView(linearLayout28);
        linearLayout26.addView(scrollView7, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        savedPlacesPanel2.scroll = scrollView7;
        LinearLayout linearLayout29 = new LinearLayout(context20);
        linearLayout29.setOrientation(1);
        linearLayout29.setGravity(17);
        linearLayout29.setVisibility(8);
        Context context29 = linearLayout29.getContext();
        Intrinsics.checkNotNullExpressionValue(context29, "getContext(...)");
        linearLayout29.addView(UiUtils.createIconView(context29, 2131099650, Palette.iconMuted, 72));
        Context context30 = linearLayout29.getContext();
        TextView textView7 = new TextView(context30);
        textView7.setText("עוד לא שמרת מקומות");
        textView7.setTextSize(16.0f);
        textView7.setTypeface((Typeface) fontSet8.medium);
        textView7.setTextColor(i10);
        textView7.setGravity(17);
        Context context31 = textView7.getContext();
        Intrinsics.checkNotNullExpressionValue(context31, "getContext(...)");
        int emptyPadTop = UiUtils.dpToPx(context31, 16);
        Context context32 = textView7.getContext();
        Intrinsics.checkNotNullExpressionValue(context32, "getContext(...)");
        textView7.setPadding(0, emptyPadTop, 0, UiUtils.dpToPx(context32, 6));
        linearLayout29.addView(textView7);
        Context context33 = linearLayout29.getContext();
        TextView textView8 = new TextView(context33);
        textView8.setText("פתח כרטיס של עסק ולחץ על \"שמירה\"");
        textView8.setTextSize(14.0f);
        textView8.setTypeface((Typeface) fontSet8.regular);
        textView8.setTextColor(Palette.textSecondary);
        textView8.setGravity(17);
        linearLayout29.addView(textView8);
        // The empty-state view and the list both take weight 1 in the panel. The empty view starts
        // GONE.
        savedPlacesPanel2.emptyState = linearLayout29;
        linearLayout26.addView(linearLayout29, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        savedPlacesPanel2.panel = linearLayout26;
        linearLayout26.setVisibility(8);
        // The same 66 of bottom padding as the settings panel, for the same tab bar.
        linearLayout26.setPadding(0, 0, 0, UiUtils.dpToPx(this, 66));
        frameLayout.addView(linearLayout26, new FrameLayout.LayoutParams(-1, -1));
        SavedPlacesPanel savedPlacesPanel3 = savedPanel;
        if (savedPlacesPanel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("savedPanel");
            throw null;
        }
        savedPlacesPanel3.hideListener = new MainActions(this, 0);
        TabBar tabBar2 = bottomBar;
        if (tabBar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomBar");
            throw null;
        }
        // Children of a FrameLayout are drawn in the order added. The tab bar is added after the
        // settings and saved panels, so it draws above them. Those panels keep 66 of bottom
        // padding so their content is not hidden under it.
        frameLayout.addView((LinearLayout) tabBar2.layout, new FrameLayout.LayoutParams(-1, -2, 80));
        FontSet fontSet9 = fonts;
        if (fontSet9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        BottomSheet bottomSheet2 = new BottomSheet(this, fontSet9, 1);
        layersSheet = bottomSheet2;
        // The layers and route sheets are full-size and added after the tab bar, so either one
        // covers it while showing.
        frameLayout.addView(bottomSheet2.createView(), new FrameLayout.LayoutParams(-1, -1));
        FontSet fontSet10 = fonts;
        if (fontSet10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        BottomSheet bottomSheet3 = new BottomSheet(this, fontSet10, 1);
        routeSheet = bottomSheet3;
        frameLayout.addView(bottomSheet3.createView(), new FrameLayout.LayoutParams(-1, -1));

        ProgressBar progressBar = new ProgressBar(this);
        centerProgress = progressBar;
        progressBar.setVisibility(8);
        ProgressBar progressBar2 = centerProgress;
        if (progressBar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("centerProgress");
            throw null;
        }
        // Added last, so the progress spinner draws above every other layer. It starts GONE.
        frameLayout.addView(progressBar2, new FrameLayout.LayoutParams(-2, -2, 17));
        styleManager = new IsraelMapStyler(this);
        MarkerManager markerManager2 = new MarkerManager();
        // Markers start from an empty feature collection rather than null, so code reading
        // features before any data loads still gets a collection.
        FeatureCollection featureCollectionFromFeatures = FeatureCollection.fromFeatures(new Feature[0]);
        Intrinsics.checkNotNullExpressionValue(featureCollectionFromFeatures, "fromFeatures(...)");
        markerManager2.featureCollection = featureCollectionFromFeatures;
        markerManager = markerManager2;
        LifecycleCoroutineScope scopeE15 = LifecycleOwnerKt.getLifecycleScope(this);
        MapView mapView2 = mapView;
        if (mapView2 == null) {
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
        MarkerManager markerManager3 = this.markerManager;
        if (markerManager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("markerManager");
            throw null;
        }
        LocationController locationController3 = this.locationController;
        if (locationController3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        // Everything the map controller needs (map view, directory, styler, markers, location) has
        // to exist before this line, and its callbacks are set just after.
        this.mapController = new MapController(this, scopeE15, mapView2, directoryDb, israelMapStyler, markerManager3, locationController3);
        ScrollView scrollView8 = resultsScroll;
        if (scrollView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsScroll");
            throw null;
        }
        LinearLayout linearLayout30 = resultsList;
        if (linearLayout30 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsList");
            throw null;
        }
        FontSet fontSet11 = fonts;
        if (fontSet11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fonts");
            throw null;
        }
        SuggestionPanel suggestionPanel = new SuggestionPanel(scrollView8, linearLayout30, fontSet11);
        resultsView = suggestionPanel;
        suggestionPanel.itemListener = new MainActivityCallback(this, 1);
        LifecycleCoroutineScope scopeE16 = LifecycleOwnerKt.getLifecycleScope(this);
        DirectoryDb directoryDb2 = directory;
        if (directoryDb2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("directory");
            throw null;
        }
        MainActions mainActions12 = new MainActions(this, 1);
        SuggestionPanel suggestionPanel2 = resultsView;
        if (suggestionPanel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsView");
            throw null;
        }
        searchController = new SearchController(scopeE16, directoryDb2, mainActions12, suggestionPanel2);
        CardPresenter cardPresenter4 = placeCard;
        if (cardPresenter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardPresenter4.onDetailShown = new MainActivityCallback(this, 3);
        if (cardPresenter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardPresenter4.onBindStart = new MainActions(this, 2);
        if (cardPresenter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardPresenter4.onStateChanged = new MainActivityCallback(this, 4);
        if (cardPresenter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardPresenter4.onHidden = new MainActions(this, 3);
        if (cardPresenter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        // The place card's layout changes are watched, so its height, which the button column
        // offset depends on, is picked up once the card is measured.
        cardPresenter4.getCard().addOnLayoutChangeListener(new LayoutChangeListener(this));
        MapController mapController2 = mapController;
        if (mapController2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapController");
            throw null;
        }
        mapController2.placeCallback = new MainActivityCallback(this, 5);
        if (mapController2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapController");
            throw null;
        }
        mapController2.aroundCallback = new MainActivityCallback(this, 6);
        if (mapController2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapController");
            throw null;
        }
        mapController2.resultsHandler = new RouteResultHandler(this, 0);
        SuggestionPanel suggestionPanel3 = resultsView;
        if (suggestionPanel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsView");
            throw null;
        }
        suggestionPanel3.visibilityListener = new MainActivityCallback(this, 7);
        TextView search = searchBox;
        if (search == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchBox");
            throw null;
        }
        search.addTextChangedListener(new SearchTextWatcher(0, this));
        BottomSheet bottomSheet4 = chips;
        if (bottomSheet4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chips");
            throw null;
        }
        bottomSheet4.activity = new MainActivityCallback(this, 8);
        LifecycleCoroutineScope scopeE17 = LifecycleOwnerKt.getLifecycleScope(this);
        DirectoryDb dirDb2 = directory;
        if (dirDb2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("directory");
            throw null;
        }
        // The data pack manager shares the same directory database as the map and search
        // controllers.
        DataPackManager downloadManager = new DataPackManager(this, scopeE17, dirDb2);
        dataManager = downloadManager;
        downloadManager.showDownloadPrompt = new MainActivityCallback(this, 9);
        downloadManager.onInstallFinished = new MainActivityCallback(this, 10);
        downloadManager.progressListener = new DownloadProgressListener(this);
        downloadManager.onDataChanged = new MainActions(this, 5);
        downloadManager.showLoading = new MainActivityCallback(this, 12);

        // Check for updates once a day, silently in the background.
        SharedPreferences prefs = getSharedPreferences("update_checks", 0);
        long now = System.currentTimeMillis();
        // 86_400_000 ms is 24 × 60 × 60 × 1000, one day. The stored stamp defaults to 0, so the
        // very first launch always runs the check. After that it runs only once a full day has
        // passed since the last stamp.
        if (now - prefs.getLong("last_auto_check", 0L) >= 86_400_000L) {
            // The stamp is written before either check is launched. A check that fails or never
            // finishes therefore still waits a full day before the next automatic try.
            prefs.edit().putLong("last_auto_check", now).apply();
            DataPackManager dpm = dataManager;
            if (dpm == null) { Intrinsics.throwUninitializedPropertyAccessException("dataManager"); throw null; }
            MainActivityCallback onInfo = new MainActivityCallback(this, 16);
            UpdateInfoLoader updateInfoLoader = new UpdateInfoLoader(dpm, onInfo);
            BuildersKt.launch(dpm.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> updateInfoLoader.invoke(c));
            // Passing true skips both the download-URL shortcut and the status-text refresh in
            // checkForUpdates, so the start-up check runs without changing anything on the
            // settings page first.
            checkForUpdates(true);
        }

        File filesDir = getFilesDir();
        Intrinsics.checkNotNullExpressionValue(filesDir, "getFilesDir(...)");
        LifecycleCoroutineScope scopeE18 = LifecycleOwnerKt.getLifecycleScope(this);
        offlineStore = new OfflineStore(filesDir, scopeE18);
        CardPresenter cardPresenter5 = placeCard;
        if (cardPresenter5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardPresenter5.onRouteClick = new MainActivityCallback(this, 13);
        if (cardPresenter5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardPresenter5.onIsSaved = new MainActivityCallback(this, 14);
        CardPresenter cardPresenter6 = placeCard;
        if (cardPresenter6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("placeCard");
            throw null;
        }
        cardPresenter6.onSavedChange = new MainActivityCallback(this, 15);
        setContentView(frameLayout);
        // The decor view is also set to right-to-left (1), after setContentView has attached the
        // tree.
        getWindow().getDecorView().setLayoutDirection(1);
        MapView mapView3 = mapView;
        if (mapView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        // MapLibre's MapView needs each activity lifecycle call passed to it. onCreate gets the
        // same bundle that onSaveInstanceState filled, so the map's saved state comes back.
        // getMapAsync is called only after this.
        mapView3.onCreate(savedInstanceState);
        MapController controller = mapController;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapController");
            throw null;
        }
        MapReadyCallback callback = new MapReadyCallback(controller);
        // The map is requested only once all callbacks on mapController have been set, so the
        // ready callback finds them in place.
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
        // The search box is attached after its text watcher and the results panel callbacks have
        // been set.
        searchCtrl.attachSearchBox(edit);

        DataPackManager dataCleanup = dataManager;
        if (dataCleanup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataManager");
            throw null;
        }
        dataCleanup.cleanup();
        LocationController locationCtrl = locationController;
        if (locationCtrl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        // Location updates start last, after every view they may touch has been created.
        locationCtrl.startUpdates();
    }

    /**
     * The directory connection is closed and the field set to null, so nothing later reuses a
     * closed connection. A connection that was never opened is skipped.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        DirectoryDb directoryDb = directory;
        if (directoryDb == null) {
            Intrinsics.throwUninitializedPropertyAccessException("directory");
            throw null;
        }
        SQLiteConnection sQLiteConnection = directoryDb.connection;
        if (sQLiteConnection != null) {
            sQLiteConnection.close();
        }
        directoryDb.connection = null;
        MapView mapView2 = mapView;
        if (mapView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView2.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        MapView mapView2 = mapView;
        if (mapView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView2.onLowMemory();
    }

    /**
     * Location updates are removed while paused, with the controller itself as the listener.
     * onResume starts them again only if permission is still held.
     */
    @Override
    public final void onPause() {
        super.onPause();
        MapView mapView2 = mapView;
        if (mapView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView2.onPause();
        LocationController locationController2 = locationController;
        if (locationController2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        LocationManager locationManager = locationController2.locationManager;
        // locationManager may be null. In that case there are no updates to remove.
        if (locationManager != null) {
            locationManager.removeUpdates(locationController2);
        }
    }

    /**
     * Only the first grant result is read. An empty result array, as happens when the request is
     * cancelled, counts as -1 (not granted). The request code is not checked, so any request whose
     * first result is granted (0) starts location updates.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationController locationController2 = locationController;
        if (locationController2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        // A granted permission reads as 0, Android's PERMISSION_GRANTED.
        int iIntValue = Integer.valueOf(grantResults.length != 0 ? grantResults[0] : -1).intValue();
        if (iIntValue == 0) {
            locationController2.startUpdates();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MapView mapView2 = mapView;
        if (mapView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView2.onResume();
        LocationController locationController2 = locationController;
        if (locationController2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationController");
            throw null;
        }
        // Updates are restarted only when permission is already held. Without it, onResume makes
        // no request.
        if (locationController2.hasPermission()) {
            LocationController locationController3 = locationController;
            if (locationController3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("locationController");
                throw null;
            }
            locationController3.startUpdates();
        }
    }

    /**
     * MapView writes its own state into the same bundle that onCreate later passes to
     * mapView.onCreate.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        MapView mapView2 = mapView;
        if (mapView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView2.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        MapView mapView2 = mapView;
        if (mapView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView2.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        MapView mapView2 = mapView;
        if (mapView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
        }
        mapView2.onStop();
    }
}
