/*
 * The three views that SettingsPage.screen can record; MAIN is the initial one.
 */
package app.settings;

public enum SettingsScreen {
    MAIN,
    ABOUT,
    DIAGNOSTICS;

    SettingsScreen() {}
}
