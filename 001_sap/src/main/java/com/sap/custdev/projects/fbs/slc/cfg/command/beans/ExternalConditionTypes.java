/*
 * Holds the name, data source and purpose of one condition type as plain text, with no checks. All
 * three are null until set, and toString lists them in that order.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IExternalConditionTypes;
import java.io.Serializable;

/**
 * A condition type of a pricing procedure that is supplied from outside.
 */
public class ExternalConditionTypes implements IExternalConditionTypes, Serializable {

	/**
	 * Fixed, so serialized instances are matched by this number rather than by one the runtime
	 * computes from the members.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String dataSource;
	private String purpose;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDataSource() {
		return dataSource;
	}

	@Override
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public String getPurpose() {
		return purpose;
	}

	@Override
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	@Override
	public String toString() {
		return "ExternalConditionTypes [name=" + name + ", dataSource=" + dataSource + ", purpose=" + purpose + "]";
	}

}
