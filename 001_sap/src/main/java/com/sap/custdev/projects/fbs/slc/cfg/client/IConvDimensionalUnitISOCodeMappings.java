package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.List;

/**
 * The result of mapping ISO codes to units: the mappings found and the messages for the codes that could not be mapped.
 */
public interface IConvDimensionalUnitISOCodeMappings extends Serializable {

	public List<IISOUnitCodeMap> getCurrUnitISOMappings();

	public void setCurrUnitISOMappings(List<IISOUnitCodeMap> currUnitISOMappings);

	public List<IISOUnitCodeMap> getPhysUnitISOMappings();

	public void setPhysUnitISOMappings(List<IISOUnitCodeMap> physUnitISOMappings);

	public List<ICnvtConversionMessage> getCnvtConversionMessages();

	public void setCnvtConversionMessages(List<ICnvtConversionMessage> cnvtConversionMessages);

}
