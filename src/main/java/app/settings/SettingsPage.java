/*
 * Holds the settings panel's views, the callbacks that supply its status text and actions, and the
 * code that fills the panel's content with the main settings list. panel, content and titleView
 * are not set in this class and must be assigned before showMainScreen, hidePanel or a sub-screen
 * click runs, or those reads throw UninitializedPropertyAccessException. showMainScreen clears
 * content and adds rows whose click handlers are SettingsAction objects holding this page, so each
 * click calls back into this object's MainActions or replaces content with a sub-screen. The
 * screen field tracks which view is showing and lets refreshIfMainScreen skip rebuilding over a
 * sub-screen.
 */
package app.settings;

import app.datapack.ValueHolder;
import app.actions.MainActions;
import app.net.util.UiUtils;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.github.tellaza.pocketil.MainActivity;

public final class SettingsPage {
    /**
     * Outer container that hidePanel hides; it is never created or assigned in this class.
     */
    public LinearLayout panel;
    /**
     * Target of every screen build: showMainScreen and the SettingsAction sub-screens each clear
     * it and refill it.
     */
    public LinearLayout content;
    public TextView titleView;
    /**
     * Replaced with a new view on every showMainScreen, so a reference kept from an earlier build
     * points at a view no longer in content.
     */
    public TextView subtitleView;
    /**
     * progressLayout, progressBar and progressText are recreated hidden on each main build and
     * stay null until the first one.
     */
    public LinearLayout progressLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * Optional; hidePanel calls it last when it is non-null.
     */
    public MainActions onClose;
    public final MainActivity activity;
    public final FontSet fonts;
    /**
     * Null-checked in the constructor; hidePanel resets its SETTINGS layer.
     */
    public final ValueHolder screenState;
    /**
     * Called on each main build for the subtitle; its result must be a CharSequence, or the cast
     * throws.
     */
    public final MainActions dataStatusText;
    public final MainActions downloadDataAction;
    public final MainActions importDataAction;
    public final MainActions deleteDataAction;
    public final MainActions updateAction;
    public final MainActions dataUpdateStatus;
    public final MainActions appUpdateCheckAction;
    public final MainActions appUpdateStatus;
    public final MainActions shareCrashLogAction;
    /**
     * Polled on every main build, so the crash-log row can appear or vanish between rebuilds.
     */
    public final MainActions hasCrashLog;
    /**
     * Used only by SettingsAction kind 7, which shows its result as the diagnostics text.
     */
    public final MainActions diagnosticsText;
    /**
     * Starts at MAIN; showMainScreen sets MAIN, and SettingsAction kinds 5 and 7 set ABOUT and
     * DIAGNOSTICS.
     */
    public SettingsScreen screen;

    /**
     * Only fonts and screenState are null-checked; activity and the MainActions are stored as
     * given, and a null one fails only when a screen build or click uses it.
     */
    public SettingsPage(MainActivity activity, FontSet fonts, ValueHolder screenState, MainActions dataStatusText, MainActions downloadDataAction, MainActions importDataAction, MainActions deleteDataAction, MainActions updateAction,
            MainActions dataUpdateStatus, MainActions appUpdateCheckAction, MainActions appUpdateStatus, MainActions shareCrashLogAction, MainActions hasCrashLog, MainActions diagnosticsText) {
        Intrinsics.checkNotNullParameter(fonts, "fonts");
        Intrinsics.checkNotNullParameter(screenState, "screenState");
        this.activity = activity;
        this.fonts = fonts;
        this.screenState = screenState;
        this.dataStatusText = dataStatusText;
        this.downloadDataAction = downloadDataAction;
        this.importDataAction = importDataAction;
        this.deleteDataAction = deleteDataAction;
        this.updateAction = updateAction;
        this.dataUpdateStatus = dataUpdateStatus;
        this.appUpdateCheckAction = appUpdateCheckAction;
        this.appUpdateStatus = appUpdateStatus;
        this.shareCrashLogAction = shareCrashLogAction;
        this.hasCrashLog = hasCrashLog;
        this.diagnosticsText = diagnosticsText;
        screen = SettingsScreen.MAIN;
    }

    /**
     * Static helper that builds an unattached 15 sp, primary-colour, right-to-left text view with
     * 16 dp on left and right, topPadding dp above and none below; the caller must add it to a
     * parent.
     */
    public static final TextView createTextView(SettingsPage page, String text, int topPadding) {
        TextView view = new TextView(page.activity);
        view.setText(text);
        view.setTextSize(15.0F);
        view.setTypeface(page.fonts.regular);
        view.setTextColor(Palette.textPrimary);
        view.setTextDirection(View.TEXT_DIRECTION_RTL);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        int startPadding = UiUtils.dpToPx(context, 16);
        Context context1 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context1, "getContext(...)");
        int topPaddingPx = UiUtils.dpToPx(context1, topPadding);
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        view.setPadding(startPadding, topPaddingPx, UiUtils.dpToPx(context2, 16), 0);
        return view;
    }

    public final void hidePanel() {
        View panel = this.panel;
        if (panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("panel");
            throw null;
        }
        // The panel takes no layout space while hidden.
        panel.setVisibility(View.GONE);
        // Runs after the panel is hidden and before onClose, so onClose sees the layer already
        // reset; an unset panel throws before either step.
        screenState.resetLayer(Screen.SETTINGS);
        MainActions onClose = this.onClose;
        if (onClose != null) {
            onClose.invoke();
        }
    }

    // Rebuilds the main screen only while it is the one shown.
    public final void refreshIfMainScreen() {
        // When ABOUT or DIAGNOSTICS is showing, the call does nothing; the main rows pick up new
        // status text on the next build.
        if (screen == SettingsScreen.MAIN) {
            showMainScreen();
        }
    }

    /**
     * Rebuilds content in a fixed order: a title, the subtitle, the kind-0 and kind-1 rows, the
     * hidden progress block, the kind-2 row, the kind-3 row in errorRed, a divider, a title, the
     * kind-4 row, a divider, a title, the kind-5 row, the kind-6 row when hasCrashLog is true, and
     * the kind-7 row.
     */
    public final void showMainScreen() {
        screen = SettingsScreen.MAIN;
        TextView titleView = this.titleView;
        if (titleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
        titleView.setText("\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea");
        ViewGroup content = this.content;
        if (content == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        // Dropping all children also detaches the previous subtitle and progress views, which are
        // recreated below.
        content.removeAllViews();
        ViewGroup content1 = this.content;
        if (content1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        MainActivity activity = this.activity;
        FontSet fonts = this.fonts;
        content1.addView(UiUtils.createTitleText(activity, fonts, "\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05d0\u05d5\u05e4\u05dc\u05d9\u05d9\u05df"));
        // The subtitle uses 13 sp text in the secondary colour, with 16 dp left and right, 6 dp
        // below and nothing above.
        TextView view = new TextView(activity);
        view.setTextSize(13.0F);
        Typeface typeface = fonts.regular;
        view.setTypeface(typeface);
        int textSecondary = Palette.textSecondary;
        view.setTextColor(textSecondary);
        view.setTextDirection(View.TEXT_DIRECTION_RTL);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        int startPadding = UiUtils.dpToPx(context, 16);
        Context context1 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context1, "getContext(...)");
        int endPadding = UiUtils.dpToPx(context1, 16);
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        view.setPadding(startPadding, 0, endPadding, UiUtils.dpToPx(context2, 6));
        // Stored before it is added, so the field refers to the view placed in content just below.
        this.subtitleView = view;
        ViewGroup content2 = this.content;
        if (content2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        content2.addView(view);
        TextView subtitle = this.subtitleView;
        if (subtitle != null) {
            // The subtitle shows whatever dataStatusText.invoke() returns at the moment the screen is
            // built.
            subtitle.setText((CharSequence) dataStatusText.invoke());
        }
        ViewGroup content3 = this.content;
        if (content3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        // A non-null activity.dataUpdateStatus replaces the fixed summary text of the kind-0 row;
        // null keeps the fixed text.
        String latestVersion = activity.dataUpdateStatus;
        String summary = latestVersion == null
                ? "\u05de\u05e9\u05d5\u05d5\u05d4 \u05d0\u05ea \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05d4\u05de\u05d5\u05ea\u05e7\u05e0\u05d9\u05dd \u05de\u05d5\u05dc \u05d4\u05d2\u05e8\u05e1\u05d4 \u05d4\u05e2\u05d3\u05db\u05e0\u05d9\u05ea"
                : latestVersion;
        // Kind 0, so a click runs updateAction.
        SettingsAction checkUpdate = new SettingsAction(0, this);
        content3.addView(UiUtils.createRowWithDefaults(activity, this.fonts, null,
                "\u05d1\u05d3\u05d9\u05e7\u05ea \u05e2\u05d3\u05db\u05d5\u05df \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd",
                summary, 0, checkUpdate, 16));
        ViewGroup content4 = this.content;
        if (content4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        // Kind 1 runs downloadDataAction.
        SettingsAction redownload = new SettingsAction(1, this);
        content4.addView(UiUtils.createRowWithDefaults(activity, this.fonts, null,
                "\u05d4\u05d5\u05e8\u05d3\u05ea \u05e0\u05ea\u05d5\u05e0\u05d9 \u05d0\u05d5\u05e4\u05dc\u05d9\u05d9\u05df",
                "\u05de\u05e1\u05d3 \u05e2\u05e1\u05e7\u05d9\u05dd + \u05de\u05e4\u05ea \u05d9\u05e9\u05e8\u05d0\u05dc + \u05e0\u05d9\u05d5\u05d5\u05d8 \u05d1\u05e7\u05d5\u05d1\u05e5 \u05d0\u05d7\u05d3 (~260 \u05de\"\u05d1)",
                0, redownload, 16));
        // Hidden progress block (bar and label) shown while a download runs.
        LinearLayout layout = new LinearLayout(activity);
        // The bar sits above its label.
        layout.setOrientation(LinearLayout.VERTICAL);
        Context context3 = layout.getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
        int startPadding1 = UiUtils.dpToPx(context3, 16);
        Context context4 = layout.getContext();
        Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
        int endPadding1 = UiUtils.dpToPx(context4, 16);
        Context context5 = layout.getContext();
        Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
        // 16 dp left and right, 8 dp below the label, none above the bar.
        layout.setPadding(startPadding1, 0, endPadding1, UiUtils.dpToPx(context5, 8));
        // The bar spans the full row.
        layout.addView(progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView progressLabel = new TextView(activity);
        progressLabel.setTextSize(13.0F);
        // Reuses the subtitle's typeface and colour values read earlier in this method.
        progressLabel.setTypeface(typeface);
        progressLabel.setTextColor(textSecondary);
        progressLabel.setTextDirection(View.TEXT_DIRECTION_RTL);
        progressText = progressLabel;
        layout.addView(progressLabel);
        // A rebuild during a download replaces a visible block with this new hidden one, and the
        // three progress fields then point at the new views.
        layout.setVisibility(View.GONE);
        progressLayout = layout;
        ViewGroup content5 = this.content;
        if (content5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        content5.addView(layout);
        ViewGroup content6 = this.content;
        if (content6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        // Kind 2 runs importDataAction.
        SettingsAction importAction = new SettingsAction(2, this);
        content6.addView(UiUtils.createRowWithDefaults(activity, this.fonts, null,
                "\u05d9\u05d9\u05d1\u05d5\u05d0 \u05d7\u05d1\u05d9\u05dc\u05ea \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05de\u05d4\u05de\u05db\u05e9\u05d9\u05e8",
                "\u05e7\u05d5\u05d1\u05e5 israel_data_pack.zip \u05d0\u05d7\u05d3 \u05e2\u05dd \u05db\u05dc \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd, \u05d1\u05dc\u05d9 \u05d0\u05d9\u05e0\u05d8\u05e8\u05e0\u05d8",
                0, importAction, 16));
        ViewGroup content7 = this.content;
        if (content7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        int errorRed = Palette.errorRed;
        SettingsAction deleteAction = new SettingsAction(3, this);
        // This row uses createRow with errorRed instead of createRowWithDefaults with colour 0 and
        // 16; its click is kind 3, which runs deleteDataAction.
        content7.addView(UiUtils.createRow(activity, this.fonts, null,
                "\u05de\u05d7\u05d9\u05e7\u05ea \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05de\u05d4\u05de\u05db\u05e9\u05d9\u05e8",
                "\u05de\u05e1\u05d9\u05e8 \u05d0\u05ea \u05d4\u05e7\u05d1\u05e6\u05d9\u05dd \u05e9\u05d4\u05d5\u05e8\u05d3\u05d5 \u05d0\u05d5 \u05d9\u05d5\u05d1\u05d0\u05d5",
                errorRed, deleteAction));
        ViewGroup content8 = this.content;
        if (content8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        content8.addView(UiUtils.createDivider(activity));
        ViewGroup content9 = this.content;
        if (content9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        content9.addView(UiUtils.createTitleText(activity, fonts, "\u05d0\u05e4\u05dc\u05d9\u05e7\u05e6\u05d9\u05d4"));
        ViewGroup content10 = this.content;
        if (content10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        // When activity.appUpdateStatus is null, the summary puts getAppVersion() between two
        // fixed strings, so an unreadable version leaves an empty slot; otherwise the status
        // string is shown as is.
        String appUpdateStatus = activity.appUpdateStatus;
        String appSummary = appUpdateStatus == null
                ? "\u05d2\u05e8\u05e1\u05d4 \u05de\u05d5\u05ea\u05e7\u05e0\u05ea " + getAppVersion()
                + " - \u05dc\u05d7\u05e6\u05d5 \u05dc\u05d1\u05d3\u05d9\u05e7\u05d4" : appUpdateStatus;
        // Kind 4 runs appUpdateCheckAction.
        SettingsAction appUpdateCheck = new SettingsAction(4, this);
        content10.addView(UiUtils.createRowWithDefaults(activity, this.fonts, null,
                "\u05d1\u05d3\u05d9\u05e7\u05ea \u05e2\u05d3\u05db\u05d5\u05df \u05d0\u05e4\u05dc\u05d9\u05e7\u05e6\u05d9\u05d4",
                appSummary, 0, appUpdateCheck, 16));
        ViewGroup content11 = this.content;
        if (content11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        content11.addView(UiUtils.createDivider(activity));
        ViewGroup content12 = this.content;
        if (content12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        content12.addView(UiUtils.createTitleText(activity, fonts, "\u05d0\u05d5\u05d3\u05d5\u05ea"));
        ViewGroup content13 = this.content;
        if (content13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        // Kind 5 opens the about view inside this same panel.
        SettingsAction aboutAction = new SettingsAction(5, this);
        content13.addView(UiUtils.createRowWithDefaults(activity, this.fonts, null, "\u05d0\u05d5\u05d3\u05d5\u05ea PocketIL",
                "\u05e8\u05d9\u05e9\u05d9\u05d5\u05e0\u05d5\u05ea, \u05e7\u05e8\u05d3\u05d9\u05d8\u05d9\u05dd \u05d5\u05de\u05d9\u05d3\u05e2 \u05e2\u05dc \u05d4\u05de\u05e4\u05ea\u05d7",
                0, aboutAction, 16));
        // hasCrashLog must return a non-null Boolean, because unboxing null throws
        // NullPointerException. The row is added only when the flag is true.
        if ((Boolean) hasCrashLog.invoke()) {
            ViewGroup content14 = this.content;
            if (content14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("content");
                throw null;
            }
            // Kind 6 runs shareCrashLogAction.
            SettingsAction bugAction = new SettingsAction(6, this);
            content14.addView(UiUtils.createRowWithDefaults(activity, this.fonts, null,
                    "\u05e9\u05d9\u05ea\u05d5\u05e3 \u05d3\u05d5\u05d7 \u05e7\u05e8\u05d9\u05e1\u05d4",
                    "\u05e0\u05e9\u05de\u05e8 \u05de\u05d4\u05e7\u05e8\u05d9\u05e1\u05d4 \u05d4\u05d0\u05d7\u05e8\u05d5\u05e0\u05d4 - \u05e9\u05dc\u05d7\u05d5 \u05d0\u05d5\u05ea\u05d5 \u05d0\u05dc\u05d9\u05e0\u05d5 \u05dc\u05ea\u05d9\u05e7\u05d5\u05df",
                    0, bugAction, 16));
        }
        ViewGroup content14 = this.content;
        if (content14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        // Kind 7 opens the diagnostics view; this row is added on every build, after the optional
        // crash-log row.
        SettingsAction diagnosticsAction = new SettingsAction(7, this);
        content14.addView(UiUtils.createRowWithDefaults(activity, this.fonts, null,
                "\u05d0\u05d1\u05d7\u05d5\u05df \u05de\u05e1\u05d3 \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd",
                "\u05d2\u05e8\u05e1\u05ea SQLite, \u05de\u05d3\u05d3\u05d9 \u05d4\u05d7\u05d9\u05e4\u05d5\u05e9 \u05d5\u05d1\u05d3\u05d9\u05e7\u05ea \u05e9\u05d0\u05d9\u05dc\u05ea\u05d4 \u05d7\u05d9\u05d4",
                0, diagnosticsAction, 16));
    }

    // Installed version name, or an empty string when it cannot be read.
    public final String getAppVersion() {
        String version = "";
        Context activity = this.activity;
        try {
            // The package info is looked up with flags 0 on each call, with nothing cached. A
            // lookup failure lands in the catch, and a null versionName is skipped; both leave the
            // empty default.
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            if (versionName != null) {
                version = versionName;
            }
        } catch (Exception ex) {}
        return version;
    }
}
