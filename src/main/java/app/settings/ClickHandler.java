/*
 * Turns a click on any view into one call of a stored no-argument function; the clicked view is
 * not passed on.
 */
package app.settings;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a Function0 to View.OnClickListener and discards the value that invoke returns.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Function0 action;

    /**
     * Both values are stored as given, with no null check on action.
     */
    public ClickHandler(Function0 action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    action.invoke();
                    return;
                }
            default:
                {
                    action.invoke();
                    return;
                }
        }
    }
}
