package search;

import kotlin.text.MatchResult;

import kotlin.collections.CollectionsKt;

import de.westnordost.osm_legal_default_speeds.tagfilter.BooleanExpressionBuilderKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import de.westnordost.osm_legal_default_speeds.tagfilter.Chain;
import de.westnordost.osm_legal_default_speeds.tagfilter.BooleanExpression;
import de.westnordost.osm_legal_default_speeds.tagfilter.Not;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Persists recent search queries. Depending on {@link #kind}, an instance is also used as a
 * text cursor, a bracket tree builder or a list cursor.
 */
public final class SearchHistory {
    public final int kind;
    /**
     * Depending on the role, this holds the SharedPreferences, the String being read, the current
     * Group, or an ArrayList.
     */
    public Object value;
    /**
     * The role follows kind. It is the maximum number of stored entries for history (10), the
     * cursor position in the text, the open bracket depth while building a tree, or the index into
     * a list.
     */
    public int counter;

    public SearchHistory(int kind) {
        this.kind = kind;
    }

    public SearchHistory(int kind, Serializable value) {
        this.kind = kind;
        this.value = value;
    }

    public SearchHistory(Context context) {
        kind = 0;
        // maximum number of stored entries
        counter = 10;
        value = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    /** Distance from the cursor to the next occurrence of {@code text}, or to the end if there is none. */
    public static int distanceTo(SearchHistory cursor, String text) {
        int start = cursor.counter;
        // indexOf gives -1 when the text is absent, and lengthUntil maps that to the rest of the
        // string. For "abcdef" at position 2, "e" gives 2 and "z" gives 4.
        return cursor.lengthUntil(StringsKt.indexOf((String) cursor.value, text, start, false));
    }

    /** Closes the innermost open bracket and moves up to its enclosing group. */
    public void closeBracket() {
        // The decrement happens before the check, so closing at depth 0 throws and leaves counter
        // at -1.
        if (--counter < 0) {
            throw new IllegalStateException("Closed one bracket too much");
        }
        BooleanExpression current;
        // Climbs from the current group to the nearest Bracket. checkNotNull fails if the root is
        // reached without one.
        while (true) {
            current = (Chain) value;
            if (current instanceof Chain) {
                break;
            }
            Chain parent = current.getParent();
            Intrinsics.checkNotNull(parent);
            value = parent;
        }
        BooleanExpression parent = current.getParent();
        Intrinsics.checkNotNull(parent);
        value = parent;
        // A Wrapper directly around the bracket is skipped as well, so the cursor lands on the
        // group that contains both.
        if (parent instanceof Not) {
            Chain outer = parent.getParent();
            Intrinsics.checkNotNull(outer);
            value = outer;
        }
    }

    /** Moves the cursor one character forward. */
    public void advance() {
        int position = counter;
        String text = (String) value;
        if (position >= text.length()) {
            throw new IndexOutOfBoundsException();
        }
        text.charAt(counter);
        counter = Math.min(text.length(), counter + 1);
    }

    /** Consumes up to {@code count} characters from the cursor and returns them. */
    public String take(int count) {
        if (count < 0) {
            throw new IndexOutOfBoundsException();
        }
        int end = counter + count;
        String text = (String) value;
        String taken;
        // A count past the end is clamped. take(5) with 3 characters left returns those 3 and puts
        // the cursor at the end.
        if (text.length() < end) {
            taken = text.substring(counter);
            counter = text.length();
        } else {
            taken = text.substring(counter, end);
            counter = end;
        }
        return taken;
    }

    /** Returns the finished tree; a root with a single child is replaced by that child. */
    public BooleanExpression build() {
        // A still-open bracket is an error here, just as closing one too many is in closeBracket.
        if (counter > 0) {
            throw new IllegalStateException("Closed one bracket too little");
        }
        Chain current;
        // Climbs to the root so that finish and flatten run on the whole tree.
        while (true) {
            current = (Chain) value;
            Chain parent = current.getParent();
            if (parent == null) {
                break;
            }
            value = parent;
        }
        current.flatten();
        current.flatten();
        // An empty root gives null. A single child is detached and its parent cleared, so it
        // becomes the new root.
        int size = CollectionsKt.toList(((Chain) value).getChildren()).size();
        if (size != 0) {
            if (size != 1) {
                return (Chain) value;
            }
            BooleanExpression child = (BooleanExpression) CollectionsKt.first(CollectionsKt.toList(((Chain) value).getChildren()));
            Chain root = (Chain) value;
            root.removeChild(child);
            return child;
        }
        return null;
    }

    public ArrayList<String> loadEntries() {
        // Entries are stored as one newline-joined string. Blank pieces are dropped, so a missing
        // key yields an empty list.
        String raw = ((SharedPreferences) value).getString("entries", "");
        Iterable<?> parts = StringsKt.split(raw != null ? raw : "", new String[]{"\n"}, false, 0);
        ArrayList<String> result = new ArrayList<>();
        for (Object part : parts) {
            String entry = (String) part;
            if (!StringsKt.isBlank(entry)) {
                result.add(entry);
            }
        }
        return result;
    }

    public boolean hasNext() {
        return counter < ((ArrayList) value).size();
    }

    /** Consumes {@code str} if the text at the cursor starts with it. */
    public boolean consume(String str) {
        int position = counter;
        // On a mismatch the cursor does not move.
        if (!StringsKt.startsWith((String) value, str, position, false)) {
            return false;
        }
        take(str.length());
        return true;
    }

    /** Matches {@code regex} at the cursor without consuming anything. */
    public MatchResult matchAt(Regex regex) {
        int position = counter;
        CharSequence input = (String) value;
        // Transparent bounds let lookarounds see text before the cursor, and non-anchoring bounds
        // stop ^ from matching at the cursor. lookingAt needs the match to start at the cursor but
        // not to reach the end.
        Matcher matcher = regex.toPattern().matcher(input).useAnchoringBounds(false).useTransparentBounds(true).region(position, input.length());
        return matcher.lookingAt() ? regex.matchAt(input, position) : null;
    }

    /** Save a query at the top, dropping older copies of it. */
    public void saveQuery(String query) {
        String cleaned = StringsKt.trim(query).toString();
        // Queries shorter than two characters after trimming are not saved.
        if (cleaned.length() < 2) return;

        // The new query goes first and exact equal copies are removed, so repeating a query moves
        // it to the top without creating a duplicate.
        List latest = CollectionsKt.listOf(cleaned);
        ArrayList<String> entries = loadEntries();
        ArrayList<String> others = new ArrayList<>();
        for (String entry : entries) {
            if (!Intrinsics.areEqual(entry, cleaned)) {
                others.add(entry);
            }
        }
        saveEntries(CollectionsKt.plus(latest, others));
    }

    /** Stores at most {@link #counter} entries. */
    public void saveEntries(List entries) {
        // Only the first counter entries are kept. With 11 entries and counter 10, the last,
        // oldest one is dropped.
        String joined = CollectionsKt.joinToString(CollectionsKt.take(entries, counter), "\n", "", "", -1, "...", null);
        ((SharedPreferences) value).edit().putString("entries", joined).apply();
    }

    public int lengthUntil(int index) {
        // An index of -1 counts to the end of the text.
        return (index == -1 ? ((String) value).length() : index) - counter;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 4:
                {
                    int position = counter;
                    String text = (String) value;
                    String before = text.substring(0, position);
                    String after = text.substring(counter);
                    // Marks the cursor position. "ab" with the cursor at 1 prints "a►b".
                    return before + "\u25ba" + after;
                }
            default:
                return super.toString();
        }
    }
}
