package com.sap.sce.kbrt;

import com.sap.sxe.util.bdt_value;

public interface kb_query_table_result {

	public int kb_get_column_count();

	public int kb_get_row_count();

	public kb_cstic kb_column(int i);

	public bdt_value kb_elt(int i, int filter_column);

	public kb_query_table_result kb_sort(kb_cstic_seq order);

	public Object kb_get_table_access();
}
