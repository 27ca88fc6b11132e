package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface kb_decomp_item_seq {

	public Enumeration elements();
}
