package com.sap.vmc.service.requestnotification;

import com.sap.vmc.session.Session;

/**
 * Told when a request begins and when it ends, with the session the request runs in.
 */
public interface RequestNotificationListener {

    void beginRequest(RequestData data, Session session);

    void endRequest(RequestData data, Session session);
}
