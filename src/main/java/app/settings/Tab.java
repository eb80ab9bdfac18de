package app.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesList;

/** Top-level tabs. */
public enum Tab {
    EXPLORE,
    SAVED,
    SETTINGS;
    
    /**
     * Entries follow declaration order: EXPLORE, SAVED, SETTINGS.
     */
    private static final EnumEntries entries = new EnumEntriesList(values());
}
