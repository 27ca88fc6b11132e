package com.sap.sce.kbrt.imp;

/**
 * A variant table that is read in parts, as the queries need it.
 */
public interface kbrti_table_access_internal extends kbrti_table_internal
{
}
