package com.sap.vmc.session.persistence;

import com.sap.vmc.session.admin.Session;
import com.sap.vmc.session.admin.SessionManager;
import com.sap.vmc.session.admin.SessionMetaData;

/**
 * Keeps sessions and their metadata between requests, e.g. in files.
 */
public interface SessionStore {

    /** Returns the stored session, or null if there is none for the id. */
    Session load(String sessionId, SessionManager manager) throws SessionStorageException;

    Session load(SessionMetaData metaData, SessionManager manager) throws SessionStorageException;

    /** Stores the session and its metadata; an invalid session is removed instead. */
    void store(Session session, SessionManager manager) throws SessionStorageException;

    /** Stores the session without its metadata. */
    void updateSession(Session session, SessionManager manager) throws SessionStorageException;

    void remove(String sessionId, SessionManager manager) throws SessionStorageException;

    void remove(SessionMetaData metaData, SessionManager manager) throws SessionStorageException;

    SessionMetaData[] getAllSessionMetaData() throws SessionStorageException;

    /** Returns the metadata of the stored session, or null if there is none for the id. */
    SessionMetaData getSessionMetaData(String sessionId) throws SessionStorageException;

    /** The size the stored session takes, in bytes. */
    long getSize(SessionMetaData sessionMetaData);

    Session getCurrentSession();

    void setCurrentSession(Session session);

    String generateSessionId(String sessionType);

    String getAssociatedSessionID();

    boolean isSessionConsistent(SessionMetaData sessionMetaData);

    void prepareStorageForConsistencyCheck();

    boolean isSessionRemovable(SessionMetaData sessionData);

    String getUserName();

    String getAssociatedAppName(SessionMetaData data);

    boolean isSessionAvailable(String sessionId);

    void defineMaxSessionSize(int size);

    int getMaxSessionSize();

    void treatBigSessionTimeout(SessionMetaData metaData, SessionManager manager);
}
