/*
 * Answers point-in-polygon queries by counting crossings of a ray from the point with the segments
 * at its height. One class plays two roles. An outer instance keeps raw items until the first
 * locate wraps them in a RoadIndex, whose index is an inner BvhTree of interval nodes. That inner
 * tree is built lazily by build, which pairs sorted nodes level by level into one root. It is then
 * queried at the single value y, so only segments spanning that height reach the
 * RayCrossingCounter.
 */
package app.bvh;

import app.datapack.RoadIndex;
import app.datapack.SortComparator;
import app.datapack.ValueHolder;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineSegment;
import org.locationtech.jts.geom.Location;

import org.locationtech.jts.algorithm.RayCrossingCounter;

import org.locationtech.jts.index.intervalrtree.IntervalRTreeBranchNode;
import org.locationtech.jts.index.intervalrtree.IntervalRTreeNode;
import org.locationtech.jts.index.ItemVisitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Bounding Volume Hierarchy over interval nodes.
 */
public final class BvhTree {
    /**
     * Holds the raw entries until the tree is built. In locate this gets handed to a RoadIndex and
     * then cleared to null.
     */
    public Serializable items;
    /**
     * Volatile so that the double-checked creation in locate publishes a fully built root to other
     * threads.
     */
    public volatile Object root;

    /**
     * Kind 2 keeps items in a CopyOnWriteArraySet; any other kind uses an ArrayList, the list type
     * build casts to.
     */
    public BvhTree(int kind) {
        switch (kind) {
            case 2:
                items = new CopyOnWriteArraySet<>();
                return;
            default:
                items = new ArrayList<>();
                root = null;
                return;
        }
    }

    public BvhTree() {}

    /**
     * Returns at once if root is set. Needs at least one node; locate only calls it when the list
     * is non-empty.
     */
    public void build() {
        if (root != null) return;

        List<IntervalRTreeNode> current = (ArrayList<IntervalRTreeNode>) items;
        Collections.sort(current, new SortComparator(2));
        List<IntervalRTreeNode> parents = new ArrayList<>();
        do {
            parents.clear();
            // Pairs neighbours into branch nodes and carries an odd last node up unchanged, so 5
            // nodes become 3, then 2, then 1.
            for (int i = 0; i < current.size(); i += 2) {
                IntervalRTreeNode n1 = current.get(i);
                IntervalRTreeNode n2 = i + 1 < current.size() ? current.get(i) : null;
                if (n2 == null) {
                    parents.add(n1);
                } else {
                    IntervalRTreeBranchNode item = new IntervalRTreeBranchNode(current.get(i), current.get(i + 1));
                    parents.add(item);
                }
            }

            // swap buffers
            List<IntervalRTreeNode> tmp = current;
            // The first swap hands the items list itself to parents, so if a second pass runs it
            // clears that list.
            current = parents;
            parents = tmp;
        } while (current.size() != 1);
        root = current.get(0);
    }


    public int locate(Coordinate p) {
        // Creates the index on first use.
        if(this.root == null){
            // The second null check under the lock lets only one thread create the RoadIndex;
            // items is then dropped because root owns the data.
            synchronized(this){
                if(this.root == null){
                    this.root = new RoadIndex((Geometry) this.items);
                    this.items = null;
                }
            }        
        }


        // Counts the ray crossings of the segments at p's y.
        RayCrossingCounter counter = new RayCrossingCounter(p);
        // Each leaf item the query reaches is cast to a LineSegment and its endpoints are fed to
        // the counter.
        ItemVisitor visitor = item -> counter.countSegment(((LineSegment) item).p0, ((LineSegment) item).p1);
        RoadIndex roadIndex = (RoadIndex) root;
        double y = p.y;

        if (!roadIndex.empty) {
            BvhTree tree = (BvhTree) roadIndex.index;
            // Locking on the inner tree keeps two threads from building it at once, and the size
            // check keeps build away from an empty list.
            synchronized(tree){
                if(tree.root == null && ((ArrayList) tree.items).size() != 0){
                    tree.build();
                }
            }
            if(tree.root != null)((IntervalRTreeNode) tree.root).query(y, y, visitor);
        }


        // A point lying on a segment counts as boundary; otherwise an odd crossing count means
        // interior.
        if (counter.isOnSegment()) return Location.BOUNDARY;
        return (counter.isPointInPolygon()) ? Location.INTERIOR : Location.EXTERIOR;
        
    }

}
