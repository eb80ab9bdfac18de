package app.settings;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * The UI typefaces, loaded once from the Heebo fonts in assets/fonts.
 */
public final class FontSet {
    public final Typeface regular;
    public final Typeface medium;
    public final Typeface bold;

    public FontSet(AssetManager assets) {
        this.regular = Typeface.createFromAsset(assets, "fonts/Heebo-Regular.ttf");
        this.medium = Typeface.createFromAsset(assets, "fonts/Heebo-Medium.ttf");
        this.bold = Typeface.createFromAsset(assets, "fonts/Heebo-Bold.ttf");
    }
}
