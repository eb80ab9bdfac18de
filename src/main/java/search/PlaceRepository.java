package search;

import B0.DirectoryDb;

/** Gives the place queries access to the directory database. */
public final class PlaceRepository {
    /**
     * Both place queries read the connection and the FTS and R-tree flags from here.
     */
    public final DirectoryDb database;

    public PlaceRepository(DirectoryDb directory) {
        this.database = directory;
    }
}
