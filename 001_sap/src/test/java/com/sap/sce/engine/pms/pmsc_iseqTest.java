/*
 * Checks pmsc_iseq's nested pmsc_index, which keeps values per key without repeats and can report,
 * remove and list them. Also checks that a memory made with 0 stores its entries in its basic
 * sequence and that cleanx empties it.
 */
package com.sap.sce.engine.pms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class pmsc_iseqTest {

    @Test
    void indexKeepsEntriesPerKeyOnce() {
        pmsc_iseq.pmsc_index index = new pmsc_iseq.pmsc_index();
        index.push("k1", "a");
        // Pushing the same key and value twice keeps one entry, so size counts the three distinct
        // pairs.
        index.push("k1", "a");
        index.push("k1", "b");
        index.push("k2", "c");

        assertEquals(3, index.size());
        List values = Collections.list(index.values("k1"));
        assertEquals(List.of("a", "b"), values);
        assertTrue(index.memberp("k2", "c"));
        assertFalse(index.memberp("k2", "a"));

        // remove reports whether the pair was present: true the first time, and false once it is
        // gone.
        assertTrue(index.remove("k1", "a"));
        assertFalse(index.remove("k1", "a"));
        assertEquals(2, index.size());
        // After the removal, two entries remain across both keys, and elements lists each of them.
        assertEquals(2, Collections.list(index.elements()).size());
    }

    @Test
    void memoryWithoutIndexesUsesTheBasicSequence() {
        pmsc_iseq memory = new pmsc_iseq(0);
        memory.m_basic_seq.pushz("a");
        memory.m_basic_seq.pushz("b");
        assertEquals(2, memory.length());
        // cleanx empties the memory, bringing its length back to 0.
        memory.cleanx();
        assertEquals(0, memory.length());
    }
}
