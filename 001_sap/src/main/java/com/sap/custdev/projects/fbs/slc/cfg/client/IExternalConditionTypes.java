package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A condition type of a pricing procedure that is supplied from outside.
 */
public interface IExternalConditionTypes extends Serializable {

	public String getName();

	public void setName(String name);

	public String getDataSource();

	public void setDataSource(String dataSource);

	public String getPurpose();

	public void setPurpose(String purpose);

}
