/*
 * Builds the currency list for a value help. It reads the F4 help entries from the conversion
 * engine the factory returns, looks each entry up as a currency unit to get its decimal places,
 * and copies the entry's names and description into a new CurrencyUnit bean. An entry whose lookup
 * throws ConversionMissingDataException is logged as a warning and skipped, so the result can be
 * shorter than the help list. Monitoring started on entry is ended in the finally block.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICurrencyUnit;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CurrencyUnit;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.IF4HelpEntry;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.impl.ConversionEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns all currency units the conversion engine knows, as offered in a value help. Units the
 * engine cannot supply are left out.
 */
public class F4AllCurrencyUnits extends PricingCommand {

	/**
	 * Component name used as the key for both monitoring and the logging handle.
	 */
	private static String compF4AllCurrencyUnits = F4AllCurrencyUnits.class.getName();

	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compF4AllCurrencyUnits);

	public F4AllCurrencyUnits(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param language
	 *            the language of the requesting client; the descriptions come in the language
	 *            the conversion engine was loaded with
	 */
	public ICurrencyUnit[] executeCommand(String language) throws IpcCommandException {
		startMonitoring(compF4AllCurrencyUnits);
		try {
			location.entering(compF4AllCurrencyUnits + EXECUTE_COMMAND_STRING + " language = " + language);
			// The cast ties this command to the ConversionEngine implementation class; a different
			// factory result would throw ClassCastException here.
			ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
			List<ICurrencyUnit> units = new ArrayList<ICurrencyUnit>();
			IF4HelpEntry[] entries = convEng.getF4HelpCurrencyUnits().getEntries();
			// A null entry array yields an empty result array rather than null.
			if (entries != null) {
				for (IF4HelpEntry entry : entries) {
					try {
						// The unit is looked up before the bean is built, so a missing unit throws
						// before anything is added. Only the decimal count comes from the unit;
						// every other field comes from the help entry.
						IDimensionalUnit unit = convEng.getCurrencyUnit(entry.getInternalName());
						ICurrencyUnit currencyUnit = new CurrencyUnit();
						currencyUnit.setInternalName(entry.getInternalName());
						currencyUnit.setExternalName(entry.getExternalName());
						currencyUnit.setExternalNameTech(entry.getExternalNameTech());
						currencyUnit.setDescription(entry.getDescription());
						currencyUnit.setNumberOfDecimals(unit.getNumberOfDecimals());
						units.add(currencyUnit);
					} catch (ConversionMissingDataException ex) {
						location.warningT("Currency unit not supported: " + entry.getInternalName());
					}
				}
			}
			location.exiting(compF4AllCurrencyUnits + EXECUTE_COMMAND_STRING);
			return units.toArray(new ICurrencyUnit[units.size()]);
		} finally {
			// Runs on every exit, including runtime failures, so start and end monitoring stay
			// paired; the exiting log line is skipped on those paths.
			endMonitoring(compF4AllCurrencyUnits);
		}
	}

}
