package com.sap.sce.kbrt.imp;

public class oo_class_generic extends kb_type_imp implements kbrti_gen_oo_class {

	public static final Integer C_ILLEGAL_CLASS_ID = null; // TODO-C1
}
