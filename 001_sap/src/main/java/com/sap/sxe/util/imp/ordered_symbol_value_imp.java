/*
 * Pairs an interned symbol with an integer position so that symbols can be sorted by a given order
 * instead of alphabetically. Against another ordered value, lt compares positions only; against a
 * plain symbol_value_imp, it compares the underlying strings lexically. Equality and hashing go
 * through the wrapped symbol, so the order plays no part in them. util_save writes the
 * symbol-value tag, the order and then the string.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.sys_variant;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.util.symbol_value;

import java.io.IOException;
import java.io.ObjectOutputStream;

public class ordered_symbol_value_imp extends bdt_value_imp implements symbol_value {

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    private int m_order;
    private symbol_value_imp m_symbol;

    // ------------------------------------------------------------------------
    // Creation
    // ------------------------------------------------------------------------

    public ordered_symbol_value_imp (String string, int order) {
        // The string is interned through symbol_value_imp.get_symbol_value, which returns null for
        // a null string, leaving m_symbol null.
        this( symbol_value_imp.get_symbol_value(string), order);
    }
    public ordered_symbol_value_imp (symbol_value_imp symbol, int order) {
        m_symbol= symbol;
        m_order = order;
    }

    // ------------------------------------------------------------------------
    // bdt_value protocol
    // ------------------------------------------------------------------------

    public int get_type_code(){
        return -1;
    }

    // ----- comparable protocol ---------------------------------------------------

    /** Compare with ordered positions as highest priority 
     *  (lower order is less than higher order) */
    public boolean lt(Object rhs) {
        // Identity means not less than.
        if (this == rhs)
            return false;
        if (rhs instanceof ordered_symbol_value_imp)
            return this.lt( (ordered_symbol_value_imp) rhs);
        else if (rhs instanceof symbol_value_imp)
            return this.get_symbol().lt( rhs);
        else
            throw new exc_illegal_type_arg("ordered_symbol_vlue_imp is not comparable with symbol_value_imp");
    }
    
    /** Compare with ordered positions as highest priority */
    public boolean lt(ordered_symbol_value_imp rhs) {
        // Only the positions count: order 2 "A" vs order 5 "Z" is true, and equal orders give
        // false both ways.
        return m_order < rhs.m_order;
    }

    // ----- value protocol --------------------------------------------------------------

    public sys_variant make_sys_variant(){
        return new sys_variant(this.toString());
    }

    public int get_type_int() {
        return -1;
    }

    // ----- util_saveable -----------------------------------------------------

    public void util_save(ObjectOutputStream out) throws IOException {
        // The stream carries the same tag as a plain symbol value, followed by the order and then
        // the string.
        out.writeInt(util_object_input_stream.C_BINDING_SYMBOL_VALUE_INT);
        out.writeInt(m_order);
        out.writeUTF(this.toString());
    }

    // ----- value protocol --------------------------------------------------------------

    public symbol_value get_symbol() {
        return m_symbol;
    }

    public int get_order() {
        return m_order;
    }

    // ----- util_object protocol ---------------------------------

    public String toString() {
        return m_symbol.toString();
    }

    public String to_ext_string() {
        return this.toString();
    }

    /** Delegates to the symbol */
    public int hashCode() {
        // Uses the symbol's hash, which is its string hash, so it agrees with equals across
        // ordered and plain symbols.
        return this.get_symbol().hashCode();
    }

    /** Equal when the underlying symbols are identical */
    public boolean equals(Object obj) {
        // Compares symbol references, relying on interning by symbol_value_imp.get_symbol_value;
        // an ordered value equals a plain symbol or another ordered value with the same symbol
        // instance, whatever the orders.
        if (obj instanceof symbol_value)
            return (this.get_symbol() == ((symbol_value) obj).get_symbol());
        return false;
    }

}
