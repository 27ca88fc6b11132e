/*
 * Holds the header of one configuration: strings for configId and rootId, the format fields sce
 * and sceVersion, the knowledge base name, version, build, profile, language and kbLogsys, and
 * cfgInfo, plus the two flags complete and consistent. Each value is stored and returned exactly
 * as given through the methods of IConfigHeader; nothing is validated or derived.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigHeader;
import java.io.Serializable;

/**
 * The header of an external configuration: its root, knowledge base and state.
 */
public class ConfigHeader implements IConfigHeader, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * configId and rootId are independent strings, and nothing here checks that the root belongs
	 * to the configuration.
	 */
	private String configId;
	private String rootId;
	/** the version of the external configuration format */
	private String sce;
	private String sceVersion;
	private String kbName;
	private String kbVersion;
	private String kbBuild;
	private String kbProfile;
	private String kbLanguage;
	private String kbLogsys;
	private String cfgInfo;
	/**
	 * Both flags are primitive booleans, so a header that was never given a state reads as
	 * incomplete and inconsistent instead of as unknown.
	 */
	private boolean complete;
	private boolean consistent;

	@Override
	public String getConfigId() {
		return configId;
	}

	@Override
	public void setConfigId(String configId) {
		this.configId = configId;
	}

	@Override
	public String getRootId() {
		return rootId;
	}

	@Override
	public void setRootId(String rootId) {
		this.rootId = rootId;
	}

	@Override
	public String getSce() {
		return sce;
	}

	@Override
	public void setSce(String sce) {
		this.sce = sce;
	}

	@Override
	public String getSceVersion() {
		return sceVersion;
	}

	@Override
	public void setSceVersion(String sceVersion) {
		this.sceVersion = sceVersion;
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
	public String getKbVersion() {
		return kbVersion;
	}

	@Override
	public void setKbVersion(String kbVersion) {
		this.kbVersion = kbVersion;
	}

	@Override
	public String getKbBuild() {
		return kbBuild;
	}

	@Override
	public void setKbBuild(String kbBuild) {
		this.kbBuild = kbBuild;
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
	public String getKbLanguage() {
		return kbLanguage;
	}

	@Override
	public void setKbLanguage(String kbLanguage) {
		this.kbLanguage = kbLanguage;
	}

	@Override
	public String getKbLogsys() {
		return kbLogsys;
	}

	@Override
	public void setKbLogsys(String kbLogsys) {
		this.kbLogsys = kbLogsys;
	}

	@Override
	public String getCfgInfo() {
		return cfgInfo;
	}

	@Override
	public void setCfgInfo(String cfgInfo) {
		this.cfgInfo = cfgInfo;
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

	/**
	 * Prints all thirteen fields in declaration order by string concatenation, so null strings
	 * print as null and the flags as true or false.
	 */
	@Override
	public String toString() {
		return "ConfigHeader [configId=" + configId + ", rootId=" + rootId + ", sce=" + sce + ", sceVersion=" + sceVersion + ", kbName=" + kbName + ", kbVersion=" + kbVersion + ", kbBuild=" + kbBuild + ", kbProfile=" + kbProfile + ", kbLanguage=" + kbLanguage + ", kbLogsys=" + kbLogsys + ", cfgInfo=" + cfgInfo + ", complete=" + complete + ", consistent=" + consistent + "]";
	}

}
