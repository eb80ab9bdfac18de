package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.datapack.DirectoryDb;
import app.datapack.Place;

import io.github.tellaza.pocketil.MainActivity;
import io.github.tellaza.pocketil.TestData;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search rules under the jobs: DirectoryDb.findNearby, the text query (FTS5 and LIKE), the category query and
 * the history. Robolectric's SQLite has neither FTS5 nor R*Tree, so the directory (TestData's places) is read
 * through a JDBC SQLite that has both, and each test picks the branch with DirectoryDb's hasFts/hasRtree flags.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    /** The camera's default centre (Tel Aviv). */
    private static final double LAT = 32.0853, LON = 34.7818;

    /** Extra places for the text search: id, name, street, lat (all on the centre's meridian). */
    private static final Object[][] FALAFEL = {
        {20L, "פלאפל", null, 32.1000}, {21L, "פלאפל הזקן", null, 32.0900}, {22L, "פלאפל גבאי", null, 32.0870},
        {23L, "דוכן פלאפל", null, 32.0855}, {24L, "שווארמה", "פלאפלים 3", 32.0854}, {25L, "חנותפלאפל", null, 32.0860},
        {26L, "Cafe Noir", null, 32.1000},
    };

    private Connection jdbc;
    private DirectoryDb db;
    private PlaceRepository repository;

    @Before
    public void openDirectory() throws SQLException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        File file = TestData.directory(activity.getFilesDir());
        jdbc = DriverManager.getConnection("jdbc:sqlite:" + file);
        sql("CREATE VIRTUAL TABLE places_fts USING fts5(name, category, city, street, content='places',"
            + " content_rowid='id')");
        sql("CREATE VIRTUAL TABLE places_rtree USING rtree(id, min_lat, max_lat, min_lon, max_lon)");
        index();
        db = new DirectoryDb(activity);
        db.connection = proxy(SQLiteConnection.class, (name, args) -> statement((String) args[0]));
        db.hasFts = true;
        db.hasRtree = true;
        repository = new PlaceRepository(db);
    }

    @After
    public void close() throws SQLException {
        jdbc.close();
    }

    @Test
    public void findNearbyWidensFromAtMost400mUpToTheRadiusOnBothBranches() {
        for (boolean rtree : new boolean[] {true, false}) {
            db.hasRtree = rtree;
            // 594, 1015, 1228 and 1325 m away; 2270 m is beyond the 2000 m asked for.
            assertEquals(Arrays.asList(7L, 1L, 5L), ids(db.findNearby(LAT, LON, 5000, 3)));
            assertEquals(Arrays.asList(7L, 1L, 5L, 2L), ids(db.findNearby(LAT, LON, 2000, 10)));
            assertEquals(Arrays.asList(), ids(db.findNearby(LAT, LON, 500, 10)));
        }
    }

    @Test
    public void findNearbyShrinksAnOverflowingBoxAndNeverTriesThatRadiusAgain() throws Exception {
        // 1500 places within 30 m and 600 more about 300 m north: the 400 m box overflows (over 2000 rows),
        // 160 m holds the 1500, and widening back to the overflowed 400 m is not tried.
        jdbc.setAutoCommit(false);
        for (int i = 0; i < 2100; i++) {
            double lat = i < 1500 ? LAT + (i % 40 - 20) * 1e-5 : LAT + 0.0027 + (i % 40) * 1e-5;
            double lon = i < 1500 ? LON + (i / 40 - 19) * 1e-5 : LON;
            add(100L + i, "מקום " + i, null, lat, lon);
        }
        jdbc.commit();
        index();
        for (boolean rtree : new boolean[] {true, false}) {
            db.hasRtree = rtree;
            // On a thread of its own: a radius tried again would loop for ever.
            FutureTask<List<Place>> task = new FutureTask<>(() -> db.findNearby(LAT, LON, 5000, 2000));
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            thread.start();
            List<Place> found = task.get(30, TimeUnit.SECONDS);
            assertEquals(1500, found.size());
            assertTrue(found.get(1499).distance < 30);
            assertEquals(5, db.findNearby(LAT, LON, 5000, 5).size());
        }
    }

    @Test
    public void fts5MatchesWordPrefixesOfEveryTokenAndRanksExactThenPrefixThenAllTokensThenSome() throws SQLException {
        addFalafel();
        // Exact name, then name prefixes by distance, then the other matches by distance; "חנותפלאפל" has no word
        // starting with the query; cut to the limit.
        assertEquals(Arrays.asList(20L, 22L, 21L, 24L), ids(repository.search("פלאפל", LAT, LON, 4)));
        // Tokens are ANDed prefixes; a quote in a token is dropped.
        assertEquals(Arrays.asList(22L), ids(repository.search("\"פלאפל  ג", LAT, LON, 20)));
        // The category column matches too: "Cafe Noir" (name prefix, far) before the two cafés (no token in their
        // name, city or street); with "תל" it has every token, the cafés only one.
        assertEquals(Arrays.asList(26L, 1L, 2L), ids(repository.search("cafe", LAT, LON, 20)));
        assertEquals(Arrays.asList(26L, 1L, 2L), ids(repository.search("CAFE תל", LAT, LON, 20)));
    }

    @Test
    public void likeMatchesLowercasedSubstringsOfNameCityAndStreetWithoutWildcards() throws SQLException {
        addFalafel();
        db.hasFts = false;
        // "חנותפלאפל" and the street "פלאפלים" contain it; exact, then prefixes, then the rest by distance.
        assertEquals(Arrays.asList(20L, 22L, 21L, 24L, 23L, 25L), ids(repository.search("פלאפל", LAT, LON, 20)));
        // Lowercased, % and _ dropped ("%no%ir_%" would miss "cafe noir"); the cafés' category is not searched.
        assertEquals(Arrays.asList(26L), ids(repository.search("NO%IR_", LAT, LON, 20)));
        assertEquals(Arrays.asList(26L), ids(repository.search("cafe", LAT, LON, 20)));
        assertEquals(Arrays.asList(6L), ids(repository.search("רמת", LAT, LON, 20)));
    }

    @Test
    public void textSearchKeeps100CandidatesByNamePrefixThenNameContainsThenDistance() throws SQLException {
        // 100 names containing the word 1-2 km away, one name starting with it 9 km away, and one street with it
        // right at the centre: the 100 kept are the prefix and the 99 nearest "contains"; the street is cut.
        jdbc.setAutoCommit(false);
        add(1000L, "גלידה טובה", null, 32.1663, LON);
        for (int i = 1; i <= 100; i++) add(1000L + i, "בר גלידה " + i, null, LAT + 0.009 + i * 1e-4, LON);
        add(1200L, "קיוסק", "גלידה 1", LAT, LON);
        jdbc.commit();
        index();
        db.hasFts = false;
        List<Long> found = ids(repository.search("גלידה", LAT, LON, 200));
        assertEquals(100, found.size());
        assertEquals(1000L, (long) found.get(0));
        assertEquals(1099L, (long) found.get(99));
        assertFalse(found.contains(1200L));
    }

    @Test
    public void categorySearchKeepsTheCategoriesNearestFirstWideningTo8000mOnBothBranches() {
        for (boolean rtree : new boolean[] {true, false}) {
            db.hasRtree = rtree;
            Set<String> cafesAndHotels = Set.of("cafe", "hotel");
            assertEquals(Arrays.asList(1L, 5L, 2L), ids(repository.findNearby(cafesAndHotels, LAT, LON, 30)));
            assertEquals(Arrays.asList(1L, 5L), ids(repository.findNearby(cafesAndHotels, LAT, LON, 2)));
            // From the north-east: the supermarket at 6716 m is found in the 8000 m step; the far restaurant sits
            // in that box's corner at 9377 m and the other one at 10 km.
            assertEquals(Arrays.asList(6L),
                ids(repository.findNearby(Set.of("supermarket", "restaurant"), 32.1401, 34.8325, 30)));
        }
    }

    @Test
    public void historyKeepsTheTenNewestDistinctQueriesOfTwoOrMoreLetters() {
        SearchHistory history = new SearchHistory(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) history.saveQuery("חיפוש " + i);
        history.saveQuery("  חיפוש 5 ");
        history.saveQuery(" ק ");
        assertEquals(Arrays.asList("חיפוש 5", "חיפוש 12", "חיפוש 11", "חיפוש 10", "חיפוש 9", "חיפוש 8", "חיפוש 7",
            "חיפוש 6", "חיפוש 4", "חיפוש 3"), history.loadEntries());
    }

    private void addFalafel() throws SQLException {
        for (Object[] row : FALAFEL) add((Long) row[0], (String) row[1], (String) row[2], (Double) row[3], LON);
        index();
    }

    private void add(long id, String name, String street, double lat, double lon) throws SQLException {
        try (PreparedStatement insert = jdbc.prepareStatement(
                "INSERT INTO places(id, name, category, city, street, lat, lon) VALUES (?, ?, 'restaurant', 'תל אביב', ?, ?, ?)")) {
            insert.setLong(1, id);
            insert.setString(2, name);
            insert.setString(3, street);
            insert.setDouble(4, lat);
            insert.setDouble(5, lon);
            insert.executeUpdate();
        }
    }

    private void index() throws SQLException {
        sql("INSERT INTO places_fts(places_fts) VALUES('rebuild')");
        sql("DELETE FROM places_rtree");
        sql("INSERT INTO places_rtree SELECT id, lat, lat, lon, lon FROM places");
    }

    private void sql(String sql) throws SQLException {
        jdbc.createStatement().execute(sql);
    }

    private static List<Long> ids(List<?> places) {
        List<Long> ids = new ArrayList<>();
        for (Object place : places) ids.add(((Place) place).id);
        return ids;
    }

    /** An androidx SQLiteStatement over a JDBC statement: binds text, steps and reads columns by position. */
    private SQLiteStatement statement(String sql) throws SQLException {
        PreparedStatement statement = jdbc.prepareStatement(sql);
        ResultSet[] rows = new ResultSet[1];
        return proxy(SQLiteStatement.class, (name, args) -> {
            switch (name) {
                case "bindText": statement.setString((Integer) args[0], (String) args[1]); return null;
                case "step":
                    if (rows[0] == null) rows[0] = statement.executeQuery();
                    return rows[0].next();
                case "getLong": return rows[0].getLong((Integer) args[0] + 1);
                case "getDouble": return rows[0].getDouble((Integer) args[0] + 1);
                case "getText": return rows[0].getString((Integer) args[0] + 1);
                case "isNull": return rows[0].getObject((Integer) args[0] + 1) == null;
                case "close": statement.close(); return null;
                default: throw new UnsupportedOperationException(name);
            }
        });
    }

    private interface Method {
        Object call(String name, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Method method) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
            if (m.getName().equals("close") && type == SQLiteConnection.class) return null;
            try {
                return method.call(m.getName(), args);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
