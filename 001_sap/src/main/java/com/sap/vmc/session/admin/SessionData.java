package com.sap.vmc.session.admin;

/**
 * The data of an application in a session, as the session management handles it.
 */
public interface SessionData extends com.sap.vmc.session.SessionData {
}
