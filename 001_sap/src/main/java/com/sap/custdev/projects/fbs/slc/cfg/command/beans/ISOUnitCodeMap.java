/*
 * Pairs one ISO unit code with one internal unit name. Both are nullable strings set
 * independently, and nothing here checks their format or that the two belong together.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IISOUnitCodeMap;
import java.io.Serializable;

/**
 * The mapping of an ISO code to the internal name of a unit.
 */
public class ISOUnitCodeMap implements IISOUnitCodeMap, Serializable {

	/**
	 * Fixed, so serialized instances are matched by this number.
	 */
	private static final long serialVersionUID = 1L;

	private String isoCode;
	private String unitName;

	@Override
	public String getIsoCode() {
		return isoCode;
	}

	@Override
	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	@Override
	public String getUnitName() {
		return unitName;
	}

	@Override
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	@Override
	public String toString() {
		return "ISOUnitCodeMap [isoCode=" + isoCode + ", unitName=" + unitName + "]";
	}

}
