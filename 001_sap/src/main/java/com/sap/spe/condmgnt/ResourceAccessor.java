package com.sap.spe.condmgnt;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.SystemInfo;
import com.sap.vmc.localization.ResourceException;
import com.sap.vmc.localization.ResourceManager;
import com.sap.vmc.localization.ResourceManagerFactory;

import java.util.Arrays;

/**
 * Resource accessor to access resources in a bundle
 */
public class ResourceAccessor
{
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ResourceAccessor.class);
    private static ResourceManager resManager = null;

    /**
     * gets the resource manager; the pricing trace bundle is always used
     * 
     * @param resourceBundle
     * @return ResourceManager
     */
    public static ResourceManager get(String resourceBundle)
    {
        // Created lazily on first use. If creation fails it stays null, and the next call tries
        // again.
        if (resManager == null)
        {
            try
            {
                ResourceManagerFactory factory = ResourceManagerFactory.createFactory();
                // The resourceBundle argument is not used, so the overloads that take a bundle
                // name behave like the default ones.
                resManager = factory.get(getResourceBundleName());
            }
            catch (ResourceException ex)
            {
                // Severity 600 is passed through to logThrowable.
                logException(600, ex);
            }
        }
        // May return null after a failed creation. getMessage then returns its fallback
        // instead of a resource message.
        return resManager;
    }

    /**
     * @return Resource Bundle Name
     */
    public static String getResourceBundleName()
    {
        return Configuration.MESSAGE_CLASS;
    }

    /**
     * logs exception
     * 
     * @param severity
     * @param ex
     */

    private static void logException(int severity, ResourceException ex)
    {
        Configuration.CATEGORY.logThrowable(severity, LOCATION, "IPC_BASE", 1, "", ex);
    }

    /**
     * get message for jco request handlers
     * 
     * @param resourceBundle
     * @param number
     * @param args
     * @return string result
     */
    public static String getMessage(String resourceBundle, int number, Object[] args)
    {
        try
        {
            // The message key is the number as a decimal string, e.g. 25 becomes "25", looked up
            // in the SystemInfo locale.
            ResourceManager manager = get(resourceBundle);
            if (manager == null)
            {
                return Arrays.toString(args);
            }
            return manager.getMessageResource(SystemInfo.locale.getLocale()).getMessage(String.valueOf(number), args);
        }
        catch (ResourceException e)
        {
            // The fallback shows only the arguments, e.g. {"A", 3} gives "[A, 3]" and null args
            // give "null"; the number is dropped.
            return Arrays.toString(args);
        }
    }
    /**
     * get message for jco request handlers
     * 
     * @param resourceBundle
     * @param number
     * @return string result
     */
    public static String getMessage(String resourceBundle, int number)
    {
        try
        {
            ResourceManager manager = get(resourceBundle);
            if (manager == null)
            {
                return String.valueOf(number);
            }
            return manager.getMessageResource(SystemInfo.locale.getLocale()).getMessage(String.valueOf(number));
        }
        catch (ResourceException e)
        {
            // The fallback is the key itself, e.g. "25".
            return String.valueOf(number);
        }
    }
    
    /**
     * get message for jco request handlers,default resource
     * 
     * @param number
     * @param args
     * @return string result
     */
    public static String getMessage(int number, Object[] args)
    {
        try
        {
            ResourceManager manager = get(getResourceBundleName());
            if (manager == null)
            {
                return Arrays.toString(args);
            }
            return manager.getMessageResource(SystemInfo.locale.getLocale()).getMessage(String.valueOf(number), args);
        }
        catch (ResourceException e)
        {
            return Arrays.toString(args);
        }
    }
    /**
     * get message for jco request handlers,default resource
     * 
     * @param number
     * @return string result
     */
    public static String getMessage(int number)
    {
        try
        {
            ResourceManager manager = get(getResourceBundleName());
            if (manager == null)
            {
                return String.valueOf(number);
            }
            return manager.getMessageResource(SystemInfo.locale.getLocale()).getMessage(String.valueOf(number));
        }
        catch (ResourceException e)
        {
            return String.valueOf(number);
        }
    }    
}
