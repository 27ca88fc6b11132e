/*
 * Maps a list of ISO quantity-unit codes to the pricing engine's physical units. Each code is
 * looked up through the conversion engine's physical-unit manager. A code that resolves adds an
 * ISO-code/unit-name pair. A code that raises a missing-data or inconsistent-data exception adds a
 * message carrying that code and the exception text. Both lists are returned together in one
 * mappings bean, so one bad code does not fail the whole call.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICnvtConversionMessage;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConvDimensionalUnitISOCodeMappings;
import com.sap.custdev.projects.fbs.slc.cfg.client.IISOUnitCodeMap;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CnvtConversionMessage;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConvDimensionalUnitISOCodeMappings;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ISOUnitCodeMap;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.impl.ConversionEngine;
import com.sap.spe.conversion.impl.PhysicalUnitObjectManager;

import java.util.ArrayList;
import java.util.List;

public class PhysUnitsByISOCodes extends PricingCommand {
	
    /**
     * Class name used as the component label passed to startMonitoring, which prefixes it before
     * handing it to the monitor.
     */
    private static String compPhysUnitsByISOCodes = PhysUnitsByISOCodes.class.getName();

    public PhysUnitsByISOCodes(ConfigSessionManager configManager) {
        super(configManager);
    }

    public IConvDimensionalUnitISOCodeMappings executeCommand(String[] isoQuantityUnit)
    throws IpcCommandException {
    	IConvDimensionalUnitISOCodeMappings pricingConvCurrISOCCode = new ConvDimensionalUnitISOCodeMappings();
        List<IISOUnitCodeMap> unitCodeMapList = new ArrayList<IISOUnitCodeMap>();
        List<ICnvtConversionMessage> cnvtConvMessList = new ArrayList<ICnvtConversionMessage>();
    
        startMonitoring(compPhysUnitsByISOCodes);
    	
        // The factory's engine is cast to the implementation class because the physical-unit
        // manager is read from that class.
        ConversionEngine convEngine = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
        PhysicalUnitObjectManager physicalUnitObjectManager = convEngine.getPhysicalUnitObjectManager();
                
        // Codes are processed in input order, and each list keeps that relative order.
        for(int i=0; i<isoQuantityUnit.length;i++){
        	String isoUnit = isoQuantityUnit[i];
        	try {
				IDimensionalUnit unit = physicalUnitObjectManager.getPhysicalUnitByIsoCode(isoUnit);
				IISOUnitCodeMap unitCodeMap  = new ISOUnitCodeMap();
				// The mapping stores the unit's own ISO code as returned by the engine, not the
				// input string.
				unitCodeMap.setIsoCode(unit.getIsoCode());
				unitCodeMap.setUnitName(unit.getUnitName());
				unitCodeMapList.add(unitCodeMap);
			} catch (ConversionMissingDataException ex) {
				ICnvtConversionMessage cnvtConvMess = new CnvtConversionMessage();
				// The offending input code is recorded as the conversion object, so the caller can
				// match each message to its request.
				cnvtConvMess.setConversionObject(isoUnit);
				cnvtConvMess.setMessageText(ex.getMessage());
				cnvtConvMessList.add(cnvtConvMess);				
			} catch (ConversionInconsistentDataException ex) {
				ICnvtConversionMessage cnvtConvMess = new CnvtConversionMessage();
				cnvtConvMess.setConversionObject(isoUnit);
				cnvtConvMess.setMessageText(ex.getMessage());
				cnvtConvMessList.add(cnvtConvMess);
			}
        }
        
        // Both lists are set even when empty, so the caller receives empty lists rather than
        // missing ones.
        pricingConvCurrISOCCode.setPhysUnitISOMappings(unitCodeMapList);
        pricingConvCurrISOCCode.setCnvtConversionMessages(cnvtConvMessList);
            
        return pricingConvCurrISOCCode;
    }
}
