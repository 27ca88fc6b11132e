/*
 * Resolves descriptions for variant condition keys through one service chosen during class
 * initialisation, and every lookup delegates to that static instance. With a local database, a
 * class named by a system property is instantiated reflectively, falling back to a null service.
 * Otherwise the APD service is used.
 */
package com.sap.spc.document.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.Environment;
import com.sap.sxe.sys.language;

public class VariantConditionDescriptionReader {
    
    /**
     * Name of the system property read by initService. It is read only during class
     * initialisation, so changing it later does not change the chosen service.
     */
    public static String C_VARIANT_CONDITION_DESCRIPTION_READER = "spc.varianConditionReader";
    
    // Must be initialized before service, since initService() logs
    private static final ILoggingHandle logging =
		LoggingServiceFactory.getLoggingHandle(VariantConditionDescriptionReader.class.getName());
	
    private static VariantConditionDescriptionReaderService service = initService();
    
    public static String[] getVariantConditionDescriptions(String[] variantConditions, language lang) {
        return service.getVariantConditionDescriptions(variantConditions, lang);
    }
    
    private static VariantConditionDescriptionReaderService initService() {
        // During static initialisation service is still null, so this guard does not return early
        // then.
        if (service != null) {
            return service;
        }
        if (Environment.is_local_db()) {
            if (System.getProperties().get(C_VARIANT_CONDITION_DESCRIPTION_READER) != null) {
				try {
					String classForName = (String) System.getProperties().get(C_VARIANT_CONDITION_DESCRIPTION_READER);
					logging.debugT("initService", new Object[]{ classForName });
					// The named class needs an accessible no-argument constructor. If one of the
					// caught exceptions occurs, a warning is logged and the null service is
					// returned instead.
					return (VariantConditionDescriptionReaderService) Class.forName(classForName).newInstance();
				} catch (InstantiationException e) {
					logging.warningT("initService", new Object[]{ service });
				} catch (IllegalAccessException e) {
					logging.warningT("initService", new Object[]{ service });
				} catch (ClassNotFoundException e) {
					logging.warningT("initService", new Object[]{ service });
				}
				return new NullVariantConditionDescriptionReaderService();
            } else {
                return new NullVariantConditionDescriptionReaderService();
            }
        } else {
            return new APDVariantConditionDescriptionReaderService();
        }
    }
}
