/*
 * Converts ISO currency codes to the conversion engine's currency units. For each code, a
 * successful lookup adds a mapping of ISO code and unit name. Inconsistent or missing data adds a
 * conversion message holding the code and the exception text instead, so one bad code does not
 * stop the others. Both lists are set on the returned bean even when empty, and other exceptions
 * propagate.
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
import com.sap.spe.conversion.impl.CurrencyUnitObjectManager;

import java.util.ArrayList;
import java.util.List;

public class CurrUnitsByISOCodes extends PricingCommand {

	private static String compCurrUnitsByISOCodes = CurrUnitsByISOCodes.class.getName();

	/**
	 * Constructor.
	 *
	 * @param configManager
	 *            session manager this command works on
	 */
	public CurrUnitsByISOCodes(ConfigSessionManager configManager) {
		super(configManager);
	}

	/**
	 *
	 * @param isoCurrencyUnit
	 * @return PricingCnvtCurrISOCode
	 * @throws IpcCommandException
	 */
	public IConvDimensionalUnitISOCodeMappings executeCommand(String[] isoCurrencyUnit)
			throws IpcCommandException {

		IConvDimensionalUnitISOCodeMappings pricingConvCurrISOCCode = new ConvDimensionalUnitISOCodeMappings();
		List<IISOUnitCodeMap> unitCodeMapList = new ArrayList<IISOUnitCodeMap>();
		List<ICnvtConversionMessage> cnvtConvMessList = new ArrayList<ICnvtConversionMessage>();

		startMonitoring(compCurrUnitsByISOCodes);

		// The factory's engine is cast to the ConversionEngine implementation to reach its
		// CurrencyUnitObjectManager, so any other engine implementation throws ClassCastException
		// here.
		ConversionEngine convEngine = (ConversionEngine) ConversionEngineFactory.getFactory()
				.getConversionEngine();
		CurrencyUnitObjectManager currencyUnitObjectManager = convEngine.getCurrencyUnitObjectManager();

		// A null array throws NullPointerException, and an empty array returns a bean with two
		// empty lists.
		for (int i = 0; i < isoCurrencyUnit.length; i++) {

			String isoUnit = isoCurrencyUnit[i];

			try {
				IISOUnitCodeMap unitCodeMap = new ISOUnitCodeMap();

				IDimensionalUnit unit = currencyUnitObjectManager.getCurrencyUnitByIsoCode(isoUnit);
				// The ISO code stored in the mapping is read back from the unit found, not copied
				// from the request.
				unitCodeMap.setIsoCode(unit.getIsoCode());
				unitCodeMap.setUnitName(unit.getUnitName());

				unitCodeMapList.add(unitCodeMap);

			} catch (ConversionInconsistentDataException ex) {
				ICnvtConversionMessage cnvtConvMess = new CnvtConversionMessage();
				cnvtConvMess.setConversionObject(isoUnit);
				cnvtConvMess.setMessageText(ex.getMessage());
				cnvtConvMessList.add(cnvtConvMess);
			} catch (ConversionMissingDataException ex) {
				ICnvtConversionMessage cnvtConvMess = new CnvtConversionMessage();
				cnvtConvMess.setConversionObject(isoUnit);
				cnvtConvMess.setMessageText(ex.getMessage());
				cnvtConvMessList.add(cnvtConvMess);
			}

		}
		pricingConvCurrISOCCode.setCurrUnitISOMappings(unitCodeMapList);
		pricingConvCurrISOCCode.setCnvtConversionMessages(cnvtConvMessList);
		return pricingConvCurrISOCCode;

	}

}
