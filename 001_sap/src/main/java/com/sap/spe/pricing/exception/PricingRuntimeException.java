package com.sap.spe.pricing.exception;

import com.sap.vmc.exception.BaseRuntimeException;

/**
 * Runtime error of the pricing engine.
 */
public class PricingRuntimeException extends BaseRuntimeException {

    private static final long serialVersionUID = 1L;

    public PricingRuntimeException(String messageClass, int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageClass, messageNumber, messageParameters, nestedException);
    }

    /**
     * @param message the text of the error
     */
    public PricingRuntimeException(String message) {
        super(message);
    }
}
