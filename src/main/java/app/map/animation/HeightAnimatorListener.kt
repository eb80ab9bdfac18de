/*
 * Applies each animated Int height to the sheet's currentHeight and layout height, reassigning
 * layoutParams so the new height takes effect.
 */
package app.map.animation

import android.animation.ValueAnimator

class HeightAnimatorListener(private val view: BottomSheetLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val height = animation.animatedValue as Int
        view.currentHeight = height
        val params = view.layoutParams
        params.height = height
        view.layoutParams = params
    }
}
