/*
 * Holds several unrelated one-argument functions chosen by kind: fixed SQL fragments, a quoted
 * prefix term, a place's distance, a file check and a dispatcher cast.
 */
package app.datapack;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineDispatcher;

import java.io.File;

public final class QueryLambda implements Function1 {
    public final int kind;

    public QueryLambda(int kind) {
        this.kind = kind;
    }

    /**
     * kind picks the behaviour. Each case casts arg to its own type, so an argument of the wrong
     * type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return "?";
            case 1:
                String q = (String) arg;
                String clean = StringsKt.replace(q, "\"", "", false);
                // Double quotes inside the term are dropped before wrapping, so ab"c becomes
                // "abc"*.
                return "\"" + clean + "\"*";
            case 2:
                return "(lower(p.name) LIKE ? OR lower(COALESCE(p.city,'')) LIKE ? OR lower(COALESCE(p.street,'')) LIKE ?)";
            case 3:
                return ((Place) arg).distance;
            case 4:
                File file = (File) arg;
                return Boolean.valueOf(file.isFile());
            case 5:
                return ((Place) arg).distance;
            case 6:
                return null;
            default:
                // Any kind above 6 lands here and returns arg only when it is a
                // CoroutineDispatcher, otherwise null.
                return arg instanceof CoroutineDispatcher ? (CoroutineDispatcher) arg : null;
        }
    }
}
