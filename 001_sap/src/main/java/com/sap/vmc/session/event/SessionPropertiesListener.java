package com.sap.vmc.session.event;

import com.sap.vmc.session.SessionData;

/**
 * Told when the properties of a session's data change: its timeout, and its invalidation.
 */
public interface SessionPropertiesListener {

    void timeoutChanged(SessionData sessionData, long oldTimeout, long newTimeout);

    void dataInvalidating(SessionData sessionData, SessionInvalidationReason reason);

    void dataInvalidated(String appName, SessionInvalidationReason reason);
}
