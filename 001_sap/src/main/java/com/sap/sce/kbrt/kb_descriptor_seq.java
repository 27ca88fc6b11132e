package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface kb_descriptor_seq {

	public Enumeration elements();

	public int length();

	public Object first();
}
