/*
 * Holds three one-argument functions chosen by kind, with target as the captured value: ranking a
 * place name against a query, filling an edit box, and rendering a collection element.
 */
package app.datapack;

import android.widget.EditText;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class TextLambda implements Function1 {
    public final int kind;
    public final Object target;

    public TextLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                Place place = (Place) arg;
                Locale locale = Locale.ROOT;
                String lowerName = place.name.toLowerCase(locale);
                String query = (String) this.target;
                // The name is lowercased but the query is used as given. The rank is 0 for a
                // prefix match, 1 for a match elsewhere and 2 otherwise, so a query with
                // upper-case letters never matches.
                if (StringsKt.startsWith(lowerName, query, false)) {
                    return 0;
                }
                return !StringsKt.contains(place.name.toLowerCase(locale), query, false) ? 2 : 1;
            case 1:
                String q = (String) arg;
                EditText editText = (EditText) this.target;
                editText.setText(q);
                // Puts the cursor after the last character of the new text.
                editText.setSelection(q.length());
                return Unit.INSTANCE;
            default:
                return arg == this.target ? "(this Collection)" : String.valueOf(arg);
        }
    }
}
