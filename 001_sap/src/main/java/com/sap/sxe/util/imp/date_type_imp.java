/*
 * Date BDT type, cached per length in a vector indexed by the length value. Its values are float
 * values: numbers are truncated to int first, and strings have commas removed and are parsed as
 * doubles. Database column type and size are not supported and throw.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.date_type;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.util_api;

public class date_type_imp extends numeric_type_imp implements date_type {

	private static final vector C_TYPES = new vector();

	date_type_imp(Integer length) { super(length); }

	public static date_type get_date_type(Integer length) {
		if (length == null) throw new IllegalArgumentException("length");
		// A length of 8 grows the vector to size 9 if needed and fills slot 8 on the first
		// request; later calls with 8 return that same instance.
		int len = length.intValue();
		if (len >= C_TYPES.length())
			C_TYPES.setSize(len + 1);
		date_type type = (date_type) C_TYPES.elementAt(len);
		if (type == null) {
			type = new date_type_imp(length);
			C_TYPES.set_nth_element(type, len);
		}
		return type;
	}

	public String toString() {
		return "date";
	}

	public cstic_single_value get_value(Object raw_value) {
		if (!(raw_value instanceof Number))
			throw new IllegalArgumentException("raw_value is not java.lang.Number, but" + raw_value.getClass().getName() + "!");
		// intValue truncates, so 3.9 gives a value of 3.0.
		return float_value_imp.get_float_value(((Number) raw_value).intValue());
	}

	public bdt_value bdt_value_from_string(String ext_string) {
		String norm_string = util_api.util_remove(',', ext_string);
		// "20,5" becomes "205" and parses to 205.0.
		return float_value_imp.get_float_value(Double.valueOf(norm_string).doubleValue());
	}

	public boolean satisfies_value_p(bdt_value val) {
		return val instanceof float_value;
	}

	public int get_type_code() {
		return -6;
	}

	public int get_db_column_type() {
		throw new exc_unimplemented("Persistent storage of dates.");
	}

	public int get_db_column_size() {
		throw new exc_unimplemented("Persistent storage of dates.");
	}
}
