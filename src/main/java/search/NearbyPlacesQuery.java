/*
 * Finds places of the given categories in a box around a point, widening the radius until enough
 * are found. Each pass binds the box bounds and the categories into one SQL query, filters the
 * rows by distance, sorts them and cuts the list to limit. The body never suspends, so
 * invokeSuspend returns the list directly, and PlaceRepository calls it on an instance with a null
 * completion. create and invoke give the coroutine entry a fresh instance with the same fields.
 */
package search;

import app.datapack.DirectoryDb;
import app.datapack.Place;
import app.datapack.QueryLambda;
import app.datapack.SortComparator;

import kotlin.Unit;

import java.util.Arrays;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.jdk7.AutoCloseableKt;

import kotlin.jvm.functions.Function2;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class NearbyPlacesQuery extends SuspendLambda
        implements Function2<Object, Object, Object> {
    /**
     * Builds a new instance with the same fields, bound to the given continuation; value is
     * ignored.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new NearbyPlacesQuery(repository, categoryList, latitude, longitude, limit, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        final DirectoryDb database = repository.database;
        final Set categories = categoryList;
        final SQLiteConnection connection = database.connection;
        final List empty = EmptyList.INSTANCE;

        // With no connection or no categories, no query runs and the result is the empty list.
        if (connection == null) {
            return empty;
        }
        if (categories.isEmpty()) {
            return empty;
        }

        // Starts at 1000 m; later passes use 2500, 6250 and then 8000, so at most four queries
        // run.
        double radius = Math.min(8000.0, 1000.0);

        // Widens the search radius until enough places are found or 8000 m is reached.
        while (true) {
            // The connection is read again on each pass; a null here gives that pass an empty
            // list, and the loop keeps widening up to 8000 m.
            final SQLiteConnection passConnection = database.connection;
            final int maxResults = this.limit;
            List nearby;
            if (passConnection == null) {
                nearby = empty;
            } else {
                final double lat = this.latitude;
                final double radLat = Math.toRadians(lat);
                double cosLat = Math.cos(radLat);
                double clampedCos = cosLat;
                // The floor keeps deltaLng finite near the poles: past about 89.4 degrees of
                // latitude, the box width is capped at radius/1113.2 degrees of longitude.
                if (cosLat < 0.01) clampedCos = 0.01;

                // about 111320 m per degree of latitude
                final double deltaLat = radius / 111320.0;
                // Longitude degrees shrink with cos(latitude): at latitude 32 and radius 1000,
                // deltaLat is about 0.00898 and deltaLng about 1000/(111320*0.848), roughly
                // 0.0106.
                final double deltaLng = radius / (111320.0 * clampedCos);


                // QueryLambda(0) turns each category into one element of the text spliced into IN
                // (...); the category values themselves are bound below, not spliced.
                final String placeholders = CollectionsKt.joinToString(categories, ",", "", "", -1, "...", new QueryLambda(0));
                final String[] bounds = {
                        String.valueOf(lat - deltaLat),
                        String.valueOf(lat + deltaLat),
                        String.valueOf(this.longitude - deltaLng),
                        String.valueOf(this.longitude + deltaLng)
                };
                // The bind order matches the ? order: south, north, west and east bounds, then
                // each category, all bound as text.
                final ArrayList params = new ArrayList<>(Arrays.asList(bounds));
                params.addAll(categories);

                final ArrayList found = new ArrayList();

                // With the R-tree, index boxes overlapping the search box are joined back to
                // places; otherwise the point columns are range-checked directly.
                if (database.hasRtree) {
                    final SQLiteStatement statement = passConnection.prepare("SELECT p.id, p.name, p.category, p.city, p.street, p.phone, p.opening_hours, p.lat, p.lon\n                   FROM places_rtree r JOIN places p ON p.id = r.id\n                   WHERE r.max_lat >= ? AND r.min_lat <= ? AND r.max_lon >= ? AND r.min_lon <= ?\n                     AND p.category IN (" + placeholders + ")");

                    try {
                        int index = 0;

                        final Iterator paramIterator = params.iterator();

                        while (paramIterator.hasNext()) {
                            final Object object = paramIterator.next();

                            final int bindIndex = index + 1;

                            // Trips only if the counter wraps past Integer.MAX_VALUE;
                            // throwIndexOverflow then throws.
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }

                            // A category that is not a String fails this cast.
                            statement.bindText(bindIndex, (String) object);
                            index = bindIndex;
                        }

                        while (statement.step()) {
                            found.add(DirectoryDb.readPlace(statement, lat, longitude));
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
                    // Uses the same columns and bind order as the R-tree query, so readPlace reads
                    // both alike.
                    final SQLiteStatement statement = passConnection.prepare("SELECT p.id, p.name, p.category, p.city, p.street, p.phone, p.opening_hours, p.lat, p.lon\n                   FROM places p WHERE p.lat BETWEEN ? AND ? AND p.lon BETWEEN ? AND ?\n                     AND p.category IN (" + placeholders + ")");

                    try {
                        final Iterator paramIterator = params.iterator();
                        int i = 0;

                        while (paramIterator.hasNext()) {
                            final Object element = paramIterator.next();

                            final int bindIndex = i + 1;

                            if (i < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }

                            statement.bindText(bindIndex, (String) element);
                            i = bindIndex;
                        }

                        while (statement.step()) {
                            found.add(DirectoryDb.readPlace(statement, lat, this.longitude));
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

                // The box reaches its corners, about 1.41 times the radius away, so only places
                // with distance at most radius are kept.
                final ArrayList withinRadius = new ArrayList();


                final Iterator iterator = found.iterator();

                while (iterator.hasNext()) {
                    final Object object = iterator.next();
                    if (((Place) object).distance <= radius) {
                        withinRadius.add(object);
                    }
                }

                // A negative limit makes take throw IllegalArgumentException.
                nearby = CollectionsKt.take(CollectionsKt.sortedWith(withinRadius, new SortComparator(0)), maxResults);
            }

            // A limit of zero or less ends the loop after the first pass.
            if (nearby.size() >= maxResults || radius >= 8000.0) {
                return nearby;
            }

            radius = Math.min(radius * 2.5, 8000.0);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs a fresh instance bound to p2 at once with Unit; p1 is only cast to CoroutineScope.
        return ((NearbyPlacesQuery) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final PlaceRepository repository;
    /**
     * An empty set short-circuits to an empty result without touching the database.
     */
    public final Set categoryList;
    public final double latitude;
    public final double longitude;
    /**
     * The most places returned, and the count a pass must reach before the radius stops growing.
     */
    public final int limit;

    public NearbyPlacesQuery(PlaceRepository repository, Set categoryList, double latitude, double longitude, int limit, Continuation completion) {
        // Arity 2 matches Function2; completion is null when the block is run directly.
        super(2, completion);
        this.repository = repository;
        this.categoryList = categoryList;
        this.latitude = latitude;
        this.longitude = longitude;
        this.limit = limit;
    }
}
