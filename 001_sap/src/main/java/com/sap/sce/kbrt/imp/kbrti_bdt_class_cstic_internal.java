package com.sap.sce.kbrt.imp;

import com.sap.sxe.util.cstic_single_value;

public interface kbrti_bdt_class_cstic_internal {

	public void kbrtx_add_local_default(cstic_single_value value, boolean defaultp, String table_name);
}
