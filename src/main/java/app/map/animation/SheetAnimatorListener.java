/*
 * Finishes one BottomSheetLayout height animation: when it ends, the final height is written to
 * the sheet and the caller's onEnd runs.
 */
package app.map.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class SheetAnimatorListener extends AnimatorListenerAdapter {
    public final BottomSheetLayout sheet;
    public final ValueAnimator animator;
    public final int targetHeight;
    public final Function0 onEnd;

    public SheetAnimatorListener(BottomSheetLayout sheet, ValueAnimator animator, int targetHeight, Function0 onEnd) {
        super();
        this.sheet = sheet;
        this.animator = animator;
        this.targetHeight = targetHeight;
        this.onEnd = onEnd;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        BottomSheetLayout current = sheet;
        // Only the sheet's current animator may commit; an animator already replaced by a newer
        // one ends without touching the height or running onEnd. Clearing the field marks the
        // sheet as no longer animating.
        if (current.animator == animator) {
            current.animator = null;
            int height = current.currentHeight = targetHeight;
            ViewGroup.LayoutParams layoutParams = current.getLayoutParams();
            layoutParams.height = height;
            current.setLayoutParams(layoutParams);
            onEnd.invoke();
        }
    }
}
