/*
 * Carries one fact of the configuration engine as a serializable bean: its identity within a
 * configuration and instance, what it observes, the names to show, and the justifications behind
 * it. Each IJustificationData in turn lists its trigger facts, so facts and justifications can be
 * walked as one graph through both types.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A fact of the configuration engine.
 */
public interface IFactData extends Serializable {

	public int getFactId();

	public void setFactId(int factId);

	public String getFactName();

	public void setFactName(String factName);

	public String getFactLname();

	public void setFactLname(String factLname);

	public String getConfigId();

	public void setConfigId(String configId);

	public String getInstanceId();

	public void setInstanceId(String instanceId);

	public String getMappedParentCfgInstId();

	public void setMappedParentCfgInstId(String mappedParentCfgInstId);

	public int getFacetType();

	public void setFacetType(int facetType);

	public int getObservableType();

	public void setObservableType(int observableType);

	public String getObsName();

	public void setObsName(String obsName);

	public String getObsLangDepName();

	public void setObsLangDepName(String obsLangDepName);

	public String getBindingLangDepName();

	public void setBindingLangDepName(String bindingLangDepName);

	/**
	 * Returns a boxed Boolean although the setter takes a primitive, so a caller that unboxes
	 * should allow for null.
	 */
	public Boolean getIsUserOwned();

	public void setIsUserOwned(boolean isUserOwned);

	public IJustificationData[] getJustifications();

	public void setJustifications(IJustificationData[] justifications);

}
