package com.sap.vmc.session;

/**
 * A session of a user: it holds one {@link SessionData} per application.
 */
public interface Session {

    String getId();

    /**
     * Returns the data of the application in this session, created on first use.
     */
    SessionData getSessionData(String appName);

    boolean isValid();

    /**
     * Invalidates the session and the data of all its applications.
     */
    void invalidate();
}
