package com.sap.sce.kbrt;

public class kb_type_observable implements kb_observable {

	public static final kb_observable C_TYPE = null; // TODO-C1
}
