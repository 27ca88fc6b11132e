package com.sap.spe.base.util;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * Provides some J2SE version specific utility functions for compatibility reasons.
 * E.g. for platforms of different J2SE version there is needed at some points of time a more version specific
 * handling.
 */
public class J2SECompatibilityUtils
{
    
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(J2SECompatibilityUtils.class);

    /**
     * Zero until the static block runs; bigDecimalToString reads it to choose the formatting path.
     */
    private static int minorVersion = 0;
    private static Method bigDecimalToPlainStringMethod = null;

    static
    {
        try
        {
            //Check needed J2SE version which is presumed to follow the scheme
            //major.minor.something. From 1.5 on toPlainString (see below)
            //is looked up and used.
            final String javaVersion = System.getProperty("java.version");
            final String[] versionParts = javaVersion.split("[\\._]");
            // For a leading 1 the second part counts: "1.5.0_10" splits into 1, 5, 0, 10 and yields 5.
            // Otherwise the major number itself is used, e.g. "11.0.2" or "17" yield 11 or 17.
            final int majorVersion = Integer.parseInt(versionParts[0]);
            minorVersion = majorVersion == 1 ? Integer.parseInt(versionParts[1]) : majorVersion;
        }
        catch(NumberFormatException ex)
        {
            // version string has unexpected format -> fall back to the 1.4 handling
            logException(ex);
            minorVersion = 4;
        }

        // The method is looked up reflectively, once, so this class still loads on runtimes whose
        // BigDecimal has no toPlainString.
        if(minorVersion >= 5)
        {
            try
            {
                bigDecimalToPlainStringMethod = BigDecimal.class.getMethod("toPlainString");                               
            }
            catch(SecurityException ex)
            {
                logException(ex);
            }
            catch(NoSuchMethodException ex)
            {
                logException(ex);
            }
        }
    }

    private static void logException(Exception ex)
    {
        // Every failure shares one message number and is logged, never rethrown.
        Constants.CATEGORY.logThrowable(500,
                                        LOCATION, 
                                        "IPC_BASE", 
                                        13, 
                                        "Unable to switch to J2SE 1.4 compatibility mode", 
                                        new Object[]{}, 
                                        ex);
    }
    
    /**
     * Assures to get the same string representation of the given BigDecimal object 
     * as from formatting it with toPlainString() from Java 5 on.
     * @param bigDecimal The BigDecimal to get the string for
     * @return string representation of the input bigDecimal
     */
    public static String bigDecimalToString(BigDecimal bigDecimal)
    {
        String bigDecimalStr = null;
        
        // Minor versions up to 4 call toString, which on a newer runtime prints new
        // BigDecimal("1E+3") as 1E+3, while toPlainString prints 1000.
        switch(minorVersion)
        {
            case 0 : //fall through
            case 1 : //fall through
            case 2 : //fall through
            case 3 : //fall through
            case 4 :
                //don't handle objects out of scale (for older java versions)
                bigDecimalStr = bigDecimal.toString();
                break;
            default :
                //call "plain string transformation method"
                try
                {
                    // Any reflective failure is logged and null is returned instead of a string.
                    bigDecimalStr = (String)bigDecimalToPlainStringMethod.invoke(bigDecimal);
                }
                catch(IllegalArgumentException ex)
                {
                    logException(ex);
                }
                catch(IllegalAccessException ex)
                {
                    logException(ex);
                }
                catch(InvocationTargetException ex)
                {
                    logException(ex);
                }
            }

        return bigDecimalStr;
    }
    
}
