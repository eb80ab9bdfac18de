/*
 * Turns the places found near a point into map markers, each coloured by its category. invoke asks
 * the controller's directory for at most limit places within radiusMeters of lat and lon. It then
 * builds one Marker per place, in the order the directory returns them, taking id, name and
 * position from the place and the colour from colorFor. The colour table is filled once in the
 * static block, before any lookup.
 */
package app.map;

import app.datapack.Place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads the business markers around a point. Blocking: run it off the main thread. */
public final class LoadMarkersLambda {
    /**
     * Marker colour by category: the POI label colours of the map style (IsraelMapStyler's poi
     * layers), for the directory's category keys.
     */
    private static final Map<String, Integer> CATEGORY_COLORS = new HashMap<>();
    /** Categories not in the table: the style's default POI label grey. */
    public static final int DEFAULT_COLOR = 0xFF70757A;

    static {
        put(0xFFB35C14, "restaurant", "casual_eatery", "cafe", "coffee_shop");
        put(0xFFC0392B, "pharmacy", "pharmacy_and_drug_store");
        put(0xFF00695C, "bank", "bank_or_credit_union", "atm");
        put(0xFF8E5EA2, "hotel");
        put(0xFF2E7D32, "beach");
        put(0xFF546E7A, "gas_station", "fuel", "gas", "fueling_station", "parking", "parking_entrance");
        put(0xFF3B7BD4, "supermarket", "grocery", "greengrocer", "shopping_mall", "mall");
    }

    /**
     * Every key listed with one call gets the same colour, so several category keys share a single
     * entry colour.
     */
    private static void put(int color, String... categories) {
        for (String category : categories) {
            CATEGORY_COLORS.put(category, color);
        }
    }

    /**
     * A null category, or one missing from the table, yields DEFAULT_COLOR; for example "cafe"
     * gives 0xFFB35C14 and "museum" gives the grey.
     */
    public static int colorFor(String category) {
        Integer color = category == null ? null : CATEGORY_COLORS.get(category);
        return color != null ? color : DEFAULT_COLOR;
    }

    /** One map marker. */
    public static final class Marker {
        public final long id;
        public final String name;
        public final double lat;
        public final double lon;
        public final int color;

        public Marker(long id, String name, double lat, double lon, int color) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.color = color;
        }
    }

    public final MapController controller;
    public final double lat;
    public final double lon;
    public final double radiusMeters;
    public final int limit;

    public LoadMarkersLambda(MapController controller, double lat, double lon, double radiusMeters, int limit) {
        this.controller = controller;
        this.lat = lat;
        this.lon = lon;
        this.radiusMeters = radiusMeters;
        this.limit = limit;
    }

    public List<Marker> invoke() {
        // The list is untyped, so each entry is cast to Place in the loop below.
        List places = controller.directory.findNearby(lat, lon, radiusMeters, limit);
        // Sized to the place count, so an empty result gives an empty marker list.
        List<Marker> markers = new ArrayList<>(places.size());
        for (Object item : places) {
            Place place = (Place) item;
            markers.add(new Marker(place.id, place.name, place.lat, place.lon, colorFor(place.category)));
        }
        return markers;
    }
}
