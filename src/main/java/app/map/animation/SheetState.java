/*
 * Sheet positions; each ordinal indexes BottomSheetLayout.stops, and performClick cycles through
 * them in order.
 */
package app.map.animation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SheetState {
    PEEK,
    HALF,
    FULL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
