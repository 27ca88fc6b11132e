package com.sap.sce.kbrt;

/**
 * Marks the classes that read the knowledge base tables; each names the tables and columns it
 * reads itself.
 */
public interface kbrti_db_constants
{
}
