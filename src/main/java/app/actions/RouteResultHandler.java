/*
 * Acts as a two-argument callback for MainActivity, where the id decides how the arguments are
 * read. With id 0, a header and a place list are passed to the results panel. Every other id takes
 * a route and a message: with no route, only the message is shown as a toast. Otherwise the route
 * replaces any earlier polyline on the map, and a bottom sheet is built with a distance and
 * duration title, scrollable steps and two buttons. The buttons and the sheet's dismiss listener
 * are MainActions instances with ids 14, 15 and 16, so clearing the route is handled there.
 */
package app.actions;

import app.settings.BottomSheet;
import app.settings.ContentType;
import app.settings.FontSet;
import app.settings.Palette;
import app.settings.SuggestionPanel;

import app.map.MapController;
import app.map.detail.RouteInfo;

import app.net.util.UiUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.github.tellaza.pocketil.MainActivity;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.maplibre.android.annotations.Polyline;
import org.maplibre.android.annotations.PolylineOptions;
import org.maplibre.android.maps.MapLibreMap;

// Id 0 shows search results; any other id shows a computed route in the route sheet.
public final class RouteResultHandler implements Function2 {
    /**
     * Only 0 selects the results branch; every other value selects the route branch, which expects
     * a route (or null) and a String.
     */
    public final int id;
    public final MainActivity activity;

    public RouteResultHandler(MainActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.id) {

            case 0: {
                String header = (String) first;
                List places = (List) second;

                // Both arguments must be non-null, and they go straight to the results panel with
                // the generic content type.
                Intrinsics.checkNotNullParameter(header, "header");
                Intrinsics.checkNotNullParameter(places, "places");
                SuggestionPanel suggestionPanel = this.activity.resultsView;
                if (suggestionPanel != null) {
                    suggestionPanel.showResults(header, places, ContentType.GENERIC);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("resultsView");
                throw null;
            }

            default: {
                RouteInfo routeInfo = (RouteInfo) first;
                String message = (String) second;
                MainActivity activity = this.activity;

                // With no route, only the message is shown as a long toast, and the map and route
                // sheet are left unchanged.
                if (routeInfo == null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    MapController mapController = activity.mapController;
                    if (mapController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapController");
                        throw null;
                    }
                    MapLibreMap map = mapController.map;
                    // When the map is not available nothing is drawn and no sheet is shown, but
                    // Unit is still returned.
                    if (map != null) {
                        Polyline polyline = activity.routeLine;
                        if (polyline != null) {
                            // The previous line is removed before the new one is added, so
                            // routeLine tracks at most one drawn route.
                            map.removePolyline(polyline);
                        }
                        // Draws the route points in the accent color at width 5 and keeps the
                        // handle, so MainActions case 14 can remove it later.
                        activity.routeLine = map.addPolyline(new PolylineOptions().addAll(routeInfo.points).color(Palette.accent).width(5.0f));
                        LinearLayout content = new LinearLayout(activity);
                        content.setOrientation(LinearLayout.VERTICAL);

                        BottomSheet bottomSheet = activity.routeSheet;
                        if (bottomSheet == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("routeSheet");
                            throw null;
                        }
                        double distance = routeInfo.distanceMeters;
                        String distanceText;
                        // Distances of 1000 m or more show in kilometres with one decimal (1234.0
                        // gives 1.2); shorter ones are rounded to whole metres (850.4 gives 850),
                        // after NaN is rejected and the value is clamped to the int range.
                        if (distance >= 1000.0d) {
                            distanceText = String.format(Locale.US, "%.1f ק״מ", distance / 1000.0d);
                        } else {
                            if (Double.isNaN(distance)) {
                                throw new IllegalArgumentException("Cannot round NaN value.");
                            }
                            distanceText = (distance > 2.147483647E9d ? Integer.MAX_VALUE
                                    : distance < -2.147483648E9d ? Integer.MIN_VALUE : (int) Math.round(distance))
                                    + " מ׳";
                        }
                        // Minutes are truncated from milliseconds and then raised to at least 1,
                        // so a 30000 ms route reads as one minute, not zero.
                        int minutes = (int) (routeInfo.durationMs / 60000);
                        if (minutes < 1) {
                            minutes = 1;
                        }
                        String duration;
                        if (minutes < 60) {
                            duration = "כ-" + minutes + " דקות";
                        } else {
                            // At 60 minutes or more, 125 minutes gives 2 hours and 5 remaining
                            // minutes, and both parts are shown; exactly 60 gives hours 1 and
                            // remainder 0, so only the single-hour wording appears.
                            int hours = minutes / 60;
                            int restMinutes = minutes % 60;
                            if (hours == 1) {
                                duration = "כשעה";
                            } else {
                                duration = "כ-" + hours + " שעות";
                            }
                            if (restMinutes != 0) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(duration);
                                sb.append(" ו-");
                                sb.append(restMinutes);
                                sb.append(" דקות");
                                duration = sb.toString();
                            }
                        }
                        content.addView(bottomSheet.makeTitle("מסלול · " + distanceText + " · " + duration));

                        TextView stepsView = new TextView(activity);
                        // Joins every step with a newline; the limit of -1 means the list is never
                        // truncated.
                        stepsView.setText(CollectionsKt.joinToString(routeInfo.steps, "\n", "", "", -1, "...", null));
                        stepsView.setTextSize(15.0f);

                        FontSet fontSet = activity.fonts;
                        if (fontSet == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fonts");
                            throw null;
                        }
                        stepsView.setTypeface(fontSet.regular);
                        stepsView.setTextColor(Palette.textPrimary);
                        // Forces right-to-left text direction.
                        stepsView.setTextDirection(View.TEXT_DIRECTION_RTL);
                        stepsView.setPadding(UiUtils.dpToPx(activity, 20), 0, UiUtils.dpToPx(activity, 20), 0);

                        // The steps scroll view gets a fixed height of half the display height,
                        // for example 1200 px on a 2400 px tall screen, however many steps there
                        // are.
                        int maxHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.5d);

                        ScrollView scrollView = new ScrollView(activity);
                        scrollView.addView(stepsView);
                        content.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight));

                        LinearLayout buttonRow = new LinearLayout(activity);
                        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
                        buttonRow.setPadding(UiUtils.dpToPx(activity, 16), UiUtils.dpToPx(activity, 10), UiUtils.dpToPx(activity, 16), 0);

                        FontSet clearFonts = activity.fonts;
                        if (clearFonts == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fonts");
                            throw null;
                        }
                        // The clear button runs MainActions id 14, which removes the route line
                        // and dismisses the sheet; the close button's id 15 only dismisses it.
                        TextView clearButton = UiUtils.createButton(activity, clearFonts, "ניקוי המסלול", null, false, new MainActions(activity, 14));
                        // Zero width with weight 1 on both buttons splits the row equally, and the
                        // 8 dp end and start margins leave a 16 dp gap between them.
                        ViewGroup.MarginLayoutParams clearParams = new LinearLayout.LayoutParams(0, UiUtils.dpToPx(activity, 36), 1.0f);
                        clearParams.setMarginEnd(UiUtils.dpToPx(activity, 8));
                        buttonRow.addView(clearButton, clearParams);

                        FontSet closeFonts = activity.fonts;
                        if (closeFonts == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fonts");
                            throw null;
                        }
                        TextView closeButton = UiUtils.createButton(activity, closeFonts, "סגור", null, true, new MainActions(activity, 15));
                        ViewGroup.MarginLayoutParams closeParams = new LinearLayout.LayoutParams(0, UiUtils.dpToPx(activity, 36), 1.0f);
                        closeParams.setMarginStart(UiUtils.dpToPx(activity, 8));
                        buttonRow.addView(closeButton, closeParams);

                        content.addView(buttonRow);

                        BottomSheet sheet = activity.routeSheet;
                        if (sheet != null) {
                            // The dismiss listener (id 16) is set before show, so it refreshes the
                            // bottom bar when this sheet closes; the bar is also refreshed right
                            // after the sheet opens.
                            sheet.dismissListener = new MainActions(activity, 16);
                            sheet.show(content);
                            activity.updateBottomBarVisibility();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("routeSheet");
                            throw null;
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
