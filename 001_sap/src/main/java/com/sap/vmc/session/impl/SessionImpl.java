/*
 * Keeps one SessionDataImpl per application name, created on first request, together with the
 * session timeout, the last access time, the validity flag and a dirty flag. Every change to the
 * map or to the timeout sets the dirty flag, and passivate clears it. Invalidating the session
 * invalidates all its data with a reason and empties the map. Removing a single data through
 * invalidate(SessionDataImpl) makes the session invalid once the map is empty. The package-private
 * notify methods pass attribute and property events to the two listener lists in list order.
 */
package com.sap.vmc.session.impl;

import com.sap.vmc.session.SessionData;
import com.sap.vmc.session.admin.Session;
import com.sap.vmc.session.admin.SessionManager;
import com.sap.vmc.session.admin.SessionMetaData;
import com.sap.vmc.session.event.SessionAttributeEvent;
import com.sap.vmc.session.event.SessionAttributeListener;
import com.sap.vmc.session.event.SessionInvalidationReason;
import com.sap.vmc.session.event.SessionPropertiesListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A session: one {@link SessionDataImpl} per application, the listeners told of their changes,
 * and the state the session management needs (metadata, dirty flag, timeout). Listeners, metadata
 * and manager are not serialized with the session; the store and the manager set them again.
 */
public class SessionImpl implements Session, SessionController, Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    /** The data of each application, by application name. */
    private final Map dataMap = new HashMap();

    /**
     * -1 means no timeout; each new data copies this value when it is created.
     */
    private long timeout = -1;

    /**
     * Set at creation, on every getSessionData call and by activate; handleTimeout measures the
     * idle time from it.
     */
    private long lastAccessedTime;

    private boolean valid = true;

    private boolean dirty;

    private boolean bigSession;

    /**
     * Transient, so these are null after deserialization; the private accessors below create empty
     * lists on first use instead of failing.
     */
    private transient List attributeListeners = new ArrayList();

    private transient List propertyListeners = new ArrayList();

    private transient SessionMetaData metaData;

    private transient SessionManager sessionManager;

    public SessionImpl(String id) {
        this.id = id;
        this.lastAccessedTime = System.currentTimeMillis();
        // A new session counts as changed until passivate clears the flag.
        this.dirty = true;
    }

    public String getId() {
        return id;
    }

    public synchronized SessionData getSessionData(String appName) {
        SessionDataImpl data = (SessionDataImpl) dataMap.get(appName);
        if (data == null) {
            // A new data takes the session's current timeout, and adding it to the map marks the
            // session dirty; fetching an existing data does neither.
            data = new SessionDataImpl(this, appName);
            data.timeout = timeout;
            dataMap.put(appName, data);
            setDirty();
        }
        // Every call, for new or existing data, counts as an access of the session.
        lastAccessedTime = System.currentTimeMillis();
        return data;
    }

    public boolean isValid() {
        return valid;
    }

    public void invalidate() {
        invalidate(SessionInvalidationReason.MANUAL);
    }

    public synchronized void invalidate(SessionInvalidationReason reason) {
        // Iterating a copy keeps the loop intact even if an invalidated data removes itself
        // through invalidate(SessionDataImpl).
        Object[] datas = dataMap.values().toArray();
        for (int i = 0; i < datas.length; i++) {
            ((SessionDataImpl) datas[i]).invalidateInternal(reason);
        }
        // Cleared afterwards in any case, so no data stays behind.
        dataMap.clear();
        valid = false;
        setDirty();
    }

    /**
     * Called when the data of one application is invalidated: that data leaves the session, and
     * the session is invalid once no data is left.
     */
    synchronized void invalidate(SessionDataImpl data) {
        dataMap.remove(data.appName);
        // E.g. with data for "a" and "b", invalidating "a" leaves the session valid; invalidating
        // "b" next makes it invalid.
        if (dataMap.isEmpty()) {
            valid = false;
        }
        setDirty();
    }

    public SessionMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(SessionMetaData metaData) {
        this.metaData = metaData;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty() {
        dirty = true;
    }

    public void clearDirty() {
        dirty = false;
    }

    public boolean isBigSession() {
        return bigSession;
    }

    public void setBigSession(boolean isBigSession) {
        this.bigSession = isBigSession;
    }

    /**
     * Adds to the current listeners instead of replacing them; call clearAttributeListeners first
     * to replace them. A null list throws.
     */
    public void setAttributeListeners(List listeners) {
        attributeListeners().addAll(listeners);
    }

    public void clearAttributeListeners() {
        attributeListeners().clear();
    }

    public void setPropertyListeners(List listeners) {
        propertyListeners().addAll(listeners);
    }

    public void clearPropertyListeners() {
        propertyListeners().clear();
    }

    private List attributeListeners() {
        if (attributeListeners == null) {
            attributeListeners = new ArrayList();
        }
        return attributeListeners;
    }

    private List propertyListeners() {
        if (propertyListeners == null) {
            propertyListeners = new ArrayList();
        }
        return propertyListeners;
    }

    /**
     * Marks the session and the data of all its applications as not new.
     */
    public synchronized void setNotNew() {
        for (Iterator it = dataMap.values().iterator(); it.hasNext();) {
            ((SessionDataImpl) it.next()).setNotNew();
        }
        // The metadata is transient and may be unset, e.g. after deserialization, so it is only
        // updated when present.
        if (metaData != null) {
            metaData.setNewSession(false);
        }
    }

    /**
     * Sets the session timeout. A session already idle for longer than the new timeout is to be
     * invalidated.
     */
    public synchronized int handleTimeout(long timeout) {
        // A timeout of -1 skips the idle check. E.g. last access at 10,000 ms, now 70,000 ms and a
        // new timeout of 30,000: the idle time of 60,000 exceeds 30,000, so TIMEOUT_INVALID is
        // returned and the timeout stays unchanged.
        if (timeout != -1 && System.currentTimeMillis() - lastAccessedTime > timeout) {
            return TIMEOUT_INVALID;
        }
        // Setting the same value again leaves the dirty flag as it is.
        if (timeout == this.timeout) {
            return TIMEOUT_NOT_CHANGED;
        }
        setTimeOut(timeout);
        return TIMEOUT_CHANGED;
    }

    void setTimeOut(long timeout) {
        this.timeout = timeout;
        setDirty();
    }

    /**
     * The smallest timeout of the data of the applications, or the session timeout where no data
     * sets a smaller one; -1 where nothing expires.
     */
    public synchronized long getMinTimeout() {
        // Starts from the session timeout, and only data timeouts other than -1 count. E.g.
        // session -1 and data 600000 and 300000 give 300000; all -1 gives -1.
        long min = timeout;
        for (Iterator it = dataMap.values().iterator(); it.hasNext();) {
            long t = ((SessionDataImpl) it.next()).timeout;
            if (t != -1 && (min == -1 || t < min)) {
                min = t;
            }
        }
        return min;
    }

    /**
     * The largest timeout the session accepts; the session has no upper limit of its own.
     */
    public long getMaxTimeout() {
        return Long.MAX_VALUE;
    }

    public void activate() {
        // Only the access time is refreshed; the dirty flag is untouched.
        lastAccessedTime = System.currentTimeMillis();
    }

    /**
     * The state of the session is about to be stored, so it counts as saved from here on.
     */
    public void passivate() {
        clearDirty();
    }

    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    void notifyAttributeAdded(SessionData data, String name, Object value) {
        // Each notification builds a new event with the data as its source. Listeners run on the
        // caller's thread, one after another, and these methods take no lock of their own.
        SessionAttributeEvent evt = new SessionAttributeEvent(data);
        for (Iterator it = attributeListeners().iterator(); it.hasNext();) {
            ((SessionAttributeListener) it.next()).attributeAdded(evt, name, value);
        }
    }

    void notifyAttributeReplaced(SessionData data, String name, Object oldValue, Object newValue) {
        SessionAttributeEvent evt = new SessionAttributeEvent(data);
        for (Iterator it = attributeListeners().iterator(); it.hasNext();) {
            ((SessionAttributeListener) it.next()).attributeReplaced(evt, name, oldValue, newValue);
        }
    }

    void notifyAttributeRead(SessionData data, String name, Object value) {
        SessionAttributeEvent evt = new SessionAttributeEvent(data);
        for (Iterator it = attributeListeners().iterator(); it.hasNext();) {
            ((SessionAttributeListener) it.next()).attributeRead(evt, name, value);
        }
    }

    void notifyAttributeMissed(SessionData data, String name) {
        SessionAttributeEvent evt = new SessionAttributeEvent(data);
        for (Iterator it = attributeListeners().iterator(); it.hasNext();) {
            ((SessionAttributeListener) it.next()).attributeMissed(evt, name);
        }
    }

    void notifyAttributeRemoved(SessionData data, String name, Object value) {
        SessionAttributeEvent evt = new SessionAttributeEvent(data);
        for (Iterator it = attributeListeners().iterator(); it.hasNext();) {
            ((SessionAttributeListener) it.next()).attributeRemoved(evt, name, value);
        }
    }

    void notifyTimeoutChanged(SessionData data, long oldTimeout, long newTimeout) {
        for (Iterator it = propertyListeners().iterator(); it.hasNext();) {
            ((SessionPropertiesListener) it.next()).timeoutChanged(data, oldTimeout, newTimeout);
        }
    }

    void notifyDataInvalidating(SessionData data, SessionInvalidationReason reason) {
        for (Iterator it = propertyListeners().iterator(); it.hasNext();) {
            ((SessionPropertiesListener) it.next()).dataInvalidating(data, reason);
        }
    }

    /**
     * Only the application name is passed, since the data has already been invalidated at this
     * point.
     */
    void notifyDataInvalidated(String appName, SessionInvalidationReason reason) {
        for (Iterator it = propertyListeners().iterator(); it.hasNext();) {
            ((SessionPropertiesListener) it.next()).dataInvalidated(appName, reason);
        }
    }

    public String toString() {
        return "SessionImpl [id=<" + id + ">, valid=<" + valid + ">, dirty=<" + dirty + ">, timeout=<" + timeout
                + ">, data=<" + dataMap.keySet() + ">]";
    }
}
