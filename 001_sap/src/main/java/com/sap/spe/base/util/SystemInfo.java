package com.sap.spe.base.util;

import com.sap.sxe.sys.SAPLocale;
import com.sap.vmc.runtime.RuntimeInformation;

public final class SystemInfo 
{
    /**
     * True only when the system property prcme is set, whatever its value.
     */
    public static final boolean isPDAInstallation = 
        (System.getProperty("prcme") != null) ? true : false;

    public static final String model = "advanced";

    public static final SAPLocale defaultlocale = 
        new SAPLocale("EN", "US");

    // hardcoded initial locale
    public static final SAPLocale locale = 
        new SAPLocale("EN", "US");

    // locale built from the ISO language of the current user
    public static final SAPLocale getActiveLocale()
    {
      // The country is always US; only the language follows the current user.
      return new SAPLocale(SystemInfo.getActiveISOLanguage(), "US");
    }

    /**
     * Static and unsynchronized; once set to true it stays true for the life of the class.
     */
    private static boolean useDefaultLoginLanguage = false;

    public static final String getActiveLanguage()
    {
      // to switch off the additional calls each time calling the getActiveLanguage-method in case that new release is to be used
      if (useDefaultLoginLanguage)
      {
        return RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getLanguage();
      }
      else
      {
        try
        {
          // After a NoSuchMethodError the flag skips this try on later calls; the retry makes the
          // identical call, so a second error propagates.
          return RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getLanguage();
        }
        catch(java.lang.NoSuchMethodError e)
        {
          useDefaultLoginLanguage = true;
          return RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getLanguage();
        }
      }
    } 

    private static boolean useDefaultLoginISOLanguage = false;

    public static final String getActiveISOLanguage()
    {
      // to switch off the additional calls each time calling the getActiveISOLanguage-method in case that new release is to be used
      if (useDefaultLoginISOLanguage)
      {
        return RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getISOLanguage();
      }
      else
      {
        try
        {
          return RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getISOLanguage();
        }
        catch(java.lang.NoSuchMethodError e)
        {
          // Same fallback as getActiveLanguage, with its own flag.
          useDefaultLoginISOLanguage = true;
          return RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getISOLanguage();
        }
      }
    }
}
