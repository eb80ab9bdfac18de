/*
 * Toggles a category chip inside a BottomSheet. The sheet keeps the chosen Category in contentHost
 * and its chip TextView in root. Each click reports the new choice, or null, to the sheet's
 * activity callback.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import app.actions.MainActivityCallback;

public final class CategoryClickListener implements View.OnClickListener {
    public final BottomSheet owner;
    public final Category category;
    public final TextView view;
    
    public CategoryClickListener(BottomSheet owner, Category category, TextView view) {
        this.owner = owner;
        this.category = category;
        this.view = view;
    }
    
    @Override
    public final void onClick(View v) {
        BottomSheet sheet = this.owner;
        // Clicking the category that is already chosen unstyles its chip, clears both fields and
        // reports null.
        if (Intrinsics.areEqual((Category) sheet.contentHost, this.category)) {
            TextView selected = (TextView) sheet.root;
            if (selected != null) {
                BottomSheet.styleChip(selected, false);
            }
            sheet.root = null;
            sheet.contentHost = null;
            MainActivityCallback callback = (MainActivityCallback) sheet.activity;
            if (callback != null) {
                callback.invoke(null);
            }
        } else {
            // The old chip is unstyled before the new one is stored and styled, so at most one
            // chip shows as selected.
            TextView selected = (TextView) sheet.root;
            if (selected != null) {
                BottomSheet.styleChip(selected, false);
            }
            sheet.root = this.view;
            sheet.contentHost = this.category;
            BottomSheet.styleChip(this.view, true);
            MainActivityCallback callback = (MainActivityCallback) sheet.activity;
            if (callback != null) {
                callback.invoke(this.category);
            }
        }
    }
}
