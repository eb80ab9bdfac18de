package search;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.Locale;

/**
 * Normalizes Hebrew text for fuzzy search matching.
 * Strips diacritics, lowercases, trims and collapses whitespace.
 */
public abstract class SearchNormalizer {
    /**
     * Covers the Hebrew points and cantillation marks, so pointed and unpointed spellings compare
     * equal.
     */
    public static final Regex DIACRITICS = new Regex("[\\u0591-\\u05C7]");
    public static final Regex WHITESPACE = new Regex("\\s+");

    /** Normalize a string for fuzzy matching. */
    public static String normalize(String s) {
        // Trim runs before the collapse, so "  A  b " becomes "a b" with no edge spaces.
        String stripped = DIACRITICS.toPattern().matcher(s).replaceAll("");
        String lowered = stripped.toLowerCase(Locale.ROOT);
        String trimmed = StringsKt.trim(lowered).toString();
        return WHITESPACE.toPattern().matcher(trimmed).replaceAll(" ");
    }
}
