package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface cfg_ext_cstic_dom_element_seq {

	public Enumeration elements();
}
