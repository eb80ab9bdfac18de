/*
 * Finds places matching free text and ranks them. When the database has an FTS table, up to 1000
 * rows come from a full-text MATCH ordered by bm25; otherwise they come from LIKE conditions, one
 * per whitespace-separated token. The rows are then sorted by a relevance key built from the
 * trimmed, lowercased query, and the first 100 are kept. Those candidates are de-duplicated by id,
 * scored against the SearchNormalizer form of the query and cut to limit. The body never suspends,
 * so invokeSuspend returns the list directly.
 */
package search;

import app.datapack.DirectoryDb;
import app.datapack.Place;
import app.datapack.QueryLambda;
import app.datapack.TextLambda;

import java.util.Comparator;

import kotlin.Unit;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;

import kotlin.comparisons.ComparisonsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.jdk7.AutoCloseableKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import app.callbacks.MatchScore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaceTextQuery extends SuspendLambda
        implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PlaceTextQuery(repository, query, latitude, longitude, limit, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        // Rethrows a failed result; Unit passes through.
        ResultKt.throwOnFailure(result);

        final DirectoryDb directoryDb = repository.database;
        final String query = this.query;
        final SQLiteConnection connection = directoryDb.connection;
        // Reassigned only by the final ranking, so this empty list is the result of every early
        // exit and of a query that normalizes to nothing.
        Iterable places = EmptyList.INSTANCE;
        Iterable candidates;
        // Breaking out of this block skips the SQL and leaves candidates empty; the ranking below
        // then runs on nothing.
        search:
        {
            if (connection != null) {
                final ArrayList rows = new ArrayList();
                final boolean hasFts = directoryDb.hasFts;
                final double latitude = this.latitude;
                final double longitude = this.longitude;

                if (hasFts) {
                    // The query is trimmed, then split on whitespace runs; with no match, the
                    // whole trimmed text is the one piece. Example: "  cafe   dan " gives "cafe"
                    // and "dan".
                    final String trimmed = StringsKt.trim(query).toString();
                    final Pattern pattern = Pattern.compile("\\s+");
                    // Checks the split limit, which is 0 here, so this never throws.
                    StringsKt.requireNonNegativeLimit(0);
                    final Matcher matcher = pattern.matcher(trimmed);
                    Iterable pieces;
                    if (!matcher.find()) {
                        pieces = CollectionsKt.listOf(trimmed.toString());
                    } else {
                        final ArrayList parts = new ArrayList(10);
                        int start = 0;
                        do {
                            parts.add(trimmed.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        parts.add(trimmed.subSequence(start, trimmed.length()).toString());
                        pieces = parts;
                    }

                    // Empty pieces are dropped, so an empty query, which splits to one empty
                    // string, gives no tokens.
                    final ArrayList tokens = new ArrayList();
                    for (Object token : pieces) {
                        if (((String) token).length() > 0) {
                            tokens.add(token);
                        }
                    }
                    // QueryLambda(1) maps each token, and the results are joined with spaces into
                    // the one MATCH string; if that string is empty, there is nothing to search.
                    final String ftsQuery = CollectionsKt.joinToString(tokens, " ", "", "", -1, "...", new QueryLambda(1));

                    if (ftsQuery.length() == 0) {
                        candidates = places;
                        break search;
                    }

                    // The whole MATCH string is one bound parameter and is never spliced into the
                    // SQL.
                    final Iterable args = CollectionsKt.listOf(ftsQuery);
                    final SQLiteStatement statement = connection.prepare("SELECT p.id, p.name, p.category, p.city, p.street, p.phone, p.opening_hours, p.lat, p.lon\n                   FROM places_fts JOIN places p ON p.id = places_fts.rowid\n                   WHERE places_fts MATCH ?\n                   ORDER BY bm25(places_fts)\n                   LIMIT 1000");
                    try {
                        final Iterator iterator = args.iterator();
                        int i = 0;
                        while (iterator.hasNext()) {
                            final Object element = iterator.next();
                            final int index = i + 1;
                            // Trips only if the counter wraps past Integer.MAX_VALUE;
                            // throwIndexOverflow then throws.
                            if (i < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            statement.bindText(index, (String) element);
                            i = index;
                        }

                        // Rows arrive in bm25 order, at most 1000; readPlace also gets the search
                        // point.
                        while (statement.step()) {
                            rows.add(DirectoryDb.readPlace(statement, latitude, longitude));
                        }
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            AutoCloseableKt.closeFinally(statement, e);
                        }
                    }
                    AutoCloseableKt.closeFinally(statement, null);
                } else {
                    // This branch lowercases with Locale.ROOT before splitting, so the tokens do
                    // not depend on the device locale.
                    final String lowered = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);
                    final Pattern pattern = Pattern.compile("\\s+");
                    StringsKt.requireNonNegativeLimit(0);
                    final Matcher matcher = pattern.matcher(lowered);
                    Iterable pieces;
                    if (!matcher.find()) {
                        pieces = CollectionsKt.listOf(lowered.toString());
                    } else {
                        final ArrayList parts = new ArrayList(10);
                        int start = 0;
                        do {
                            parts.add(lowered.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        parts.add(lowered.subSequence(start, lowered.length()).toString());
                        pieces = parts;
                    }

                    final ArrayList tokens = new ArrayList();
                    for (Object token : pieces) {
                        if (((String) token).length() > 0) {
                            tokens.add(token);
                        }
                    }
                    // A blank query leaves no tokens and skips the SQL.
                    if (tokens.isEmpty()) {
                        candidates = places;
                        break search;
                    }

                    // QueryLambda(2) gives one clause per token, joined with AND, so a row must
                    // satisfy every token; args must supply values in the same clause order.
                    final String condition = CollectionsKt.joinToString(tokens, " AND ", "", "", -1, "...", new QueryLambda(2));
                    final ArrayList args = new ArrayList();

                    final Iterator tokenIterator = tokens.iterator();
                    while (tokenIterator.hasNext()) {
                        final String[] patterns = new String[3];
                        // Removing % and _ stops a token from adding its own LIKE wildcards; a
                        // token made only of them becomes %% and matches any text. Example:
                        // "caf_e" becomes "%cafe%".
                        final String surround = "%" + StringsKt.replace(StringsKt.replace((String) tokenIterator.next(), "%", "", false), "_", "", false) + "%";
                        patterns[0] = surround;
                        patterns[1] = surround;
                        patterns[2] = surround;
                        // Each token's pattern is added three times, so two tokens bind six
                        // values: the first token's three, then the second's.
                        CollectionsKt.addAll(args, CollectionsKt.listOf(patterns));
                    }

                    // Only the clause text is spliced, and the patterns are bound. With no ORDER
                    // BY, the rows before the limit come in whatever order SQLite produces.
                    final SQLiteStatement statement = connection.prepare("SELECT p.id, p.name, p.category, p.city, p.street, p.phone, p.opening_hours, p.lat, p.lon\n                   FROM places p WHERE " + condition + " LIMIT 1000");

                    try {
                        final Iterator argIterator = args.iterator();

                        int i = 0;

                        while (argIterator.hasNext()) {
                            final Object element = argIterator.next();
                            final int index = i + 1;
                            if (i < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            statement.bindText(index, (String) element);
                            i = index;
                        }

                        while (statement.step()) {
                            rows.add(DirectoryDb.readPlace(statement, latitude, longitude));
                        }
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            AutoCloseableKt.closeFinally(statement, e);
                        }
                    }
                    AutoCloseableKt.closeFinally(statement, null);
                }

                // The relevance key uses the query only trimmed and lowercased, so characters the
                // later normalizer strips still count here.
                final String relevanceNorm = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);

                final Function1[] relevanceSelectors = new Function1[]{
                        new TextLambda(0, relevanceNorm),
                        new QueryLambda(3)
                };

                // compareBy orders by TextLambda(0, relevanceNorm) and breaks ties with
                // QueryLambda(3); only the first 100 rows from either branch go on.
                candidates = CollectionsKt.take(CollectionsKt.sortedWith(rows, ComparisonsKt.compareBy(relevanceSelectors)), 100);
            } else {
                candidates = places;
            }
        }

        // The normalizer strips characters in U+0591 to U+05C7, lowercases, trims and collapses
        // whitespace; if nothing is left, the result is empty even when rows were found.
        final String normalizedQuery = SearchNormalizer.normalize(query);
        if (normalizedQuery.length() != 0) {
            // Splits on single spaces; the normalizer has already collapsed runs and trimmed the
            // ends, so no empty tokens appear.
            final List tokens = StringsKt.split(normalizedQuery, new char[]{' '}, false, 0);
            final HashSet mergedSet = new HashSet();
            final ArrayList mergedList = new ArrayList();

            // keeps the first place for each id
            for (Object place : candidates) {
                // The set and the list fill together, so mergedList keeps the candidates' order.
                if (mergedSet.add(((Place) place).id)) {
                    mergedList.add(place);
                }
            }

            // MatchScore is the primary sort key, and QueryLambda(5) breaks ties.
            final Function1[] selectors = {
                    new MatchScore(normalizedQuery, 4, tokens),
                    new QueryLambda(5)};

            final Comparator comparator = ComparisonsKt.compareBy(selectors);

            // A negative limit makes take throw IllegalArgumentException, and a limit above 100
            // cannot return more than the 100 candidates.
            places = CollectionsKt.take(CollectionsKt.sortedWith(mergedList, comparator), limit);
        }

        return places;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs a fresh instance bound to p2 at once with Unit; p1 is only cast to CoroutineScope.
        return ((PlaceTextQuery) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final PlaceRepository repository;
    /**
     * The raw query text; each SQL branch trims it, and the ranking step normalizes it separately.
     */
    public final String query;
    public final double latitude;
    public final double longitude;
    /**
     * The final cap on results, applied after the fixed 100-row candidate cut.
     */
    public final int limit;

    public PlaceTextQuery(PlaceRepository repository, String query, double latitude, double longitude, int limit, Continuation completion) {
        // Arity 2 matches Function2; completion is null when the block is run directly.
        super(2, completion);
        this.repository = repository;
        this.query = query;
        this.latitude = latitude;
        this.longitude = longitude;
        this.limit = limit;
    }
}
