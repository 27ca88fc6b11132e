/*
 * Describes the header of an external configuration as a serializable bean. It holds the config
 * and root ids, the sce and sceVersion fields, the knowledge-base key (name, version, build,
 * profile, language, logical system), a free cfgInfo string and two state flags.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The header of an external configuration: its root, knowledge base and state.
 */
public interface IConfigHeader extends Serializable {

	public String getConfigId();

	public void setConfigId(String configId);

	public String getRootId();

	public void setRootId(String rootId);

	public String getSce();

	public void setSce(String sce);

	public String getSceVersion();

	public void setSceVersion(String sceVersion);

	/**
	 * All knowledge-base fields are strings, so version and build are carried as text, not as
	 * numbers.
	 */
	public String getKbName();

	public void setKbName(String kbName);

	public String getKbVersion();

	public void setKbVersion(String kbVersion);

	public String getKbBuild();

	public void setKbBuild(String kbBuild);

	public String getKbProfile();

	public void setKbProfile(String kbProfile);

	public String getKbLanguage();

	public void setKbLanguage(String kbLanguage);

	public String getKbLogsys();

	public void setKbLogsys(String kbLogsys);

	public String getCfgInfo();

	public void setCfgInfo(String cfgInfo);

	/**
	 * Complete and consistent are primitive booleans, so unlike the Boolean getters elsewhere in
	 * this package they can never be null.
	 */
	public boolean isComplete();

	public void setComplete(boolean complete);

	public boolean isConsistent();

	public void setConsistent(boolean consistent);

}
