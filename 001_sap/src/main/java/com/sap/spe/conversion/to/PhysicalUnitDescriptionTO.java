package com.sap.spe.conversion.to;

import java.io.Serializable;

/**
 * The external names and descriptions of a unit of measure in a language.
 */
public class PhysicalUnitDescriptionTO implements Serializable {
	public String internalName;
	public String externalUnitCommercialFormat;
	public String externalUnitTechnicalFormat;
	public String shortDescription;
	public String longDescription;
}
