package com.sap.spe.pricing.customizing;

import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;

/**
 * One step of a pricing procedure.
 */
public interface IPricingStep extends IStep {

    String getAccountKey1();

    String getAccountKey2();

    IUserExitFormula getBaseFormula() throws FormulaIsMissingException;

    int getBaseFormulaNumber();

    int getFromStep();

    /**
     * Returns the print-id.
     * Print-id controls what entry is printed in some pricing reports.
     * '-' - don't print;
     * 'K' - print text only;
     * 'T' - print text and value. for subtotal find the last "K" step and summarize all steps
     * if several steps
     */
    char getPrintId();

    char getSubtotalFlag();

    int getToStep();

    IUserExitFormula getValueFormula() throws FormulaIsMissingException;

    int getValueFormulaNumber();

    /**
     * Returns true, if the condition corresponding to this step needs to be in a valid manual posting group.
     */
    boolean isMandatory();

    /**
     * Returns true, if the condition gets a statistical condition for pricing.
     */
    boolean isStatistical();

    int getAuthorityLevel();

    /**
     * Returns true, if the condition should be entered manually by the user.
     */
    boolean isManually();

    /**
     * Returns type of handling for mandatory condition:
     * 'A' - All items with identical payer - error, if no condition;
     * 'S' - Single item - error, if no condition;
     * 'L' - All items with identical payer - issue warning, if no condition.
     */
    char getMandatoryType();
}
