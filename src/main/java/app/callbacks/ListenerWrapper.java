package app.callbacks;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import search.SearchController;
import search.SearchHistory;

/**
 * Kind 3 wraps the result item listener (payload): a picked result first stores the current query
 * in the search history and hides the keyboard, then the wrapped listener gets the place. Kind 2
 * removes the given query from the history and shows the history again (payload is the search box).
 */
public final class ListenerWrapper implements Function1 {
    public final SearchController controller;
    public final int kind;
    public final Object payload;

    public ListenerWrapper(SearchController controller, int kind, Object payload) {
        this.controller = controller;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object value) {
        SearchHistory history = this.controller.history;
        switch (this.kind) {
            case 2:
                if (history != null) {
                    ArrayList<String> entries = history.loadEntries();
                    // Every copy of the query goes, so the row does not come back.
                    entries.removeAll(Collections.singleton((String) value));
                    history.saveEntries(entries);
                }
                this.controller.showHistory();
                return Unit.INSTANCE;
            default:
                // saveQuery ignores queries shorter than two characters, e.g. after a chip search.
                if (history != null) history.saveQuery(this.controller.lastQuery);
                this.controller.hideKeyboard();
                Function1 listener = (Function1) this.payload;
                if (listener != null) {
                    listener.invoke(value);
                }
                return Unit.INSTANCE;
        }
    }
}
