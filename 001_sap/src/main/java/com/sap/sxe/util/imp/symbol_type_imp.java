/*
 * Describes string-valued symbol types identified by a length and a case-sensitivity flag.
 * get_symbol_type caches one instance per pair in two static vectors, one for each flag, indexed
 * by length. The type turns raw strings into interned symbol values, supplies symbol domains, and
 * maps to a string database column sized by the length. equals and hashCode extend the base class
 * with the case flag, so types of equal length but different sensitivity stay distinct.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.res;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.atomic_sequence_domain;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.symbol_domain;
import com.sap.sxe.util.symbol_type;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.unconstrained_domain;

/**
 * @see symbol_type
 */
public class symbol_type_imp extends bdt_type_imp implements symbol_type {

    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    // Type tables, indexed by length

    private static final vector c_case_sensitive_types   = new vector();
    /**
     * Case-sensitive and case-insensitive types are kept in separate tables, so the same length
     * can have one entry in each.
     */
    private static final vector c_case_insensitive_types = new vector();

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    private boolean m_case_sensitive_p;

    // ------------------------------------------------------------------------
    // Creation
    // ------------------------------------------------------------------------

    private  symbol_type_imp (Integer length, boolean case_sensitive_p) {
        super(length);
        m_case_sensitive_p = case_sensitive_p;
    }

    public boolean util_has_domain_p() {
        return true;
    }

    /**
     * Returns the cached instance for the length and flag, creating and storing it on first
     * request.
     */
    public static symbol_type get_symbol_type (Integer length, boolean case_sensitive_p) {
        if (length == null)
            throw new IllegalArgumentException("length");
        vector v = case_sensitive_p ? c_case_sensitive_types : c_case_insensitive_types;
        int len = length.intValue();
        // The table grows on demand, e.g. a request for length 10 on a table of size 4 resizes it
        // to 11, and slots 4 through 10 start empty.
        if(len >= v.length())
            v.setSize(len + 1);
        symbol_type type = (symbol_type)v.elementAt(len);
        // An empty slot means no type has been made yet for this length and flag.
        if(type == null) {
            type = new symbol_type_imp(length, case_sensitive_p);
            v.set_nth_element(type, len);
        }
        return type;
    }

    // ------------------------------------------------------------------------
    // Interface to Interfaces
    // ------------------------------------------------------------------------

    // ----- util_object protocol ---------------------------------

    public String toString(){
        // Produces text such as "#[symbol 30 case sensitive]".
        return "#[symbol " + get_length() +
            (m_case_sensitive_p ? " case sensitive]" : " case insensitive]");
    }

    // ----- bdt_type protocol ---------------------------------

    public domain make_empty_domain () {
        return new symbol_domain ();
    }

    public domain make_unconstrained_domain () {
        // Returns one shared constant rather than a new domain per call.
        return unconstrained_domain.C_UNCONSTRAINED_SYMBOL_DOMAIN;
    }

    public cstic_single_value get_value (Object raw_value) {
        // Non-string input, null included, is rejected.
        if (!(raw_value instanceof String))
            throw new IllegalArgumentException ("raw_value not String");
        // The string is interned as is; neither its length nor its case is checked against this
        // type.
        return symbol_value_imp.get_symbol_value((String)raw_value);
    }

    public bdt_value bdt_value_from_string(String ext_string) {
        return symbol_value_imp.get_symbol_value(ext_string);
    }

    public boolean satisfies_value_p (bdt_value val) {
        return val != null && val instanceof symbol_value;
    }

    public boolean case_sensitive_p () {
        return m_case_sensitive_p;
    }

    public int get_type_code() {
        return -1;
    }

    public atomic_sequence_domain create_atomic_domain() {
        return new symbol_domain();
    }

    // ----- sxe.db protocol -----------------------------------

    public int get_db_column_type() {
        return res.C_STRING_TYPE;
    }

    public int get_db_column_size() {
        return get_length();
    }

    // ------------------------------------------------------------------------
    // Overrides to base methods
    // ------------------------------------------------------------------------

    /** Need to compare m_case_sensitive_p as well */
    public boolean equals(Object rhs) {
        // The cast runs only after super.equals returns true, thanks to short-circuit evaluation;
        // the case flag must then match as well.
        return super.equals(rhs) && ((symbol_type_imp) rhs).m_case_sensitive_p == m_case_sensitive_p;
    }

    /** Base class hash combined with the case sensitivity flag */
    public int hashCode() {
        // For a base hash h, the case-sensitive type hashes to 31h and the insensitive one to 31h
        // + 1.
        return 31 * super.hashCode() + (m_case_sensitive_p ? 0 : 1);
    }
}
