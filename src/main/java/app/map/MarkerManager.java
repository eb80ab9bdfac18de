package app.map;

import app.settings.Palette;
import app.ui.ColorConverter;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

/**
 * Holds the business markers ("businesses": points with place_id, name and a "#RRGGBB" color) and
 * the selected business ("business-selected"), and puts their sources and layers into a style.
 */
public final class MarkerManager {
    public FeatureCollection featureCollection = FeatureCollection.fromFeatures(new Feature[0]);
    /** The highlighted business, or null. */
    public Feature selectedFeature;

    /**
     * Adds whatever of the two sources and their circle layers the style lacks, filled with the
     * current markers and selection. A newly applied style has none of them.
     */
    public void ensureLayers(Style style) {
        if (style.getSource("businesses") == null) {
            style.addSource(new GeoJsonSource("businesses", featureCollection));
        }
        if (style.getSource("business-selected") == null) {
            Feature selected = selectedFeature;
            style.addSource(new GeoJsonSource("business-selected", selected != null
                    ? FeatureCollection.fromFeature(selected) : FeatureCollection.fromFeatures(new Feature[0])));
        }
        if (style.getLayer("businesses") == null) {
            style.addLayer(new CircleLayer("businesses", "businesses").withProperties(
                    PropertyFactory.circleColor(Expression.toColor(Expression.get("color"))),
                    PropertyFactory.circleRadius(6.0f),
                    PropertyFactory.circleStrokeColor("#ffffff"),
                    PropertyFactory.circleStrokeWidth(1.5f)));
        }
        if (style.getLayer("business-selected") == null) {
            style.addLayer(new CircleLayer("business-selected", "business-selected").withProperties(
                    PropertyFactory.circleColor(ColorConverter.toHex(Palette.accent)),
                    PropertyFactory.circleRadius(10.0f),
                    PropertyFactory.circleStrokeColor("#ffffff"),
                    PropertyFactory.circleStrokeWidth(3.0f)));
        }
    }

    /** Empties the business markers on the map; the selection stays. */
    public void hide(MapLibreMap map) {
        featureCollection = FeatureCollection.fromFeatures(new Feature[0]);
        Style style = map.getStyle();
        if (style != null) {
            GeoJsonSource source = style.getSourceAs("businesses");
            if (source != null) {
                source.setGeoJson(featureCollection);
            }
        }
    }
}
