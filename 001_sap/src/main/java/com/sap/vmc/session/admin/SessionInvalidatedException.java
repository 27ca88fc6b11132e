package com.sap.vmc.session.admin;

/**
 * Thrown when session data is used after it was invalidated.
 */
public class SessionInvalidatedException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public SessionInvalidatedException() {
        super("The session data has been invalidated");
    }

    public SessionInvalidatedException(String message) {
        super(message);
    }
}
