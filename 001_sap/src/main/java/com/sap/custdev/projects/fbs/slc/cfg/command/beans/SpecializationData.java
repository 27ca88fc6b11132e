/*
 * Holds one specialization option as an int id, a name, a string id and a non-part flag, in a
 * mutable serializable bean with no checks.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ISpecializationData;
import java.io.Serializable;

/**
 * A specialization (a sub type) to which an instance can be specialized.
 */
public class SpecializationData implements ISpecializationData, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset id reads as 0, and a caller cannot tell an id of 0 from one that
	 * was never set.
	 */
	private int specId;
	private String specName;
	private String specPid;
	/**
	 * False by default; it reads as false until setNonPartSpec(true) is called.
	 */
	private boolean nonPartSpec;

	@Override
	public int getSpecId() {
		return specId;
	}

	@Override
	public void setSpecId(int specId) {
		this.specId = specId;
	}

	@Override
	public String getSpecName() {
		return specName;
	}

	@Override
	public void setSpecName(String specName) {
		this.specName = specName;
	}

	@Override
	public String getSpecPid() {
		return specPid;
	}

	@Override
	public void setSpecPid(String specPid) {
		this.specPid = specPid;
	}

	@Override
	public boolean isNonPartSpec() {
		return nonPartSpec;
	}

	@Override
	public void setNonPartSpec(boolean nonPartSpec) {
		this.nonPartSpec = nonPartSpec;
	}

	@Override
	public String toString() {
		return "SpecializationData [specId=" + specId + ", specName=" + specName + ", specPid=" + specPid + ", nonPartSpec=" + nonPartSpec + "]";
	}

}
