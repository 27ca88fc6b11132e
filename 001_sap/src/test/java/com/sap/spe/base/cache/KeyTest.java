/*
 * Checks that keys built by Key.create split back into their parts, that extending a key by more
 * parts equals building it from all parts at once, and that CartesianProduct yields one key per
 * combination of values.
 */
package com.sap.spe.base.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class KeyTest {

    @Test
    void partsComeBackAsTheyWentIn() {
        String key = Key.create("CR", null, "", new String[] { "A", "B" });
        // Null and empty parts survive the round trip as distinct values, and getKeysWithoutNull
        // turns the null into an empty string.
        assertArrayEquals(new String[] { "CR", null, "", "A", "B" }, Key.getKeys(key));
        assertArrayEquals(new String[] { "CR", "", "", "A", "B" }, Key.getKeysWithoutNull(key));
    }

    @Test
    void aKeyExtendedByPartsEqualsTheKeyOfAllParts() {
        assertEquals(Key.create("PR", "dynamic", "K1", "V1"), Key.create(Key.create("PR", "dynamic"), "K1", "V1"));
    }

    @Test
    void cartesianProductCombinesTheValuesFirstPositionSlowest() {
        // With 1, 2 and 2 values per position there are 1 × 2 × 2 = 4 keys, and the last position
        // changes fastest.
        List keys = CartesianProduct.calculate(new String[][] { { "A" }, { "1", "2" }, { "x", "y" } });
        assertEquals(Arrays.asList(Key.create("A", "1", "x"), Key.create("A", "1", "y"), Key.create("A", "2", "x"),
                Key.create("A", "2", "y")), keys);
    }

    @Test
    void cartesianProductOfAPositionWithoutValuesIsEmpty() {
        // A position with no values leaves nothing to combine, so the product is empty, not just
        // the first position.
        assertEquals(0, CartesianProduct.calculate(new String[][] { { "A" }, {} }).size());
    }
}
