package com.sap.vmc.service.requestnotification;

/**
 * Tells the registered listeners of the begin and end of every request. It is the service object
 * of the service "RequestNotification".
 */
public interface RequestNotificationDispatcher {

    void addRequestListener(RequestNotificationListener listener);

    void removeRequestListener(RequestNotificationListener listener);
}
