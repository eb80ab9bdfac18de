/*
 * Maps the ordinal of each Tab and Screen constant to a fixed case number, 1 to 3 for tabs and 1
 * to 5 for screens, filled once when the class loads.
 */
package app.actions;

import app.settings.Screen;
import app.settings.Tab;

/** Ordinal lookup tables for switches over Tab and Screen. */
public abstract class NavTabSwitchMaps {
    /**
     * Indexed by Tab ordinal; TAB_SWITCH_MAP[Tab.SETTINGS.ordinal()] is 3, and any constant not
     * listed keeps the default 0.
     */
    public static final int[] TAB_SWITCH_MAP;
    public static final int[] SCREEN_SWITCH_MAP;

    static {
        int[] tabMap = new int[Tab.values().length];
        // Each store has its own catch, so a constant missing at run time leaves only its own slot
        // at 0 instead of failing class initialisation.
        try {
            tabMap[Tab.EXPLORE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tabMap[Tab.SAVED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tabMap[Tab.SETTINGS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        TAB_SWITCH_MAP = tabMap;
        int[] screenMap = new int[Screen.values().length];
        try {
            screenMap[Screen.MAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            screenMap[Screen.SETTINGS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            screenMap[Screen.SAVED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            screenMap[Screen.PLACE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            screenMap[Screen.RESULTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        SCREEN_SWITCH_MAP = screenMap;
    }
}
