package com.sap.custdev.projects.fbs.slc.prc.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One condition record held in the pricing condition cache: its id (the VARNUMH of the record),
 * the values of its fields by field name and the keys of the cached queries that returned it.
 * Records from change notices also carry their client, table, change date and kind of change.
 */
public class ConditionTabRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private String client;
	private String id;
	private String tableName;
	private String modificationDate;
	private String updationType;
	private Map fieldValuePair = new HashMap();
	private List linkedQueryKeys = new ArrayList();

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(String modificationDate) {
		this.modificationDate = modificationDate;
	}

	/**
	 * "I" for an inserted record, "U" for a changed one.
	 */
	public String getUpdationType() {
		return updationType;
	}

	public void setUpdationType(String updationType) {
		this.updationType = updationType;
	}

	/**
	 * Returns the values of the fields by field name.
	 */
	public Map getFieldValuePair() {
		return fieldValuePair;
	}

	/**
	 * Sets the value of one field.
	 */
	public void setFieldValuePair(String field, String value) {
		fieldValuePair.put(field, value);
	}

	/**
	 * Sets the id of the record and replaces all its field values.
	 */
	public void setFieldValueMap(String id, Map fieldValues) {
		this.id = id;
		this.fieldValuePair = fieldValues == null ? new HashMap() : fieldValues;
	}

	/**
	 * Returns the keys of the cached queries that returned this record.
	 */
	public List getLinkedQueryKeys() {
		return linkedQueryKeys;
	}

	public String toString() {
		return "[" + id + ", " + client + ", " + tableName + ", " + modificationDate + ", " + updationType + "] "
				+ fieldValuePair;
	}
}
