/*
 * Runnable that dispatches on an integer kind to one of several deferred actions on an untyped
 * target and payload. Kind 0 passes the payload string to a one-argument function. Kind 1
 * recomputes a bottom sheet's snap heights from its parent and then applies a state. Kind 2 links
 * a back-press dispatcher to the activity's back-invoked dispatcher once the activity is created,
 * and all other kinds return at once. Callers must pair each kind with the matching target and
 * payload types, or the casts throw ClassCastException.
 */
package app.datapack;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.map.animation.BottomSheetLayout;
import app.map.animation.SheetState;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MapCallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public MapCallbackRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                ((Function1) target).invoke((String) payload);
                return;
            case 1:
                BottomSheetLayout sheet = (BottomSheetLayout) target;
                ViewParent parent = sheet.getParent();
                View parentView = parent instanceof View ? (View) parent : null;
                if (parentView != null) {
                    ViewGroup.LayoutParams params = sheet.getLayoutParams();
                    ViewGroup.MarginLayoutParams margins = params instanceof ViewGroup.MarginLayoutParams
                            ? (ViewGroup.MarginLayoutParams) params
                            : null;
                    // Usable height is the parent's height minus the sheet's bottom margin. A
                    // value of zero or less, as before layout, skips the recalculation and keeps
                    // the existing stops.
                    int maxHeight = parentView.getHeight() - (margins != null ? margins.bottomMargin : 0);
                    if (maxHeight > 0) {
                        int width = parentView.getWidth()
                                - (margins != null ? margins.leftMargin : 0)
                                - (margins != null ? margins.rightMargin : 0);
                        // Width is fixed to the space between the side margins while height is
                        // unbounded, so the measured height is the sheet's natural content height.
                        sheet.measure(
                                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int measuredHeight = sheet.getMeasuredHeight();
                        if (measuredHeight > maxHeight) {
                            measuredHeight = maxHeight;
                        }
                        // Stops run from smallest to largest: content height capped at maxHeight,
                        // then at least half of maxHeight, then maxHeight. For example, maxHeight
                        // 1000 with content 300 gives {300, 500, 1000}, and content 1200 gives
                        // {1000, 1000, 1000}.
                        sheet.stops = new int[]{measuredHeight, Math.max(measuredHeight, maxHeight / 2), maxHeight};
                    }
                }
                // The state is set on every run, whether or not the stops were recomputed.
                sheet.setState((SheetState) payload, false);
                return;
            case 2:
                ComponentActivity owner = (ComponentActivity) target;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher) payload;
                // The observer reacts only to ON_CREATE and is not removed here, so it stays
                // registered on the activity's lifecycle.
                owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> { if (event == Lifecycle.Event.ON_CREATE) dispatcher.setOnBackInvokedDispatcher(owner.getOnBackInvokedDispatcher()); });
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                return;
            case 8:
                return;
            case 9:
                return;
            case 10:
                return;
            default:
                return;
        }
    }
}
