package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IMonitoredCsticData;

/**
 * A characteristic a client of the session API monitors when it reads filtered characteristics,
 * with whether the client already knows it.
 */
public class MonitoredCsticData implements IMonitoredCsticData {

	private static final long serialVersionUID = 1L;

	private final String csticName;

	private final boolean known;

	/**
	 * @param csticName
	 *            the name of the characteristic
	 * @param known
	 *            true if the client already knows the characteristic
	 */
	public MonitoredCsticData(String csticName, boolean known) {
		this.csticName = csticName;
		this.known = known;
	}

	@Override
	public String getCsticName() {
		return csticName;
	}

	@Override
	public boolean isKnown() {
		return known;
	}

	@Override
	public String toString() {
		return "MonitoredCsticData [csticName=" + csticName + ", known=" + known + "]";
	}

}
