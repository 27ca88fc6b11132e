/*
 * Links a characteristic name to an object key held in an IObjTabContainer and to a table field
 * with alias, a writable flag and a description of the field's type. Data type, length and
 * decimals are all strings.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A characteristic of an object with its table reference.
 */
public interface IObjectCsticsContainer extends Serializable {

	public IObjTabContainer getObjTab();

	public void setObjTab(IObjTabContainer objTab);

	public String getCharractesticName();

	public void setCharractesticName(String charractesticName);

	public String getTableName();

	public void setTableName(String tableName);

	public String getFieldName();

	public void setFieldName(String fieldName);

	public String getAliasName();

	public void setAliasName(String aliasName);

	public boolean isWritable();

	public void setWritable(boolean writable);

	public String getDataType();

	public void setDataType(String dataType);

	/**
	 * Length and decimals are strings, so callers must parse them before doing arithmetic.
	 */
	public String getLength();

	public void setLength(String length);

	public String getDecimal();

	public void setDecimal(String decimal);

}
