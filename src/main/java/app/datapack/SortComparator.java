package app.datapack;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.index.intervalrtree.IntervalRTreeNode;
import org.locationtech.jts.index.strtree.Boundable;

/**
 * kind picks the ordering. Cases 0 and 1 are identical and both sort by ascending distance.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ComparisonsKt.compareValues(((Place) obj).distance, ((Place) obj2).distance);
            case 1:
                return ComparisonsKt.compareValues(((Place) obj).distance, ((Place) obj2).distance);
            case 2:
                IntervalRTreeNode nodeA = (IntervalRTreeNode) obj;
                IntervalRTreeNode nodeB = (IntervalRTreeNode) obj2;
                // Orders intervals by their midpoint. Example: [2, 6] (midpoint 4) sorts before
                // [0, 10] (midpoint 5).
                double midA = (nodeA.getMin() + nodeA.getMax()) / 2.0d;
                double midB = (nodeB.getMin() + nodeB.getMax()) / 2.0d;
                return midA < midB ? -1 : midA > midB ? 1 : 0;
            case 3:
                // Case 3 and the default case apply the same midpoint rule, to the bounds' d/e and
                // f/g pairs respectively.
                Envelope a = (Envelope) ((Boundable) obj).getBounds();
                double midA2 = (a.getMinX() + a.getMaxX()) / 2.0d;
                Envelope b = (Envelope) ((Boundable) obj2).getBounds();
                double midB2 = (b.getMinX() + b.getMaxX()) / 2.0d;
                if (midA2 > midB2) {
                    return 1;
                }
                return midA2 < midB2 ? -1 : 0;
            default:
                Envelope a2 = (Envelope) ((Boundable) obj).getBounds();
                double midA3 = (a2.getMinY() + a2.getMaxY()) / 2.0d;
                Envelope b2 = (Envelope) ((Boundable) obj2).getBounds();
                double midB3 = (b2.getMinY() + b2.getMaxY()) / 2.0d;
                if (midA3 > midB3) {
                    return 1;
                }
                return midA3 < midB3 ? -1 : 0;
        }
    }
}
