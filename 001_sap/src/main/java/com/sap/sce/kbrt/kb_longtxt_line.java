package com.sap.sce.kbrt;

public interface kb_longtxt_line {

	public Object kb_get_textform();

	public String kb_get_line();
}
