/*
 * Describes an instance type of a knowledge base by its ids, names, external type, configuration
 * and logical system, whether it serves non-part instances, and its characteristics given both as
 * names and as type data objects.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * An instance type of a knowledge base.
 */
public interface IInstanceTypeData extends Serializable {

	public String getInstTypeId();

	public void setInstTypeId(String instTypeId);

	public int getUid();

	public void setUid(int uid);

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	public String getExternalType();

	public void setExternalType(String externalType);

	public String getConfigId();

	public void setConfigId(String configId);

	public String getLogsys();

	public void setLogsys(String logsys);

	/**
	 * Boxed Boolean getter against a primitive setter; callers that unbox must allow for null.
	 */
	public Boolean getIsForNonPartInst();

	public void setIsForNonPartInst(boolean isForNonPartInst);

	public String[] getCsticNames();

	public void setCsticNames(String[] csticNames);

	public ICsticTypeData[] getCsticTypeData();

	public void setCsticTypeData(ICsticTypeData[] csticTypeData);

}
