package com.sap.custdev.projects.fbs.slc.prc.watchdog;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.customization.CustomizationTable;
import com.sap.custdev.projects.fbs.slc.prc.util.CustomizationDataException;

/**
 * Reacts to changes of the customization of the pricing condition cache.
 */
public final class CustomizationTableWatchDog {

	private static final ILoggingHandle loc = LoggingServiceFactory.getLoggingHandle(CustomizationTableWatchDog.class);

	private CustomizationTableWatchDog() {
	}

	/**
	 * Drops the customization rows read so far, so that the next use reads them again.
	 */
	public static void invalidateCustomizationTable() {
		try {
			CustomizationTable.getCustomizationTable().removeCustomizationObject();
		} catch (CustomizationDataException e) {
			// nothing usable was read, so there is nothing to drop
			loc.catching(e);
		}
	}
}
