/*
 * Base for BDT values, plus a static lookup that turns a negative type code and an external string
 * into a value. from_ext_string maps code c to slot -c-1 of a fixed table of eight factories, each
 * delegating to a value class's static parser. type_p checks a value against a type by asking the
 * type.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.sys_variant;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;

// -6 => date
// -5 => currency
// -4 => fixed
// -3 => integer/uinteger
// -2 => floating
// -1 => char

abstract public class bdt_value_imp implements bdt_value {

	public boolean type_p(cstic_type_descriptor typ) {
		// False for any descriptor that is not a bdt_type; otherwise the type's satisfies_value_p
		// decides.
		return (typ instanceof bdt_type) && (((bdt_type_imp) typ).satisfies_value_p(this));
	}

	public abstract sys_variant make_sys_variant();
	public abstract int get_type_int();
	public abstract String to_ext_string();

	public static bdt_value from_ext_string(int bdt_type_code, String ext_string) {
		utilxi_bdt_value_factory factory;
		// Code -3 maps to slot 2, the int parser. Code 0 gives slot -1 and code -9 gives slot 8;
		// both are out of range and are rewrapped as IllegalArgumentException carrying the code.
		try { factory = c_bdt_value_factories[-bdt_type_code-1]; }
		catch (IndexOutOfBoundsException ex) {
			throw new IllegalArgumentException("Bad BDT type code: "+bdt_type_code,ex);
		}		
		return factory.from_ext_string(ext_string);
	}

	private static interface utilxi_bdt_value_factory { public bdt_value from_ext_string(String ext_string); }

	/**
	 * Order matters: slot i serves code -(i+1). Codes -2, -5 and -6 all parse through
	 * float_value_imp.
	 */
	private static final utilxi_bdt_value_factory[] c_bdt_value_factories = {
		new utilxi_bdt_value_factory() { public bdt_value from_ext_string(String ext_string) { return symbol_value_imp.get_symbol_value(ext_string); } },  // -1
		new utilxi_bdt_value_factory() { public bdt_value from_ext_string(String ext_string) { return float_value_imp.get_float_value(ext_string); } },  // -2
		new utilxi_bdt_value_factory() { public bdt_value from_ext_string(String ext_string) { return int_value_imp.get_int_value(ext_string); } },      // -3
		new utilxi_bdt_value_factory() { public bdt_value from_ext_string(String ext_string) { return fixed_value_imp.get_fixed_value(ext_string); } },  // -4
		new utilxi_bdt_value_factory() { public bdt_value from_ext_string(String ext_string) { return float_value_imp.get_float_value(ext_string); } },  // -5 (currency)
		new utilxi_bdt_value_factory() { public bdt_value from_ext_string(String ext_string) { return float_value_imp.get_float_value(ext_string); } },  // -6 (date)
		new utilxi_bdt_value_factory() { public bdt_value from_ext_string(String ext_string) { return time_value_imp.get_time_value(ext_string); } },   // -7
		new utilxi_bdt_value_factory() { public bdt_value from_ext_string(String ext_string) { return boolean_value_imp.get_boolean_value(ext_string); } }, // -8
	};
}
