/*
 * Records a justification: the dependency with its code lines and display name, the trigger facts
 * that produced a fact, flags for the kind of conflict it stands for, and whether the user owns
 * it. Trigger facts are IFactData objects, which hold justifications in turn, so the two types
 * form a graph.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A justification: the dependency and the facts that led to a fact.
 */
public interface IJustificationData extends Serializable {

	public String getConfigId();

	public void setConfigId(String configId);

	public String getDependencyName();

	public void setDependencyName(String dependencyName);

	/**
	 * The dependency code is an array of strings.
	 */
	public String[] getDependencyCode();

	public void setDependencyCode(String[] dependencyCode);

	public String getLanguageDependentName();

	public void setLanguageDependentName(String languageDependentName);

	public Boolean getIsCstrConflict();

	public void setIsCstrConflict(boolean isCstrConflict);

	public Boolean getIsRestrDomConflict();

	public void setIsRestrDomConflict(boolean isRestrDomConflict);

	public Boolean getIsStaticDomConflict();

	public void setIsStaticDomConflict(boolean isStaticDomConflict);

	public Boolean getIsValueConflict();

	public void setIsValueConflict(boolean isValueConflict);

	public Boolean getIsUserOwned();

	public void setIsUserOwned(boolean isUserOwned);

	public IFactData[] getTriggerFacts();

	public void setTriggerFacts(IFactData[] triggerFacts);

}
