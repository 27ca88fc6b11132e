/*
 * Reports the state of a configuration: its ids, knowledge base, engine mode, completeness,
 * consistency and single-level flag, a context table and a last-change time. It also holds the
 * info of its child configurations as an array of the same type, so the data forms a tree.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The state of a configuration and of its sub-configurations.
 */
public interface IConfigInfoData extends Serializable {

	public String getConfigId();

	public void setConfigId(String configId);

	public String getRootInstanceId();

	public void setRootInstanceId(String rootInstanceId);

	public String getKbName();

	public void setKbName(String kbName);

	/**
	 * The knowledge-base id is an Integer in both getter and setter, so null can be stored, unlike
	 * the primitive flags and the long change time.
	 */
	public Integer getKbId();

	public void setKbId(Integer kbId);

	public String getKbProfile();

	public void setKbProfile(String kbProfile);

	public String getSceMode();

	public void setSceMode(String sceMode);

	public boolean isComplete();

	public void setComplete(boolean complete);

	public boolean isConsistent();

	public void setConsistent(boolean consistent);

	public boolean isSingleLevel();

	public void setSingleLevel(boolean singleLevel);

	/**
	 * Context is a raw Hashtable, so neither keys nor values may be null, and entries need casts
	 * when read.
	 */
	public Hashtable getContext();

	public void setContext(Hashtable context);

	public long getConfigLastChanged();

	public void setConfigLastChanged(long configLastChanged);

	/**
	 * The children are read through getConfigChildrenData but written through
	 * setConfigChildrenInfo; the getter and setter of this array have different names.
	 */
	public IConfigInfoData[] getConfigChildrenData();

	public String getKbLogSys();

	public void setKbLogSys(String kbLogSys);

	public String getKbVersion();

	public void setKbVersion(String kbVersion);

	public String getKbBuildNumber();

	public void setKbBuildNumber(String kbBuildNumber);

	public void setConfigChildrenInfo(IConfigInfoData[] configChildrenInfo);

}
