package com.sap.sce.kbrt.imp;

public interface kbrti_type_internal {

	public void kbrtx_inherit_attachments();

	public void kbrtx_sort_characteristics();
}
