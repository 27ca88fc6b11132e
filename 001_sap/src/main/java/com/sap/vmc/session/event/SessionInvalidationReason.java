package com.sap.vmc.session.event;

import java.io.Serializable;

/**
 * Why session data was invalidated.
 */
public final class SessionInvalidationReason implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The application invalidated the data itself. */
    public static final SessionInvalidationReason MANUAL = new SessionInvalidationReason("MANUAL");

    /** The data was not used within its timeout. */
    public static final SessionInvalidationReason TIMEOUT = new SessionInvalidationReason("TIMEOUT");

    private final String name;

    private SessionInvalidationReason(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private Object readResolve() {
        return TIMEOUT.name.equals(name) ? TIMEOUT : MANUAL;
    }

    public String toString() {
        return name;
    }
}
