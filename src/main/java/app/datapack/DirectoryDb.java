/*
 * Wraps the local places database and answers nearest-place queries. open() connects when the file
 * exists and probes once for the full-text and spatial tables, storing the results in hasFts and
 * hasRtree. findNearby queries a latitude/longitude box and builds each Place through readPlace,
 * which adds the great-circle distance. It then keeps places inside the radius, nearest first.
 * While connection is null, findNearby returns an empty list; DataPackManager.unpack closes it and
 * sets it to null before calling open() again.
 */
package app.datapack;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.driver.bundled.BundledSQLiteDriver;

import io.github.tellaza.pocketil.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import kotlin.collections.CollectionsKt;
import kotlin.jdk7.AutoCloseableKt;
import java.util.Arrays;
import java.util.Collections;

public final class DirectoryDb {
	public final File dbFile;
	public final BundledSQLiteDriver driver;
	public SQLiteConnection connection;
	/**
	 * Chooses the findNearby query: a join through places_rtree when true, a plain range scan of
	 * places otherwise.
	 */
	public boolean hasRtree;
	public boolean hasFts;
	/**
	 * Text of the last exception from opening, or null after a successful open; a missing file
	 * leaves it unchanged.
	 */
	public String error;

	public DirectoryDb(MainActivity activity) {
		this.dbFile = new File(activity.getFilesDir(), "israel_directory.db");
		this.driver = new BundledSQLiteDriver();
	}

	/**
	 * Expects the columns in the order id, name, category, city, street, phone, opening_hours,
	 * lat, lon, as both findNearby queries select them. name is read without a null check, and the
	 * other text columns go through readText.
	 */
	public static Place readPlace(SQLiteStatement stmt, double lat, double lng) {
		double pLat = stmt.getDouble(7);
		double pLng = stmt.getDouble(8);

		// Haversine distance in metres between the query point and the place
		double phi1 = Math.toRadians(lat);
		double phi2 = Math.toRadians(pLat);
		double dPhi = Math.toRadians(pLat - lat);
		double dLambda = Math.toRadians(pLng - lng);
		double two = 2;
		double sinPhi = Math.pow(Math.sin(dPhi / two), two);
		double cosPhi1 = Math.cos(phi1);
		double cosProduct = Math.cos(phi2) * cosPhi1;
		// Uses an Earth radius of 6,371,000 m. For a place 0.01° due north, dPhi is 1.745e-4 rad
		// and sin(dPhi/2) is about 8.73e-5, giving about 8.73e-5 × 12,742,000 ≈ 1,112 m.
		double dist = Math.asin(Math.sqrt(Math.pow(Math.sin(dLambda / two), two) * cosProduct + sinPhi)) * (two * 6.371E06);

		return new Place(
			stmt.getLong(0),
			stmt.getText(1),
			readText(stmt, 2),
			readText(stmt, 3),
			readText(stmt, 4),
			readText(stmt, 5),
			readText(stmt, 6),
			pLat, pLng,
			dist
		);
	}

	public static final String readText(SQLiteStatement stmt, int column) {
		return stmt.isNull(column) ? null : stmt.getText(column);
	}

	/**
	 * Returns up to limit places within radMeters, nearest first, searching outward from at most
	 * 400 m. Returns Collections.EMPTY_LIST when there is no connection.
	 */
	public final List findNearby(double lat, double lng, double radMeters, int limit) {
		if (this.connection == null) {
			return Collections.EMPTY_LIST;
		}
		Object noPlaces = Collections.EMPTY_LIST;

		// maxSearched holds the most recent radius whose query exceeded 2000 rows; it starts
		// unbounded.
		double currentRad = Math.min(radMeters, 400.0d);
		double maxSearched = Double.MAX_VALUE;
		while (true) {
			RoadIndex attempt;
			SQLiteConnection connection = this.connection;
			if (connection == null) {
				attempt = new RoadIndex(noPlaces, false);
			} else {
				// Uses 111,320 m per degree. Longitude degrees grow as cos(latitude) shrinks,
				// clamped at 0.01 so the box stays finite near the poles; at 32° and 400 m, latDeg
				// ≈ 0.00359 and lngDeg ≈ 0.00424.
				double latDeg = currentRad / 111320.0d;
				double lngDeg = currentRad / (111320.0d * Math.max(Math.cos(Math.toRadians(lat)), 0.01d));
				double minLat = lat - latDeg;
				double maxLat = lat + latDeg;
				double minLng = lng - lngDeg;
				double maxLng = lng + lngDeg;
				ArrayList<Place> found = new ArrayList<>();
				if (this.hasRtree) {
                    Iterable bindings = Arrays.asList(new String[]{String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(minLng), String.valueOf(maxLng)});
                    // LIMIT 2001 fetches one row past the cap so that found.size() > 2000 can tell
                    // the result was cut short.
                    SQLiteStatement statement = connection.prepare("SELECT p.id, p.name, p.category, p.city, p.street, p.phone, p.opening_hours, p.lat, p.lon\n                   FROM places_rtree r JOIN places p ON p.id = r.id\n                   WHERE r.max_lat >= ? AND r.min_lat <= ? AND r.max_lon >= ? AND r.min_lon <= ?\n                   LIMIT 2001");
                    Throwable cause = null;
                    try {
                        SQLiteStatement stmt = statement;
                        int bindIndex = 0;
                        for (Object value : bindings) {
                            int position = bindIndex + 1;
                            if (bindIndex < 0) {
                                CollectionsKt.throwIndexOverflow();
                            }
                            stmt.bindText(position, (String) value);
                            bindIndex = position;
                        }
                        while (stmt.step()) {
                            found.add(readPlace(stmt, lat, lng));
                        }
                    } catch (Throwable th) {
                        cause = th;
                        throw th;
                    } finally {
                        AutoCloseableKt.closeFinally(statement, cause);
                    }
                } else {
                    Iterable bindings = Arrays.asList(new String[]{String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(minLng), String.valueOf(maxLng)});
                    SQLiteStatement statement = connection.prepare("SELECT p.id, p.name, p.category, p.city, p.street, p.phone, p.opening_hours, p.lat, p.lon\n                   FROM places p WHERE p.lat BETWEEN ? AND ? AND p.lon BETWEEN ? AND ?");
                    Throwable cause = null;
                    try {
                        SQLiteStatement stmt = statement;
                        int bindIndex = 0;
                        for (Object value : bindings) {
                            int position = bindIndex + 1;
                            if (bindIndex < 0) {
                                CollectionsKt.throwIndexOverflow();
                            }
                            stmt.bindText(position, (String) value);
                            bindIndex = position;
                        }
                        while (stmt.step()) {
                            found.add(readPlace(stmt, lat, lng));
                        }
                    } catch (Throwable th) {
                        cause = th;
                        throw th;
                    } finally {
                        AutoCloseableKt.closeFinally(statement, cause);
                    }
                }
				boolean maybeMore = found.size() > 2000;
				List candidates = new ArrayList();
				// The box corners reach beyond the radius, so rows are filtered by exact distance
				// before sorting and truncating to limit.
				for (Place place : found) {
					if (place.distance <= currentRad) {
						candidates.add(place);
					}
				}
				List sorted = CollectionsKt.sortedWith(candidates, new SortComparator(1));
				List sliced = CollectionsKt.take(sorted, limit);
				attempt = new RoadIndex(sliced, maybeMore);
			}
			if (attempt.empty && currentRad > 50.0d) {
				// Too many hits: shrink the radius and retry
				maxSearched = currentRad;
				currentRad /= 2.5d;
			} else {
				List places = (List) attempt.index;
				// For radMeters 5000, the radius goes 400, 1000, 2500, 5000 and stops early once
				// limit places are found; with limit 0, the first pass returns an empty list.
				if (places.size() >= limit || currentRad >= radMeters) {
					return places;
				}
				currentRad = Math.min(currentRad * 2.5d, radMeters);
				// Growing back to a radius that already overflowed returns the smaller result: 400
				// overflows, 160 finds too few, and growth to 400 returns the 160 m places.
				if (currentRad >= maxSearched) {
					return places;
				}
			}
		}
	}

	/**
	 * Does nothing while a connection is set or when the file is absent. Both probes run on the
	 * new connection before it is stored. A probe exception only clears that feature flag, while a
	 * failure to open leaves connection null.
	 */
	public final void open() {
		if (this.connection == null) {
			File dbFile = this.dbFile;
			if (dbFile.exists()) {
				try {
					String path = dbFile.getPath();
					SQLiteConnection opened = this.driver.open(path, 65537);
					boolean rtree = true;
					boolean fts;
					// Probe whether the full-text index is usable
					try {
						SQLiteStatement statement = opened.prepare("SELECT rowid FROM places_fts WHERE places_fts MATCH '\"a\"' LIMIT 1");
						Throwable cause = null;
						try {
							while (statement.step()) {
							}
						} catch (Throwable th) {
							cause = th;
							throw th;
						} finally {
							AutoCloseableKt.closeFinally(statement, cause);
						}
						fts = true;
					} catch (Exception e) {
						fts = false;
					}
					this.hasFts = fts;
					// Probe whether the spatial index is usable
					try {
						SQLiteStatement statement = opened.prepare("SELECT id FROM places_rtree LIMIT 1");
						Throwable cause = null;
						try {
							while (statement.step()) {
							}
						} catch (Throwable th) {
							cause = th;
							throw th;
						} finally {
							AutoCloseableKt.closeFinally(statement, cause);
						}
					} catch (Exception e) {
						rtree = false;
					}
					this.hasRtree = rtree;
					this.connection = opened;
					this.error = null;
				} catch (Exception e) {
					this.error = e.toString();
					Logger.log("DirectoryDb.open", e);
					this.connection = null;
				}
			}
		}
	}
}
