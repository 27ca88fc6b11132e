package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface kb_design_group_seq {

	public Enumeration elements();
}
