/*
 * Exception type for KBO code that carries a message and an optional cause, both passed unchanged
 * to BaseException.
 */
package com.sap.custdev.projects.fbs.slc.kbo.exception;

import com.sap.vmc.exception.BaseException;

/**
 * Generic KBO wrapper exception.
 */

public class KBOException extends BaseException {

    private static final long serialVersionUID = -7926153748346437028L;

    public KBOException(String message) {
        super(message);
    }

    public KBOException(String message, Throwable cause) {
        super(message, cause);
    }
}
