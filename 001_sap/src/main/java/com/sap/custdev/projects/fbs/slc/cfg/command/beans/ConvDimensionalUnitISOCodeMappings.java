/*
 * Returns the outcome of mapping ISO unit codes as a serializable bean, held in three independent
 * lists: two lists of IISOUnitCodeMap entries, kept apart as currUnitISOMappings and
 * physUnitISOMappings, and a list of conversion messages. Each list is simply stored by its
 * setter.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICnvtConversionMessage;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConvDimensionalUnitISOCodeMappings;
import com.sap.custdev.projects.fbs.slc.cfg.client.IISOUnitCodeMap;
import java.io.Serializable;
import java.util.List;

/**
 * The result of mapping ISO codes to units: the mappings found and the messages for the codes that could not be mapped.
 */
public class ConvDimensionalUnitISOCodeMappings implements IConvDimensionalUnitISOCodeMappings, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the list in ConfigProfiling, this one has no default value, so its getter returns
	 * null until the setter runs. The other two lists behave the same, and readers must allow for
	 * null as well as empty.
	 */
	private List<IISOUnitCodeMap> currUnitISOMappings;
	private List<IISOUnitCodeMap> physUnitISOMappings;
	private List<ICnvtConversionMessage> cnvtConversionMessages;

	@Override
	public List<IISOUnitCodeMap> getCurrUnitISOMappings() {
		return currUnitISOMappings;
	}

	@Override
	public void setCurrUnitISOMappings(List<IISOUnitCodeMap> currUnitISOMappings) {
		this.currUnitISOMappings = currUnitISOMappings;
	}

	@Override
	public List<IISOUnitCodeMap> getPhysUnitISOMappings() {
		return physUnitISOMappings;
	}

	@Override
	public void setPhysUnitISOMappings(List<IISOUnitCodeMap> physUnitISOMappings) {
		this.physUnitISOMappings = physUnitISOMappings;
	}

	@Override
	public List<ICnvtConversionMessage> getCnvtConversionMessages() {
		return cnvtConversionMessages;
	}

	@Override
	public void setCnvtConversionMessages(List<ICnvtConversionMessage> cnvtConversionMessages) {
		this.cnvtConversionMessages = cnvtConversionMessages;
	}

	/**
	 * Each list is printed through its own toString, so a list that was never set prints as null.
	 */
	@Override
	public String toString() {
		return "ConvDimensionalUnitISOCodeMappings [currUnitISOMappings=" + currUnitISOMappings + ", physUnitISOMappings=" + physUnitISOMappings + ", cnvtConversionMessages=" + cnvtConversionMessages + "]";
	}

}
