/*
 * Holds one assumption as plain string fields that the caller fills through the setters and reads
 * back through the getters of IAssumptions; no field is checked or derived from another. Each
 * field starts as null, so a getter returns null until its setter has run. Because every field is
 * a String, the whole object can be serialized without further conditions on its contents.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IAssumptions;
import java.io.Serializable;

/**
 * An assumption (a fact set by the user or a default) that takes part in a conflict.
 */
public class Assumptions implements IAssumptions, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The field takes the name used by the interface pair getAsumptionId and setAsumptionId, so
	 * renaming it here means changing that pair in the interface as well.
	 */
	private String asumptionId;
	private String assumptionAuthor;
	private String assumptionLname;
	private String configId;
	private String instanceId;
	/**
	 * The observable fields are set one at a time by separate setters, so a caller may find
	 * observableName filled while observableLname or the two value names are still null.
	 */
	private String observableType;
	private String observableName;
	private String observableLname;
	private String observableValueName;
	private String observableValueLName;

	@Override
	public String getAsumptionId() {
		return asumptionId;
	}

	@Override
	public void setAsumptionId(String asumptionId) {
		this.asumptionId = asumptionId;
	}

	@Override
	public String getAssumptionAuthor() {
		return assumptionAuthor;
	}

	@Override
	public void setAssumptionAuthor(String assumptionAuthor) {
		this.assumptionAuthor = assumptionAuthor;
	}

	@Override
	public String getAssumptionLname() {
		return assumptionLname;
	}

	@Override
	public void setAssumptionLname(String assumptionLname) {
		this.assumptionLname = assumptionLname;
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
	public String getObservableType() {
		return observableType;
	}

	@Override
	public void setObservableType(String observableType) {
		this.observableType = observableType;
	}

	@Override
	public String getObservableName() {
		return observableName;
	}

	@Override
	public void setObservableName(String observableName) {
		this.observableName = observableName;
	}

	@Override
	public String getObservableLname() {
		return observableLname;
	}

	@Override
	public void setObservableLname(String observableLname) {
		this.observableLname = observableLname;
	}

	@Override
	public String getObservableValueName() {
		return observableValueName;
	}

	@Override
	public void setObservableValueName(String observableValueName) {
		this.observableValueName = observableValueName;
	}

	@Override
	public String getObservableValueLName() {
		return observableValueLName;
	}

	@Override
	public void setObservableValueLName(String observableValueLName) {
		this.observableValueLName = observableValueLName;
	}

	/**
	 * Builds the text by string concatenation, so a null field prints as null instead of throwing.
	 * All ten fields appear in declaration order.
	 */
	@Override
	public String toString() {
		return "Assumptions [asumptionId=" + asumptionId + ", assumptionAuthor=" + assumptionAuthor + ", assumptionLname=" + assumptionLname + ", configId=" + configId + ", instanceId=" + instanceId + ", observableType=" + observableType + ", observableName=" + observableName + ", observableLname=" + observableLname + ", observableValueName=" + observableValueName + ", observableValueLName=" + observableValueLName + "]";
	}

}
