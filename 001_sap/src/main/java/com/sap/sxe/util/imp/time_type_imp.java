/*
 * Describes time types, caching one instance per length in a static vector that grows on demand.
 * Numbers are turned into time values through intValue, and strings through Integer.parseInt, and
 * time_value_imp reads the resulting integer as hhmmss. Database column queries throw
 * exc_unimplemented.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.time_type;
import com.sap.sxe.util.time_value;

public class time_type_imp extends numeric_type_imp implements time_type {

	// ------------------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------------------

	// Cache of types, indexed by length
	private static final vector C_TYPES = new vector();

	// ------------------------------------------------------------------------
	// Creation
	// ------------------------------------------------------------------------

	time_type_imp (Integer length){
		super(length);
	}

	/**
	 * Same lazy per-length caching as the symbol types: the vector is grown to len + 1 if needed,
	 * and an empty slot is filled on first use.
	 */
	public static time_type get_time_type(Integer length){
		if (length == null)
			throw new IllegalArgumentException("length");
		int len = length.intValue();
		if(len >= C_TYPES.length())
			C_TYPES.setSize(len + 1);
		time_type type = (time_type)C_TYPES.elementAt(len);
		if(type == null) {
			type = new time_type_imp (length);
			C_TYPES.set_nth_element(type, len);
		}
		return type;
	}

	// ------------------------------------------------------------------------
	// Interface to Interfaces
	// ------------------------------------------------------------------------

	// ----- util_object protocol ---------------------------------

	public String toString(){
		// Every time type prints as "time", whatever its length.
		return "time";
	}

	// ----- bdt_type protocol ---------------------------------

	public cstic_single_value get_value(Object raw_value) {
		// Any input that is not a Number is rejected with a message naming its class.
		if (!(raw_value instanceof Number))
			throw new IllegalArgumentException ("raw_value is not java.lang.Number, but" + raw_value.getClass().getName() + "!");
		// intValue truncates fractions, e.g. 123045.7 becomes 123045, which time_value_imp prints
		// as 12:30:45.
		return time_value_imp.get_time_value(((Number)raw_value).intValue());
	}

	public bdt_value bdt_value_from_string(String ext_string) {
		// The string is parsed as a plain integer, so "093000" gives 93000, which prints as
		// 09:30:00.
		return time_value_imp.get_time_value(ext_string);
	}

	public boolean satisfies_value_p(bdt_value val) {
		return val instanceof time_value;
	}

	public int get_type_code() {
		return -7;
	}

	// ------------------------------------------------------------------------
	// Interface to sxe.db protocol
	// ------------------------------------------------------------------------

	public int get_db_column_type() {
		// Times have no database column mapping; both column queries throw.
		throw new exc_unimplemented("Persistent storage of times.");
	}

	public int get_db_column_size() {
		throw new exc_unimplemented("Persistent storage of times.");
	}

}
