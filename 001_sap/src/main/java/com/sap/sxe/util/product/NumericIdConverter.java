package com.sap.sxe.util.product;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.object_type;
import com.sap.sxe.configuration.engine_settings;

/**
 *
 * Convertion service for supporting numeric ids.<br>
 * The service supports the distinction between an (internal) numeric ID and an (external) business ID.<br>
 * IDs that are not purely numeric are passed through unchanged.
 *
 */
public class NumericIdConverter {

    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(NumericIdConverter.class.getName() );
    /**
     * Chosen once when the class loads, from the class named by
     * engine_settings.numericIdConverterClass(), which needs an accessible no-argument
     * constructor. If that class cannot be found, accessed or instantiated, a null_id_converter is
     * used instead. A class that loads but is not a NumericIdConvertionService throws
     * ClassCastException, which is not caught here.
     */
    private static  NumericIdConvertionService service = initService();

    private static NumericIdConvertionService initService() {
        try {
            String classForName = engine_settings.numericIdConverterClass();
            logging.debugT("initService", new Object[] {classForName});
            return (NumericIdConvertionService) Class.forName(classForName).newInstance();
        }
        catch (InstantiationException e) {
            logging.warningT("initService", new Object[] {service});
        }
        catch (IllegalAccessException e) {
            logging.warningT("initService", new Object[] {service});
        }
        catch (ClassNotFoundException e) {
            logging.warningT("initService", new Object[] {service});
        }
        return new null_id_converter();
    }

    /**
     *     Obtain an external value for a given internal ID.
     *
     *     @param  logsys       the logical system
     *     @param  internalID   the internal ID value
     *     @param  productType  the type of object
     *
     *     @return    the external value to be used by the user
     *
     */
    public static String getExternalID(final String logsys, final String internalID, final object_type productType){
        logging.entering("getExternalID", new Object[]{logsys, internalID, productType});

        String externalID;
        // The input is returned unchanged unless every character is a digit. Only then is the
        // service asked, so null and non-numeric IDs never reach it.
        if (isNumericId(externalID = internalID)){
            externalID = service.getExternalID(logsys, internalID, productType);
        }

        logging.exiting("getExternalID", externalID);
        return externalID;
    }

    /**
     *     Obtain an internal ID (a numeric value) given the external value for the ID of this object
     *
     *     @param  logsys       the logical system
     *     @param  externalID   the external value to be used by the user
     *     @param  productType  the type of object
     *
     *     @return    the internal ID
     *
     */
    public static String getInternalID(final String logsys, final String externalID, final object_type productType){
        logging.entering("getInternalID", new Object[]{logsys, externalID, productType});

        String internalID;
        // Same rule as getExternalID: only all-digit IDs go to the service, and all others pass
        // through unchanged.
        if (isNumericId(internalID = externalID)){
            internalID = service.getInternalID(logsys, externalID, productType);
        }

        logging.exiting("getInternalID", internalID);
        return internalID;
    }

    /**
     * Null gives false. The empty string gives true, because the loop has nothing to reject.
     * Character.isDigit also accepts digits from non-Latin scripts, not only 0-9.
     */
    public static boolean isNumericId(final String product_id){
        if (product_id == null)
            return false;

        for (int i = 0; i< product_id.length(); i++)
            if (!Character.isDigit(product_id.charAt(i))){
                return false;
            }

        return true;
    }
}
