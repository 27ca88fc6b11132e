/*
 * Describes one configuration and, through configChildrenData, the configurations below it, so
 * these objects form a tree whose depth depends on whoever fills it. Every value is stored and
 * returned as given through IConfigInfoData. The children array is written by
 * setConfigChildrenInfo and read by getConfigChildrenData; this is the only getter and setter pair
 * whose names differ. toString descends into the children, so printing the root prints the whole
 * tree.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * The state of a configuration and of its sub-configurations.
 */
public class ConfigInfoData implements IConfigInfoData, Serializable {

	private static final long serialVersionUID = 1L;

	private String configId;
	private String rootInstanceId;
	private String kbName;
	/**
	 * kbId is an Integer, not an int, so it is null when no id was set, and unboxing it into an
	 * int then throws NullPointerException.
	 */
	private Integer kbId;
	private String kbProfile;
	private String sceMode;
	private boolean complete;
	private boolean consistent;
	private boolean singleLevel;
	/**
	 * context is a raw Hashtable, which throws NullPointerException on null keys or values and
	 * leaves the types of its entries unchecked.
	 */
	private Hashtable context;
	/**
	 * A primitive long that reads as 0 until it is set; nothing here converts it, so its unit is
	 * whatever the caller stored.
	 */
	private long configLastChanged;
	private IConfigInfoData[] configChildrenData;
	private String kbLogSys;
	private String kbVersion;
	private String kbBuildNumber;

	@Override
	public String getConfigId() {
		return configId;
	}

	@Override
	public void setConfigId(String configId) {
		this.configId = configId;
	}

	@Override
	public String getRootInstanceId() {
		return rootInstanceId;
	}

	@Override
	public void setRootInstanceId(String rootInstanceId) {
		this.rootInstanceId = rootInstanceId;
	}

	@Override
	public String getKbName() {
		return kbName;
	}

	@Override
	public void setKbName(String kbName) {
		this.kbName = kbName;
	}

	@Override
	public Integer getKbId() {
		return kbId;
	}

	@Override
	public void setKbId(Integer kbId) {
		this.kbId = kbId;
	}

	@Override
	public String getKbProfile() {
		return kbProfile;
	}

	@Override
	public void setKbProfile(String kbProfile) {
		this.kbProfile = kbProfile;
	}

	@Override
	public String getSceMode() {
		return sceMode;
	}

	@Override
	public void setSceMode(String sceMode) {
		this.sceMode = sceMode;
	}

	@Override
	public boolean isComplete() {
		return complete;
	}

	@Override
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	@Override
	public boolean isConsistent() {
		return consistent;
	}

	@Override
	public void setConsistent(boolean consistent) {
		this.consistent = consistent;
	}

	@Override
	public boolean isSingleLevel() {
		return singleLevel;
	}

	@Override
	public void setSingleLevel(boolean singleLevel) {
		this.singleLevel = singleLevel;
	}

	@Override
	public Hashtable getContext() {
		return context;
	}

	@Override
	public void setContext(Hashtable context) {
		this.context = context;
	}

	@Override
	public long getConfigLastChanged() {
		return configLastChanged;
	}

	@Override
	public void setConfigLastChanged(long configLastChanged) {
		this.configLastChanged = configLastChanged;
	}

	@Override
	public IConfigInfoData[] getConfigChildrenData() {
		return configChildrenData;
	}

	@Override
	public String getKbLogSys() {
		return kbLogSys;
	}

	@Override
	public void setKbLogSys(String kbLogSys) {
		this.kbLogSys = kbLogSys;
	}

	@Override
	public String getKbVersion() {
		return kbVersion;
	}

	@Override
	public void setKbVersion(String kbVersion) {
		this.kbVersion = kbVersion;
	}

	@Override
	public String getKbBuildNumber() {
		return kbBuildNumber;
	}

	@Override
	public void setKbBuildNumber(String kbBuildNumber) {
		this.kbBuildNumber = kbBuildNumber;
	}

	/**
	 * Arrays.toString calls toString on each child, so the call recurses down the tree. If the
	 * child array contains this object or one of its ancestors, the recursion never ends and
	 * finishes with StackOverflowError.
	 */
	@Override
	public String toString() {
		return "ConfigInfoData [configId=" + configId + ", rootInstanceId=" + rootInstanceId + ", kbName=" + kbName + ", kbId=" + kbId + ", kbProfile=" + kbProfile + ", sceMode=" + sceMode + ", complete=" + complete + ", consistent=" + consistent + ", singleLevel=" + singleLevel + ", context=" + context + ", configLastChanged=" + configLastChanged + ", configChildrenData=" + Arrays.toString(configChildrenData) + ", kbLogSys=" + kbLogSys + ", kbVersion=" + kbVersion + ", kbBuildNumber=" + kbBuildNumber + "]";
	}


	@Override
	public void setConfigChildrenInfo(IConfigInfoData[] configChildrenInfo) {
		this.configChildrenData = configChildrenInfo;
	}
}
