/*
 * Shows the saved places kept in the store as a list of rows, each with a trailing 44 dp button.
 * refresh reloads every place from the store and rebuilds the list from scratch, switching between
 * the list's scroll view and an empty-state view. hide hides the panel and then notifies
 * hideListener. The view fields panel, list, scroll and emptyState are not set here and must be
 * assigned before refresh or hide, which otherwise throw UninitializedPropertyAccessException.
 */
package app.settings;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.datapack.Place;
import app.datapack.ValueHolder;

import app.actions.MainActions;
import app.actions.MainActivityCallback;
import app.map.animation.DeferredAction;
import app.net.util.UiUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import io.github.tellaza.pocketil.MainActivity;

import java.util.List;

public final class SavedPlacesPanel {
    public final MainActivity activity;
    /**
     * Shown instead of the scroll view when the store has no places.
     */
    public LinearLayout emptyState;
    public final FontSet fonts;
    /**
     * Optional; called after the panel is hidden.
     */
    public MainActions hideListener;
    public LinearLayout list;
    public final MainActivityCallback openListener;
    public LinearLayout panel;
    public ScrollView scroll;
    public final ValueHolder store;

    /**
     * fonts and store must be non-null; activity and openListener are not checked.
     */
    public SavedPlacesPanel(MainActivity activity, FontSet fonts, ValueHolder store, MainActivityCallback openListener) {
        Intrinsics.checkNotNullParameter(fonts, "fonts");
        Intrinsics.checkNotNullParameter(store, "store");
        this.activity = activity;
        this.fonts = fonts;
        this.store = store;
        this.openListener = openListener;
    }

    /**
     * Throws when panel was never assigned; otherwise hides it, then calls hideListener if one is
     * set.
     */
    public final void hide() {
        LinearLayout linearLayout = this.panel;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
            MainActions mainActions = this.hideListener;
            if (mainActions != null) {
                mainActions.invoke();
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("panel");
        throw null;
    }

    public final void refresh() {
        // The store is read again on every call, so the rows reflect its current contents.
        List items = this.store.loadPlaces();
        ViewGroup viewGroup = this.list;
        if (viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }
        // Old rows and dividers are cleared first, so repeated refreshes do not stack duplicates.
        viewGroup.removeAllViews();
        boolean empty = items.isEmpty();
        View emptyView = this.emptyState;
        if (emptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyState");
            throw null;
        }
        int index = 0;
        // Exactly one of the empty-state view and the scroll view ends up visible.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        View scrollView = this.scroll;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scroll");
            throw null;
        }
        scrollView.setVisibility(!empty ? View.VISIBLE : View.GONE);
        for (Object object : items) {
            int next = index + 1;
            // The index is negative only after int overflow, which the guard turns into an
            // exception.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Place place = (Place) object;
            MainActivity structure = this.activity;
            // A divider goes before every row but the first, so three places give two dividers.
            if (index > 0) {
                ViewGroup viewGroup2 = this.list;
                if (viewGroup2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                viewGroup2.addView(UiUtils.createDivider(structure));
            }
            ViewGroup viewGroup3 = this.list;
            if (viewGroup3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("list");
                throw null;
            }
            Integer icon = 2131099649;
            String title = place.name;
            // City comes before street, and null parts are dropped. City "A" and street "B" give
            // "A, B", only street "B" gives "B", and both null give an empty string.
            String joined = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{place.city, place.street}), ", ", "", "", -1, "...", null);
            // The subtitle comes from city and street with ", ". It is null when StringsKt.isBlank
            // accepts the result.
            String text = StringsKt.isBlank(joined) ? null : joined;
            DeferredAction openAction = new DeferredAction(this, 2, place);
            ViewGroup row = UiUtils.createRowWithDefaults(structure, this.fonts, icon, title, text, 0, openAction, 16);
            // The delete button is a 44×44 dp touch target with a 20 dp icon centred.
            // The ripple is set as a foreground, so it draws over the icon.
            FrameLayout delete = new FrameLayout(structure);
            // Sets the button's accessibility label.
            delete.setContentDescription("\u05d4\u05e1\u05e8\u05d4 \u05de\u05d4\u05e9\u05de\u05d5\u05e8\u05d9\u05dd");
            Context context = delete.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            delete.setForeground(UiUtils.getSelectableBackground(context));
            Context context1 = delete.getContext();
            Intrinsics.checkNotNullExpressionValue(context1, "getContext(...)");
            ImageView iconView = UiUtils.createIconView(context1, 2131099658, Palette.textSecondary, 20);
            Context context2 = delete.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
            int iconWidth = UiUtils.dpToPx(context2, 20);
            Context context3 = delete.getContext();
            Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
            int iconHeight = UiUtils.dpToPx(context3, 20);
            delete.addView(iconView, new FrameLayout.LayoutParams(iconWidth, iconHeight, Gravity.CENTER));
            // The click handler gets this panel and the row's own place.
            delete.setOnClickListener(new TabClickListener(this, 2, place));
            int buttonWidth = UiUtils.dpToPx(structure, 44);
            int buttonHeight = UiUtils.dpToPx(structure, 44);
            // The button is appended after the row's existing children, so it sits at the row's
            // end.
            row.addView(delete, new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
            // Each row is added to the list only after its button is attached.
            viewGroup3.addView(row);
            index = next;
        }
    }
}
