/*
 * Unchecked counterpart of ConditionException: it extends BaseRuntimeException and passes the same
 * fixed name string, the message number, the parameters and the cause to its superclass.
 */
package com.sap.spe.condmgnt.exception;

import com.sap.vmc.exception.BaseRuntimeException;

public class ConditionRuntimeException extends BaseRuntimeException {

    /**
     * Constructor for ConditionRuntimeException.
     * @param messageNumber
     * @param messageParameters
     * @param nestedException
     */
    public ConditionRuntimeException(int messageNumber, 
                                     Object[] messageParameters, 
                                     Throwable nestedException) {
        super("com.sap.spe.condmgnt.PricingTrace", 
              messageNumber, 
              messageParameters, 
              nestedException);
    }

}
