package app.ui;

import java.util.Locale;

/**
 * Turns packed ARGB colours into the "#RRGGBB" strings that map feature properties carry. The alpha
 * channel is dropped.
 */
public final class ColorConverter {

    private ColorConverter() {
    }

    /** For example 0xFFB35C14 gives "#B35C14". */
    public static String toHex(int color) {
        return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    }
}
