/*
 * Container view over a cstic variable's dynamic POs that asks the variable for its current facets
 * and facts on every call and keeps no copy of its own. Lookup by binding searches the dynamic
 * facets in iteration order, enumeration wraps the variable's current dynamic PO facts, and every
 * other container operation throws UnsupportedOperationException.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sxe.util.binding;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Fact container view over the facts of all dynamic POs of a single valued restrictable cstic variable.
 * Only lookup by binding and enumeration are supported.
 */
public class DdbcDynamicPoFactContainer implements ddbi_fact_container {
    /**
     * One shared empty enumeration used whenever there are no current facts; nextElement throws
     * NoSuchElementException, as the Enumeration contract requires.
     */
    private static final Enumeration C_EMPTY_ENUMERATION =  new Enumeration<ddbc_rd_fact>() {
        public boolean hasMoreElements() {
            return false;
        }

        public ddbc_rd_fact nextElement() {
            throw new NoSuchElementException();
        }
    };
    
    private ddbc_sr_c_variable csticVariable;

    public DdbcDynamicPoFactContainer(ddbc_sr_c_variable ddbcSrCVariable) {
        this.csticVariable = ddbcSrCVariable;
    }
    
    /**
     * Returns the first non-null hit across the dynamic facets in iteration order, so when two POs
     * hold the same binding the earlier facet wins; returns null when the list is null or empty or
     * no facet matches.
     */
    public ddbi_fact ddbx_find_by_binding(binding binding) {

        ddbi_fact domFact = null;
        Collection<ddbc_rd_facts> listOfDynFacets = csticVariable.getListofDynamicFacets();
        if (!DataUtil.isNullorEmpty(listOfDynFacets)) {
            Iterator<ddbc_rd_facts> iterator = listOfDynFacets.iterator();
            while (iterator.hasNext()) {
                ddbc_rd_facts dynamicPO = iterator.next();
                domFact  = dynamicPO.ddbx_find_by_binding(binding);
                if (null != domFact) {
                    return domFact;
                }  
            }
        }
        return domFact;
    }

    public ddbi_fact ddbx_find_by_status(ddbc_status status) {
        throw new UnsupportedOperationException("ddbx_find_by_status operation not supported for User Domain Facet");
    }

    public ddbc_fact_seq ddbx_get_minimal_in_facts() {
        throw new UnsupportedOperationException("ddbx_get_minimal_in_facts operation not supported for User Domain Facet");
    }

    public boolean delete(ddbi_fact obj) {
        throw new UnsupportedOperationException("delete operation not supported for User Domain Facet");
    }

    /**
     * A null or an empty fact collection both yield C_EMPTY_ENUMERATION, so callers never receive
     * null.
     */
    public Enumeration elements() {
        Enumeration elements = null;
        Collection<ddbc_rd_fact> dynamicPO = csticVariable.getCurrentDynamicPOFacts();
        if (dynamicPO != null && !dynamicPO.isEmpty()) {
            elements = Collections.enumeration(dynamicPO);
        }
        else { // Returning an empty enumeration
            elements = C_EMPTY_ENUMERATION;
        }
        return elements;
    }

    public Object first() throws NoSuchElementException {
        throw new UnsupportedOperationException("first operation not supported for User Domain Facet");
    }

    public void push(ddbi_fact obj) {
        throw new UnsupportedOperationException("push operation not supported for User Domain Facet");
    }
    
}
