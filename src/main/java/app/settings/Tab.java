/*
 * Declares the three top-level tabs, with entries holding them as Kotlin EnumEntries built from
 * values().
 */
package app.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Top-level tabs. */
public enum Tab {
    EXPLORE,
    SAVED,
    SETTINGS;
    
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
