package app.datapack;

import java.util.ArrayList;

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
	 * Adds one leaf for each pair of neighbouring points in every segment, spanning the lower and
	 * higher of their e values. A segment with fewer than two points adds nothing.
	 */
	public RoadIndex(H1.i_2 source) {
		this.index = new G1.a_2(1);
		if (source.I())
			this.empty = true;
		else {
			this.empty = false;
			for (H1.p_2 segment : (ArrayList<H1.p_2>) K1.a_2.h(source)) {
				H1.a_2[] geometry = segment.g.s();
				for (int i = 1; i < geometry.length; i++) {
					H1.o_2 edge = new H1.o_2(geometry[i - 1], geometry[i]);
					double minZ = Math.min(geometry[i - 1].e, geometry[i].e);
					double maxZ = Math.max(geometry[i - 1].e, geometry[i].e);
					G1.a_2 tree = (G1.a_2) index;
					if (tree.b != null) {
						throw new IllegalStateException("Index cannot be added to once it has been queried");
					}
					ArrayList leaves = (ArrayList) tree.a;
					O1.b leaf = new O1.b();
					leaf.a = minZ;
					leaf.b = maxZ;
					leaf.c = edge;
					leaves.add(leaf);
				}
			}
		}
	}

}
