/*
 * Fills a scrollable list either with place results, an optional header and dividers, or with one
 * centred message, and hides it again. Each show method clears the list, records the ContentType
 * in mode, makes the scroll view visible and adds its views. It then calls fitToContent, which
 * caps the height at half the parent after layout, and finally tells visibilityListener TRUE. hide
 * clears the list, resets mode to NONE and reports FALSE only when the panel had been visible.
 * ItemClickListener reads the select and remove listeners when a tap arrives.
 */
package app.settings;

import app.datapack.Place;
import app.datapack.TextLambda;

import app.actions.MainActivityCallback;
import app.callbacks.ListenerWrapper;
import app.net.util.UiUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * List panel inside a {@code ScrollView} showing search results, history
 * or a single message.
 */
public final class SuggestionPanel {
    /**
     * Alpha 20 of 255 gives black at about 8 percent, a faint line.
     */
    public static final int dividerColor = Color.argb(20, 0, 0, 0);
    public Function1 itemListener;
    /**
     * Called by ItemClickListener kind 0 with the tapped item's value.
     */
    public TextLambda selectListener;
    /**
     * Called by ItemClickListener for any other kind, with the item's value.
     */
    public ListenerWrapper removeListener;
    public final FontSet fonts;
    /**
     * Receives TRUE after every show call, even when the panel is already visible, and FALSE only
     * on a change from visible to hidden.
     */
    public MainActivityCallback visibilityListener;
    public final LinearLayout list;
    public final ScrollView scroll;
    /**
     * NONE after construction and after hide; otherwise MESSAGE or the type passed to showResults.
     */
    public ContentType mode;

    public SuggestionPanel(ScrollView scroll, LinearLayout list, FontSet fonts) {
        Intrinsics.checkNotNullParameter(scroll, "scroll");
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(fonts, "fonts");
        this.scroll = scroll;
        this.list = list;
        this.fonts = fonts;
        this.mode = ContentType.NONE;
    }

    /**
     * The height goes back to WRAP_CONTENT first, so a cap from an earlier list does not
     * shrink a later one. The half-parent cap is posted to run after the new layout.
     */
    public final void fitToContent() {
        View view = this.scroll;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        // DeferredAction mode 0 runs after the next layout pass, when the parent's height and the
        // list's wrapped height are known.
        view.post(new DeferredAction(0, this));
    }

    public final View makeDivider() {
        Context context = this.list.getContext();
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        // The line is 1 px tall regardless of density and is inset 16 dp from each side.
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        Intrinsics.checkNotNull(context);
        lp.setMargins(UiUtils.dpToPx(context, 16), 0, UiUtils.dpToPx(context, 16), 0);
        divider.setLayoutParams(lp);
        return divider;
    }

    public final TextView makeHeader(String text) {
        Context context = this.list.getContext();
        TextView header = new TextView(context);
        header.setText(text);
        header.setTypeface(this.fonts.medium);
        header.setTextSize(13.0f);
        header.setTextColor(Palette.textSecondary);
        Intrinsics.checkNotNull(context);
        // 16 dp on the sides, 12 dp above and 4 dp below keep the header close to the first row.
        header.setPadding(UiUtils.dpToPx(context, 16), UiUtils.dpToPx(context, 12), UiUtils.dpToPx(context, 16), UiUtils.dpToPx(context, 4));
        header.setTextDirection(View.TEXT_DIRECTION_RTL);
        return header;
    }

    public final void hide() {
        View view = this.scroll;
        // Visibility is read before it changes, so a second hide call in a row does not report
        // FALSE again.
        boolean wasVisible = (view.getVisibility() == View.VISIBLE);
        this.list.removeAllViews();
        this.mode = ContentType.NONE;
        view.setVisibility(View.GONE);
        if (wasVisible && this.visibilityListener != null) {
            this.visibilityListener.invoke(Boolean.FALSE);
        }
    }

    public final void showMessage(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        LinearLayout linearLayout = this.list;
        // The list is cleared before the message is added, so it holds only that one view.
        linearLayout.removeAllViews();
        this.mode = ContentType.MESSAGE;
        this.scroll.setVisibility(View.VISIBLE);
        Context context = linearLayout.getContext();
        TextView msg = new TextView(context);
        msg.setText(text);
        msg.setTypeface(this.fonts.regular);
        msg.setTextSize(14.0f);
        msg.setTextColor(Palette.textSecondary);
        msg.setGravity(Gravity.CENTER);
        Intrinsics.checkNotNull(context);
        msg.setPadding(UiUtils.dpToPx(context, 16), UiUtils.dpToPx(context, 18), UiUtils.dpToPx(context, 16), UiUtils.dpToPx(context, 18));
        msg.setTextDirection(View.TEXT_DIRECTION_RTL);
        linearLayout.addView(msg);
        // Fitting runs after the message is added, so the cap measures the new content.
        this.fitToContent();
        if (this.visibilityListener != null) {
            this.visibilityListener.invoke(Boolean.TRUE);
        }
    }

    /**
     * Shows one row per Place with an optional header on top. An empty list hides the panel
     * instead, which also resets mode to NONE. Every element must be a Place, or the cast throws.
     */
    public final void showResults(String header, List items, ContentType mode) {
        LinearLayout linearLayout = this.list;
        linearLayout.removeAllViews();
        if (items.isEmpty()) {
            this.hide();
            return;
        }
        this.mode = mode;
        this.scroll.setVisibility(View.VISIBLE);
        // A null header adds no header view, so the first row sits at the top.
        if (header != null) {
            linearLayout.addView(this.makeHeader(header));
        }
        Iterator iterator = items.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object object = iterator.next();
            int next = index + 1;
            String street = null;
            // The index is negative only after int overflow, which the guard reports as an
            // exception.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Place item = (Place) object;
            // Dividers go between rows only: four places give three dividers.
            if (index > 0) {
                linearLayout.addView(this.makeDivider());
            }
            Context context = linearLayout.getContext();
            String category = item.category;
            // Category, city and street are each dropped when null or when StringsKt.isBlank reports
            // them.
            if (category == null || StringsKt.isBlank(category)) {
                category = null;
            }
            String city = item.city;
            if (city == null || StringsKt.isBlank(city)) {
                city = null;
            }
            String streetValue = item.street;
            if (streetValue != null && !StringsKt.isBlank(streetValue)) {
                street = streetValue;
            }
            // The parts keep the order category, city, street, with dropped ones left out.
            List addrParts = ArraysKt.filterNotNull(new String[]{category, city, street});
            // For example, 850.7 m is truncated to 850 metres, and 1234 m becomes 1.2 km,
            // formatted with Locale.US so the decimal mark is a dot. The distance text is always
            // appended after the parts, and all of them are joined with a separator.
            double distanceMeters = item.distance;
            // Distance in metres below 1 km, otherwise in kilometres.
            String addr = CollectionsKt.joinToString(CollectionsKt.plus(addrParts,
                    distanceMeters < 1000.0 ? (int) distanceMeters + " \u05de\u05f3"
                    : String.format(Locale.US, "%.1f \u05e7\u05f4\u05de",
                    Arrays.copyOf(new Object[]{Double.valueOf(distanceMeters / 1000)}, 1))), " \u00b7 ", "", "", -1, "...", null);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            Intrinsics.checkNotNull(context);
            row.setPadding(UiUtils.dpToPx(context, 16), UiUtils.dpToPx(context, 10), UiUtils.dpToPx(context, 16), UiUtils.dpToPx(context, 10));
            // The theme's selectableItemBackground gives each row the standard touch ripple; the
            // TypedArray is recycled at once, as Android requires after reading it.
            TypedArray typedArray = linearLayout.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            Intrinsics.checkNotNullExpressionValue(typedArray, "obtainStyledAttributes(...)");
            Drawable ripple = typedArray.getDrawable(0);
            typedArray.recycle();
            row.setBackground(ripple);
            // The row's click handler gets this panel and the row's Place.
            row.setOnClickListener(new TabClickListener(this, 1, item));
            TextView nameView = new TextView(context);
            nameView.setText(item.name);
            FontSet fonts = this.fonts;
            nameView.setTypeface(fonts.bold);
            nameView.setTextSize(15.0f);
            nameView.setTextColor(Palette.textPrimary);
            // Names are kept to one line and cut with an ellipsis at the end.
            nameView.setMaxLines(1);
            TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
            nameView.setEllipsize(truncateAt);
            nameView.setTextDirection(View.TEXT_DIRECTION_RTL);
            row.addView(nameView);
            // The address line is added only when StringsKt.isBlank rejects the text.
            if (!StringsKt.isBlank(addr)) {
                TextView addrView = new TextView(context);
                addrView.setText(addr);
                addrView.setTypeface(fonts.regular);
                addrView.setTextSize(13.0f);
                addrView.setTextColor(Palette.textSecondary);
                addrView.setMaxLines(1);
                addrView.setEllipsize(truncateAt);
                addrView.setTextDirection(View.TEXT_DIRECTION_RTL);
                addrView.setPadding(0, UiUtils.dpToPx(context, 2), 0, 0);
                row.addView(addrView);
            }
            linearLayout.addView(row);
            index = next;
        }
        // Fitting runs once after all rows are in, so the height cap sees the full list.
        this.fitToContent();
        if (this.visibilityListener != null) {
            this.visibilityListener.invoke(Boolean.TRUE);
        }
    }
}
