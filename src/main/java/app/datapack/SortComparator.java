package app.datapack;

import java.util.Comparator;

import P.W_2;
import H1.h;
import Q1.a_2;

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
                return W_2.g(((Place) obj).distance, ((Place) obj2).distance);
            case 1:
                return W_2.g(((Place) obj).distance, ((Place) obj2).distance);
            case 2:
                O1.c_2 nodeA = (O1.c_2) obj;
                O1.c_2 nodeB = (O1.c_2) obj2;
                // Orders intervals by their midpoint. Example: [2, 6] (midpoint 4) sorts before
                // [0, 10] (midpoint 5).
                double midA = (nodeA.a + nodeA.b) / 2.0d;
                double midB = (nodeB.a + nodeB.b) / 2.0d;
                return midA < midB ? -1 : midA > midB ? 1 : 0;
            case 3:
                // Case 3 and the default case apply the same midpoint rule, to the bounds' d/e and
                // f/g pairs respectively.
                h a = (h) ((a_2) obj).getBounds();
                double midA2 = (a.d + a.e) / 2.0d;
                h b = (h) ((a_2) obj2).getBounds();
                double midB2 = (b.d + b.e) / 2.0d;
                if (midA2 > midB2) {
                    return 1;
                }
                return midA2 < midB2 ? -1 : 0;
            default:
                h a2 = (h) ((a_2) obj).getBounds();
                double midA3 = (a2.f + a2.g) / 2.0d;
                h b2 = (h) ((a_2) obj2).getBounds();
                double midB3 = (b2.f + b2.g) / 2.0d;
                if (midA3 > midB3) {
                    return 1;
                }
                return midA3 < midB3 ? -1 : 0;
        }
    }
}
