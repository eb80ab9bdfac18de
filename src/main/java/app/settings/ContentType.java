package app.settings;

import P0.a_2;
import P0.b;

/**
 * What the suggestion panel is currently showing.
 */
public enum ContentType {
    /**
     * NONE whenever the panel is cleared and hidden; MESSAGE after showMessage.
     */
    NONE,
    SEARCH,
    GENERIC,
    HISTORY,
    MESSAGE;

    private static final a_2 $ENTRIES = new b(values());

    private ContentType() {
    }
}
