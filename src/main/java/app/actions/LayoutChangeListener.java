package app.actions;

import android.view.View;

import io.github.tellaza.pocketil.MainActivity;

/** Watches the place card's layout and moves the button column when the card's height changes. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final MainActivity activity;

    public LayoutChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of the laid-out height moves the column; a pure shift or a re-layout at
        // the same height leaves it where it is.
        if (bottom - top != oldBottom - oldTop) {
            activity.animateFabColumn();
        }
    }
}
