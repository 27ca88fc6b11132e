package com.sap.sce.kbrt.imp;

public class c_ext_cfg_part_imp implements cfg_ext_part {

	public void set_pos_nr(Object ai_object) {
		 // TODO-C1
	}
}
