package app.callbacks;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.datapack.Place;
import search.SearchNormalizer;

/**
 * Ranks a place against a normalized query for {@code compareBy}; lower is better: 0 the name equals
 * the query, 1 the name starts with it, 2 every token occurs in the name, city or street, 3 some
 * token does, 4 none does.
 */
public final class MatchScore implements Function1 {
    public final String query;
    public final int kind;
    public final List<String> tokens;

    public MatchScore(String query, int kind, List<String> tokens) {
        this.query = query;
        this.kind = kind;
        this.tokens = tokens;
    }

    @Override
    public final Object invoke(Object value) {
        Place place = (Place) value;
        String name = SearchNormalizer.normalize(place.name);
        if (name.equals(this.query)) {
            return 0;
        }
        if (name.startsWith(this.query)) {
            return 1;
        }
        StringBuilder text = new StringBuilder(name);
        if (place.city != null) {
            text.append(' ').append(SearchNormalizer.normalize(place.city));
        }
        if (place.street != null) {
            text.append(' ').append(SearchNormalizer.normalize(place.street));
        }
        int found = 0;
        for (String token : this.tokens) {
            if (text.indexOf(token) >= 0) {
                found++;
            }
        }
        if (found == 0) {
            return 4;
        }
        return found == this.tokens.size() ? 2 : 3;
    }
}
