/*
 * Declares reads of all units of measure and of their descriptions in a given language.
 */
package com.sap.spe.conversion.dao;

import com.sap.spe.conversion.to.PhysicalUnitDescriptionTO;
import com.sap.spe.conversion.to.PhysicalUnitTO;

/**
 * Reads the units of measure.
 */
public interface PhysicalUnitDAO {

    PhysicalUnitTO[] getPhysicalUnits();

    PhysicalUnitDescriptionTO[] getDescriptions(String language);
}
