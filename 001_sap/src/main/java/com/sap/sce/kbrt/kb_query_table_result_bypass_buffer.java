package com.sap.sce.kbrt;

import com.sap.sxe.util.bdt_value;

public interface kb_query_table_result_bypass_buffer {

	public boolean hasMoreElements();

	public bdt_value[] nextElement();
}
