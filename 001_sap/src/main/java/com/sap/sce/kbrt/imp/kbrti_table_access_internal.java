package com.sap.sce.kbrt.imp;

public interface kbrti_table_access_internal extends kbrti_table_internal {
}
