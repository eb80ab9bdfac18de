/*
 * Checks that normalizing strips Hebrew points, lowercases, and trims and collapses whitespace.
 */
package search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchNormalizerTest {
    @Test
    public void normalizeDropsPointsLowercasesAndCollapsesSpaces() {
        assertEquals("שלום קפה tlv", SearchNormalizer.normalize("  שָׁלוֹם \t  קָפֶה  TLV "));
    }
}
