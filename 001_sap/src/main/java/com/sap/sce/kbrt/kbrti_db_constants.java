package com.sap.sce.kbrt;

public interface kbrti_db_constants {
}
