package com.sap.vmc.session.impl;

import com.sap.vmc.session.admin.SessionData;
import com.sap.vmc.session.admin.SessionInvalidatedException;
import com.sap.vmc.session.event.SessionInvalidationReason;
import com.sap.vmc.util.Utility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of <code>SessionData</code> interface.
 * <p>
 * 
 */
public class SessionDataImpl implements SessionData, Serializable {

    /** Map of attributes for this session. */
    protected Map data;

    /** The time at which the session is created */
    protected long creationTime;

    /** The last access time of the underlying session */
    protected long lastAccessedTime;

    /** True if this is a new session. */
    protected boolean newSession;

    /** Session of this data. */
    protected SessionImpl session;

    /** The session timeout. */
    protected long timeout;

    /** True if this session is invalid. */
    protected boolean invalid;

    /** The application name for which this session is created. */
    protected String appName;

    /**
     * Constructor for the internal session implementation.
     * <p>
     * 
     * @param session the wrapper for this session data.
     * @param appName the application to which this session data belong to.
     */
    public SessionDataImpl(SessionImpl session, String appName) {
        // lastAccessedTime starts equal to creationTime, and newSession stays true until setNotNew
        // is called.
        this.session = session;
        this.creationTime = System.currentTimeMillis();
        this.lastAccessedTime = creationTime;
        this.newSession = true;
        this.appName = appName;
        this.data = new HashMap();
    }

    /**
     * Get the session id.
     * <p>
     * 
     * @return the id of the underlying session.
     */
    public String getId() {
        // Even reading the id throws once the data is invalid, and it refreshes the access time.
        checkValidSession();
        updateAccessTime();
        return session.getId();
    }

    /**
     * Get the application which owns this session.
     * <p>
     * 
     * @return the name of the application where this session is valid.
     */
    public String getAppName() {
        checkValidSession();
        updateAccessTime();
        return appName;
    }

    /**
     * Return the time this session was created, in milliseconds since 1970.
     * <p>
     * 
     * @return the creation time
     */
    public long getCreationTime() {
        checkValidSession();
        updateAccessTime();
        return creationTime;
    }

    /**
     * Return the time this session was last accessed, in milliseconds since
     * 1970. Before the first access it equals the creation time.
     * <p>
     * 
     * @return the last access time.
     */
    public long getLastAccessedTime() {
        // Does not touch the access time, so reading it does not change it.
        checkValidSession();
        return lastAccessedTime;
    }

    /**
     * Returns a boolean telling whether this session is marked as a new
     * session.
     * <p>
     * 
     * @return true if this is a new session.
     */
    public boolean isNew() {
        checkValidSession();
        updateAccessTime();
        return this.newSession;
    }

    /**
     * Gets the timeout parameter valid for this session. -1 means that there
     * is no timeout invalidating sessions.
     * <p>
     * 
     * @return the session timeout
     */
    public long getTimeout() {
        checkValidSession();
        return timeout;
    }

    /**
     * Set the timeout parameter for this session. -1 means that there is no
     * timeout invalidating sessions.
     * <p>
     * 
     * @param timeout
     *            the session timeout
     */
    public void setTimeout(long timeout) {
        checkValidSession();
        updateAccessTime();
        // The old value is captured before the field is overwritten so listeners receive both the
        // old and the new timeout.
        long oldTimeout = this.timeout;
        this.timeout = timeout;
        session.setTimeOut(timeout);
        session.setDirty();
        session.notifyTimeoutChanged(this, oldTimeout, timeout);
    }

    /**
     * Invalidates this data immediately. All the session attributes are
     * deleted immediately.
     * <p>
     */
    public void invalidate() {
        // The data is invalidated first, then the owning session is told to invalidate.
        invalidateInternal(SessionInvalidationReason.MANUAL);
        // Invalidate the underlying session as well
        session.invalidate(this);
    }

    /**
     * invalidates the session by a certain reason.
     * <p>
     * 
     * @param reason
     *            the reason for this invalidation
     * 
     * @see com.sap.vmc.session.event.SessionInvalidationReason
     */
    void invalidateInternal(SessionInvalidationReason reason) {
        // don't check for valid, so this data can be invalidated serveral times
        session.notifyDataInvalidating(this, reason);
        // Listeners are told before the attributes are cleared, so they can still see them. The
        // second notification follows once the data is empty and flagged invalid.
        String appName = this.appName;
        data.clear();
        invalid = true;
        session.setDirty();
        session.notifyDataInvalidated(appName, reason);
    }

    /**
     * Sets an attribute for the current session with the name given. setting
     * the attribute again with the same name (assigning a new object) replaces
     * the previous one.
     * <p>
     * 
     * @param name
     *            the name of the attribute to set
     * @param attribute
     *            the object to assign with the given name
     */
    public void setAttribute(String name, Object attribute) {
        checkValidSession();
        updateAccessTime();
        // containsKey is checked before put because put returns null both for a missing key and
        // for a stored null. For example, put("a", null) followed by setAttribute("a", x) is
        // reported as replaced with oldValue null.
        boolean replace = data.containsKey(name);
        Object oldValue = data.put(name, attribute);
        session.setDirty();
        if (replace) {
            session.notifyAttributeReplaced(this, name, oldValue, attribute);
        } else {
            session.notifyAttributeAdded(this, name, attribute);
        }
    }

    /**
     * Returns the current attribute associated with the name, or
     * null if no attribute with the name is associated.
     * <p>
     * 
     * @param name
     *            the name of the requested attribute
     * @return the object associated with the name, or null, if no object
     *         associated before, or an object set with null is retrieved.
     */
    public Object getAttribute(String name) {
        checkValidSession();
        updateAccessTime();
        Object attr = data.get(name);
        // containsKey separates a stored null from a missing name for the read and missed
        // notifications.
        boolean containsKey = data.containsKey(name);
        // Even a read marks the session dirty, so the next store rewrites the session file.
        session.setDirty();
        if (containsKey) {
            session.notifyAttributeRead(this, name, attr);
        } else {
            session.notifyAttributeMissed(this, name);
        }
        return attr;
    }

    /**
     * returns an iterator over the attribute names of this session. This
     * method may not be thread safe.
     * <p>
     * 
     * @return an iterator of Strings containing the names of session
     *         attributes.
     */
    public Iterator getAttributeNames() {

        checkValidSession();
        updateAccessTime();
        // The iterator is a live view of the HashMap keys. Changing attributes while iterating
        // makes it throw ConcurrentModificationException.
        return data.keySet().iterator();
    }

    /**
     * removes an attribute from this sesion data. If the attribute does not
     * exist in this session data, this call does nothing.
     * <p>
     * 
     * @param name
     *            the name of the attribute to remove
     * @return the object removed
     */
    public Object removeAttribute(String name) {
        checkValidSession();
        updateAccessTime();
        Object value = data.remove(name);
        session.setDirty();
        // Listeners are notified even when the name was absent, in which case value is null.
        session.notifyAttributeRemoved(this, name, value);
        return value;
    }

    /**
     * Returns a boolean telling whether this object is valid. A session data
     * gets invalid once the session is invalidated.
     * <p>
     * 
     * @return true if this object is valid.
     * @see SessionData
     */
    public boolean isValid() {
        // No validity check, so this can be called after invalidation.
        return !invalid;
    }

    /**
     * Returns the <code>SessionData</code> as formatted string e.g. for
     * internal logging purposes.
     * <p>
     * 
     * @return the session data formatted as string.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb
                .append("SessionDataImpl [appName=<")
                .append(appName)
                .append(">, ")
                .append(", creationTime=<")
                .append(Utility.formatDate(creationTime))
                .append(">, invalid=<")
                .append(invalid)
                .append(">, lastAccessedTime=<")
                .append(Utility.formatDate(lastAccessedTime))
                .append(">, newSession=<")
                .append(newSession)
                .append(">, timeout=<")
                .append(timeout)
                .append(">, data=<")
                .append(data)
                .append(">]");
        return sb.toString();
    }

    /**
     * Marks the session as not new.
     * <p>
     */
    void setNotNew() {
        newSession = false;
    }

    /**
     * Every public accessor except isValid and toString throws SessionInvalidatedException once
     * the data is invalid.
     */
    private void checkValidSession() {
        if (invalid) {
            throw new SessionInvalidatedException();
        }
    }

    private void updateAccessTime() {
        lastAccessedTime = System.currentTimeMillis();
    }
}
