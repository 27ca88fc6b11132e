package com.sap.sce.kbrt.imp;

public interface kbrti_cstic_data_internal {

	public void kbrtx_set_local_invisible_p(boolean invisible_p);
}
