/*
 * Handles a click according to the action code fixed at construction. Code 0 builds and opens the
 * map layers bottom sheet. Code 1 centres the map on the user's location, or asks for location
 * permission first. Any other code hides the download prompt card and switches to the settings
 * tab. Every branch reads its collaborators from the shared MainActivity at click time, so the
 * sheet, fonts, location and map controllers and prompt card must be set before a matching click
 * arrives; an unset one makes Kotlin's lateinit check throw.
 */
package app.actions;

import app.settings.BottomSheet;
import app.settings.FontSet;
import app.settings.Palette;
import app.settings.Tab;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.map.MapController;
import app.net.util.UiUtils;

import app.location.LocationController;

import io.github.tellaza.pocketil.MainActivity;

import app.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

/** Click listener shared by the map layers button, the my-location button and the download prompt. */
public final class MainActionListener implements View.OnClickListener {

    /**
     * Set once per instance; the switch treats 0 and 1 specially and handles every other value as
     * the download prompt.
     */
    public final int action;
    public final MainActivity activity;

    public MainActionListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        switch(this.action) {
            case 0 -> {
                // Builds the layers sheet body: a vertical container with a title
                // and one toggle row, created anew on every tap.
                LinearLayout container = new LinearLayout(activity);
                container.setOrientation(LinearLayout.VERTICAL);
                // layersSheet is read here for its title helper and again below to show the sheet,
                // and each read goes through the same unset check.
                BottomSheet layersSheet = activity.layersSheet;
                if (layersSheet == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layersSheet");
                    throw null;
                }
                container.addView(layersSheet.makeTitle("שכבות מפה"));
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // Horizontal row, vertically centred, at least 56dp
                // tall.
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(UiUtils.dpToPx(activity, 56));
                row.setPadding(UiUtils.dpToPx(activity, 16), UiUtils.dpToPx(activity, 6), UiUtils.dpToPx(activity, 16), UiUtils.dpToPx(activity, 6));
                row.addView(UiUtils.createIconView(activity, 2131099665, Palette.textSecondary, 24));
                TextView label = new TextView(activity);
                label.setText("סמני עסקים על המפה");
                label.setTextSize(16.0F);
                FontSet fonts = activity.fonts;
                if (fonts == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fonts");
                    throw null;
                }
                label.setTypeface(fonts.regular);
                label.setTextColor(Palette.textPrimary);
                // RTL text direction, to suit the Hebrew label.
                label.setTextDirection(View.TEXT_DIRECTION_RTL);
                label.setPadding(UiUtils.dpToPx(activity, 20), 0, 0, 0);
                // Width 0 with weight 1 gives the label all the space left after the icon and the
                // switch, which pushes the switch to the row's end.
                row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                Switch itemSwitch = new Switch(activity);
                // The switch starts from activity.businessMarkersShown, which MapLayerSwitchListener writes
                // back on every toggle.
                itemSwitch.setChecked(activity.businessMarkersShown);
                itemSwitch.setOnCheckedChangeListener(new MapLayerSwitchListener(activity));
                row.addView(itemSwitch);
                container.addView(row);
                BottomSheet sheet = activity.layersSheet;
                if (sheet == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layersSheet");
                    throw null;
                }

                // The dismiss listener is replaced on each tap, so only the newest MainActions
                // with code 13 stays attached.
                sheet.dismissListener = new MainActions(activity, 13);
                sheet.show(container);
                activity.updateBottomBarVisibility();
            }
            case 1 -> {
                try {
                    LocationController locationController = activity.locationController;
                    if (locationController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("locationController");
                        throw null;
                    }

                    // Without permission, the click only requests it and returns, so the user must
                    // tap again after granting it to move the camera.
                    if (!locationController.hasPermission()) {
                        locationController = activity.locationController;
                        if (locationController == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("locationController");
                            throw null;
                        }

                        locationController.requestPermission();
                        return;
                    }

                    MapController mapController = activity.mapController;
                    if (mapController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapController");
                        throw null;
                    }

                    // Move the camera to the last known location, if there is one.
                    MainActivity mapActivity = mapController.activity;
                    try {
                        LatLng location = mapController.locationSource.currentLocation;
                        // A null location shows a toast, but a known location with a null map does
                        // nothing and shows no message.
                        if (location == null) {
                            Toast.makeText(mapActivity, "המיקום עדיין לא זמין", Toast.LENGTH_SHORT).show();
                        } else {
                            MapLibreMap map = mapController.map;
                            if (map != null) {
                                // The zoom is fixed at 15.5, and the camera animates to the point
                                // instead of jumping.
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15.5));
                            }
                        }
                    } catch (Exception e) {
                        Logger.log("MapController.goToMyLocation", e);
                        Toast.makeText(mapActivity, "לא ניתן לגשת למיקום כרגע", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.log("MainActivity.myLocationFab", e);
                    Toast.makeText(activity, "לא ניתן לגשת למיקום כרגע", Toast.LENGTH_SHORT).show();
                }
            }
            default -> {
                // Any action code other than 0 or 1, for example 2, lands here.
                View promptCard = activity.downloadPromptCard;
                if (promptCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("downloadPromptCard");
                    throw null;
                }

                // GONE, so the card takes no space when the settings tab opens.
                promptCard.setVisibility(View.GONE);
                activity.selectTab(Tab.SETTINGS);
            }
        }
    }
}
