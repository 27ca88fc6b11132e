package com.sap.sce.kbrt;

public interface ext_config_writable extends ext_configuration {

	public void set_completeness(boolean complete);
}
