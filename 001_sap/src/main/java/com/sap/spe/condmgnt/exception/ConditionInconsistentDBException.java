/*
 * Concrete checked condition exception with two constructors: one without a cause, which passes
 * null as the nested exception, and one that forwards the given cause unchanged to
 * ConditionException.
 */
package com.sap.spe.condmgnt.exception;

public class ConditionInconsistentDBException extends ConditionException {
	private static final long serialVersionUID = 4511670095377396286L;
    /**
     * Constructor for ConditionInconsistentDBException.
     * @param messageNumber
     * @param messageParameters
     */
    public ConditionInconsistentDBException(int messageNumber, 
                                            Object[] messageParameters) {
        // Null here means the exception carries no nested cause, so callers need not pass one
        // explicitly.
        super(messageNumber, 
              messageParameters, 
              null);
    }

    /**
     * Constructor for ConditionInconsistentDBException.
     * @param messageNumber
     * @param messageParameters
     * @param nestedException
     */
    public ConditionInconsistentDBException(int messageNumber, 
                                            Object[] messageParameters, 
                                            Throwable nestedException) {
        super(messageNumber, 
              messageParameters, 
              nestedException);
    }

}
