package com.sap.sce.kbrt;

import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.seq.hashtable;

public interface kb_table {

	public kb_cstic kb_has_cstic_p(String cstic_name);

	public kb_cstic_seq kb_get_cstics();

	public String expl_get_text();

	public kb_query_table_result_bypass_buffer kb_query_bypass_buffer(kb_class_query_seq query, kb_cstic_seq columns, kb_cstic_seq order) throws exc_not_found;

	public hashtable kb_get_columns();
}
