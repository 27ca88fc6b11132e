package com.sap.sce.kbrt;

import com.sap.sxe.util.domain;

public interface kb_decomp_item extends kb_observable {

	public String kb_get_pos_number();

	public oo_class kb_get_type();

	public domain kb_get_pos_domain();

	public boolean kb_sales_relevant_p();
}
