/*
 * Keeps a list of listeners and passes each request's begin and end to them in registration order.
 * Adding and removing listeners are synchronized on the service. Each notification first copies
 * the list into an array under that lock, then calls the listeners outside it. The same object
 * serves as the Service and as its service object, exposed under the dispatcher interface.
 */
package com.sap.vmc.service.requestnotification;

import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.VersionInfo;
import com.sap.vmc.session.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The service "RequestNotification": whoever runs the requests calls beginRequest and endRequest,
 * and the service tells each registered listener, in the order they registered.
 */
public class RequestNotificationService implements Service, RequestNotificationDispatcher {

    public static final String NAME = "RequestNotification";

    public static final VersionInfo VERSION = new VersionInfo(1, 0, 0);

    private final List listeners = new ArrayList();

    public synchronized void addRequestListener(RequestNotificationListener listener) {
        // A listener already in the list (by equals) is not added again, so it is told only once
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeRequestListener(RequestNotificationListener listener) {
        listeners.remove(listener);
    }

    private synchronized RequestNotificationListener[] getListeners() {
        return (RequestNotificationListener[]) listeners.toArray(new RequestNotificationListener[listeners.size()]);
    }

    public void beginRequest(RequestData data, Session session) {
        // Working on a snapshot lets a listener add or remove listeners during its call without a
        // ConcurrentModificationException; such changes count from the next event.
        RequestNotificationListener[] told = getListeners();
        for (int i = 0; i < told.length; i++) {
            told[i].beginRequest(data, session);
        }
    }

    public void endRequest(RequestData data, Session session) {
        RequestNotificationListener[] told = getListeners();
        for (int i = 0; i < told.length; i++) {
            told[i].endRequest(data, session);
        }
    }

    public String getName() {
        return NAME;
    }

    public VersionInfo getVersion() {
        return VERSION;
    }

    public Class getServiceInterface() {
        return RequestNotificationDispatcher.class;
    }

    public Object getServiceObject() {
        return this;
    }

    public void releaseServiceObject(Object serviceObject) {
        // nothing is held per user
    }
}
