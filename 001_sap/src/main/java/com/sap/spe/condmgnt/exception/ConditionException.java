/*
 * Abstract base for checked condition exceptions: each subclass passes a message number, message
 * parameters and an optional cause, and this constructor forwards them to BaseException together
 * with one fixed name string.
 */
package com.sap.spe.condmgnt.exception;

import com.sap.vmc.exception.BaseException;

public abstract class ConditionException extends BaseException {
	private static final long serialVersionUID = -563640890699593209L;
	/**
     * Constructor for ConditionException.
     * @param messageNumber
     * @param messageParameters
     * @param nestedException
     */
    public ConditionException(int messageNumber, 
                              Object[] messageParameters, 
                              Throwable nestedException) {
        // The fixed first argument is shared by every checked condition exception built through
        // this constructor.
        super("com.sap.spe.condmgnt.PricingTrace", 
              messageNumber, 
              messageParameters, 
              nestedException);
    }

}
