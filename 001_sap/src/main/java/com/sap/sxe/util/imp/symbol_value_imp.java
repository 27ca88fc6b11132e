package com.sap.sxe.util.imp;

import com.sap.sxe.db.sys_variant;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.util.symbol_value;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Symbols are shared through the table, but equality is by string, so code must not rely on one
 * instance per string.
 */
public class symbol_value_imp extends bdt_value_imp implements symbol_value {

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    /** table of interned symbols (for uniqueness) */
    private static final ConcurrentHashMap<String , symbol_value_imp> table= new ConcurrentHashMap<String, symbol_value_imp>();

    private String m_string;

    // ------------------------------------------------------------------------
    // Creation
    // ------------------------------------------------------------------------

    protected  symbol_value_imp (String string) {
        m_string= string;
    }

    public static symbol_value_imp get_symbol_value(String str){
        // A null string returns null and is never stored.
        if (str == null)
            return null;
        symbol_value_imp result = table.get(str);
        if (result == null){
            // Once 50 000 symbols are stored, each new string gets a fresh, unstored instance on
            // every call. From then on, the same string can map to different objects. Table
            // entries are never removed.
            result = new symbol_value_imp(str);
            //puts the new symbol into a hashmap to maintain unique instances
            if (table.size() < 50000) //put only max the first 50 000 symbols into the hashmap
                table.put(str, result);
        }
        return result;
    }



    public static int getSize(){
        return table.size();
    }



    // ------------------------------------------------------------------------
    // bdt_value protocol
    // ------------------------------------------------------------------------

    public int get_type_code(){
        return -1;
    }

    // ----- comparable protocol ---------------------------------------------------

    /** Comparisons of symbol with symbol uses lexicographic order (inorder to build BST's on symbols)  */
    public boolean lt(Object y) {
        // ordered_symbol_value_imp is not a subclass of this class, so it misses the first branch
        // and throws in the second.
        if (y instanceof symbol_value_imp) // Not ordered, simple implementation
            return lt( (symbol_value_imp) y);
        else if (y instanceof ordered_symbol_value_imp)
            throw new exc_illegal_type_arg("ordered_symbol_vlue_imp is not comparable with symbol_value_imp");
        else {
            throw new exc_illegal_type_arg(y.getClass().getName() 
                    + " is not comparable with symbol_value_imp");
        }
    }
    
    /** Comparisons of symbol with symbol uses lexicographic order (inorder to build BST's on symbols) */
    public boolean lt(symbol_value_imp y) {
        // String.compareTo orders by UTF-16 code units and is case sensitive, so "B" is less than
        // "a".
        return m_string.compareTo(y.m_string) < 0;
    }


    public sys_variant make_sys_variant(){
        return new sys_variant(m_string);
    }

    public int get_type_int() {
        return -1;
    }


    // ----- util_saveable -----------------------------------------------------

    public void util_save(ObjectOutputStream out)
    throws IOException {
        // saved by its string
        out.writeInt(util_object_input_stream.C_BINDING_SYMBOL_VALUE_INT);
        // The tag is followed directly by the string, with no order field.
        out.writeUTF(m_string);
    }

    // ----- value protocol --------------------------------------------------------------

    public symbol_value get_symbol() {
        return this;
    }

    // ----- util_object protocol ---------------------------------

    public String toString() {
        return m_string;
    }

    public String to_ext_string() {
        return m_string;
    }

    /** Delegates to the string */
    public int hashCode() {
        return m_string.hashCode();
    }

    /** Equal to any symbol value with the same string */
    public boolean equals(Object obj) {
        // Compares against obj.toString(), so an ordered_symbol_value_imp with the same string
        // counts as equal. hashCode uses the same string, keeping the two consistent.
        if (obj instanceof symbol_value)
            return (m_string.equals(obj.toString()));
        return false;
    }

}
