package app.settings;

import P0.a_2;
import P0.b;

public enum Screen {
    /**
     * Declaration order fixes each constant's ordinal and the order of values().
     */
    MAP,
    SETTINGS,
    SAVED,
    RESULTS,
    PLACE;

    private static final a_2 $ENTRIES = new b(values());

    private Screen() {
    }
}
