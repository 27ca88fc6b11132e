/*
 * Holds one differing field between two configurations as a serializable bean: the field name plus
 * its value in the first configuration (value_1) and in the second (value_2). All three are plain
 * strings with no checks, so a value that was never set stays null.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationDelta;
import java.io.Serializable;

/**
 * A field that differs between two configurations, with its value in each of them.
 */
public class ConfigurationDelta implements IConfigurationDelta, Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String value_1;
	private String value_2;

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public String getValue_1() {
		return value_1;
	}

	@Override
	public void setValue_1(String value_1) {
		this.value_1 = value_1;
	}

	@Override
	public String getValue_2() {
		return value_2;
	}

	@Override
	public void setValue_2(String value_2) {
		this.value_2 = value_2;
	}

	@Override
	public String toString() {
		return "ConfigurationDelta [fieldName=" + fieldName + ", value_1=" + value_1 + ", value_2=" + value_2 + "]";
	}

}
