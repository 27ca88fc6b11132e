package com.sap.vmc.session.admin;

/**
 * Manages the sessions of the container; the session stores and the sessions are handed the
 * manager they work for.
 */
public interface SessionManager {
}
