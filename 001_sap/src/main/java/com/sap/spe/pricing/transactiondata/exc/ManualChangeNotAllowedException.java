package com.sap.spe.pricing.transactiondata.exc;

import com.sap.vmc.exception.BaseException;

/**
 * Thrown when a pricing condition may not be changed manually.
 */
public class ManualChangeNotAllowedException extends BaseException {

    private static final long serialVersionUID = 1L;

    public ManualChangeNotAllowedException(String messageClass, int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageClass, messageNumber, messageParameters, nestedException);
    }
}
