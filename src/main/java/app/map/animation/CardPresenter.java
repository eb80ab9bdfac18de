/*
 * Binds a Place to the card's views and controls showing and hiding of the bottom sheet. bind
 * fills the title, the subtitle, a rebuilt details column and the button states, then resets the
 * sheet to PEEK through expandTo; hide clears the bound place and collapses the sheet. The bound
 * place in detail and the SheetState in state are shared with BottomSheetLayout and
 * DeferredAction, and callback fields let the host react to binding, state changes, saving and
 * routing. The view and sheet fields must be assigned before bind, hide or expandTo, because each
 * of these throws when a field it reads is unset.
 */
package app.map.animation;

import app.actions.MainActions;
import app.actions.MainActivityCallback;
import app.datapack.MapCallbackRunnable;
import app.datapack.Place;
import app.net.util.UiUtils;
import app.settings.FontSet;
import app.settings.Palette;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.tellaza.pocketil.MainActivity;

public final class CardPresenter {
    public final MainActivity context;
    public final FontSet fonts;
    /**
     * Runs at the end of every hide call, even while the sheet is still animating closed.
     */
    public MainActions onHidden;
    /**
     * Runs at the start of bind, before any view is updated.
     */
    public MainActions onBindStart;
    /**
     * BottomSheetLayout.setState passes the new SheetState here on its immediate path.
     */
    public MainActivityCallback onStateChanged;
    /**
     * Receives the place after bind has reset the sheet to PEEK.
     */
    public MainActivityCallback onDetailShown;
    /**
     * Asked during bind whether the place is saved; it must return a Boolean.
     */
    public MainActivityCallback onIsSaved;
    /**
     * Called from the save action; its Boolean result is the new saved state.
     */
    public MainActivityCallback onSavedChange;
    public MainActivityCallback onRouteClick;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout detailsColumn;
    public LinearLayout actionsRow;
    public HorizontalScrollView actionsScroll;
    public TextView callButton;
    public TextView saveButton;
    /**
     * hide and expandTo animate and reset this view; card is the view that expandTo makes visible.
     */
    public BottomSheetLayout sheet;
    public BottomSheetLayout card;
    /**
     * The currently bound place; it is null after hide, which makes the action buttons do nothing.
     */
    public Place detail;
    /**
     * Current sheet state, shared with BottomSheetLayout; it starts at PEEK and is set back to
     * PEEK by expandTo and when a hide completes.
     */
    public SheetState state;

    public CardPresenter(MainActivity context, FontSet fonts) {
        Intrinsics.checkNotNullParameter(fonts, "fonts");
        this.context = context;
        this.fonts = fonts;
        this.state = SheetState.PEEK;
    }

    /**
     * Mask bit 2 forces the regular style and bit 4 forces RTL.
     */
    public static TextView createDetailText(CardPresenter presenter, String text, boolean emphasized, boolean ltr, int mask) {
        // bind uses masks 2, 4 and 6: the phone (mask 2) keeps its LTR direction but loses
        // emphasis, the hours (mask 4) stay bold in the accent colour but are RTL, and address and
        // category (mask 6) are regular and RTL.
        if ((mask & 2) != 0) {
            emphasized = false;
        }
        boolean useLtr = (mask & 4) != 0 ? false : ltr;
        presenter.getClass();
        TextView view = new TextView(presenter.context);
        view.setText(text);
        view.setTextSize(14.0f);
        FontSet fonts = presenter.fonts;
        view.setTypeface(emphasized ? fonts.bold : fonts.regular);
        view.setTextColor(emphasized ? Palette.accent : Palette.textSecondary);
        view.setTextDirection(useLtr ? View.TEXT_DIRECTION_LTR : View.TEXT_DIRECTION_RTL);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // 4 dp of padding above and below, converted to pixels for the view's context.
        int topPadding = UiUtils.dpToPx(context, 4);
        Context bottomContext = view.getContext();
        Intrinsics.checkNotNullExpressionValue(bottomContext, "getContext(...)");
        view.setPadding(0, topPadding, 0, UiUtils.dpToPx(bottomContext, 4));
        return view;
    }

    /**
     * Builds a 36 dp tall button with 6 dp side margins and 4 dp vertical margins. The click goes
     * through DeferredAction mode 0, which reads detail at click time, so one button keeps working
     * across rebinds and passes handler whichever place is bound then.
     */
    public final TextView createActionButton(String label, int iconRes, boolean primary, Function1 handler) {
        DeferredAction action = new DeferredAction(this, 0, handler);
        MainActivity activity = this.context;
        TextView view = UiUtils.createButton(activity, this.fonts, label, iconRes, primary, action);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(activity, 36));
        params.setMargins(UiUtils.dpToPx(activity, 6), UiUtils.dpToPx(activity, 4), UiUtils.dpToPx(activity, 6), UiUtils.dpToPx(activity, 4));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Drops the bound place and stops any running sheet animation, then either animates the height
     * to 0 over 160 ms and resets in DeferredAction mode 1, or resets at once.
     */
    public final void hide(boolean animate) {
        this.detail = null;
        BottomSheetLayout sheet = this.sheet;
        if (sheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sheet");
            throw null;
        }
        ValueAnimator animator = sheet.animator;
        if (animator != null) {
            animator.cancel();
        }
        CardPresenter presenter = sheet.controller;
        // Animates down to 0 only when the sheet is VISIBLE. Otherwise it resets at once.
        if (animate && sheet.getVisibility() == View.VISIBLE) {
            sheet.animateTo(0, 160L, new DeferredAction(sheet, presenter));
        } else {
            // Immediate reset to GONE, wrap-content height and PEEK, the same end state the
            // animated path reaches.
            sheet.setVisibility(View.GONE);
            sheet.currentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams layoutParams = sheet.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sheet.setLayoutParams(layoutParams);
            presenter.state = SheetState.PEEK;
        }
        // onHidden fires right away, so with animation it runs while the sheet is still closing.
        MainActions hiddenAction = this.onHidden;
        if (hiddenAction != null) {
            hiddenAction.invoke();
        }
    }

    /**
     * Returns card, throwing if it was never assigned.
     */
    public final BottomSheetLayout getCard() {
        BottomSheetLayout card = this.card;
        if (card != null) {
            return card;
        }
        Intrinsics.throwUninitializedPropertyAccessException("card");
        throw null;
    }

    /**
     * Shows the card, stops any sheet animation and resets the sheet to unpinned wrap-content
     * height in PEEK, then posts a MapCallbackRunnable with target so that it runs later from the
     * sheet's message queue rather than inside this call.
     */
    public final void expandTo(SheetState target) {
        getCard().setVisibility(View.VISIBLE);
        BottomSheetLayout sheet = this.sheet;
        if (sheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sheet");
            throw null;
        }
        Intrinsics.checkNotNullParameter(target, "target");
        ValueAnimator animator = sheet.animator;
        if (animator != null) {
            animator.cancel();
        }
        // WRAP_CONTENT lets the next layout measure the content height, and BottomSheetLayout
        // treats it as unpinned and reads getHeight() instead.
        sheet.currentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams layoutParams = sheet.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sheet.setLayoutParams(layoutParams);
        sheet.controller.state = SheetState.PEEK;
        sheet.post(new MapCallbackRunnable(sheet, 1, target));
    }

    /**
     * The label text and the start icon both follow saved; the icon is one of two drawable
     * resource ids.
     */
    public final void updateSaveButton(boolean saved) {
        TextView button = this.saveButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("saveButton");
            throw null;
        }
        button.setText(saved ? "שמור" : "שמירה");
        TextView drawableTarget = this.saveButton;
        if (drawableTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("saveButton");
            throw null;
        }
        // Relative placement puts the icon at the start edge, which is the right side in an RTL
        // layout.
        drawableTarget.setCompoundDrawablesRelativeWithIntrinsicBounds(saved ? 2131099649 : 2131099650, 0, 0, 0);
    }

    /**
     * Binds place to every view, then resets the sheet to PEEK. Blank strings count as absent
     * throughout, so a whitespace-only phone hides the call button just as null does.
     */
    public final void bind(Place place) {
        String hours;
        String addressLine;
        String phone;
        String category;
        Intrinsics.checkNotNullParameter(place, "p");
        this.detail = place;
        MainActions startAction = this.onBindStart;
        if (startAction != null) {
            startAction.invoke();
        }
        TextView title = this.titleView;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
        title.setText(place.name);
        View titleView = this.titleView;
        if (titleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
        titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
        View subtitle = this.subtitleView;
        if (subtitle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleView");
            throw null;
        }
        subtitle.setTextDirection(View.TEXT_DIRECTION_RTL);
        TextView subtitleText = this.subtitleView;
        if (subtitleText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleView");
            throw null;
        }
        category = place.category;
        String categoryValue = category != null && !StringsKt.isBlank(category) ? category : null;
        String address = place.street;
        String addressValue = address != null && !StringsKt.isBlank(address) ? address : null;
        String city = place.city;
        // Joins the non-blank category, street and city with " · "; for category Cafe, a blank
        // street and city X, the subtitle reads "Cafe · X". The limit is -1 (none), so the "..."
        // truncation marker is never used.
        subtitleText.setText(CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{categoryValue, addressValue, city != null && !StringsKt.isBlank(city) ? city : null}), " · ", "", "", -1, "...", null));
        TextView subtitleCheck = this.subtitleView;
        if (subtitleCheck == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleView");
            throw null;
        }
        CharSequence text = subtitleCheck.getText();
        Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
        int hidden = View.GONE;
        // An all-blank result hides the subtitle rather than leaving an empty line.
        subtitleCheck.setVisibility(StringsKt.isBlank(text) ? View.GONE : View.VISIBLE);
        View call = this.callButton;
        if (call == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callButton");
            throw null;
        }
        phone = place.phone;
        call.setVisibility(phone != null && !StringsKt.isBlank(phone) ? View.VISIBLE : hidden);
        View actions = this.actionsScroll;
        if (actions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsScroll");
            throw null;
        }
        // The actions row is always shown for a bound place, so BottomSheetLayout.isTouchOnHandle
        // uses its bottom edge as the drag limit.
        actions.setVisibility(View.VISIBLE);
        MainActivityCallback onSaved = this.onIsSaved;
        // Without onIsSaved, the button shows unsaved.
        updateSaveButton(onSaved != null ? ((Boolean) onSaved.invoke(place)).booleanValue() : false);
        ViewGroup details = this.detailsColumn;
        if (details == null) {
            Intrinsics.throwUninitializedPropertyAccessException("detailsColumn");
            throw null;
        }
        // The details column is rebuilt on every bind so that no rows from the previous place
        // remain; rows come in the order hours, address, phone, category, each only when present.
        details.removeAllViews();
        hours = place.openingHours;
        if (hours != null) {
            if (StringsKt.isBlank(hours)) {
                hours = null;
            }
            if (hours != null) {
                ViewGroup column = this.detailsColumn;
                if (column != null) {
                    column.addView(createDetailText(this, "שעות פתיחה: ".concat(hours), true, false, 4));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("detailsColumn");
                    throw null;
                }
            }
        }
        // Unlike the subtitle, this joins only street and city, with ", "; a street Main 1 and a
        // blank city give "Main 1".
        addressLine = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{address == null || StringsKt.isBlank(address) ? null : address, city == null || StringsKt.isBlank(city) ? null : city}), ", ", "", "", -1, "...", null);
        if (!StringsKt.isBlank(addressLine)) {
            ViewGroup column = this.detailsColumn;
            if (column != null) {
                column.addView(createDetailText(this, "כתובת: ".concat(addressLine), false, false, 6));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("detailsColumn");
                throw null;
            }
        }
        if (phone != null) {
            if (StringsKt.isBlank(phone)) {
                phone = null;
            }
            if (phone != null) {
                ViewGroup column = this.detailsColumn;
                if (column != null) {
                    // The phone has no label and stays LTR so that its digits and symbols keep
                    // their order.
                    column.addView(createDetailText(this, phone, false, true, 2));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("detailsColumn");
                    throw null;
                }
            }
        }
        if (category != null) {
            if (StringsKt.isBlank(category)) {
                category = null;
            }
            if (category != null) {
                ViewGroup column = this.detailsColumn;
                if (column != null) {
                    column.addView(createDetailText(this, "קטגוריה: ".concat(category), false, false, 6));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("detailsColumn");
                    throw null;
                }
            }
        }
        // The sheet is reset to PEEK only after every view is filled, and onDetailShown is told
        // after that.
        expandTo(SheetState.PEEK);
        MainActivityCallback onDetail = this.onDetailShown;
        if (onDetail != null) {
            onDetail.invoke(place);
        }
    }
}
