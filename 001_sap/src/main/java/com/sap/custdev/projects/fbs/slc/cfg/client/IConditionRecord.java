/*
 * Holds one condition record as a bean: client, id, table name, modification date and update type
 * as strings, plus a raw map of field values and a raw list of linked query keys. Both collections
 * are untyped, so callers must cast their entries.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A cached condition record of a condition table with its field values.
 */
public interface IConditionRecord extends Serializable {

	public String getClient();

	public void setClient(String client);

	public String getId();

	public void setId(String id);

	public String getTableName();

	public void setTableName(String tableName);

	public String getModificationDate();

	public void setModificationDate(String modificationDate);

	public String getUpdationType();

	public void setUpdationType(String updationType);

	/**
	 * A raw Map: the interface fixes neither key nor value type, so each reader casts what it
	 * takes out.
	 */
	public Map getFieldValuePair();

	public void setFieldValuePair(Map fieldValuePair);

	public List getLinkedQueryKeys();

	public void setLinkedQueryKeys(List linkedQueryKeys);

}
