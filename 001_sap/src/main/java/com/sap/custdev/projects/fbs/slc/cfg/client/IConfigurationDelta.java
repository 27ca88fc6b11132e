package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A field that differs between two configurations, with its value in each of them.
 */
public interface IConfigurationDelta extends Serializable {

	public String getFieldName();

	public void setFieldName(String fieldName);

	public String getValue_1();

	public void setValue_1(String value_1);

	public String getValue_2();

	public void setValue_2(String value_2);

}
