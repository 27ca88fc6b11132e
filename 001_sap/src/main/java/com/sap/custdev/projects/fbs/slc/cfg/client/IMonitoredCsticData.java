package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A characteristic a client monitors, with whether the client already knows it.
 */
public interface IMonitoredCsticData extends Serializable {

	public String getCsticName();

	/**
	 * @return true if the client already knows the characteristic
	 */
	public boolean isKnown();

}
