package com.sap.sce.kbrt.imp;

public class c_ext_cfg_cstic_val_imp implements cfg_ext_cstic_val {

	public int getUdsIndex() {
		return 0; // TODO-C1
	}

	public Object get_charc() {
		return null; // TODO-C1
	}
}
