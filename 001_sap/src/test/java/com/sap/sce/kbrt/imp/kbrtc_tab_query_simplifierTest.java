/*
 * Checks that kbrt_build_simplified_query keeps only the conditions of a query that name a single
 * value, and returns null when none is left. Also checks that a simple value query does not allow
 * partial loading and that the minimum row count is 50.
 */
package com.sap.sce.kbrt.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.util.imp.symbol_value_imp;
import com.sap.sxe.util.unconstrained_domain;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class kbrtc_tab_query_simplifierTest {

    /**
     * Makes a kb_cstic proxy that is equal only to itself, so each call gives a distinct cstic.
     * Every method other than equals and hashCode returns null.
     */
    private static kb_cstic cstic() {
        return (kb_cstic) Proxy.newProxyInstance(kb_cstic.class.getClassLoader(), new Class[] { kb_cstic.class },
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null);
    }

    @Test
    void onlyConditionsWithASingleValueAreKept() {
        kb_class_query value = new kb_class_query(cstic(), symbol_value_imp.get_symbol_value("RED"));
        kb_class_query domain = new kb_class_query(cstic(), unconstrained_domain.C_UNCONSTRAINED_SYMBOL_DOMAIN);
        // The unconstrained-domain condition comes first in the sequence and the single-value
        // condition second.
        kb_class_query_seq query = new kb_class_query_seq(domain, new kb_class_query_seq(value));

        kb_class_query_seq simplified = kbrtc_tab_query_simplifier.kbrt_build_simplified_query(query);
        // Only the RED condition survives, and it is the same object, not a copy.
        assertEquals(1, simplified.length());
        assertSame(value, simplified.first());
        // A query that holds only the domain condition simplifies to null, not to an empty
        // sequence.
        assertNull(kbrtc_tab_query_simplifier.kbrt_build_simplified_query(new kb_class_query_seq(domain)));
    }

    @Test
    void partialLoadingIsOffByDefault() {
        kb_class_query value = new kb_class_query(cstic(), symbol_value_imp.get_symbol_value("RED"));
        // Even a query with one value condition does not allow partial loading, and the minimum
        // row count is 50.
        assertFalse(kbrtc_tab_partial_load.kbrt_query_allows_partially_loading(new kb_class_query_seq(value)));
        assertEquals(50, kbrtc_tab_partial_load.kbrt_get_min_rows());
    }
}
