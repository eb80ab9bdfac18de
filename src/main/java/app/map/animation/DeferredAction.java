/*
 * Lets a click or an animation end run an action later, using values captured now. CardPresenter
 * uses mode 0 for its action buttons and mode 1 for the end of its hide animation.
 */
package app.map.animation;

import app.datapack.Place;
import app.settings.SavedPlacesPanel;
import app.settings.SettingsPage;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

/**
 * A deferred no-argument action. The mode fixes what invoke does and which runtime types owner and
 * payload must have.
 */
public final class DeferredAction implements Function0 {
    public final int mode;
    public final Object payload;
    public final Object owner;

    /**
     * Shortcut for mode 1: the payload is the sheet to reset, and the owner is the presenter whose
     * state goes back to PEEK.
     */
    public DeferredAction(BottomSheetLayout sheet, CardPresenter owner) {
        this.mode = 1;
        this.payload = sheet;
        this.owner = owner;
    }

    /**
     * owner and payload must match the types that the mode casts them to, or invoke throws
     * ClassCastException.
     */
    public DeferredAction(Object owner, int mode, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                // Mode 0 reads the presenter's bound place when invoked rather than when built,
                // and skips the handler if no place is bound.
                Place place = ((CardPresenter) owner).detail;
                if (place != null) {
                    ((Function1) payload).invoke(place);
                }
                return Unit.INSTANCE;
            case 1:
                BottomSheetLayout sheet = (BottomSheetLayout) payload;
                // Resets the sheet after the hide animation: GONE, wrap-content height
                // and PEEK state, so the next show starts from the bottom stop.
                sheet.setVisibility(View.GONE);
                sheet.currentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                ViewGroup.LayoutParams layoutParams = sheet.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                sheet.setLayoutParams(layoutParams);
                ((CardPresenter) owner).state = SheetState.PEEK;
                return Unit.INSTANCE;
            // Mode 2 opens a saved place: owner is a SavedPlacesPanel and payload is a Place.
            case 2:
                ((SavedPlacesPanel) owner).openListener.invoke((Place) payload);
                return Unit.INSTANCE;
            // Every other mode opens the payload string as a URI with ACTION_VIEW from the
            // settings page's activity.
            default:
                ((SettingsPage) owner).activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((String) payload)));
                return Unit.INSTANCE;
        }
    }
}
