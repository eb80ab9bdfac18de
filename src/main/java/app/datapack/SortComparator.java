/*
 * Orders objects ascending by one numeric key chosen by kind: a place's distance, an interval
 * node's midpoint, or the x or y centre of an envelope. Each case casts both arguments, so passing
 * the wrong type throws ClassCastException.
 */
package app.datapack;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.index.intervalrtree.IntervalRTreeNode;
import org.locationtech.jts.index.strtree.Boundable;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            // Kinds 0 and 1 both sort places nearest first; findNearby uses kind 1.
            case 0:
                return ComparisonsKt.compareValues(((Place) left).distance, ((Place) right).distance);
            case 1:
                return ComparisonsKt.compareValues(((Place) left).distance, ((Place) right).distance);
            case 2:
                IntervalRTreeNode nodeA = (IntervalRTreeNode) left;
                IntervalRTreeNode nodeB = (IntervalRTreeNode) right;
                // Nodes compare by the centre of their interval, so [0, 4] with midpoint 2 sorts
                // before [1, 5] with midpoint 3.
                double midA = (nodeA.getMin() + nodeA.getMax()) / 2.0d;
                double midB = (nodeB.getMin() + nodeB.getMax()) / 2.0d;
                // A NaN midpoint compares equal to anything, because both tests are false.
                return midA < midB ? -1 : midA > midB ? 1 : 0;
            case 3:
                Envelope a = (Envelope) ((Boundable) left).getBounds();
                double midXA = (a.getMinX() + a.getMaxX()) / 2.0d;
                Envelope b = (Envelope) ((Boundable) right).getBounds();
                double midXB = (b.getMinX() + b.getMaxX()) / 2.0d;
                if (midXA > midXB) {
                    return 1;
                }
                return midXA < midXB ? -1 : 0;
            // Every kind other than 0 to 3 sorts by the y centre of the bounds.
            default:
                Envelope boundsA = (Envelope) ((Boundable) left).getBounds();
                double midYA = (boundsA.getMinY() + boundsA.getMaxY()) / 2.0d;
                Envelope boundsB = (Envelope) ((Boundable) right).getBounds();
                double midYB = (boundsB.getMinY() + boundsB.getMaxY()) / 2.0d;
                if (midYA > midYB) {
                    return 1;
                }
                return midYA < midYB ? -1 : 0;
        }
    }
}
