package com.sap.vmc.session.event;

/**
 * Told of every change and every read of the attributes of a session's data.
 */
public interface SessionAttributeListener {

    void attributeAdded(SessionAttributeEvent evt, String name, Object value);

    void attributeReplaced(SessionAttributeEvent evt, String name, Object oldValue, Object newValue);

    void attributeRead(SessionAttributeEvent evt, String name, Object value);

    void attributeMissed(SessionAttributeEvent evt, String name);

    void attributeRemoved(SessionAttributeEvent evt, String name, Object value);
}
