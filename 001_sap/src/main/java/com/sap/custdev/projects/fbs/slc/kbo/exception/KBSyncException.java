/*
 * Exception type that carries a message and an optional cause, both passed unchanged to
 * BaseException, and that is distinct from KBOException.
 */
package com.sap.custdev.projects.fbs.slc.kbo.exception;

import com.sap.vmc.exception.BaseException;

/**
 * Generic KBSync wrapper exception.
 */

public class KBSyncException extends BaseException {

    private static final long serialVersionUID = -6820625029609884466L;

    public KBSyncException(String message) {
        super(message);
    }

    public KBSyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
