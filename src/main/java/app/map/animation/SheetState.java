package app.map.animation;

import P0.EnumEntries;
import P0.EnumEntriesList;

/**
 * The order matters: ordinals index the sheet's stops, and clicks cycle through states in this
 * order.
 */
public enum SheetState {
    PEEK,
    HALF,
    FULL;

    private static final EnumEntries $ENTRIES = new EnumEntriesList(values());
}
