/*
 * Describes a knowledge base returned by a search: its key of name, version, logical system,
 * profile and build, plus numeric id, status, usage, hierarchy, validity start, external
 * reference, organisation, an active flag and the profiles it offers.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A knowledge base found for a search: its key, validity, status and profiles.
 */
public interface IKnowledgeBaseData extends Serializable {

	public String getKbName();

	public void setKbName(String kbName);

	public String getKbVersion();

	public void setKbVersion(String kbVersion);

	public String getKbLogsys();

	public void setKbLogsys(String kbLogsys);

	public String getKbProfile();

	public void setKbProfile(String kbProfile);

	/**
	 * Build, id and usage are boxed Integers, so each may be null when unset; unboxing a null
	 * throws NullPointerException.
	 */
	public Integer getKbBuild();

	public void setKbBuild(Integer kbBuild);

	public Integer getKbId();

	public void setKbId(Integer kbId);

	public String getKbStatus();

	public void setKbStatus(String kbStatus);

	public Integer getKbUsage();

	public void setKbUsage(Integer kbUsage);

	public String getKbHierarchy();

	public void setKbHierarchy(String kbHierarchy);

	public String getFromDate();

	public void setFromDate(String fromDate);

	public String getExtRef();

	public void setExtRef(String extRef);

	public String getHierVer();

	public void setHierVer(String hierVer);

	public String getOrgId();

	public void setOrgId(String orgId);

	public String getOrgType();

	public void setOrgType(String orgType);

	public boolean isKbActive();

	public void setKbActive(boolean kbActive);

	/**
	 * An array of profile objects, unlike getKbProfile above, which holds a single profile name as
	 * a string.
	 */
	public IKbProfilesData[] getKbProfiles();

	public void setKbProfiles(IKbProfilesData[] kbProfiles);

}
