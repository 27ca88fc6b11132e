package com.sap.sce.kbrt.imp;

public class kb_query_table_result_imp implements kb_query_table_result {
}
