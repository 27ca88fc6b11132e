/*
 * Carries one assumption of a conflict as plain string properties: its id and author, the
 * configuration and instance it belongs to, and the observable it concerns, with the observable's
 * type, name and value name. Implementations are Serializable and travel inside
 * IConflictingAssumptionsContainer, which holds an array of them.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * An assumption (a fact set by the user or a default) that takes part in a conflict.
 */
public interface IAssumptions extends Serializable {

	public String getAsumptionId();

	public void setAsumptionId(String asumptionId);

	public String getAssumptionAuthor();

	public void setAssumptionAuthor(String assumptionAuthor);

	public String getAssumptionLname();

	public void setAssumptionLname(String assumptionLname);

	/**
	 * The config id and instance id tie the assumption to the place in a configuration where it
	 * holds.
	 */
	public String getConfigId();

	public void setConfigId(String configId);

	public String getInstanceId();

	public void setInstanceId(String instanceId);

	public String getObservableType();

	public void setObservableType(String observableType);

	public String getObservableName();

	public void setObservableName(String observableName);

	public String getObservableLname();

	public void setObservableLname(String observableLname);

	public String getObservableValueName();

	public void setObservableValueName(String observableValueName);

	public String getObservableValueLName();

	public void setObservableValueLName(String observableValueLName);

}
