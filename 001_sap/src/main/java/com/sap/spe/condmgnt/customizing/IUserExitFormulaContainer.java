package com.sap.spe.condmgnt.customizing;

import com.sap.spe.condmgnt.exception.FormulaIsMissingException;

import java.io.Serializable;

/**
 * The user exit formulas of one type and application, by number.
 */
public interface IUserExitFormulaContainer extends Serializable {

    String getApplication();

    IUserExitType getType();

    /**
     * @param number the number of the formula
     * @return the formula
     * @throws FormulaIsMissingException if there is no formula of this number
     */
    IUserExitFormula getFormula(int number) throws FormulaIsMissingException;

    /**
     * @return the formulas, ordered by number
     */
    IUserExitFormula[] getFormulas();
}
