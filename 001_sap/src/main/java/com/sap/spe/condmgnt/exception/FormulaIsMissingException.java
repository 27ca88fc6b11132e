package com.sap.spe.condmgnt.exception;

/**
 * Thrown when a user exit formula that the customizing names cannot be found or loaded.
 */
public class FormulaIsMissingException extends ConditionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param messageNumber the message number
     * @param application the application of the formula
     * @param usage the usage of the formula
     * @param type the user exit type of the formula
     * @param number the number of the formula
     */
    public FormulaIsMissingException(int messageNumber, String application, String usage, String type, int number) {
        super(messageNumber, new Object[] { application, usage, type, String.valueOf(number) }, null);
    }

    public FormulaIsMissingException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
