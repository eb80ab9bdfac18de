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
     * layers), plus the directory's own category keys.
     */
    private static final Map<String, Integer> CATEGORY_COLORS = new HashMap<>();
    /** Categories not in the table: the style's default POI label grey. */
    public static final int DEFAULT_COLOR = 0xFF70757A;

    static {
        put(0xFFB35C14, "restaurant", "cafe", "fast_food", "bar", "pub", "biergarten", "bakery", "ice_cream",
                "food_court", "nightclub", "casual_eatery", "coffee_shop");
        put(0xFFC0392B, "hospital", "clinic", "pharmacy", "dentist", "doctors", "veterinary", "pharmacy_and_drug_store");
        put(0xFF00695C, "bank", "atm", "bureau_de_change", "bank_or_credit_union");
        put(0xFF8E5EA2, "hotel", "hostel", "guest_house", "motel", "alpine_hut", "camp_site", "chalet", "caravan_site",
                "lodging");
        put(0xFF455A64, "school", "college", "university", "kindergarten", "library", "driving_school",
                "language_school", "music_school");
        put(0xFF2E7D32, "park", "playground", "beach", "attraction", "museum", "zoo", "theme_park", "viewpoint",
                "stadium", "swimming_pool", "golf", "garden", "nature_reserve", "marina", "aquarium", "water_park",
                "cinema", "theatre", "arts_centre", "art_gallery", "bowling_alley", "amusement_arcade");
        put(0xFF795548, "townhall", "town_hall", "courthouse", "police", "fire_station", "embassy", "prison",
                "community_centre", "place_of_worship", "monastery", "post_office", "public_building");
        put(0xFF546E7A, "parking", "fuel", "charging_station", "bus_station", "bus_stop", "railway", "subway",
                "ferry_terminal", "airport", "harbor", "car_rental", "car_wash", "taxi", "gas_station", "gas",
                "fueling_station", "parking_entrance");
        put(0xFF3B7BD4, "mall", "supermarket", "department_store", "convenience", "clothes", "shoes", "bag", "jewelry",
                "florist", "gift", "books", "toys", "sports", "mobile_phone", "electronics", "furniture", "hardware",
                "optician", "stationery", "kiosk", "greengrocer", "chemist", "boutique", "doityourself",
                "garden_centre", "hairdresser", "beauty", "laundry", "car", "bicycle", "grocery", "shopping_mall");
    }

    private static void put(int color, String... categories) {
        for (String category : categories) {
            CATEGORY_COLORS.put(category, color);
        }
    }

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
        List places = controller.directory.findNearby(lat, lon, radiusMeters, limit);
        List<Marker> markers = new ArrayList<>(places.size());
        for (Object item : places) {
            Place place = (Place) item;
            markers.add(new Marker(place.id, place.name, place.lat, place.lon, colorFor(place.category)));
        }
        return markers;
    }
}
