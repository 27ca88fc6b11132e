package com.sap.spe.conversion.impl;

import com.sap.spe.base.util.F4Help;
import com.sap.spe.base.util.F4HelpEntry;
import com.sap.spe.base.util.IF4Help;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;

/**
 * This class is supposed to be instantiated by any other class with the need
 * to administer <code>QuantityUnit</code> objects.
 */
public class QuantityUnitObjectManager {

    /**
     * This method returns the <code>QuantityUnit</code> object with the given
     * unit name for the given conversion product.
     */
    public IQuantityUnit getQuantityUnit(String unitName, IConversionProduct product)
            throws ConversionMissingDataException, ConversionInconsistentDataException {
        // get the conversion engine
        ConversionEngine convEngine = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();

        // The engine lookup runs for every name, including the empty one that skips the
        // containment check.
        IPhysicalUnit physicalUnit = convEngine.getPhysicalUnit(unitName); 

        // the empty string skips the containment check
        if ( unitName.equals("") ) {
            // nothing to check
        }
        else {
            // now check if the product contains the unit
            if ( !product.containsUnit(physicalUnit) ) {
                // Raised when a non-empty unit name is not among the product's units. The message
                // carries the unit name and the product's external id.
                throw new ConversionInconsistentDataException(
                    141, new Object[] {unitName, product.getExternalId()}, 
                    null);
            }
        }

        // create new (transient) QuantityUnit
        IQuantityUnit unit = new QuantityUnit(physicalUnit, product);

        // Each call returns a new object. Two calls with the same name and product give distinct
        // objects that are equal under QuantityUnit.equals.
        return unit;
    }

    /**
     * This method returns the internal unit name for a given external unit name.
     */
    public  String getInternalUnitName(String externalUnitName) throws ConversionMissingDataException {
        ConversionEngine convEngine = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
        return convEngine.getInternalUnitName(externalUnitName);
    }

    /**
     * This method returns an array with the physical units
     * available for the given conversion product.
     */    
    public IPhysicalUnit[] getQuantityUnits(IConversionProduct product) {
        // The same list getF4HelpQuantityUnits builds its entries from.
        return product.getAvailableQuantityUnits();
    }

	/**
	 * This method returns an F4 help with the quantity units available for the given conversion product.
	 */
	public IF4Help getF4HelpQuantityUnits(IConversionProduct product) {
		IPhysicalUnit[] units = product.getAvailableQuantityUnits(); 
		F4Help help = new F4Help();
		for(int i = 0; i < units.length ; i++) {
			IPhysicalUnit physicalUnit = units[i];
			// As in the help of all physical units: the unit name is the key, the external unit name
			// is shown.
			String internalName = physicalUnit.getUnitName();
			String externalName = physicalUnit.getExternalUnitName();
			String description = physicalUnit.getLongDescription();
			help.addEntry(new F4HelpEntry(internalName, externalName, description));
		}
		return help;
	}

}
