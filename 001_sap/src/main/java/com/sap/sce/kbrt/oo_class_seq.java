package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface oo_class_seq {

	public int length();

	public Object first();

	public Enumeration elements();
}
