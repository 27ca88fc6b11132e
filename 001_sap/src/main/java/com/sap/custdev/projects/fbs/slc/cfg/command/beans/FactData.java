/*
 * Holds one engine fact: its numeric id, names, the configuration and instance it belongs to, two
 * int type codes, observable names, an ownership flag and the justifications behind it. Facts and
 * JustificationData point at each other, because a justification lists trigger facts and a fact
 * lists its justifications. Setting these arrays on both sides builds a chain that shows how a
 * fact came about. The class only stores and prints these values and derives nothing.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IFactData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A fact of the configuration engine.
 */
public class FactData implements IFactData, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so an unset id reads as 0 rather than null.
	 */
	private int factId;
	private String factName;
	private String factLname;
	private String configId;
	private String instanceId;
	private String mappedParentCfgInstId;
	/**
	 * This and observableType are raw int codes, and no mapping for their values is defined here.
	 * Both read 0 until set.
	 */
	private int facetType;
	private int observableType;
	private String obsName;
	private String obsLangDepName;
	private String bindingLangDepName;
	/**
	 * Null until setIsUserOwned runs, because that setter takes a primitive and boxes it. Unboxing
	 * the getter's result before then throws a NullPointerException.
	 */
	private Boolean isUserOwned;
	/**
	 * Kept as the array the caller passed, so later writes into that array by the caller show
	 * here.
	 */
	private IJustificationData[] justifications;

	@Override
	public int getFactId() {
		return factId;
	}

	@Override
	public void setFactId(int factId) {
		this.factId = factId;
	}

	@Override
	public String getFactName() {
		return factName;
	}

	@Override
	public void setFactName(String factName) {
		this.factName = factName;
	}

	@Override
	public String getFactLname() {
		return factLname;
	}

	@Override
	public void setFactLname(String factLname) {
		this.factLname = factLname;
	}

	@Override
	public String getConfigId() {
		return configId;
	}

	@Override
	public void setConfigId(String configId) {
		this.configId = configId;
	}

	@Override
	public String getInstanceId() {
		return instanceId;
	}

	@Override
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	@Override
	public String getMappedParentCfgInstId() {
		return mappedParentCfgInstId;
	}

	@Override
	public void setMappedParentCfgInstId(String mappedParentCfgInstId) {
		this.mappedParentCfgInstId = mappedParentCfgInstId;
	}

	@Override
	public int getFacetType() {
		return facetType;
	}

	@Override
	public void setFacetType(int facetType) {
		this.facetType = facetType;
	}

	@Override
	public int getObservableType() {
		return observableType;
	}

	@Override
	public void setObservableType(int observableType) {
		this.observableType = observableType;
	}

	@Override
	public String getObsName() {
		return obsName;
	}

	@Override
	public void setObsName(String obsName) {
		this.obsName = obsName;
	}

	@Override
	public String getObsLangDepName() {
		return obsLangDepName;
	}

	@Override
	public void setObsLangDepName(String obsLangDepName) {
		this.obsLangDepName = obsLangDepName;
	}

	@Override
	public String getBindingLangDepName() {
		return bindingLangDepName;
	}

	@Override
	public void setBindingLangDepName(String bindingLangDepName) {
		this.bindingLangDepName = bindingLangDepName;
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
	public IJustificationData[] getJustifications() {
		return justifications;
	}

	@Override
	public void setJustifications(IJustificationData[] justifications) {
		this.justifications = justifications;
	}

	@Override
	public String toString() {
		// Arrays.toString prints null for an unset array, and otherwise each justification's own
		// toString. For JustificationData that in turn prints its trigger facts.
		return "FactData [factId=" + factId + ", factName=" + factName + ", factLname=" + factLname + ", configId=" + configId + ", instanceId=" + instanceId + ", mappedParentCfgInstId=" + mappedParentCfgInstId + ", facetType=" + facetType + ", observableType=" + observableType + ", obsName=" + obsName + ", obsLangDepName=" + obsLangDepName + ", bindingLangDepName=" + bindingLangDepName + ", isUserOwned=" + isUserOwned + ", justifications=" + Arrays.toString(justifications) + "]";
	}

}
