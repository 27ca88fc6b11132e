package com.sap.sce.kbrt.imp;

public interface kbrti_oo_class_internal {

	public void set_order(Integer position);
}
