package com.sap.vmc.session.admin;

/**
 * The session as the session management sees it: with its metadata and whether it changed since
 * it was last stored.
 */
public interface Session extends com.sap.vmc.session.Session {

    SessionMetaData getMetaData();

    boolean isDirty();
}
