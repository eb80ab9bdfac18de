/*
 * Acts only after an edit completes, in one of two ways set by mode. In mode 0 the target is the
 * MainActivity, and the chip sheet's selection is dropped once text appears. In any other mode the
 * target is a SearchController, and the text becomes a search. For a search it records the query,
 * cancels the running job, raises a request counter and updates the clear button. Then, by trimmed
 * length, it shows history, hides results, reports a missing or failed database, or launches a
 * SearchCoroutine in the controller's scope and keeps its Job.
 */
package app.actions;

import app.settings.BottomSheet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;

import java.util.concurrent.CancellationException;

import io.github.tellaza.pocketil.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import org.maplibre.android.geometry.LatLng;

import search.PlaceRepository;
import search.SearchController;
import search.SearchCoroutine;

/** Shared TextWatcher used by the search UI; the variant is chosen by mode. */
public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    /**
     * Its type depends on mode, and a mismatch throws ClassCastException on the first edit.
     */
    public final Object target;

    public SearchTextWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** Mode 0 clears the selected chip once text is entered; any other mode runs the search query. */
    @Override
    public void afterTextChanged(Editable s) {
        switch(this.mode) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(s, "s");
                // Clearing the text to empty leaves the selection as it is.
                if (s.length() > 0) {
                    BottomSheet sheet = ((MainActivity) this.target).chips;
                    if (sheet == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("chips");
                        throw null;
                    }

                    TextView chip = (TextView) sheet.root;
                    if (chip != null) {
                        BottomSheet.styleChip(chip, false);
                    }

                    // Both fields are set to null even when root was already null, so they end up
                    // null whatever they held.
                    sheet.root = null;
                    sheet.contentHost = null;
                }
            }
            default -> {
                Intrinsics.checkNotNullParameter(s, "s");
                String query = s.toString();
                SearchController controller = (SearchController) this.target;
                controller.lastQuery = query;
                Job job = controller.searchJob;
                if (job != null) {
                    // Any earlier job goes to Job.cancel on every edit, even when no new job follows.
                    // The field is not cleared, so the same job is passed again on the next edit.
                    job.cancel((CancellationException) null);
                }

                // The counter rises on every edit, including edits that launch nothing, so each
                // launched search carries an id greater than any earlier one. It is read after the
                // increment.
                controller.searchCounter = controller.searchCounter + 1;
                int requestId = controller.searchCounter;
                View clearButton = controller.clearButton;
                if (clearButton != null) {
                    // Visibility follows the raw text, so an all-space query shows the button
                    // while the trimmed check below shows history.
                    clearButton.setVisibility(query.length() == 0 ? View.GONE : View.VISIBLE);
                }

                String trimmed = StringsKt.trim(query).toString();
                // Lengths of the StringsKt.trim result: 0 shows history, 1 hides results, and 2 or more
                // starts a search.
                if (trimmed.length() == 0) {
                    controller.showHistory();
                } else if (trimmed.length() < 2) {
                    controller.resultsView.hide();
                } else {
                    PlaceRepository engine = controller.engine;
                    // The file check comes first, so a missing database is reported even when
                    // error is also set.
                    if (!engine.database.dbFile.exists()) {
                        controller.resultsView.showMessage("מסד הנתונים לא מותקן. אפשר להוריד אותו ממסך ההגדרות.");
                    } else {
                        String dbError = engine.database.error;
                        if (dbError != null) {
                            controller.resultsView.showMessage("שגיאה בפתיחת מסד הנתונים: " + dbError);
                        } else {
                            // originProvider is invoked on every launch, so each search uses the
                            // origin at the time of its edit; for example, "  cafe " trims to
                            // "cafe", length 4, and reaches here.
                            LatLng origin = (LatLng) controller.originProvider.invoke();
                            SearchCoroutine coroutine = new SearchCoroutine(controller, trimmed, origin, requestId);
                            controller.searchJob = BuildersKt.launch(controller.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> coroutine.invoke(scope, cont));
                        }
                    }
                }
            }
        }
    }
}
