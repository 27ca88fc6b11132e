package com.sap.vmc.session.admin;

import java.io.Serializable;

/**
 * What the session management keeps about a stored session beside the session itself: its id,
 * whether it is new, the version of its stored state and where it is stored.
 */
public class SessionMetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String sessionId;

    private boolean newSession = true;

    private int versionNumber;

    private String persistenceInfo;

    public SessionMetaData(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** True until the session has been stored and loaded again. */
    public boolean getNewSession() {
        return newSession;
    }

    public void setNewSession(boolean newSession) {
        this.newSession = newSession;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    /** Counts one more stored version of the session. */
    public void incrementVersionNumber() {
        versionNumber++;
    }

    public String getPersistenceInfo() {
        return persistenceInfo;
    }

    /** Where the store keeps the session, e.g. its file name. */
    public void setPersistenceInfo(String persistenceInfo) {
        this.persistenceInfo = persistenceInfo;
    }

    public String toString() {
        return "SessionMetaData [sessionId=<" + sessionId + ">, newSession=<" + newSession + ">, versionNumber=<"
                + versionNumber + ">, persistenceInfo=<" + persistenceInfo + ">]";
    }
}
