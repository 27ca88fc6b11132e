package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A specialization (a sub type) to which an instance can be specialized.
 */
public interface ISpecializationData extends Serializable {

	public int getSpecId();

	public void setSpecId(int specId);

	public String getSpecName();

	public void setSpecName(String specName);

	public String getSpecPid();

	public void setSpecPid(String specPid);

	public boolean isNonPartSpec();

	public void setNonPartSpec(boolean nonPartSpec);

}
