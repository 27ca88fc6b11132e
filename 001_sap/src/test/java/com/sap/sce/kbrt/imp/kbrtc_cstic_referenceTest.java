/*
 * Checks lookups of cstic references by name and by alias. A known name is found and writable,
 * while an unknown name or alias gives null.
 */
package com.sap.sce.kbrt.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class kbrtc_cstic_referenceTest {

    @Test
    void referencesComeFromTheResource() {
        // SDCOM-VKOND is expected to be known and writable, and to be returned under its own name;
        // TABLE-FIELD is neither known nor writable.
        assertTrue(kbrtc_cstic_reference.is_writable("SDCOM-VKOND"));
        assertEquals("SDCOM-VKOND", kbrtc_cstic_reference.kbrt_find_ref_by_name("SDCOM-VKOND").get_name());
        assertFalse(kbrtc_cstic_reference.is_writable("TABLE-FIELD"));
        assertNull(kbrtc_cstic_reference.kbrt_find_ref_by_name("TABLE-FIELD"));
        assertNull(kbrtc_cstic_reference.kbrt_find_name_for_alias("NO_ALIAS"));
    }
}
