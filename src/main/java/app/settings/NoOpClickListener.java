package app.settings;

import android.view.View;

/**
 * Swallows clicks so taps on the sheet don't reach the backdrop behind it.
 */
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Setting any click listener makes the sheet clickable, and that is what consumes the tap.
     */
    @Override public final void onClick(View view) {}
}
