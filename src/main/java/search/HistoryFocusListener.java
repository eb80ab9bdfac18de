/*
 * Shows the host's search history when the search field gains focus while empty or blank; losing
 * focus does nothing.
 */
package search;

import kotlin.text.StringsKt;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

public final class HistoryFocusListener implements View.OnFocusChangeListener {
    public final EditText editText;
    public final SearchController host;

    public HistoryFocusListener(SearchController host, EditText editText) {
        this.editText = editText;
        this.host = host;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) return;

        Editable text = editText.getText();
        // A null Editable counts as empty.
        if (text == null || StringsKt.isBlank(text)) {
            host.showHistory();
        }
    }
}
