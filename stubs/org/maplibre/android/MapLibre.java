// Stand-in for the MapLibre Android renderer (org.maplibre.android 11.8.0), whose native renderer cannot load on a
// JVM: only the members the app calls, drawing nothing.
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {
    private static MapLibre instance;

    private MapLibre() {
    }

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) {
            instance = new MapLibre();
        }
        return instance;
    }
}
