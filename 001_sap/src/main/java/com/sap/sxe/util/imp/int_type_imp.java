/*
 * Represents integer types described by a length and a unit, and keeps one shared instance for
 * each equal combination through the static m_types table. get_int_type builds a candidate and
 * returns an existing equal entry if the table has one; otherwise it stores the candidate. Raw
 * Integer or float_value inputs, or strings, are turned into int values, and types are ordered by
 * length alone. The type maps to an SQL INTEGER column.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.sys.seq.hash_set;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.int_type;
import com.sap.sxe.util.int_value;
import com.sap.sxe.util.unit;

/**
 * @see int_type 
 */
public class int_type_imp extends dimensioned_numeric_type_imp implements int_type {
    
    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    // Type table

    private static final hash_set m_types = new hash_set ();

    // ------------------------------------------------------------------------
    // Creation
    // ------------------------------------------------------------------------

    private int_type_imp (Integer length, unit u) {
        super (length, u);
    }

    /**
     * Always builds a fresh candidate; if m_types.find returns a matching entry the candidate is
     * discarded, so callers holding the same length and unit share one instance.
     */
    public static int_type get_int_type (Integer length, unit u) {
        // A null length is rejected up front because numeric_lt later unboxes it with intValue.
        if (length == null)
            throw new IllegalArgumentException("length");
        int_type type = new int_type_imp (length, u);
        // reuse an equal type already in the table
        int_type_imp oldtype= (int_type_imp) m_types.find(type);
        if (oldtype != null)
        	return oldtype;
        m_types.push(type);
        return type;
    }

    // ------------------------------------------------------------------------
    // Additional comparisons
    // ------------------------------------------------------------------------

    protected boolean numeric_lt (Object rhs) {
        // Only other int types are comparable; anything else, including null, throws
        // IllegalArgumentException.
        if (! (rhs instanceof int_type_imp))
            throw new IllegalArgumentException ("Wrong Type");
        // Ordering looks only at length, so two types with equal lengths but different units are
        // neither less than the other.
        return get_length().intValue() < ((int_type_imp)rhs).get_length().intValue();
    }

    // ----- util_object protocol ---------------------------------

    public String toString () {
        return "[int_type: " + get_length() + " " + get_unit() + "]";
    }

    // ------------------------------------------------------------------------
    // bdt protocol
    // ------------------------------------------------------------------------

    public cstic_single_value get_value (Object raw_value) {
        // A float input is truncated toward zero by the int cast: 3.9 gives 3 and -3.9 gives -3;
        // values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        if (raw_value instanceof float_value)
            return int_value_imp.get_int_value(((int) ((float_value)raw_value).get_value()));
        // Any other raw type, null included since instanceof is false for null, is rejected.
        if (! (raw_value instanceof Integer))
            throw new IllegalArgumentException ("raw_value not Integer");
        return int_value_imp.get_int_value (((Integer)raw_value).intValue());
    }

    public bdt_value bdt_value_from_string(String ext_string) {
        return int_value_imp.get_int_value(ext_string);
    }

    public boolean satisfies_value_p (bdt_value val) {
        // Accepts any int_value without checking it against this type's length or unit.
        return val instanceof int_value;
    }

    public int get_type_code() {
        return -3;
    }

    // ------------------------------------------------------------------------
    // Interface to sxe.db protocol
    // ------------------------------------------------------------------------

    public int get_db_column_type() {
        return java.sql.Types.INTEGER;
    }

    public int get_db_column_size() {
        return 0;
    }

}
