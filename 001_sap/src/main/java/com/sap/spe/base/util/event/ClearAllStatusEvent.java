/*
 * Status event with an empty message, no popup and no message area; the one-argument form leaves
 * the context null.
 */
package com.sap.spe.base.util.event;

public class ClearAllStatusEvent extends StatusEvent {

    public ClearAllStatusEvent(Object source, String context) {
        super(source, "", context);
    }

    public ClearAllStatusEvent(Object source) {
        this(source, null);
    }
}
