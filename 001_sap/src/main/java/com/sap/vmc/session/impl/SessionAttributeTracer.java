/*
 * Writes a debug trace line for each attribute event it receives: replace, add, read, miss and
 * remove. It holds no state and is Serializable, so it can be kept in a listener list that is
 * stored along with a session. It logs under a fixed category name rather than its class name, so
 * attribute tracing can be turned on apart from the rest of the package.
 */
package com.sap.vmc.session.impl;

import com.sap.vmc.logging.Location;
import com.sap.vmc.session.event.SessionAttributeEvent;
import com.sap.vmc.session.event.SessionAttributeListener;

import java.io.Serializable;

/**
 * A utility implementation of <code>SessionAttributeListener</code> used to
 * trace the attribute lifecycle.
 * <p>
 * 
 */
public class SessionAttributeTracer implements SessionAttributeListener,
        Serializable {

    /** Used to log. */
    private static final Location location = Location
            .getLocation("com.sap.vmc.session.Attributes");

    /**
     * Attribute with name has been replaced.
     * <p>
     */
    public void attributeReplaced(SessionAttributeEvent evt, String name,
            Object oldValue, Object newValue) {
        // The beDebug guard skips building the argument array and calling getSessionData when
        // debug tracing is off. Both the old and the new value are logged through their string
        // form.
        if (location.beDebug()) {
            location
                    .debugT(
                            "Attribute replaced for sessionId=<{0}>, applicationName=<{1}>, name=<{2}>, oldValue=<{3}>, newValue=<{4}>.",
                            new Object[] { evt.getSessionData().getId(),
                                    evt.getSessionData().getAppName(), name,
                                    oldValue, newValue });
        }
    }

    /**
     * Attribute with name has been added.
     * <p>
     */
    public void attributeAdded(SessionAttributeEvent evt, String name,
            Object value) {
        // Logs the added value together with the session id and application name taken from the
        // event.
        if (location.beDebug()) {
            location
                    .debugT(
                            "Attribute added for sessionId=<{0}>, applicationName=<{1}>, name=<{2}>, value=<{3}>.",
                            new Object[] { evt.getSessionData().getId(),
                                    evt.getSessionData().getAppName(), name,
                                    value });
        }
    }

    public void attributeRead(SessionAttributeEvent evt, String name,
            Object value) {
        // Logged for each lookup that finds the name, including one whose stored value is null.
        if (location.beDebug()) {
            location
                    .debugT(
                            "Attribute read for sessionId=<{0}>, applicationName=<{1}>, name=<{2}>, value=<{3}>.",
                            new Object[] { evt.getSessionData().getId(),
                                    evt.getSessionData().getAppName(), name,
                                    value });
        }
    }

    public void attributeMissed(SessionAttributeEvent evt, String name) {
        // Reports a lookup of a name that has no entry, so no value is logged.
        if (location.beDebug()) {
            location
                    .debugT(
                            "Attribute not found for sessionId=<{0}>, applicationName=<{1}>, name=<{2}>.",
                            new Object[] { evt.getSessionData().getId(),
                                    evt.getSessionData().getAppName(), name });
        }
    }

    /**
     * Attribute with name has been removed.
     * <p>
     */
    public void attributeRemoved(SessionAttributeEvent evt, String name,
            Object value) {

        // Logs only the name, not the removed value, even though the value is passed in.
        if (location.beDebug()) {
            location
                    .debugT(
                            "Attribute removed for sessionId=<{0}>, applicationNamee=<{1}>, name=<{2}>",
                            new Object[] { evt.getSessionData().getId(),
                                    evt.getSessionData().getAppName(), name });
        }
    }
}
