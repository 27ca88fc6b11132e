package com.sap.vmc.session;

import java.util.Iterator;

/**
 * The data one application keeps in a session across requests: named attributes, with the times
 * of creation and last access and a timeout. Once invalidated, every accessor but isValid throws
 * SessionInvalidatedException.
 */
public interface SessionData {

    String getId();

    String getAppName();

    long getCreationTime();

    long getLastAccessedTime();

    boolean isNew();

    /** The timeout in milliseconds; -1 means the data does not expire. */
    long getTimeout();

    void setTimeout(long timeout);

    void invalidate();

    boolean isValid();

    void setAttribute(String name, Object attribute);

    Object getAttribute(String name);

    Iterator getAttributeNames();

    Object removeAttribute(String name);
}
