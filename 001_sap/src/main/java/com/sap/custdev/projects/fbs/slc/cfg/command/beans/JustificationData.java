/*
 * Holds one justification: the configuration id, a dependency name with its code as a string array
 * and a language dependent name, four conflict flags, an ownership flag and the facts that
 * triggered it. Trigger facts are IFactData objects that may carry justifications of their own.
 * Setting these arrays on both sides builds chains of facts and justifications. The class only
 * stores and prints values.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IFactData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A justification: the dependency and the facts that led to a fact.
 */
public class JustificationData implements IJustificationData, Serializable {

	private static final long serialVersionUID = 1L;

	private String configId;
	private String dependencyName;
	/**
	 * Stored as the caller's array, and toString prints its elements with Arrays.toString.
	 */
	private String[] dependencyCode;
	private String languageDependentName;
	/**
	 * The four conflict flags are independent: nothing here stops several from being TRUE at once
	 * or requires any of them to be set. Like isUserOwned, each is null until its setter runs,
	 * because the setters take a primitive and box it. Unboxing a flag earlier throws a
	 * NullPointerException.
	 */
	private Boolean isCstrConflict;
	private Boolean isRestrDomConflict;
	private Boolean isStaticDomConflict;
	private Boolean isValueConflict;
	private Boolean isUserOwned;
	/**
	 * Kept as the caller's array, so later writes into that array by the caller show here.
	 */
	private IFactData[] triggerFacts;

	@Override
	public String getConfigId() {
		return configId;
	}

	@Override
	public void setConfigId(String configId) {
		this.configId = configId;
	}

	@Override
	public String getDependencyName() {
		return dependencyName;
	}

	@Override
	public void setDependencyName(String dependencyName) {
		this.dependencyName = dependencyName;
	}

	@Override
	public String[] getDependencyCode() {
		return dependencyCode;
	}

	@Override
	public void setDependencyCode(String[] dependencyCode) {
		this.dependencyCode = dependencyCode;
	}

	@Override
	public String getLanguageDependentName() {
		return languageDependentName;
	}

	@Override
	public void setLanguageDependentName(String languageDependentName) {
		this.languageDependentName = languageDependentName;
	}

	@Override
	public Boolean getIsCstrConflict() {
		return isCstrConflict;
	}

	@Override
	public void setIsCstrConflict(boolean isCstrConflict) {
		this.isCstrConflict = Boolean.valueOf(isCstrConflict);
	}

	@Override
	public Boolean getIsRestrDomConflict() {
		return isRestrDomConflict;
	}

	@Override
	public void setIsRestrDomConflict(boolean isRestrDomConflict) {
		this.isRestrDomConflict = Boolean.valueOf(isRestrDomConflict);
	}

	@Override
	public Boolean getIsStaticDomConflict() {
		return isStaticDomConflict;
	}

	@Override
	public void setIsStaticDomConflict(boolean isStaticDomConflict) {
		this.isStaticDomConflict = Boolean.valueOf(isStaticDomConflict);
	}

	@Override
	public Boolean getIsValueConflict() {
		return isValueConflict;
	}

	@Override
	public void setIsValueConflict(boolean isValueConflict) {
		this.isValueConflict = Boolean.valueOf(isValueConflict);
	}

	@Override
	public Boolean getIsUserOwned() {
		return isUserOwned;
	}

	@Override
	public void setIsUserOwned(boolean isUserOwned) {
		this.isUserOwned = Boolean.valueOf(isUserOwned);
	}

	@Override
	public IFactData[] getTriggerFacts() {
		return triggerFacts;
	}

	@Override
	public void setTriggerFacts(IFactData[] triggerFacts) {
		this.triggerFacts = triggerFacts;
	}

	@Override
	public String toString() {
		// Each trigger fact prints through its own toString. For FactData that output includes its
		// justifications, so the text grows with the depth of the chain.
		return "JustificationData [configId=" + configId + ", dependencyName=" + dependencyName + ", dependencyCode=" + Arrays.toString(dependencyCode) + ", languageDependentName=" + languageDependentName + ", isCstrConflict=" + isCstrConflict + ", isRestrDomConflict=" + isRestrDomConflict + ", isStaticDomConflict=" + isStaticDomConflict + ", isValueConflict=" + isValueConflict + ", isUserOwned=" + isUserOwned + ", triggerFacts=" + Arrays.toString(triggerFacts) + "]";
	}

}
