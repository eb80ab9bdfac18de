/*
 * Runs the two animation steps of BottomSheet on the UI thread: mode 0 finishes a dismissal after
 * the slide-down ends, and any other mode performs the slide-up that show posts. It reads and
 * writes the sheet's root, sheet and dismissListener fields directly.
 */
package app.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class BottomSheetTask implements Runnable {
    /**
     * 0 for the dismiss end action; any other value for the show slide-up.
     */
    public final int mode;
    public final BottomSheet sheet;

    public BottomSheetTask(BottomSheet sheet, int mode) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                View frameLayout = (FrameLayout) this.sheet.root;
                if (frameLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
                // Hiding the backdrop first makes isShowing false before the listener runs.
                frameLayout.setVisibility(View.GONE);
                View linearLayout = (LinearLayout) this.sheet.sheet;
                if (linearLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sheet");
                    throw null;
                }
                // The offset left by the slide-down is cleared, so the hidden sheet rests at its
                // normal position.
                linearLayout.setTranslationY(0.0f);
                // A null listener is skipped. Any other value must be a Function0, or the cast
                // throws.
                Function0 dismissListener = (Function0) this.sheet.dismissListener;
                if (dismissListener != null) {
                    dismissListener.invoke();
                }
                return;
            }
            default: {
                // Slides the sheet up from below its own height.
                View linearLayout = (LinearLayout) this.sheet.sheet;
                if (linearLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sheet");
                    throw null;
                }
                linearLayout.setTranslationY(linearLayout.getHeight());
                View linearLayout2 = (LinearLayout) this.sheet.sheet;
                if (linearLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sheet");
                    throw null;
                }
                // For a 600 px sheet the translation goes from 600 to 0 over 220 ms, a little
                // longer than the 180 ms dismissal.
                linearLayout2.animate().translationY(0.0f).setDuration(220L).start();
                return;
            }
        }
    }
}
