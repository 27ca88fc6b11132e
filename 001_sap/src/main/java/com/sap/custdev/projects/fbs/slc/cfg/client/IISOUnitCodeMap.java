package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The mapping of an ISO code to the internal name of a unit.
 */
public interface IISOUnitCodeMap extends Serializable {

	public String getIsoCode();

	public void setIsoCode(String isoCode);

	public String getUnitName();

	public void setUnitName(String unitName);

}
