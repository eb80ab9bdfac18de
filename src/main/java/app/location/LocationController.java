package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import io.github.tellaza.pocketil.MainActivity;

import kotlin.jvm.functions.Function1;

import org.maplibre.android.geometry.LatLng;

/**
 * Keeps the device position up to date from the GPS and network providers while the activity asks
 * for it. Without location permission nothing is registered; the permission is requested only on
 * {@link #requestPermission()}, and the answer reaches MainActivity.onRequestPermissionsResult.
 */
public final class LocationController implements LocationListener {
    public static final int PERMISSION_REQUEST_CODE = 1001;
    /** Where the map starts when location may not be used: central Tel Aviv. */
    public static final LatLng FALLBACK_LOCATION = new LatLng(32.0853d, 34.7818d);
    private static final long MIN_TIME_MS = 2000L;
    private static final float MIN_DISTANCE_M = 5.0f;

    public final MainActivity activity;
    /** Gets the LatLng of every fix. */
    public Function1 onLocationUpdate;
    /** Gets {@link #FALLBACK_LOCATION} when updates are asked for without permission. */
    public Function1 onPermissionDenied;
    /** Null until updates were first registered. */
    public LocationManager locationManager;
    /** The latest fix, or null before the first one. */
    public LatLng currentLocation;

    public LocationController(MainActivity activity) {
        this.activity = activity;
    }

    public boolean hasPermission() {
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Registers GPS and network updates on the main looper, starting from the last known fix.
     * Without permission it registers nothing and hands the fallback point to onPermissionDenied.
     */
    public void startUpdates() {
        if (!hasPermission()) {
            Function1 denied = onPermissionDenied;
            if (denied != null && currentLocation == null) {
                denied.invoke(FALLBACK_LOCATION);
            }
            return;
        }
        LocationManager manager = locationManager;
        if (manager == null) {
            manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            locationManager = manager;
        }
        if (manager == null) {
            return;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!manager.getAllProviders().contains(provider)) {
                    continue;
                }
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w("LocationController", "no updates from " + provider, e);
            }
        }
        if (best != null && currentLocation == null) {
            onLocationChanged(best);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        currentLocation = latLng;
        Function1 listener = onLocationUpdate;
        if (listener != null) {
            listener.invoke(latLng);
        }
    }

    // Older Android versions declare these abstract; nothing to do for them here.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
