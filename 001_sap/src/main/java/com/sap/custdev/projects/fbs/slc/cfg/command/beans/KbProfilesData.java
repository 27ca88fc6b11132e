/*
 * Mutable holder for three profile strings, set and read through the accessors declared by
 * IKbProfilesData. No equals or hashCode is defined, so two instances with the same values stay
 * distinct, and this toString is what KnowledgeBaseData's toString shows for each KbProfilesData
 * in its profile array.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IKbProfilesData;
import java.io.Serializable;

/**
 * A profile of a knowledge base.
 */
public class KbProfilesData implements IKbProfilesData, Serializable {

	private static final long serialVersionUID = 1L;

	private String kbProfile;
	private String uiName;
	/** the name of the root class of the profile */
	private String rootInstanceMean;

	@Override
	public String getKbProfile() {
		return kbProfile;
	}

	@Override
	public void setKbProfile(String kbProfile) {
		this.kbProfile = kbProfile;
	}

	@Override
	public String getUiName() {
		return uiName;
	}

	@Override
	public void setUiName(String uiName) {
		this.uiName = uiName;
	}

	@Override
	public String getRootInstanceMean() {
		return rootInstanceMean;
	}

	@Override
	public void setRootInstanceMean(String rootInstanceMean) {
		this.rootInstanceMean = rootInstanceMean;
	}

	@Override
	public String toString() {
		return "KbProfilesData [kbProfile=" + kbProfile + ", uiName=" + uiName + ", rootInstanceMean=" + rootInstanceMean + "]";
	}

}
