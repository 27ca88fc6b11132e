/*
 * Holds one instance type: a text id, a numeric uid, a name and description, an external type, the
 * configuration id, a logsys value, a flag for non-part instances and two cstic arrays. It only
 * stores and prints these values, with no checks or derived data.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import java.io.Serializable;
import java.util.Arrays;

/**
 * An instance type of a knowledge base.
 */
public class InstanceTypeData implements IInstanceTypeData, Serializable {

	private static final long serialVersionUID = 1L;

	private String instTypeId;
	/**
	 * Primitive, so an unset uid reads as 0 and cannot be told apart from a real 0.
	 */
	private int uid;
	private String name;
	private String description;
	private String externalType;
	private String configId;
	private String logsys;
	/**
	 * Null until setIsForNonPartInst runs, because that setter takes a primitive and boxes it.
	 * Unboxing the getter's result before then throws a NullPointerException.
	 */
	private Boolean isForNonPartInst;
	/**
	 * csticNames and csticTypeData are set by separate calls and kept as the caller's arrays.
	 * Nothing here ties their lengths or their order together.
	 */
	private String[] csticNames;
	private ICsticTypeData[] csticTypeData;

	@Override
	public String getInstTypeId() {
		return instTypeId;
	}

	@Override
	public void setInstTypeId(String instTypeId) {
		this.instTypeId = instTypeId;
	}

	@Override
	public int getUid() {
		return uid;
	}

	@Override
	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getExternalType() {
		return externalType;
	}

	@Override
	public void setExternalType(String externalType) {
		this.externalType = externalType;
	}

	@Override
	public String getConfigId() {
		return configId;
	}

	@Override
	public void setConfigId(String configId) {
		this.configId = configId;
	}

	@Override
	public String getLogsys() {
		return logsys;
	}

	@Override
	public void setLogsys(String logsys) {
		this.logsys = logsys;
	}

	@Override
	public Boolean getIsForNonPartInst() {
		return isForNonPartInst;
	}

	@Override
	public void setIsForNonPartInst(boolean isForNonPartInst) {
		this.isForNonPartInst = Boolean.valueOf(isForNonPartInst);
	}

	@Override
	public String[] getCsticNames() {
		return csticNames;
	}

	@Override
	public void setCsticNames(String[] csticNames) {
		this.csticNames = csticNames;
	}

	@Override
	public ICsticTypeData[] getCsticTypeData() {
		return csticTypeData;
	}

	@Override
	public void setCsticTypeData(ICsticTypeData[] csticTypeData) {
		this.csticTypeData = csticTypeData;
	}

	@Override
	public String toString() {
		// Arrays.toString prints null for an unset array, and otherwise the elements' own
		// toString.
		return "InstanceTypeData [instTypeId=" + instTypeId + ", uid=" + uid + ", name=" + name + ", description=" + description + ", externalType=" + externalType + ", configId=" + configId + ", logsys=" + logsys + ", isForNonPartInst=" + isForNonPartInst + ", csticNames=" + Arrays.toString(csticNames) + ", csticTypeData=" + Arrays.toString(csticTypeData) + "]";
	}

}
