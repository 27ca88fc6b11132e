package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface cfg_ext_cstic_val_seq {

	public Enumeration elements();
}
