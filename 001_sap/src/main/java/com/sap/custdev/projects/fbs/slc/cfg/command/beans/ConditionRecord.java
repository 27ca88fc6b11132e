/*
 * Holds one condition record: strings for client, id, table name, modification date and update
 * type, a map of field values and a list of linked query keys, all set and read through
 * IConditionRecord. The map and list are raw types, so nothing here checks the types of their
 * keys, values or elements; a wrong type only shows up when a caller casts what it reads back.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConditionRecord;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A cached condition record of a condition table with its field values.
 */
public class ConditionRecord implements IConditionRecord, Serializable {

	private static final long serialVersionUID = 1L;

	private String client;
	private String id;
	private String tableName;
	/**
	 * The modification date is kept as a string, so this class neither parses nor compares it; its
	 * format is whatever the caller stored.
	 */
	private String modificationDate;
	private String updationType;
	private Map fieldValuePair;
	private List linkedQueryKeys;

	@Override
	public String getClient() {
		return client;
	}

	@Override
	public void setClient(String client) {
		this.client = client;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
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
	public String getModificationDate() {
		return modificationDate;
	}

	@Override
	public void setModificationDate(String modificationDate) {
		this.modificationDate = modificationDate;
	}

	@Override
	public String getUpdationType() {
		return updationType;
	}

	@Override
	public void setUpdationType(String updationType) {
		this.updationType = updationType;
	}

	@Override
	public Map getFieldValuePair() {
		return fieldValuePair;
	}

	@Override
	public void setFieldValuePair(Map fieldValuePair) {
		this.fieldValuePair = fieldValuePair;
	}

	@Override
	public List getLinkedQueryKeys() {
		return linkedQueryKeys;
	}

	@Override
	public void setLinkedQueryKeys(List linkedQueryKeys) {
		this.linkedQueryKeys = linkedQueryKeys;
	}

	@Override
	public String toString() {
		return "ConditionRecord [client=" + client + ", id=" + id + ", tableName=" + tableName + ", modificationDate=" + modificationDate + ", updationType=" + updationType + ", fieldValuePair=" + fieldValuePair + ", linkedQueryKeys=" + linkedQueryKeys + "]";
	}

}
