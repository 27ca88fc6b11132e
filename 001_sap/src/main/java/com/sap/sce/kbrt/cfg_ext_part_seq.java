package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface cfg_ext_part_seq {

	public Enumeration elements();
}
