/*
 * A single click listener whose type picks the target and the action: 0 hides a CardPresenter's
 * sheet with animation, 1 clears an EditText, 2 dismisses a BottomSheet, 3 hides a
 * SavedPlacesPanel, and any other type acts on a SettingsPage.
 */
package app.map.animation;

import app.settings.BottomSheet;
import app.settings.SavedPlacesPanel;
import app.settings.SettingsPage;
import app.settings.SettingsScreen;

import android.view.View;
import android.widget.EditText;

public final class ViewClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ViewClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((CardPresenter) target).hide(true);
                return;
            case 1:
                ((EditText) target).setText("");
                return;
            case 2:
                ((BottomSheet) target).dismiss();
                return;
            case 3:
                ((SavedPlacesPanel) target).hide();
                return;
            // On a settings sub-screen the click returns to the main screen; only from MAIN does
            // it close the panel.
            default:
                SettingsPage page = (SettingsPage) target;
                if (page.screen != SettingsScreen.MAIN) {
                    page.showMainScreen();
                } else {
                    page.hidePanel();
                }
                return;
        }
    }
}
