package app.datapack;

import java.util.ArrayList;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineSegment;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.util.LinearComponentExtracter;
import org.locationtech.jts.index.intervalrtree.SortedPackedIntervalRTree;

public final class RoadIndex {
	public final Object index;
	public final boolean empty;

	/**
	 * findNearby uses this form to pair a result list with a flag, not only to hold an index.
	 */
	public RoadIndex(Object index, boolean empty) {
		this.index = index;
		this.empty = empty;
	}

	/**
	 * Adds one leaf for each pair of neighbouring points in every line, spanning the lower and
	 * higher of their y values. A line with fewer than two points adds nothing.
	 */
	public RoadIndex(Geometry source) {
		this.index = new SortedPackedIntervalRTree();
		if (source.isEmpty())
			this.empty = true;
		else {
			this.empty = false;
			for (LineString line : (ArrayList<LineString>) LinearComponentExtracter.getLines(source)) {
				Coordinate[] points = line.getCoordinates();
				for (int i = 1; i < points.length; i++) {
					LineSegment edge = new LineSegment(points[i - 1], points[i]);
					double minY = Math.min(points[i - 1].y, points[i].y);
					double maxY = Math.max(points[i - 1].y, points[i].y);
					SortedPackedIntervalRTree tree = (SortedPackedIntervalRTree) index;
					// insert throws "Index cannot be added to once it has been queried" once built.
					tree.insert(minY, maxY, edge);
				}
			}
		}
	}

}
