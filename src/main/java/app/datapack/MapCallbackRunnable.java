package app.datapack;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.map.animation.BottomSheetLayout;
import app.map.animation.SheetState;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineManager$getOfflineRegion$1;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegion$delete$1;
import org.maplibre.android.offline.OfflineRegion$invalidate$1;
import org.maplibre.android.offline.OfflineRegion$setObserver$1;
import org.maplibre.android.offline.OfflineRegion$updateMetadata$1;
import org.maplibre.android.offline.OfflineRegionError;
import org.maplibre.android.offline.OfflineRegionStatus;
import org.maplibre.android.snapshotter.MapSnapshot;
import org.maplibre.android.snapshotter.MapSnapshotter;

/**
 * One runnable serves several callbacks. kind chooses how target and payload are cast, and a
 * mismatched pair fails with ClassCastException.
 */
public final class MapCallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public MapCallbackRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                ((W0.l_2) target).g((String) payload);
                return;
            case 1:
                // The sheet's stops are recomputed from the parent's current size before the state
                // is applied.
                BottomSheetLayout sheet = (BottomSheetLayout) target;
                ViewParent parent = sheet.getParent();
                View parentView = parent instanceof View ? (View) parent : null;
                if (parentView != null) {
                    ViewGroup.LayoutParams params = sheet.getLayoutParams();
                    ViewGroup.MarginLayoutParams margins = params instanceof ViewGroup.MarginLayoutParams
                            ? (ViewGroup.MarginLayoutParams) params
                            : null;
                    // Available height is the parent height minus the bottom margin. A parent of
                    // 1000 with a margin of 100 gives 900.
                    int maxHeight = parentView.getHeight() - (margins != null ? margins.bottomMargin : 0);
                    // With no positive height, for example before layout, the old stops stay, but
                    // the state is still set below.
                    if (maxHeight > 0) {
                        int width = parentView.getWidth()
                                - (margins != null ? margins.leftMargin : 0)
                                - (margins != null ? margins.rightMargin : 0);
                        // Width is fixed to the parent width minus the side margins. Height is
                        // unspecified so the content's natural height is measured.
                        sheet.measure(
                                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int measuredHeight = sheet.getMeasuredHeight();
                        if (measuredHeight > maxHeight) {
                            measuredHeight = maxHeight;
                        }
                        // Stops are the capped content height, at least half the available height,
                        // and the full height. Content 300 with 900 available gives {300, 450,
                        // 900}.
                        sheet.stops = new int[]{measuredHeight, Math.max(measuredHeight, maxHeight / 2), maxHeight};
                    }
                }
                sheet.setState((SheetState) payload, false);
                return;
            case 2:
                a.m_2 owner = (a.m_2) target;
                X0.h.e(owner, "this$0");
                a.u_2 argument = (a.u_2) payload;
                int staticValue = a.m_2.v;
                owner.d.a(new a.g_2(argument, owner));
                return;
            case 3:
                // Kinds 3 to 10 and the default forward target and payload unchanged to static
                // helpers of MapLibre's offline and snapshotter classes.
                OfflineManager.b((OfflineManager.MergeOfflineRegionsCallback) target, (String) payload);
                return;
            case 4:
                OfflineManager$getOfflineRegion$1.b((OfflineManager) target, (OfflineManager.GetOfflineRegionCallback) payload);
                return;
            case 5:
                OfflineRegion$delete$1.a((OfflineRegion) target, (OfflineRegion.OfflineRegionDeleteCallback) payload);
                return;
            case 6:
                OfflineRegion$invalidate$1.b((OfflineRegion) target, (OfflineRegion.OfflineRegionInvalidateCallback) payload);
                return;
            case 7:
                OfflineRegion$setObserver$1.b((OfflineRegion.OfflineRegionObserver) target, (OfflineRegionError) payload);
                return;
            case 8:
                OfflineRegion$setObserver$1.c((OfflineRegion.OfflineRegionObserver) target, (OfflineRegionStatus) payload);
                return;
            case 9:
                OfflineRegion$updateMetadata$1.b((OfflineRegion.OfflineRegionUpdateMetadataCallback) target, (String) payload);
                return;
            case 10:
                MapSnapshotter.b((MapSnapshotter) target, (MapSnapshot) payload);
                return;
            // Every kind above 10 lands here.
            default:
                MapSnapshotter.a((MapSnapshotter) target, (String) payload);
                return;
        }
    }
}
