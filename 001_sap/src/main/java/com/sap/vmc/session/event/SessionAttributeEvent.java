package com.sap.vmc.session.event;

import com.sap.vmc.session.SessionData;

import java.util.EventObject;

/**
 * Tells a {@link SessionAttributeListener} which session data an attribute belongs to.
 */
public class SessionAttributeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public SessionAttributeEvent(SessionData sessionData) {
        super(sessionData);
    }

    public SessionData getSessionData() {
        return (SessionData) getSource();
    }
}
