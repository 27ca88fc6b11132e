package com.sap.vmc.service.impl;

/**
 * The keys under which the service layer logs its messages.
 */
public interface ResourceKeys {

    /** The message class of the service layer's messages. */
    public static final String MSG_CLASS = "SVMCRT_SERVICE_LAYER";

    /** The log category of the service layer. */
    public static final String LOG_CATEGORY_NAME = "ServiceLayer";

    /** The trace location of the service layer. */
    public static final String LOG_LOCATION_NAME = "com.sap.vmc.service.impl.ServiceLayer";
}
