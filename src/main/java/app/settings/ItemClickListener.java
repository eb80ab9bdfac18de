/*
 * Forwards a tap on a suggestion item to one of the panel's two listeners, passing the item's
 * string value: kind 0 goes to selectListener, and any other kind goes to removeListener.
 */
package app.settings;

import android.view.View;

import app.datapack.TextLambda;
import app.callbacks.ListenerWrapper;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final SuggestionPanel panel;
    public final String value;

    public ItemClickListener(SuggestionPanel panel, String value, int kind) {
        this.kind = kind;
        this.panel = panel;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Listeners are read at click time, so one set after this object was made still
                // gets the click; a null listener makes the tap do nothing.
                TextLambda selectListener = this.panel.selectListener;
                if (selectListener != null) {
                    selectListener.invoke(this.value);
                    return;
                }
                return;
            default:
                ListenerWrapper removeListener = this.panel.removeListener;
                if (removeListener != null) {
                    removeListener.invoke(this.value);
                    return;
                }
                return;
        }
    }
}
