package com.sap.sxe.configuration;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesAccess;

import java.util.Iterator;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implementation of IAppConfigPropertyLoader, reading the application configuration
 * properties provided by the engine through the naming context.
 *
 * If the lookup fails with a NamingException (e.g. outside the engine), only the
 * default values are used.
 */
public class AppConfigPropertyLoader implements IAppConfigPropertyLoader {

    /**
     * Properties are built lazily on first access and then reused for the life of this instance.
     */
    private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(AppConfigPropertyLoader.class);
    private static final String PROP_READ_FROM_APP_CFG = "readFromAppConfig";
    private boolean isInitialized = false;
    private boolean useAppCfgProps = false;
    private Properties appCfgProps = null;

   /**
    * Defaults are set first so they exist even when the lookup fails; prefixed entries read later
    * overwrite them.
    */
   private void initApplicationCfgProperties() {
        if (isInitialized) return;
	    // set up the default values for all properties read from the application configuration
        appCfgProps = new Properties();
        appCfgProps.setProperty("isCaseBaseActive", Boolean.toString(true));
        appCfgProps.setProperty("isUserDomPreview", Boolean.toString(true));
        appCfgProps.setProperty("isPmsIndexOn", Boolean.toString(true));
        appCfgProps.setProperty("atmsMode", Integer.toString(0));
        appCfgProps.setProperty("BomExplosionOrder", "BREADTH_FIRST");
        appCfgProps.setProperty("isCstrInterrupt", Boolean.toString(false));
        appCfgProps.setProperty("isOptionalClassNodeEnabled", Boolean.toString(false));
        appCfgProps.setProperty("isAutoConflictResolution", Boolean.toString(true));
        appCfgProps.setProperty("dbConnectionMode", "EXTRACT_DATA");
        appCfgProps.setProperty("isDnnMergeEnabled", Boolean.toString(false));

        InitialContext ctx = null;
        Properties allCfgProps = null;
        try {
            ctx = new InitialContext();
            final ApplicationPropertiesAccess appCfgPropAcces = (ApplicationPropertiesAccess) ctx.lookup("ApplicationConfiguration");
            allCfgProps = appCfgPropAcces.getApplicationProperties();
        } catch (NamingException e) {
            location
                    .warningT("Could not read IPC engine settings from application configuration properties.");
        } finally {
            // The context is closed whether or not the lookup succeeded.
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException e) {
                    location.warningT("Could not close naming context.");
                }
            }
        }

        // copy all properties which are relevant for ipc
        String prefix = "fbs.slc.ipc.";
        // Prefix length is 12, so "fbs.slc.ipc.atmsMode" is stored as "atmsMode" and replaces that
        // default.
        int index = prefix.length();
        if (allCfgProps != null) {
            final Iterator<Object> it = allCfgProps.keySet().iterator();
            while (it.hasNext()) {
                final String tmpKey = (String)it.next();
                final String tmpVal = (String)allCfgProps.get(tmpKey);
                // Keys without the prefix and null values are skipped.
                if (tmpKey.startsWith(prefix) && ( tmpVal != null )) {
                    appCfgProps.put(tmpKey.substring(index), tmpVal);
                }
            }
        }
        // flag telling whether the application configuration values are to be used
        final String readFromAppCfg = (String)appCfgProps.get(PROP_READ_FROM_APP_CFG);
        // readFromAppConfig has no default; when it is absent parseBoolean(null) gives false, and
        // only "true" in any case gives true.
        useAppCfgProps = Boolean.parseBoolean(readFromAppCfg);

        // Set last, so properties are read again on the next call if an exception escapes before
        // this point.
        isInitialized = true;
    }
    
    
    
    
    /**
    * Reads the parameter <code>propName</code> from the application configuration properties.
    *
    * @param propName
    * @return the property value, or null if it is not set
    */
   public String getStringPropFromAppCfg(final String propName) {
       // Checked before initialization, so a null name never triggers loading.
       if (propName == null) throw new IllegalArgumentException("The passed parameter may not be null.");
       initApplicationCfgProperties();
       return (String)appCfgProps.get(propName);
   }

   /**
    * Reads the parameter <code>propName</code> from the application configuration properties as int.
    * If the value is not an integer, NumberFormatException will be handled and value will be set 0
    *
    * @param propName
    * @return
    */
   public int getIntPropFromAppCfg(final String propName) {
       final String propValue = getStringPropFromAppCfg(propName);
       int intPropValue = 0;
       try {
           // A missing property gives parseInt(null), which throws NumberFormatException, so 0 is
           // returned; "12a" also gives 0.
           intPropValue = Integer.parseInt(propValue);

       } catch (NumberFormatException e) {
           location.warningT("Wrong format of engine parameter " + propName + " : " + propValue + " not an integer - will use default: "
                   + intPropValue);
       }

       return intPropValue;
   }


   public boolean getBoolPropFromAppCfg(final String propName) {
       // Missing or non-"true" values give false.
       return Boolean.parseBoolean(getStringPropFromAppCfg(propName));
  }


   /**
    * Reads the parameter <code>propName</code> from the application configuration properties as double.
    * If the value is not a double, NumberFormatException will be handled and value will be set 0.0
    *
    * @param propName
    * @return
    */
   public double getDoublePropFromAppCfg(final String propName) {
       final String propValue = getStringPropFromAppCfg(propName);
       double doublePropValue = 0.0;
       try {
           // Double.parseDouble(null) throws NullPointerException, not NumberFormatException, so a
           // missing value is routed into the handler to return 0.0.
           if (propValue == null) {
               throw new NumberFormatException("null");
           }
           doublePropValue = Double.parseDouble(propValue);
       } catch (NumberFormatException e ) {
           location.warningT("Wrong format of engine parameter " + propName + " : " + propValue + " not an double - will use default: "
                   + doublePropValue);
       }
       return doublePropValue;
   }

   public boolean useAppCfg() {
	   initApplicationCfgProperties();
	   return useAppCfgProps;
   }

}
