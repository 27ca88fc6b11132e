package com.sap.sce.kbrt.imp;

import com.sap.sxe.util.binding;
import com.sap.sxe.util.domain;
import com.sap.sce.kbrt.kb_cstic;

public interface kb_query_result {

	public kb_cstic kb_get_cstic();

	public void kb_set_binding(domain d);

	public binding kb_get_binding();

	public int kb_get_result_type();
}
