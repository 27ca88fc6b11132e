package com.sap.sce.kbrt;

public interface kb_key {

	public String kb_get_name();

	public Object kb_get_version();

	public Object kb_get_logsys();
}
