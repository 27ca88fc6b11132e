package com.sap.spc.product;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.SystemInfo;
import com.sap.vmc.internationalization.MessageResourceManager;
import com.sap.vmc.internationalization.ResourceException;
import com.sap.vmc.internationalization.ResourceManagerFactory;

/**
 * Resource Accessor to this package
 * 
 */
public class ResourceAccessor {
    /**
     * Empty string to be used in the case of error
     */
    private final static String EMPTY_STRING = "";

    /**
     * The logging location for this class.
     */
    private final static ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ResourceAccessor.class);

    /**
     * The resource manger
     */
    private static MessageResourceManager resManager = null;

    /**
     * Returns the lazily created message resource manager of this package.
     */
    public static MessageResourceManager get() {
        // The manager is created on first use; if creation fails, the field stays null and the
        // next call tries again.
        if (resManager == null) {
            try {
                ResourceManagerFactory factory = ResourceManagerFactory.createFactory();
                resManager = factory.getMessageResourceManager(Configuration.MESSAGE_CLASS);
            } catch (Exception ex) {
                // The failure is only logged, so get() returns null in this case.
                logException(ex);
            }
        }
        return resManager;
    }

    /** Logs the message of the given exception as fatal.
     * @param e
     */
    private static void logException(Exception e) {
        // Only the exception message is logged, without the stack trace.
        LOCATION.fatalT(e.getMessage());
    }

    /**
     * Returns the message associated with messageNumber according to the current locale and fills in the place holders in the message with the arguments in "args".
     */
    public static String getMessage(int messageNumber, Object[] args) {
        // Kept as the result when the manager is unavailable or the lookup throws
        // ResourceException; no other exception is
        // caught here.
        String msg = EMPTY_STRING;
        try {
            // Uses the cached manager of this package's message class and the current system
            // locale.
            MessageResourceManager manager = get();
            if (manager != null) {
                msg = manager.getMessageResource(SystemInfo.locale.getLocale()).getMessage(messageNumber, args);
            }
        } catch (ResourceException e) {
            logException(e);
        }
        return msg;
    }

    /**
     * Returns the message associated with messageNumber according to the current locale.
     */
    public static String getMessage(int messageNumber) {
        String msg = EMPTY_STRING;
        try {
            MessageResourceManager manager = get();
            if (manager != null) {
                msg = manager.getMessageResource(SystemInfo.locale.getLocale()).getMessage(messageNumber);
            }
        } catch (ResourceException e) {
            logException(e);
        }
        return msg;
    }

    /**
     * Returns the message of the given message class associated with messageNumber according to the current locale.
     */
    public static String getMessage(String messageClass, int messageNumer) {
        String msg = EMPTY_STRING;
        try {
            // A new factory and manager are created on every call; the cached manager only serves
            // this package's own message class.
            msg =
                ResourceManagerFactory.createFactory().getMessageResourceManager(messageClass).getMessageResource(SystemInfo.locale.getLocale()).getMessage(messageNumer);
        } catch (ResourceException ex) {
            logException(ex);
        }
        return msg;
    }

    /**
     * Returns the message of the given message class associated with messageNumber according to the current locale and fills in the place holders in the message with the arguments in "args".
     */
    public static String getMessage(String messageClass, int messageNumer, Object[] args) {
        String msg = EMPTY_STRING;
        try {
            msg =
                ResourceManagerFactory.createFactory().getMessageResourceManager(messageClass).getMessageResource(SystemInfo.locale.getLocale()).getMessage(messageNumer, args);
        } catch (ResourceException ex) {
            logException(ex);
        }
        return msg;
    }
}
