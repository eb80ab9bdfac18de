package app.map;

import androidx.lifecycle.LifecycleCoroutineScope;

import app.datapack.DirectoryDb;
import app.location.LocationController;

import io.github.tellaza.pocketil.MainActivity;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.MapView;

/**
 * Owns the map once it is ready: applies the style, turns map taps into {@link OnTapLambda} runs
 * and reloads the business markers through {@link RefreshMarkersLambda} whenever the camera
 * settles while the marker layers are on.
 */
public final class MapController {
    /** Used when the map is not ready yet and nothing asked for another position: central Tel Aviv. */
    public static final LatLng DEFAULT_CENTER = new LatLng(32.0853d, 34.7818d);
    public static final double DEFAULT_ZOOM = 14.0d;
    /** Markers are loaded within this distance of the camera target, at most MARKER_LIMIT of them. */
    public static final double MARKER_RADIUS_METERS = 2000.0d;
    public static final int MARKER_LIMIT = 200;

    public final MainActivity activity;
    public final LifecycleCoroutineScope scope;
    public final MapView mapView;
    public final DirectoryDb directory;
    public final IsraelMapStyler styleController;
    public final MarkerManager markerManager;
    public final LocationController locationSource;
    /** Null until the map view hands over its map. */
    public MapLibreMap map;
    public boolean layersEnabled = true;
    /** The running marker refresh, cancelled when a newer one starts or the markers are switched off. */
    public Job markerRefreshJob;
    /** Gets the Place of a tapped business. */
    public Function1 placeCallback;
    /** Gets the LatLng of a tap away from any business. */
    public Function1 aroundCallback;
    /** Gets a list title and the places around a tap. */
    public Function2 resultsHandler;
    /** A camera move asked for before the map was ready, applied when it arrives. */
    private LatLng pendingTarget;
    private double pendingZoom = DEFAULT_ZOOM;

    public MapController(MainActivity activity, LifecycleCoroutineScope scope, MapView mapView, DirectoryDb directory,
            IsraelMapStyler styler, MarkerManager markers, LocationController location) {
        this.activity = activity;
        this.scope = scope;
        this.mapView = mapView;
        this.directory = directory;
        this.styleController = styler;
        this.markerManager = markers;
        this.locationSource = location;
    }

    /** Called by {@link MapReadyCallback} once, on the main thread. */
    public void onMapReady(MapLibreMap map) {
        this.map = map;
        styleController.applyStyle(map);
        map.addOnMapClickListener(point -> {
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, c) -> new OnTapLambda(scope, this, point).invoke(c));
            return true;
        });
        map.addOnCameraIdleListener(() -> {
            if (layersEnabled) {
                refreshMarkers(map);
            }
        });
        LatLng start = pendingTarget;
        if (start == null) {
            start = locationSource.currentLocation != null ? locationSource.currentLocation : DEFAULT_CENTER;
        }
        pendingTarget = null;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, pendingZoom));
    }

    /** The camera target, or the position the camera will start at while the map is not ready. */
    public LatLng cameraCenter() {
        MapLibreMap map = this.map;
        if (map != null) {
            return map.getCameraPosition().target;
        }
        return pendingTarget != null ? pendingTarget : DEFAULT_CENTER;
    }

    public void moveCamera(LatLng target, double zoom, boolean animate) {
        MapLibreMap map = this.map;
        if (map == null) {
            pendingTarget = target;
            pendingZoom = zoom;
        } else if (animate) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
    }

    /** Brings the markers back after they were hidden: the layers are re-added and reloaded. */
    public void showLayers(MapLibreMap map) {
        if (map.getStyle() != null) {
            markerManager.ensureLayers(map.getStyle());
        }
        refreshMarkers(map);
    }

    private void refreshMarkers(MapLibreMap map) {
        Job previous = markerRefreshJob;
        if (previous != null) {
            previous.cancel((CancellationException) null);
        }
        LatLng center = map.getCameraPosition().target;
        double lat = center.getLatitude();
        double lon = center.getLongitude();
        markerRefreshJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, c) -> new RefreshMarkersLambda(scope, this, map, lat, lon, MARKER_RADIUS_METERS, MARKER_LIMIT).invoke(c));
    }
}
