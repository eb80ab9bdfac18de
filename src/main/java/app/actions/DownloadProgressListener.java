/*
 * Casts the three untyped progress arguments to a visibility flag, a file name and a percentage.
 * It then shows or hides the settings page's progress layout and, when a name is given, sets the
 * bar and a caption from them. The views are read from the activity's settingsPanel on every call,
 * so that panel and its bar and text views must be set before any progress arrives.
 */
package app.actions;

import app.settings.SettingsPage;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.github.tellaza.pocketil.MainActivity;

import app.callbacks.ProgressCallback;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/** Receives download progress updates and mirrors them onto the settings screen. */
public final class DownloadProgressListener implements ProgressCallback {
    public final MainActivity activity;

    public DownloadProgressListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The casts throw ClassCastException if a caller passes other types, and unboxing a null flag
     * or percent throws NullPointerException.
     */
    public void onDownloadProgress(Serializable visible, Object name, Object progress) {
        boolean showProgress = (Boolean) visible;
        String fileName = (String) name;
        int percent = (Integer) progress;
        SettingsPage settings = this.activity.settingsPanel;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }

        View progressLayout = settings.progressLayout;
        // With no progress layout, nothing changes at all, not even visibility.
        if (progressLayout != null) {
            progressLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);

            // A null name only toggles visibility and leaves the bar and caption at their last
            // values; (true, "x.db", 40) shows the layout, sets the bar to 40 and ends the caption
            // with "x.db: 40%".
            if (fileName != null) {
                ProgressBar progressBar = settings.progressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }

                progressBar.setProgress(percent);
                TextView progressText = settings.progressText;
                if (progressText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressText");
                    throw null;
                }

                progressText.setText("מוריד " + fileName + ": " + percent + "%");
            }
        }

    }
}
