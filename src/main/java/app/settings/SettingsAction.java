/*
 * Bundles the click behaviour of the settings rows, plus a card-selection callback, into one
 * Function0. Its kind picks the branch, and its owner supplies the object to act on.
 * SettingsPage.showMainScreen creates one instance per row, with kinds 0 to 7 and itself as owner,
 * and passes it to the UiUtils row builders. Kinds 5 and 7 build the about and diagnostics views
 * directly into the page's content and change page.screen, while the other page kinds hand off to
 * one of the page's MainActions. The owner's type is checked only by the cast inside the chosen
 * branch.
 */
package app.settings;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.actions.MainActivityCallback;
import kotlin.collections.CollectionsKt;
import app.map.animation.CardPresenter;
import app.map.animation.DeferredAction;
import app.net.util.UiUtils;
import kotlin.jvm.functions.Function0;

import io.github.tellaza.pocketil.MainActivity;

import java.util.List;

public final class SettingsAction implements Function0 {
    /**
     * Chooses the branch in invoke: 0 to 7 cast owner to SettingsPage and every other value casts
     * it to CardPresenter. A mismatched pair therefore throws ClassCastException on the first
     * click, not at construction.
     */
    public final int kind;
    /**
     * Typed as Object so one class can serve both owner types; it is read on every invoke, so the
     * page or presenter state seen is the state current at click time.
     */
    public final Object owner;

    /**
     * Neither argument is checked; a null owner only fails once invoke runs its branch.
     */
    public SettingsAction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    // Kinds 0-7 act on a SettingsPage; any other kind reports a card selection.
    @Override
    public final Object invoke() {
        // Every branch returns the same Unit.INSTANCE value, so a caller cannot tell which kind ran
        // from the result.
        switch (kind) {
            // Kinds 0-4 and 6 each run exactly one MainActions of the page. Which one is fixed by
            // the kind number alone, not by the label of the row that carries it: 0 runs
            // updateAction, 1 downloadDataAction, 2 importDataAction, 3 deleteDataAction, 4 appUpdateCheckAction, 6
            // shareCrashLogAction.
            case 0:
                {
                    ((SettingsPage) this.owner).updateAction.invoke();
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ((SettingsPage) this.owner).downloadDataAction.invoke();
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    ((SettingsPage) this.owner).importDataAction.invoke();
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    ((SettingsPage) this.owner).deleteDataAction.invoke();
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    ((SettingsPage) this.owner).appUpdateCheckAction.invoke();
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    // page.getClass() is a plain dereference: a null owner throws
                    // NullPointerException here, before screen or any view is changed.
                    SettingsPage page = (SettingsPage) this.owner;
                    page.getClass();
                    // Setting screen away from MAIN makes refreshIfMainScreen a no-op, so a status
                    // refresh cannot overwrite this view while it is shown.
                    page.screen = SettingsScreen.ABOUT;
                    TextView titleView = page.titleView;
                    // titleView and content are never assigned inside SettingsPage itself; if they
                    // are still unset, the throw happens before content is cleared.
                    if (titleView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("titleView");
                        throw null;
                    }
                    // The title is fixed text, independent of the label of the row that opened
                    // this view.
                    titleView.setText("\u05d0\u05d5\u05d3\u05d5\u05ea PocketIL");
                    ViewGroup content = page.content;
                    if (content == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    // Clearing first makes this view replace the main rows rather than append to
                    // them.
                    content.removeAllViews();
                    ViewGroup content1 = page.content;
                    if (content1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    // Version line with 14 dp of top padding; when getAppVersion returns an empty
                    // string, only the fixed prefix text remains.
                    content1.addView(SettingsPage.createTextView(page, "\u05d2\u05e8\u05e1\u05d4 ".concat(page.getAppVersion()), 14));
                    ViewGroup content2 = page.content;
                    if (content2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    content2.addView(SettingsPage.createTextView(page,
                            "\u05e4\u05d5\u05ea\u05d7 \u05d1\u05d0\u05d4\u05d1\u05d4 \u05dc\u05e7\u05d4\u05d9\u05dc\u05ea \u05de\u05ea\u05de\u05d7\u05d9\u05dd \u05d8\u05d5\u05e4, \u05e2\u05f4\u05d9 @\u05de\u05e4\u05ea\u05d7",
                            10));
                    ViewGroup content3 = page.content;
                    if (content3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    Integer icon = 2131099672;
                    int accent = Palette.accent;
                    // Each link row gets its own DeferredAction built from the page, the value 3
                    // and that row's target string; both rows share the icon id and the accent
                    // colour.
                    DeferredAction link = new DeferredAction(page, 3,
                            "https://forum.example/user/%D7%9E%D7%A4%D7%AA%D7%97");
                    MainActivity activity = page.activity;
                    // activity and fonts are read once here and reused by the second link row, the
                    // section title and every bullet line below.
                    content3.addView(UiUtils.createRowWithDefaults(activity, page.fonts, icon,
                            "\u05d4\u05e4\u05e8\u05d5\u05e4\u05d9\u05dc \u05e9\u05dc\u05d9 \u05d1\u05de\u05ea\u05de\u05d7\u05d9\u05dd \u05d8\u05d5\u05e4",
                            null, accent, link, 8));
                    ViewGroup content4 = page.content;
                    if (content4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    Integer githubIcon = 2131099672;
                    // Same row shape as the first link: no summary, accent colour, and 8 as the
                    // last argument, where the main screen's rows pass 16.
                    DeferredAction githubLink = new DeferredAction(page, 3, "https://repo.example/developer/PocketIL");
                    content4.addView(UiUtils.createRowWithDefaults(activity, page.fonts, githubIcon,
                            "\u05e2\u05e7\u05d1\u05d5 / \u05ea\u05e0\u05d5 \u05db\u05d5\u05db\u05d1 \u05d1\u05d2\u05d9\u05d8\u05d4\u05d0\u05d1 - \u05d6\u05d4 \u05e2\u05d5\u05d6\u05e8 \u05dc\u05d4\u05de\u05e9\u05d9\u05da!",
                            null, accent, githubLink, 8));
                    ViewGroup content5 = page.content;
                    if (content5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    FontSet fonts = page.fonts;
                    // The section title goes in before the loop so the bullet lines follow it.
                    content5.addView(UiUtils.createTitleText(activity, fonts,
                            "\u05e8\u05d9\u05e9\u05d9\u05d5\u05e0\u05d5\u05ea \u05d5\u05ea\u05d5\u05d3\u05d5\u05ea"));
                    // Each string of this fixed list becomes one text view, added in list order,
                    // so reordering the array reorders the screen.
                    for (String line : (List<String>) CollectionsKt.listOf(new String[]{"\u05e0\u05ea\u05d5\u05e0\u05d9 \u05d4\u05de\u05e4\u05d4: \u00a9 OpenStreetMap contributors, \u05e8\u05d9\u05e9\u05d9\u05d5\u05df ODbL",
                            "\u05d0\u05e8\u05d9\u05d7\u05d9 \u05d4\u05de\u05e4\u05d4: \u00a9 OpenMapTiles, \u05e8\u05d9\u05e9\u05d9\u05d5\u05df CC-BY 4.0",
                            "\u05de\u05d0\u05d2\u05e8 \u05d4\u05e2\u05e1\u05e7\u05d9\u05dd: Overture Maps Foundation, \u05e8\u05d9\u05e9\u05d9\u05d5\u05df CDLA-Permissive 2.0",
                            "\u05e0\u05ea\u05d5\u05e0\u05d9 data.gov.il: \u05e8\u05d9\u05e9\u05d9\u05d5\u05df \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05d4\u05e4\u05ea\u05d5\u05d7\u05d9\u05dd \u05e9\u05dc \u05de\u05de\u05e9\u05dc\u05ea \u05d9\u05e9\u05e8\u05d0\u05dc",
                            "\u05e9\u05e2\u05d5\u05ea \u05e4\u05ea\u05d9\u05d7\u05d4 \u05e9\u05dc \u05e8\u05e9\u05ea\u05d5\u05ea: AllThePlaces, \u05e8\u05d9\u05e9\u05d9\u05d5\u05df CC0",
                            "\u05d2\u05d5\u05e4\u05e0\u05d9 Heebo \u05d5-Noto Sans: SIL Open Font License 1.1",
                            "\u05d0\u05d9\u05d9\u05e7\u05d5\u05e0\u05d9\u05dd: Material Icons, \u05e8\u05d9\u05e9\u05d9\u05d5\u05df Apache 2.0",
                            "\u05de\u05e0\u05d5\u05e2 \u05de\u05e4\u05d4: MapLibre GL Native, \u05e8\u05d9\u05e9\u05d9\u05d5\u05df BSD",
                            "\u05e0\u05d9\u05d5\u05d5\u05d8: GraphHopper, \u05e8\u05d9\u05e9\u05d9\u05d5\u05df Apache 2.0",
                            "\u05d4\u05d0\u05e4\u05dc\u05d9\u05e7\u05e6\u05d9\u05d4: \u05e7\u05d5\u05d3 \u05e4\u05ea\u05d5\u05d7, \u05e8\u05d9\u05e9\u05d9\u05d5\u05df GPL-3.0"})) {
                        // content is re-read and checked on each pass, since every line is added
                        // to page.content directly.
                        ViewGroup contentView = page.content;
                        if (contentView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("content");
                            throw null;
                        }
                        TextView view = new TextView(activity);
                        // Each line gets a fixed prefix and 14 sp secondary-colour text, smaller
                        // and dimmer than the 15 sp primary style of createTextView.
                        view.setText("\u2022 " + line);
                        view.setTextSize(14.0F);
                        view.setTypeface(fonts.regular);
                        view.setTextColor(Palette.textSecondary);
                        view.setTextDirection(View.TEXT_DIRECTION_RTL);
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                        // setPadding takes left, top, right and bottom, so each line gets 16 dp on
                        // both sides, 4 dp above and none below, each converted with the view's
                        // own context.
                        int startPadding = UiUtils.dpToPx(context, 16);
                        Context context1 = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context1, "getContext(...)");
                        int topPadding = UiUtils.dpToPx(context1, 4);
                        Context context2 = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                        view.setPadding(startPadding, topPadding, UiUtils.dpToPx(context2, 16), 0);
                        contentView.addView(view);
                    }
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    ((SettingsPage) this.owner).shareCrashLogAction.invoke();
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    SettingsPage page = (SettingsPage) this.owner;
                    page.getClass();
                    // As in the about case, leaving MAIN stops refreshIfMainScreen from rebuilding
                    // over the diagnostics text.
                    page.screen = SettingsScreen.DIAGNOSTICS;
                    TextView titleView = page.titleView;
                    if (titleView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("titleView");
                        throw null;
                    }
                    titleView.setText("\u05d0\u05d1\u05d7\u05d5\u05df \u05de\u05e1\u05d3 \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd");
                    ViewGroup content = page.content;
                    if (content == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    content.removeAllViews();
                    ViewGroup content1 = page.content;
                    if (content1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                    // The whole view is one text view, so content holds exactly one child once
                    // this case finishes.
                    TextView view = new TextView(page.activity);
                    // The result of diagnosticsText.invoke() must be a CharSequence. Any other type
                    // throws ClassCastException here, after content was already cleared.
                    view.setText((CharSequence) page.diagnosticsText.invoke());
                    // Size, font, colour, direction and the 16/14/16/0 dp padding match what
                    // SettingsPage.createTextView(page, text, 14) produces; the only addition is
                    // that text selection is switched on below.
                    view.setTextSize(15.0F);
                    view.setTypeface(page.fonts.regular);
                    view.setTextColor(Palette.textPrimary);
                    view.setTextDirection(View.TEXT_DIRECTION_RTL);
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    int startPadding = UiUtils.dpToPx(context, 16);
                    Context context1 = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context1, "getContext(...)");
                    int topPadding = UiUtils.dpToPx(context1, 14);
                    Context context2 = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                    view.setPadding(startPadding, topPadding, UiUtils.dpToPx(context2, 16), 0);
                    // Lets the user select and copy the diagnostics text.
                    view.setTextIsSelectable(true);
                    content1.addView(view);
                    return Unit.INSTANCE;
                }
            // The selection is forwarded with presenter.state as read at click time. When
            // onStateChanged is null the click does nothing.
            default:
                {
                    // Reached for any kind outside 0 to 7, negative values included.
                    CardPresenter presenter = (CardPresenter) this.owner;
                    MainActivityCallback onStateChanged = presenter.onStateChanged;
                    if (onStateChanged != null) {
                        onStateChanged.invoke(presenter.state);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
