package com.sap.vmc.session.impl;

import com.sap.vmc.session.admin.SessionManager;
import com.sap.vmc.session.admin.SessionMetaData;
import com.sap.vmc.session.event.SessionInvalidationReason;

import java.util.List;

/**
 * The manager needs to interact with the implementation of the
 * <code>Session</code> in an interface that does not show to the web
 * application component.
 * <p>
 */
public interface SessionController {

    /**
     * Result codes of handleTimeout. The three values are distinct, and callers compare against
     * these constants.
     */
    public final static int TIMEOUT_CHANGED = 1;

    public final static int TIMEOUT_NOT_CHANGED = 2;

    public final static int TIMEOUT_INVALID = 3;

    /**
     * FileSystemStore rewrites the session file only when the session reports dirty or its
     * metadata marks it new.
     */
    void setDirty();

    void setBigSession(boolean isBigSession);

    /**
     * Sets the list of <code>SessionAttributeListener</code>s to the
     * session.
     * <p>
     * 
     * @param listeners
     *            <code>List</code> of <code>SessionAttributeListener</code>s
     *            to add to this session.
     */
    void setAttributeListeners(List listeners);

    /**
     * Removes the <code>SessionAttributeListener</code>s from this
     * session.
     * <p>
     */
    void clearAttributeListeners();

    /**
     * Sets the list of <code>SessionPropertiesListener</code>s to the
     * session.
     * <p>
     * 
     * @param listeners
     *            <code>List</code> of <code>SessionPropertiesListener</code>
     *            s to add to this session.
     */
    void setPropertyListeners(List listeners);

    /**
     * Removes the <code>SessionPropertiesListener</code>s from this
     * session.
     * <p>
     */
    void clearPropertyListeners();

    /**
     * calls when the session data are saved.
     * <p>
     */
    void clearDirty();

    void setNotNew();

    /**
     * Used to notify for an adjusted timeout. Value -1 means to remove the
     * timeout.
     * <p>
     * 
     * @param timeout
     *            the timeout. Value -1 means the session is not expiring
     * @return one of <code>TIMEOUT_CHANGED</code>,
     *         <code>TIMEOUT_NOT_CHANGED</code> in case nothing changed or
     *         <code>TIMEOUT_INVALID</code> in case the timeout requires the
     *         session to get invalid
     */
    int handleTimeout(long timeout);

    /**
     * Returns the minimal timeout for this session. The value
     * provides either the smallest timeout value set to any of the attributes
     * or the session timeout for certain.
     * <p>
     * 
     * @return the smallest timeout of the session
     */
    long getMinTimeout();

    /**
     * Returns the maximal timeout.
     * <p>
     * 
     * @return the maximal timeout that is accepted
     */
    long getMaxTimeout();

    /**
     * Invalidates the session by a certain reason.
     * <p>
     * 
     * @param reason
     *            the reason for the invalidation
     */
    void invalidate(SessionInvalidationReason reason);

    /**
     * Sets the metadata information for the session.
     * <p>
     * 
     * @param metaData
     *            the metadata object
     */
    void setMetaData(SessionMetaData metaData);

    /**
     * Activates a session. Just acts as a hint that the session is about to be
     * modified.
     * <p>
     */
    void activate();

    /**
     * Passivates the session. Tells the session implementation to do whatever
     * is necessary to store the currently modified attributes persistently.
     * <p>
     */
    void passivate();

    /**
     * Sets a session manager for this session.
     * <p>
     * 
     * @param sessionManager
     *            the session manager
     */
    void setSessionManager(SessionManager sessionManager);
}
