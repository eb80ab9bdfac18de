/*
 * Computes one car route with the offline engine and turns it into a RouteInfo. It asks
 * OfflineStore.hopper() for the engine, which may load or reload the graph first, routes between
 * the two points with the car profile, converts the best path's points to LatLng and each turn
 * instruction to Hebrew text. It returns null when no engine is available or the routing response
 * has errors.
 */
package app.map.detail;

import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;
import com.graphhopper.ResponsePath;
import com.graphhopper.util.Instruction;
import com.graphhopper.util.PointList;
import com.graphhopper.util.Translation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.maplibre.android.geometry.LatLng;

/** Computes one route with the offline engine. Blocking: run it off the main thread. */
public final class RouteLookupLambda {
    /**
     * The same locale is used for the request and for the translation lookup, so the instruction
     * texts come out in one language.
     */
    private static final Locale HEBREW = new Locale("he");

    public final OfflineStore store;
    public final LatLng from;
    public final LatLng to;

    public RouteLookupLambda(OfflineStore store, LatLng from, LatLng to) {
        this.store = store;
        this.from = from;
        this.to = to;
    }

    /** The route, or null when there is no graph or no path between the two points. */
    public RouteInfo invoke() {
        // Can block while the graph loads, and gives null when no graph is installed or it fails
        // to load.
        GraphHopper hopper = store.hopper();
        if (hopper == null) {
            return null;
        }
        GHRequest request = new GHRequest(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude())
                .setProfile(OfflineStore.PROFILE)
                .setLocale(HEBREW);
        GHResponse response = hopper.route(request);
        // Covers both a failed request and two points with no path between them, which the caller
        // reports as "no route".
        if (response.hasErrors()) {
            return null;
        }
        ResponsePath path = response.getBest();
        PointList pointList = path.getPoints();
        // Sized to the point count, since every point is copied in order from start to
        // destination.
        List<LatLng> points = new ArrayList<>(pointList.size());
        for (int i = 0; i < pointList.size(); i++) {
            points.add(new LatLng(pointList.getLat(i), pointList.getLon(i)));
        }
        // Falls back to another translation when GraphHopper has none for Hebrew.
        Translation translation = hopper.getTranslationMap().getWithFallBack(HEBREW);
        List<String> steps = new ArrayList<>();
        for (Instruction instruction : path.getInstructions()) {
            String text = instruction.getTurnDescription(translation);
            // When the turn text is null or empty, the step shows the instruction's street name
            // instead.
            steps.add(text == null || text.isEmpty() ? instruction.getName() : text);
        }
        // The distance is in metres and the time in milliseconds, as ResponsePath reports them.
        return new RouteInfo(points, path.getDistance(), path.getTime(), steps);
    }
}
