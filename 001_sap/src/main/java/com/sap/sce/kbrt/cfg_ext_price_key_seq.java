package com.sap.sce.kbrt;

import java.util.Enumeration;

public interface cfg_ext_price_key_seq {

	public Enumeration elements();
}
