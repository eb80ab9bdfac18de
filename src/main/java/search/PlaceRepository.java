package search;

import app.datapack.DirectoryDb;
import app.datapack.Place;

import java.util.List;
import java.util.Set;

import kotlin.Unit;

/** Gives the place queries access to the directory database. */
public final class PlaceRepository {
    /**
     * Both place queries read the connection and the FTS and R-tree flags from here.
     */
    public final DirectoryDb database;

    public PlaceRepository(DirectoryDb directory) {
        this.database = directory;
    }

    /** Places of the given categories around a point, nearest first (blocking: call it off the main thread). */
    @SuppressWarnings("unchecked")
    public List<Place> findNearby(Set<String> categories, double lat, double lng, int limit) {
        return (List<Place>) new NearbyPlacesQuery(this, categories, lat, lng, limit, null).invokeSuspend(Unit.INSTANCE);
    }

    /** Places matching the text, best match first (blocking: call it off the main thread). */
    @SuppressWarnings("unchecked")
    public List<Place> search(String query, double lat, double lon, int limit) {
        return (List<Place>) new PlaceTextQuery(this, query, lat, lon, limit, null).invokeSuspend(Unit.INSTANCE);
    }
}
