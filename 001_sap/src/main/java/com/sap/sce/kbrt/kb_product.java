package com.sap.sce.kbrt;

public interface kb_product extends oo_class {

	public Object kb_get_unit();
}
