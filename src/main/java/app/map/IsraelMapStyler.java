/*
 * Builds a MapLibre style document as one JSON text and installs it on a map; the style has a
 * single vector source read from a PMTiles file in the activity's private files directory.
 * applyStyle resolves the file path and splices it into the source URL. It then assembles the
 * layer list, strips the shared leading indentation from the text, loads it with
 * Style.Builder.fromJson and passes the builder to MapLibreMap.setStyle. The only state is the
 * activity held by the class, used solely to find the files directory. Layers are drawn in array
 * order, so base fills come first, then lines, then text, and each later layer paints over the
 * earlier ones.
 */
package app.map;

import io.github.tellaza.pocketil.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;

/**
 * Holds nothing but the activity it is built with, and each applyStyle call rebuilds the whole
 * style text from scratch, so calling it again on the same map sets a freshly built style rather
 * than editing the previous one.
 */
public final class IsraelMapStyler {

    /**
     * Read only for getFilesDir in applyStyle; the constructor accepts whatever is passed, so a
     * null activity only fails, with a NullPointerException, at the first applyStyle call.
     */
    public final MainActivity activity;

    /**
     * Only stores the activity; no file check or style work happens until applyStyle, so the map
     * file may be added or removed between construction and styling without affecting this object.
     */
    public IsraelMapStyler(MainActivity activity) {
        this.activity = activity;
    }

    /** Apply the light map style, using the offline PMTiles file when it exists. */
    public final void applyStyle(MapLibreMap map) {
        // The file name is fixed and resolved against the app's internal files directory on every
        // call, so a file copied there after construction is picked up by the next applyStyle.
        File file = new File(activity.getFilesDir(), "israel_map.pmtiles");
        String source = file.exists()
            ? "pmtiles://file://" + file.getAbsolutePath()
            : "pmtiles://file:///nonexistent";

        // Created before the text is assembled but used only at the end, where fromJson loads the
        // finished text into it; nothing else is configured on it.
        Style.Builder builder = new Style.Builder();
        // Array order is draw order, so each road casing comes before its fill and the wider line
        // shows as an edge on both sides. At zoom 14, road-casing-major is 9 wide and
        // road-fill-major is 7, from 3 + (14−12)/(16−12)·8, leaving 1 on each side. Labels prefer
        // name:he and fall back to name through coalesce. poi-label-major stops at zoom 15, since
        // maxzoom is exclusive, and poi-label starts there, so one POI layer shows at a time. In
        // the road colour match, secondary and tertiary get the last, default colour.
        String styleJson = "\n" +
            "    {\n" +
            "      \"version\": 8,\n" +
            "      \"name\": \"PocketIL Light\",\n" +
            "      \"glyphs\": \"asset://glyphs/{fontstack}/{range}.pbf\",\n" +
            "      \"sources\": {\n" +
            "        \"israel\": {\n" +
            "          \"type\": \"vector\",\n" +
            "          \"url\": \"" + source + "\",\n" +
            "          \"attribution\": \"© OpenMapTiles © OpenStreetMap contributors\"\n" +
            "        }\n" +
            "      },\n" +
            "      \"layers\": [\n" +
            // ── background ──────────────────────────────────────────────────────────
            "        { \"id\": \"background\", \"type\": \"background\",\n" +
            "          \"paint\": { \"background-color\": \"#f6f5f1\" } },\n" +
            "\n" +
            // ── landuse (base fills) ─────────────────────────────────────────────────
            "        { \"id\": \"landuse-residential\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"landuse\",\n" +
            "          \"filter\": [\"==\", [\"get\", \"class\"], \"residential\"],\n" +
            "          \"paint\": { \"fill-color\": \"#efede7\" } },\n" +
            "        { \"id\": \"landuse-commercial\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"landuse\",\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"commercial\", \"retail\"]]],\n" +
            "          \"paint\": { \"fill-color\": \"#f3ecd9\", \"fill-opacity\": 0.7 } },\n" +
            "        { \"id\": \"landuse-industrial\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"landuse\",\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"industrial\", \"railway\", \"garages\"]]],\n" +
            "          \"paint\": { \"fill-color\": \"#eae5dc\", \"fill-opacity\": 0.8 } },\n" +
            "        { \"id\": \"landuse-civic\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"landuse\",\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"hospital\", \"school\", \"college\", \"university\"]]],\n" +
            "          \"paint\": { \"fill-color\": \"#f5ece2\", \"fill-opacity\": 0.9 } },\n" +
            "        { \"id\": \"landuse-cemetery\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"landuse\",\n" +
            "          \"filter\": [\"==\", [\"get\", \"class\"], \"cemetery\"],\n" +
            "          \"paint\": { \"fill-color\": \"#dde5d4\" } },\n" +
            "\n" +
            // ── landcover (vegetation) ───────────────────────────────────────────────
            "        { \"id\": \"landcover-grass\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"landcover\",\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"grass\", \"scrub\", \"crop\", \"farmland\", \"grassland\"]]],\n" +
            "          \"paint\": { \"fill-color\": \"#daecc7\", \"fill-opacity\": 0.7 } },\n" +
            "        { \"id\": \"landcover-wood\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"landcover\",\n" +
            "          \"filter\": [\"==\", [\"get\", \"class\"], \"wood\"],\n" +
            "          \"paint\": { \"fill-color\": \"#c3e0b3\", \"fill-opacity\": 0.8 } },\n" +
            "        { \"id\": \"landcover-wetland\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"landcover\",\n" +
            "          \"filter\": [\"==\", [\"get\", \"class\"], \"wetland\"],\n" +
            "          \"paint\": { \"fill-color\": \"#d2e4da\" } },\n" +
            "        { \"id\": \"landcover-sand\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"landcover\",\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"sand\", \"beach\"]]],\n" +
            "          \"paint\": { \"fill-color\": \"#f2ead0\" } },\n" +
            "\n" +
            // ── park ─────────────────────────────────────────────────────────────────
            "        { \"id\": \"park\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"park\",\n" +
            "          \"paint\": { \"fill-color\": \"#c8e7b9\" } },\n" +
            "\n" +
            // ── water ────────────────────────────────────────────────────────────────
            "        { \"id\": \"waterway\", \"type\": \"line\", \"source\": \"israel\", \"source-layer\": \"waterway\",\n" +
            "          \"layout\": { \"line-cap\": \"round\", \"line-join\": \"round\" },\n" +
            "          \"paint\": { \"line-color\": \"#aad3f0\",\n" +
            "            \"line-width\": [\"interpolate\", [\"linear\"], [\"zoom\"], 9, 0.5, 15, 3.5] } },\n" +
            "        { \"id\": \"water\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"water\",\n" +
            "          \"paint\": { \"fill-color\": \"#aad3f0\" } },\n" +
            "\n" +
            // ── buildings ────────────────────────────────────────────────────────────
            "        { \"id\": \"building\", \"type\": \"fill\", \"source\": \"israel\", \"source-layer\": \"building\",\n" +
            "          \"minzoom\": 13,\n" +
            "          \"paint\": { \"fill-color\": \"#ddd6ce\", \"fill-outline-color\": \"#cfc7bd\" } },\n" +
            "\n" +
            // ── boundaries ───────────────────────────────────────────────────────────
            "        { \"id\": \"boundary-district\", \"type\": \"line\", \"source\": \"israel\", \"source-layer\": \"boundary\",\n" +
            "          \"minzoom\": 4,\n" +
            "          \"filter\": [\"all\", [\"!=\", [\"get\", \"maritime\"], 1], [\"==\", [\"get\", \"admin_level\"], 4]],\n" +
            "          \"paint\": { \"line-color\": \"#cfc5bf\",\n" +
            "            \"line-width\": [\"interpolate\", [\"linear\"], [\"zoom\"], 4, 0.4, 10, 1.2],\n" +
            "            \"line-dasharray\": [3, 2] } },\n" +
            "        { \"id\": \"boundary-country\", \"type\": \"line\", \"source\": \"israel\", \"source-layer\": \"boundary\",\n" +
            "          \"filter\": [\"all\", [\"!=\", [\"get\", \"maritime\"], 1], [\"==\", [\"get\", \"admin_level\"], 2]],\n" +
            "          \"paint\": { \"line-color\": \"#b39aa6\",\n" +
            "            \"line-width\": [\"interpolate\", [\"linear\"], [\"zoom\"], 2, 0.8, 10, 2.5],\n" +
            "            \"line-dasharray\": [4, 2] } },\n" +
            "\n" +
            // ── roads — casing ───────────────────────────────────────────────────────
            "        { \"id\": \"road-casing-minor\", \"type\": \"line\", \"source\": \"israel\", \"source-layer\": \"transportation\",\n" +
            "          \"minzoom\": 13,\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"minor\", \"service\", \"track\", \"pedestrian\", \"path\", \"living_street\"]]],\n" +
            "          \"layout\": { \"line-cap\": \"round\", \"line-join\": \"round\" },\n" +
            "          \"paint\": { \"line-color\": \"#d8d4cd\",\n" +
            "            \"line-width\": [\"interpolate\", [\"linear\"], [\"zoom\"], 13, 1.6, 16, 7, 20, 14] } },\n" +
            "        { \"id\": \"road-casing-major\", \"type\": \"line\", \"source\": \"israel\", \"source-layer\": \"transportation\",\n" +
            "          \"minzoom\": 5,\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"motorway\", \"trunk\", \"primary\", \"secondary\", \"tertiary\"]]],\n" +
            "          \"layout\": { \"line-cap\": \"round\", \"line-join\": \"round\" },\n" +
            "          \"paint\": {\n" +
            "            \"line-color\": [\"match\", [\"get\", \"class\"],\n" +
            "              [\"motorway\", \"trunk\"], \"#e89234\",\n" +
            "              \"primary\", \"#d9b95c\",\n" +
            "              \"#c9c6c0\"],\n" +
            "            \"line-width\": [\"interpolate\", [\"linear\"], [\"zoom\"], 5, 1.2, 10, 2.5, 14, 9, 20, 26] } },\n" +
            // ── roads — fill ─────────────────────────────────────────────────────────
            "        { \"id\": \"road-fill-minor\", \"type\": \"line\", \"source\": \"israel\", \"source-layer\": \"transportation\",\n" +
            "          \"minzoom\": 13,\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"minor\", \"service\", \"track\", \"pedestrian\", \"path\", \"living_street\"]]],\n" +
            "          \"layout\": { \"line-cap\": \"round\", \"line-join\": \"round\" },\n" +
            "          \"paint\": { \"line-color\": \"#ffffff\",\n" +
            "            \"line-width\": [\"interpolate\", [\"linear\"], [\"zoom\"], 13, 0.9, 16, 5, 20, 10] } },\n" +
            "        { \"id\": \"road-fill-major\", \"type\": \"line\", \"source\": \"israel\", \"source-layer\": \"transportation\",\n" +
            "          \"minzoom\": 5,\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"motorway\", \"trunk\", \"primary\", \"secondary\", \"tertiary\"]]],\n" +
            "          \"layout\": { \"line-cap\": \"round\", \"line-join\": \"round\" },\n" +
            "          \"paint\": {\n" +
            "            \"line-color\": [\"match\", [\"get\", \"class\"],\n" +
            "              [\"motorway\", \"trunk\"], \"#fca94c\",\n" +
            "              \"primary\", \"#fdd663\",\n" +
            "              \"#ffffff\"],\n" +
            "            \"line-width\": [\"interpolate\", [\"linear\"], [\"zoom\"], 5, 0.6, 8, 1.1, 12, 3, 16, 11, 20, 20] } },\n" +
            "        { \"id\": \"road-rail\", \"type\": \"line\", \"source\": \"israel\", \"source-layer\": \"transportation\",\n" +
            "          \"minzoom\": 10,\n" +
            "          \"filter\": [\"==\", [\"get\", \"class\"], \"rail\"],\n" +
            "          \"paint\": { \"line-color\": \"#b3b3b3\",\n" +
            "            \"line-width\": [\"interpolate\", [\"linear\"], [\"zoom\"], 10, 0.6, 15, 1.6],\n" +
            "            \"line-dasharray\": [4, 3] } },\n" +
            "\n" +
            // ── road labels ──────────────────────────────────────────────────────────
            "        { \"id\": \"road-label-major\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"transportation_name\",\n" +
            "          \"minzoom\": 12,\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"motorway\", \"trunk\", \"primary\", \"secondary\", \"tertiary\"]]],\n" +
            "          \"layout\": {\n" +
            "            \"symbol-placement\": \"line\",\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": [\"interpolate\", [\"linear\"], [\"zoom\"], 12, 10, 16, 13],\n" +
            "            \"text-max-angle\": 30 },\n" +
            "          \"paint\": { \"text-color\": \"#6f6f6f\",\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1.2 } },\n" +
            "        { \"id\": \"road-label-minor\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"transportation_name\",\n" +
            "          \"minzoom\": 15,\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"minor\", \"service\", \"track\", \"pedestrian\", \"path\", \"living_street\"]]],\n" +
            "          \"layout\": {\n" +
            "            \"symbol-placement\": \"line\",\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": 10.5,\n" +
            "            \"text-max-angle\": 30 },\n" +
            "          \"paint\": { \"text-color\": \"#8a8a8a\",\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1.1 } },\n" +
            "\n" +
            // ── house numbers ─────────────────────────────────────────────────────────
            "        { \"id\": \"housenumber\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"housenumber\",\n" +
            "          \"minzoom\": 16,\n" +
            "          \"layout\": {\n" +
            "            \"text-field\": [\"get\", \"housenumber\"],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": 9 },\n" +
            "          \"paint\": { \"text-color\": \"#a39a8e\",\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 0.8 } },\n" +
            "\n" +
            // ── POI labels: top-ranked ones at zoom 13–15, all of them from zoom 15 ──
            "        { \"id\": \"poi-label-major\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"poi\",\n" +
            "          \"minzoom\": 13, \"maxzoom\": 15,\n" +
            "          \"filter\": [\"<=\", [\"get\", \"rank\"], 5],\n" +
            "          \"layout\": {\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": 11,\n" +
            "            \"text-anchor\": \"top\",\n" +
            "            \"text-offset\": [0, 0.3],\n" +
            "            \"text-optional\": true },\n" +
            "          \"paint\": { \"text-color\": [\"match\", [\"get\", \"class\"],\n" +
            "            [\"restaurant\", \"cafe\", \"fast_food\", \"bar\", \"pub\", \"biergarten\", \"bakery\", \"ice_cream\", \"food_court\", \"nightclub\"], \"#b35c14\",\n" +
            "            [\"hospital\", \"clinic\", \"pharmacy\", \"dentist\", \"doctors\", \"veterinary\"], \"#c0392b\",\n" +
            "            [\"bank\", \"atm\", \"bureau_de_change\"], \"#00695c\",\n" +
            "            [\"hotel\", \"hostel\", \"guest_house\", \"motel\", \"alpine_hut\", \"camp_site\", \"chalet\", \"caravan_site\", \"lodging\"], \"#8e5ea2\",\n" +
            "            [\"school\", \"college\", \"university\", \"kindergarten\", \"library\", \"driving_school\", \"language_school\", \"music_school\"], \"#455a64\",\n" +
            "            [\"park\", \"playground\", \"beach\", \"attraction\", \"museum\", \"zoo\", \"theme_park\", \"viewpoint\", \"stadium\", \"swimming_pool\", \"golf\", \"garden\", \"nature_reserve\", \"marina\", \"aquarium\", \"water_park\", \"cinema\", \"theatre\", \"arts_centre\", \"art_gallery\", \"bowling_alley\", \"amusement_arcade\"], \"#2e7d32\",\n" +
            "            [\"townhall\", \"town_hall\", \"courthouse\", \"police\", \"fire_station\", \"embassy\", \"prison\", \"community_centre\", \"place_of_worship\", \"monastery\", \"post_office\", \"public_building\"], \"#795548\",\n" +
            "            [\"parking\", \"fuel\", \"charging_station\", \"bus_station\", \"bus_stop\", \"railway\", \"subway\", \"ferry_terminal\", \"airport\", \"harbor\", \"car_rental\", \"car_wash\", \"taxi\"], \"#546e7a\",\n" +
            "            [\"mall\", \"supermarket\", \"department_store\", \"convenience\", \"clothes\", \"shoes\", \"bag\", \"jewelry\", \"florist\", \"gift\", \"books\", \"toys\", \"sports\", \"mobile_phone\", \"electronics\", \"furniture\", \"hardware\", \"optician\", \"stationery\", \"kiosk\", \"greengrocer\", \"chemist\", \"boutique\", \"doityourself\", \"garden_centre\", \"hairdresser\", \"beauty\", \"laundry\", \"car\", \"bicycle\"], \"#3b7bd4\",\n" +
            "            \"#70757a\"],\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1 } },\n" +
            "        { \"id\": \"poi-label\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"poi\",\n" +
            "          \"minzoom\": 15,\n" +
            "          \"layout\": {\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": 11,\n" +
            "            \"text-anchor\": \"top\",\n" +
            "            \"text-offset\": [0, 0.3],\n" +
            "            \"text-optional\": true },\n" +
            "          \"paint\": { \"text-color\": [\"match\", [\"get\", \"class\"],\n" +
            "            [\"restaurant\", \"cafe\", \"fast_food\", \"bar\", \"pub\", \"biergarten\", \"bakery\", \"ice_cream\", \"food_court\", \"nightclub\"], \"#b35c14\",\n" +
            "            [\"hospital\", \"clinic\", \"pharmacy\", \"dentist\", \"doctors\", \"veterinary\"], \"#c0392b\",\n" +
            "            [\"bank\", \"atm\", \"bureau_de_change\"], \"#00695c\",\n" +
            "            [\"hotel\", \"hostel\", \"guest_house\", \"motel\", \"alpine_hut\", \"camp_site\", \"chalet\", \"caravan_site\", \"lodging\"], \"#8e5ea2\",\n" +
            "            [\"school\", \"college\", \"university\", \"kindergarten\", \"library\", \"driving_school\", \"language_school\", \"music_school\"], \"#455a64\",\n" +
            "            [\"park\", \"playground\", \"beach\", \"attraction\", \"museum\", \"zoo\", \"theme_park\", \"viewpoint\", \"stadium\", \"swimming_pool\", \"golf\", \"garden\", \"nature_reserve\", \"marina\", \"aquarium\", \"water_park\", \"cinema\", \"theatre\", \"arts_centre\", \"art_gallery\", \"bowling_alley\", \"amusement_arcade\"], \"#2e7d32\",\n" +
            "            [\"townhall\", \"town_hall\", \"courthouse\", \"police\", \"fire_station\", \"embassy\", \"prison\", \"community_centre\", \"place_of_worship\", \"monastery\", \"post_office\", \"public_building\"], \"#795548\",\n" +
            "            [\"parking\", \"fuel\", \"charging_station\", \"bus_station\", \"bus_stop\", \"railway\", \"subway\", \"ferry_terminal\", \"airport\", \"harbor\", \"car_rental\", \"car_wash\", \"taxi\"], \"#546e7a\",\n" +
            "            [\"mall\", \"supermarket\", \"department_store\", \"convenience\", \"clothes\", \"shoes\", \"bag\", \"jewelry\", \"florist\", \"gift\", \"books\", \"toys\", \"sports\", \"mobile_phone\", \"electronics\", \"furniture\", \"hardware\", \"optician\", \"stationery\", \"kiosk\", \"greengrocer\", \"chemist\", \"boutique\", \"doityourself\", \"garden_centre\", \"hairdresser\", \"beauty\", \"laundry\", \"car\", \"bicycle\"], \"#3b7bd4\",\n" +
            "            \"#70757a\"],\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1 } },\n" +
            "\n" +
            // ── places ────────────────────────────────────────────────────────────────
            "        { \"id\": \"place-neighbourhood\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"place\",\n" +
            "          \"minzoom\": 12,\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"suburb\", \"neighbourhood\", \"quarter\"]]],\n" +
            "          \"layout\": {\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": 11,\n" +
            "            \"text-letter-spacing\": 0.06,\n" +
            "            \"text-anchor\": \"center\" },\n" +
            "          \"paint\": { \"text-color\": \"#70757a\",\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1.2 } },\n" +
            "        { \"id\": \"place-village\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"place\",\n" +
            "          \"minzoom\": 10,\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"village\", \"hamlet\", \"isolated_dwelling\"]]],\n" +
            "          \"layout\": {\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": 11.5,\n" +
            "            \"text-anchor\": \"center\" },\n" +
            "          \"paint\": { \"text-color\": \"#5f6368\",\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1.2 } },\n" +
            "        { \"id\": \"place-town\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"place\",\n" +
            "          \"minzoom\": 8,\n" +
            "          \"filter\": [\"==\", [\"get\", \"class\"], \"town\"],\n" +
            "          \"layout\": {\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": [\"interpolate\", [\"linear\"], [\"zoom\"], 8, 12, 12, 15],\n" +
            "            \"text-anchor\": \"center\" },\n" +
            "          \"paint\": { \"text-color\": \"#4b4f54\",\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1.4 } },\n" +
            "        { \"id\": \"place-city\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"place\",\n" +
            "          \"minzoom\": 4,\n" +
            "          \"filter\": [\"==\", [\"get\", \"class\"], \"city\"],\n" +
            "          \"layout\": {\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Bold\"],\n" +
            "            \"text-size\": [\"interpolate\", [\"linear\"], [\"zoom\"], 4, 13, 10, 19],\n" +
            "            \"text-anchor\": \"center\" },\n" +
            "          \"paint\": { \"text-color\": \"#3c4043\",\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1.6 } },\n" +
            "        { \"id\": \"place-state\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"place\",\n" +
            "          \"minzoom\": 4,\n" +
            "          \"filter\": [\"in\", [\"get\", \"class\"], [\"literal\", [\"state\", \"province\"]]],\n" +
            "          \"layout\": {\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": 12,\n" +
            "            \"text-letter-spacing\": 0.15,\n" +
            "            \"text-anchor\": \"center\" },\n" +
            "          \"paint\": { \"text-color\": \"#9aa0a6\",\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1.2 } },\n" +
            "        { \"id\": \"place-country\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"place\",\n" +
            "          \"filter\": [\"==\", [\"get\", \"class\"], \"country\"],\n" +
            "          \"layout\": {\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Bold\"],\n" +
            "            \"text-size\": [\"interpolate\", [\"linear\"], [\"zoom\"], 1, 12, 8, 18],\n" +
            "            \"text-letter-spacing\": 0.15,\n" +
            "            \"text-anchor\": \"center\" },\n" +
            "          \"paint\": { \"text-color\": \"#80868b\",\n" +
            "            \"text-halo-color\": \"#ffffff\", \"text-halo-width\": 1.4 } },\n" +
            "\n" +
            // ── water labels ──────────────────────────────────────────────────────────
            "        { \"id\": \"water-name\", \"type\": \"symbol\", \"source\": \"israel\", \"source-layer\": \"water_name\",\n" +
            "          \"minzoom\": 9,\n" +
            "          \"layout\": {\n" +
            "            \"symbol-placement\": \"line\",\n" +
            "            \"text-field\": [\"coalesce\", [\"get\", \"name:he\"], [\"get\", \"name\"]],\n" +
            "            \"text-font\": [\"NotoSans-Regular\"],\n" +
            "            \"text-size\": 11 },\n" +
            "          \"paint\": { \"text-color\": \"#5f95b5\",\n" +
            "            \"text-halo-color\": \"#f0f7fb\", \"text-halo-width\": 1 } }\n" +
            "      ]\n" +
            "    }\n" +
            "    ";

        // Remove the common indentation of the non-blank lines and drop a blank first or last line
        String[] lines = styleJson.split("\r\n|\n|\r", -1);
        // -1 marks that no non-blank line has been seen yet; the first non-blank line sets it and
        // later ones can only lower it. For this text, the smallest indent is 4, from the line
        // holding the opening brace, so four characters come off every line.
        int minIndent = -1;
        // Every line is measured, including the empty first line left by the leading newline and
        // the all-space last line before the closing quote; those two are excluded by the check
        // below, not by this loop.
        for (String line : lines) {
            // Counts leading characters that are either whitespace or space characters. A no-break
            // space, which Character.isWhitespace rejects but isSpaceChar accepts, therefore still
            // counts as indentation.
            int indent = 0;
            // The length bound stops the scan at the end of a line made wholly of whitespace,
            // leaving indent equal to that line's length, which the check below uses to recognise
            // it.
            while (indent < line.length()
                    && (Character.isWhitespace(line.charAt(indent)) || Character.isSpaceChar(line.charAt(indent)))) {
                // Each tab or space adds exactly one, so mixed tabs and spaces are compared by
                // character count, not by visual width.
                indent++;
            }
            // A line made only of whitespace does not count towards the common indentation
            if (indent < line.length() && (minIndent < 0 || indent < minIndent)) {
                // Reached only for a line with a non-whitespace character. For example, after the
                // line with the opening brace (indent 4) and the "version" line (indent 6), the
                // minimum is 4, and the deeper layer lines at 8 leave it there.
                minIndent = indent;
            }
        }
        // Happens only if every line is blank; zero then makes the substring below keep each line
        // whole, instead of throwing on substring(-1).
        if (minIndent < 0) {
            minIndent = 0;
        }
        // Index of the trailing piece; since split was given a negative limit, a text ending in a
        // line break still yields an empty final element here rather than having it silently
        // discarded.
        int lastIndex = lines.length - 1;
        // Collects the dedented lines in their original order, with only the first and last
        // entries left out, and only when they are blank.
        List<String> keptLines = new ArrayList<>();
        // An index loop rather than for-each, because a line's position decides whether a blank
        // line is dropped.
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // An empty line counts as blank, since allMatch on an empty stream is true; it uses
            // the same two-way whitespace test as the indent scan, so the two passes agree on what
            // is blank.
            boolean blank = line.chars().allMatch(c -> Character.isWhitespace(c) || Character.isSpaceChar(c));
            // Only the two ends are trimmed. Here that drops the empty first line from the leading
            // newline and the four-space last line, while the empty separator lines inside the
            // layers array stay. The output therefore begins with the opening brace and ends with
            // the closing one.
            if ((i == 0 || i == lastIndex) && blank) {
                continue;
            }
            // The min guards lines shorter than the common indent, which can only be blank ones,
            // such as the empty separators between layer groups; without it, substring would
            // throw. For a non-blank line the first minIndent characters are all whitespace, so
            // only indentation is removed and no JSON token changes.
            keptLines.add(line.substring(Math.min(minIndent, line.length())));
        }
        // Joining with a single newline turns any CR or CRLF breaks found by the split into LF.
        // The removed indentation sits outside JSON string values, so the parsed style is the same
        // as for the raw text. fromJson stores the text on the builder, and setStyle hands that
        // builder to the map.
        map.setStyle(builder.fromJson(String.join("\n", keptLines)));
    }
}
