/*
 * Handles the keyboard's search action on a search field: the field's text is saved to the host's
 * history, when the host has one, and the keyboard is hidden.
 */
package search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorActionListener
        implements TextView.OnEditorActionListener {
    public final EditText editText;
    public final SearchController host;

    public EditorActionListener(SearchController host, EditText editText) {
        this.host = host;
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other action ids return false, so the default handling still runs for them.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        String query = editText.getText().toString();

        SearchHistory history = host.history;
        if (history != null) history.saveQuery(query);
        host.hideKeyboard();

        return true;
    }
}
