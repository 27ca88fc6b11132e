package com.sap.sce.kbrt.imp;

import java.util.HashMap;

public class c_ext_cfg_inst_imp implements cfg_ext_inst {

	public String get_obj_type() {
		return null; // TODO-C1
	}

	public Object get_obj_key() {
		return null; // TODO-C1
	}

	public void add_cstic_type_data(HashMap typeCstics) {
		 // TODO-C1
	}

	public void set_quantity_unit(String quantity_unit) {
		 // TODO-C1
	}

	public void add_cstic_value(c_ext_cfg_cstic_val_imp current_value) {
		 // TODO-C1
	}

	public void add_price_key(c_ext_cfg_price_key_imp current_price_key) {
		 // TODO-C1
	}
}
