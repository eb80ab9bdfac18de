package app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.graphhopper.util.GHUtility;

import java.util.stream.Stream;

import org.maplibre.android.maps.MapView;

/**
 * Posted work chosen by mode. The target's type must match the mode, or the cast throws.
 */
public final class DeferredAction implements Runnable {
    public final int mode;
    public final Object target;

    public DeferredAction(int n, Object target) {
        this.mode = n;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Caps the panel at half of its parent's height.
                SuggestionPanel suggestionPanel = (SuggestionPanel) this.target;
                ViewParent viewParent = suggestionPanel.scroll.getParent();
                View view = null;
                if (viewParent instanceof View) {
                    view = (View) viewParent;
                }
                if (view != null) {
                    int n = (int) ((double) view.getHeight() * 0.5);
                    if (n > 0 && suggestionPanel.scroll.getHeight() > n) {
                        ViewGroup.LayoutParams lp = suggestionPanel.scroll.getLayoutParams();
                        lp.height = n;
                        suggestionPanel.scroll.setLayoutParams(lp);
                    }
                }
                return;
            }
            case 1: {
                a.j_2 source = (a.j_2) this.target;
                X0.h.e(source, "this$0");
                // The pending task runs once and is cleared, so a second run does nothing.
                Runnable keyframeTask = source.e;
                if (keyframeTask != null) {
                    keyframeTask.run();
                    source.e = null;
                }
                return;
            }
            case 2:
                GHUtility.g((Stream) this.target);
                return;
            default:
                MapView.a((MapView) this.target);
                return;
        }
    }
}
