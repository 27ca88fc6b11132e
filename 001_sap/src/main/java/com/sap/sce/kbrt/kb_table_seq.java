package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface kb_table_seq {

	public Enumeration elements();

	public int length();
}
