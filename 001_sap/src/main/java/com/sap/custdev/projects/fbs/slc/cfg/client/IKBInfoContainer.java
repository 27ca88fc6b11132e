package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The key of a knowledge base: logical system, name, version and build, with its effective date
 * and profile.
 */
public interface IKBInfoContainer extends Serializable {

	public String getM_kbLogsys();

	public String getM_kbName();

	public String getM_kbVersion();

	/**
	 * @return the date from which the knowledge base is valid
	 */
	public String getM_effectiveDate();

	public String getM_kbProfile();

}
