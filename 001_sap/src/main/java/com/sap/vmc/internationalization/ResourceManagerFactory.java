package com.sap.vmc.internationalization;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the message resource manager of a message class; one manager per message class,
 * shared by all callers.
 */
public class ResourceManagerFactory {

    private static final ResourceManagerFactory FACTORY = new ResourceManagerFactory();

    private final ConcurrentMap<String, MessageResourceManager> managers =
            new ConcurrentHashMap<String, MessageResourceManager>();

    protected ResourceManagerFactory() {
    }

    public static ResourceManagerFactory createFactory() {
        return FACTORY;
    }

    /**
     * Returns the manager of the given message class, e.g. "PRC_MESSAGES_EXT".
     */
    public MessageResourceManager getMessageResourceManager(String messageClass) throws ResourceException {
        if (messageClass == null) {
            throw new ResourceException("No message class given");
        }
        MessageResourceManager manager = managers.get(messageClass);
        if (manager == null) {
            managers.putIfAbsent(messageClass, new MessageResourceManager(messageClass));
            manager = managers.get(messageClass);
        }
        return manager;
    }
}
