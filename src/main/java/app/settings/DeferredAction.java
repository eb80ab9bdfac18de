/*
 * Runs one of four deferred jobs chosen by mode, with target cast to match: capping a
 * SuggestionPanel's scroll height, running a single Runnable, running a stream of Runnables, or
 * starting a MapView.
 */
package app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import kotlin.jvm.internal.Intrinsics;

import java.util.stream.Stream;

import org.maplibre.android.maps.MapView;

public final class DeferredAction implements Runnable {
    /**
     * 0 expects a SuggestionPanel, 1 a Runnable, 2 a Stream of Runnables and any other value a
     * MapView; a mismatched target throws ClassCastException.
     */
    public final int mode;
    public final Object target;

    public DeferredAction(int mode, Object target) {
        this.mode = mode;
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
                    // With a 1000 px parent the cap is 500, so a 620 px list is cut to 500 and a
                    // 400 px list is left alone. A parent height of 0, before layout, gives a cap
                    // of 0 and skips the change.
                    int maxHeight = (int) ((double) view.getHeight() * 0.5);
                    if (maxHeight > 0 && suggestionPanel.scroll.getHeight() > maxHeight) {
                        ViewGroup.LayoutParams lp = suggestionPanel.scroll.getLayoutParams();
                        lp.height = maxHeight;
                        suggestionPanel.scroll.setLayoutParams(lp);
                    }
                }
                return;
            }
            case 1: {
                Runnable source = (Runnable) this.target;
                // A null target throws NullPointerException here rather than being skipped.
                Intrinsics.checkNotNullParameter(source, "this$0");
                Runnable keyframeTask = source;
                if (keyframeTask != null) {
                    keyframeTask.run();
                }
                return;
            }
            case 2:
                ((Stream<Runnable>) this.target).parallel().forEach(Runnable::run);
                return;
            default:
                ((MapView) this.target).onStart();
                return;
        }
    }
}
