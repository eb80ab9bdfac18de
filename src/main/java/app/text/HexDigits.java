package app.text;

import kotlin.jvm.internal.Intrinsics;

import okio.SegmentedByteString;

public abstract class HexDigits {
    public static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Accepts 0-9, a-f and A-F. For example, 'c' and 'C' both give 12, and '9' gives 9. Any other
     * character throws.
     */
    public static final int hexDigitValue(char c) {
        if (48 <= c && c < 58) {
            return c - '0';
        }
        if (97 <= c && c < 103) {
            return (c - 'a') + 10;
        }
        if (65 <= c && c < 71) {
            return (c - 'A') + 10;
        }
        throw new IllegalArgumentException("Unexpected hex digit: " + c);
    }

    /**
     * Returns the index of the segment that holds the byte at {@code pos}.
     */
    public static final int findSegment(SegmentedByteString segmented, int pos) {
        Intrinsics.checkNotNullParameter(segmented, "<this>");
        // Returns the first directory index whose entry is at least pos + 1. With entries {3, 7},
        // pos 2 gives 0 and pos 3 gives 1.
        int key = pos + 1;
        // Only the first segments.length entries of the directory are searched.
        int length = segmented.getSegments$okio().length;
        int[] directory = segmented.getDirectory$okio();
        Intrinsics.checkNotNullParameter(directory, "<this>");
        int high = length - 1;
        int low = 0;
        while (low <= high) {
            int mid = (high + low) >>> 1;
            int value = directory[mid];
            if (value < key) {
                low = mid + 1;
            } else {
                if (value <= key) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        // Not an exact match: turn the insertion point back into a segment index.
        int insertionPoint = -low - 1;
        // ~(-low - 1) equals low, the first entry greater than the key.
        return ~insertionPoint;
    }
}
