// Stand-in for the MapLibre Android renderer (org.maplibre.android 11.8.0), whose native renderer cannot load on a
// JVM: only the members the app calls, drawing nothing.
// getMapAsync hands the view's one MapLibreMap to the callback, posted on the main looper.
// A tap (DOWN then UP within the touch slop) reaches the map's click listeners at the point under the finger: a Web
// Mercator projection (256-px tiles) with the camera target at the view's centre at the camera zoom.
package org.maplibre.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;

public class MapView extends FrameLayout {
    private final MapLibreMap map = new MapLibreMap();
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            CameraPosition camera = map.getCameraPosition();
            double world = 256.0 * Math.pow(2.0, camera.zoom);
            double x = (camera.target.getLongitude() + 180.0) / 360.0 * world + event.getX() - getWidth() / 2.0;
            double sinLat = Math.sin(Math.toRadians(camera.target.getLatitude()));
            double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * world + event.getY() - getHeight() / 2.0;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
            map.notifyOnMapClickListeners(new LatLng(lat, x / world * 360.0 - 180.0));
        }
        return true;
    }
}
