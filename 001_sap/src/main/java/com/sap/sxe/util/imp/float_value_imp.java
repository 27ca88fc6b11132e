/*
 * Wraps a single double as a value object, built through static factories from a double or from a
 * string with its commas removed. Comparison is tolerant rather than exact: equals, lt and lteq
 * all go through equivalent(), which treats two doubles as the same when their relative difference
 * is below C_EPSILON. hashCode returns one constant so that it stays consistent with that tolerant
 * equality. util_save writes a type tag followed by the raw double, and util_load reads back only
 * the double, so the tag must already have been consumed by the caller.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.sys_variant;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.util_api;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * @see float_value
 */
public class float_value_imp extends bdt_value_imp implements float_value {

    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    /**
     * Relative accuracy used when comparing doubles, so that differences in
     * the low order digits are ignored.
     */

    private static final double C_EPSILON= 1.0E-10;

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    private double m_value;

    // ------------------------------------------------------------------------
    // Creation
    // ------------------------------------------------------------------------

    protected float_value_imp(double value){
        m_value = value;
    }

    public static float_value_imp get_float_value(double d){
        return new float_value_imp(d);
    }
    public static float_value_imp get_float_value(String ext_string) {
    	// Commas are stripped before parsing, so "1,234.5" becomes "1234.5"; a string that still
    	// does not parse makes Double.valueOf throw NumberFormatException.
    	String norm_string = util_api.util_remove(',', ext_string); // remove commas
        return get_float_value(Double.valueOf(norm_string).doubleValue());
    }

    // ------------------------------------------------------------------------
    // bdt_value protocol
    // ------------------------------------------------------------------------

    public int get_type_code(){
        // Same code as get_type_int returns, so both type queries agree.
        return -2;
    }
    public double util_get_value_as_float() {
        return m_value;
    }

    // ------------------------------------------------------------------------
    // Protocol
    // ------------------------------------------------------------------------

    /**
     * Test if two doubles are identical up to rounding errors at the low order end.
     */
    public static boolean equivalent(double x, double y) {
        // The exact check is needed first: for x = y = 0 the ratio below would be 0/0 = NaN, and
        // NaN < C_EPSILON is false, so zero would not equal itself.
        if (x == y)
            return true;
        // Relative difference, e.g. 1.0 vs 1.0 + 1e-12 gives about 5e-13, below 1e-10, so true;
        // 1.0 vs 1.001 gives about 5e-4, so false; 0.0 vs 1e-300 gives 1, so a nonzero value is
        // never equivalent to zero.
        double factor= Math.abs(x - y) / (Math.abs(x) + Math.abs(y));
        return factor < C_EPSILON;
    }

    // ------------------------------------------------------------------------
    // Interface to Interfaces
    // ------------------------------------------------------------------------

    // ----- comparable protocol ---------------------------------

    /** Constant hash value, since equality uses a tolerance that no finer hash can respect */
    public int hashCode() {
        // Every instance hashes to 31, so values that are equal within tolerance but differ in
        // their bits still land in the same bucket.
        final int prime= 31;
        int result= 1;
        return prime * result;
    }

    /** Equality */
    public boolean equals(Object dv) {
        if (this == dv)
            return true;
        if (dv == null)
            return false;
        // Accepts any float_value implementation, comparing through get_value rather than the
        // field.
        return (dv instanceof float_value) ? equivalent(this.get_value(), ((float_value) dv).get_value()) : false;
    }

    // ----- bdt_value protocol --------------------------------------------------

    public String toString() {
        return String.valueOf(m_value);
    }

    public String to_ext_string() {
        return String.valueOf(m_value);
    }

    public boolean lt(Object y) {
        // An argument that is not a float_value, including null, gives false instead of throwing.
        if (y instanceof float_value) return lt((float_value) y);
        return false;
    }

    protected boolean lt(float_value y) {
        // Values equivalent within tolerance are not less than each other, so 1.0 vs 1.0 + 1e-12
        // is false in both directions and lt stays consistent with equals.
        if ((y == null) || this.equals(y))
            return false;
        return m_value < y.get_value();
    }

    public boolean lteq(float_value y) {
        // A strict less-than is checked first, then equality within tolerance; y must be non-null
        // because get_value is called on it.
        if (m_value < y.get_value()) return true;
        return equivalent(m_value, y.get_value());
    }

    // ----- value protocol --------------------------------------------------------------

    public double get_value() {
        return m_value;
    }

    public sys_variant make_sys_variant() {
        return new sys_variant(m_value);
    }

    public int get_type_int() {
        return -2;
    }

    // ----- util_saveable -----------------------------------------------------

    public void util_save(ObjectOutputStream out) throws IOException {

        // type tag
        out.writeInt(util_object_input_stream.C_BINDING_FLOAT_VALUE_INT);
        // write the value
        out.writeDouble(this.get_value());
    }

    // ------------------------------------------------------------------------
    // Hook shadow methods
    // ------------------------------------------------------------------------

    public static float_value_imp util_load(util_object_input_stream in) throws IOException {
        // Reads only the double that util_save wrote after its type tag and rebuilds the value
        // through the factory.
        return float_value_imp.get_float_value(in.readDouble());
    }

}
