package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface kb_view_seq {

	public int length();

	public Enumeration elements();
}
