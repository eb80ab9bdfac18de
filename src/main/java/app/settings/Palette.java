/*
 * Holds the app's shared colours as opaque RGB ints.
 */
package app.settings;

import android.graphics.Color;

/**
 * Colour palette of the UI.
 */
public abstract class Palette {
    public static final int accent = Color.rgb(26, 115, 232);
    public static final int textPrimary = Color.rgb(32, 33, 36);
    public static final int textSecondary = Color.rgb(95, 99, 104);
    /**
     * divider and iconMuted share one grey, and errorRed and badge share one red, so changing one
     * constant leaves its twin unchanged.
     */
    public static final int divider = Color.rgb(218, 220, 224);
    public static final int chipBackground = Color.rgb(232, 240, 254);
    public static final int errorRed = Color.rgb(217, 48, 37);
    public static final int badge = Color.rgb(217, 48, 37);
    public static final int iconMuted = Color.rgb(218, 220, 224);
}
