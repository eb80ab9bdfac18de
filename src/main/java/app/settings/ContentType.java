package app.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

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

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private ContentType() {
    }
}
