package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface i_case_seq {

	public int length();

	public Enumeration elements();
}
