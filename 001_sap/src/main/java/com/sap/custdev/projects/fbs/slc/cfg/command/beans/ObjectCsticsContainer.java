/*
 * Describes one characteristic of an object: the object's key as an IObjTabContainer, the
 * characteristic name, the table and field it maps to, an alias, a writable flag, and its type,
 * length and decimals. It is a mutable serializable bean that stores and returns each value
 * unchanged and checks none of them. toString nests the key's own toString, so printing this bean
 * also shows the object key.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IObjTabContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IObjectCsticsContainer;
import java.io.Serializable;

/**
 * A characteristic of an object with its table reference.
 */
public class ObjectCsticsContainer implements IObjectCsticsContainer, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Reference to the object key; the setter keeps the given instance, so later changes to that
	 * instance show through here.
	 */
	private IObjTabContainer objTab;
	private String charractesticName;
	private String tableName;
	private String fieldName;
	private String aliasName;
	/**
	 * Defaults to false, so the characteristic reads as not writable until setWritable(true) is
	 * called.
	 */
	private boolean writable;
	private String dataType;
	/**
	 * Length and decimals are held as strings, not numbers; any arithmetic needs parsing first,
	 * and null means the value was never set.
	 */
	private String length;
	private String decimal;

	@Override
	public IObjTabContainer getObjTab() {
		return objTab;
	}

	@Override
	public void setObjTab(IObjTabContainer objTab) {
		this.objTab = objTab;
	}

	@Override
	public String getCharractesticName() {
		return charractesticName;
	}

	@Override
	public void setCharractesticName(String charractesticName) {
		this.charractesticName = charractesticName;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public String getAliasName() {
		return aliasName;
	}

	@Override
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	@Override
	public boolean isWritable() {
		return writable;
	}

	@Override
	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	@Override
	public String getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Override
	public String getLength() {
		return length;
	}

	@Override
	public void setLength(String length) {
		this.length = length;
	}

	@Override
	public String getDecimal() {
		return decimal;
	}

	@Override
	public void setDecimal(String decimal) {
		this.decimal = decimal;
	}

	@Override
	public String toString() {
		return "ObjectCsticsContainer [objTab=" + objTab + ", charractesticName=" + charractesticName + ", tableName=" + tableName + ", fieldName=" + fieldName + ", aliasName=" + aliasName + ", writable=" + writable + ", dataType=" + dataType + ", length=" + length + ", decimal=" + decimal + "]";
	}

}
