/*
 * Produces the physical-unit list for a value help. The F4 help entries of the conversion engine
 * are walked in order, and each internal name is resolved through getPhysicalUnit. Names, the
 * technical name and the description are taken from the entry, while the number of decimals comes
 * from the resolved unit. An entry the engine cannot resolve raises
 * ConversionMissingDataException, which is logged and skipped. The finally block closes the
 * monitoring opened at the start.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPhysicalUnit;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.PhysicalUnit;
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
 * Returns all physical units the conversion engine knows, as offered in a value help. Units the
 * engine cannot supply are left out.
 */
public class F4AllPhysicalUnits extends PricingCommand {

	/**
	 * Shared key for the monitoring calls and for the logger below.
	 */
	private static String compF4AllPhysicalUnits = F4AllPhysicalUnits.class.getName();

	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compF4AllPhysicalUnits);

	public F4AllPhysicalUnits(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param language
	 *            the language of the requesting client; the descriptions come in the language
	 *            the conversion engine was loaded with
	 */
	public IPhysicalUnit[] executeCommand(String language) throws IpcCommandException {
		startMonitoring(compF4AllPhysicalUnits);
		try {
			location.entering(compF4AllPhysicalUnits + EXECUTE_COMMAND_STRING + " language = " + language);
			// Casting to the concrete ConversionEngine makes any other engine implementation fail
			// here with ClassCastException.
			ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
			List<IPhysicalUnit> units = new ArrayList<IPhysicalUnit>();
			IF4HelpEntry[] entries = convEng.getF4HelpPhysicalUnits().getEntries();
			// When the help has no entries the method returns an empty array, not null.
			if (entries != null) {
				for (IF4HelpEntry entry : entries) {
					try {
						// If this lookup throws, the bean below is never created, so a partly
						// filled unit is never added.
						IDimensionalUnit unit = convEng.getPhysicalUnit(entry.getInternalName());
						IPhysicalUnit physicalUnit = new PhysicalUnit();
						physicalUnit.setInternalName(entry.getInternalName());
						physicalUnit.setExternalName(entry.getExternalName());
						physicalUnit.setExternalNameTech(entry.getExternalNameTech());
						physicalUnit.setDescription(entry.getDescription());
						// The decimal count is the only value read from the unit itself.
						physicalUnit.setNumberOfDecimals(unit.getNumberOfDecimals());
						units.add(physicalUnit);
					} catch (ConversionMissingDataException ex) {
						location.warningT("Physical unit not supported: " + entry.getInternalName());
					}
				}
			}
			location.exiting(compF4AllPhysicalUnits + EXECUTE_COMMAND_STRING);
			return units.toArray(new IPhysicalUnit[units.size()]);
		} finally {
			// Ends monitoring whether the method returns or throws.
			endMonitoring(compF4AllPhysicalUnits);
		}
	}

}
