/*
 * Enumerates five screen states, MAP, SETTINGS, SAVED, RESULTS and PLACE, with entries built once
 * from values().
 */
package app.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Screen {
    MAP,
    SETTINGS,
    SAVED,
    RESULTS,
    PLACE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private Screen() {
    }
}
