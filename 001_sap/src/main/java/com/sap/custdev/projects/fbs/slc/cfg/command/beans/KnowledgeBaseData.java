/*
 * Mutable record of one knowledge base that a caller fills field by field through setters and
 * reads back through getters, all declared by IKnowledgeBaseData. No method derives or checks
 * anything: kbProfile and the kbProfiles array sit side by side with nothing tying one to the
 * other, and fromDate stays an unparsed String. Without equals or hashCode, instances compare by
 * identity.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IKbProfilesData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseData;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A knowledge base found for a search: its key, validity, status and profiles.
 */
public class KnowledgeBaseData implements IKnowledgeBaseData, Serializable {

	private static final long serialVersionUID = 1L;

	private String kbName;
	private String kbVersion;
	private String kbLogsys;
	private String kbProfile;
	/**
	 * kbBuild, kbId and kbUsage are boxed Integers, so they read as null until set; a caller that
	 * assigns a getter result to an int unboxes it and gets a NullPointerException on null.
	 */
	private Integer kbBuild;
	private Integer kbId;
	private String kbStatus;
	private Integer kbUsage;
	private String kbHierarchy;
	private String fromDate;
	private String extRef;
	private String hierVer;
	private String orgId;
	private String orgType;
	/**
	 * Primitive boolean, so an instance whose setter was never called reports isKbActive() as
	 * false.
	 */
	private boolean kbActive;
	/**
	 * The setter stores the caller's array and the getter hands back that same array, so element
	 * changes made through either side show in both; null is kept as null.
	 */
	private IKbProfilesData[] kbProfiles;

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
	public String getKbLogsys() {
		return kbLogsys;
	}

	@Override
	public void setKbLogsys(String kbLogsys) {
		this.kbLogsys = kbLogsys;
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
	public Integer getKbBuild() {
		return kbBuild;
	}

	@Override
	public void setKbBuild(Integer kbBuild) {
		this.kbBuild = kbBuild;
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
	public String getKbStatus() {
		return kbStatus;
	}

	@Override
	public void setKbStatus(String kbStatus) {
		this.kbStatus = kbStatus;
	}

	@Override
	public Integer getKbUsage() {
		return kbUsage;
	}

	@Override
	public void setKbUsage(Integer kbUsage) {
		this.kbUsage = kbUsage;
	}

	@Override
	public String getKbHierarchy() {
		return kbHierarchy;
	}

	@Override
	public void setKbHierarchy(String kbHierarchy) {
		this.kbHierarchy = kbHierarchy;
	}

	@Override
	public String getFromDate() {
		return fromDate;
	}

	@Override
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	@Override
	public String getExtRef() {
		return extRef;
	}

	@Override
	public void setExtRef(String extRef) {
		this.extRef = extRef;
	}

	@Override
	public String getHierVer() {
		return hierVer;
	}

	@Override
	public void setHierVer(String hierVer) {
		this.hierVer = hierVer;
	}

	@Override
	public String getOrgId() {
		return orgId;
	}

	@Override
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	@Override
	public String getOrgType() {
		return orgType;
	}

	@Override
	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	@Override
	public boolean isKbActive() {
		return kbActive;
	}

	@Override
	public void setKbActive(boolean kbActive) {
		this.kbActive = kbActive;
	}

	@Override
	public IKbProfilesData[] getKbProfiles() {
		return kbProfiles;
	}

	@Override
	public void setKbProfiles(IKbProfilesData[] kbProfiles) {
		this.kbProfiles = kbProfiles;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" for a null kbProfiles and otherwise calls toString on each
		// element, so each KbProfilesData in the array adds its own bracketed text.
		return "KnowledgeBaseData [kbName=" + kbName + ", kbVersion=" + kbVersion + ", kbLogsys=" + kbLogsys + ", kbProfile=" + kbProfile + ", kbBuild=" + kbBuild + ", kbId=" + kbId + ", kbStatus=" + kbStatus + ", kbUsage=" + kbUsage + ", kbHierarchy=" + kbHierarchy + ", fromDate=" + fromDate + ", extRef=" + extRef + ", hierVer=" + hierVer + ", orgId=" + orgId + ", orgType=" + orgType + ", kbActive=" + kbActive + ", kbProfiles=" + Arrays.toString(kbProfiles) + "]";
	}

}
