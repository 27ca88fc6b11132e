package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.to.PricingStepTO;
import com.sap.sxe.sys.SAPString;

import java.io.Serializable;

/**
 * PricingStep represents a step of a pricing procedure.
 *
 */
public class PricingStep implements IPricingStep, Serializable {

    /**
     * The transfer object is stored by reference, not copied. The constructor and setManually
     * change its manual flag, and anyone else holding the same TO sees that change.
     */
    private PricingStepTO stepTO;

    /**
     * Condition-type with current application and usage.If null, then the
     * step is a "comment"-step.
     */
    private IPricingConditionType conditionType;

    /**
     * Procedure, this step is a part of.
     */
    private PricingProcedure procedure;

    private IUserExitFormula requirement;

    private IUserExitFormula valueFormula;

    private IUserExitFormula baseFormula;

    /**
     * Creates a pricing-step-object.
     *
     * @param   baseFormula
     *                  may be null
     * @param   valueFormula
     *                  may be null
     * @param   requirement
     *                  may be null
     * @param   conditionType
     *                  may be null for a "comment"-step.
     */
    public PricingStep(PricingStepTO stepTO,
            IPricingConditionType conditionType,
            IUserExitFormula requirement,
            IUserExitFormula valueFormula,
            IUserExitFormula baseFormula) {
        this.stepTO = stepTO;
        this.conditionType = conditionType;
        this.requirement = requirement;
        this.valueFormula = valueFormula;
        this.baseFormula = baseFormula;
        // steps whose condition category is one of 1, 2, 3, 4 are never entered manually
        if((this.conditionType != null) && (SAPString.contains("1234",this.conditionType.getConditionCategory()))) {
            // This overwrites the flag read from the customizing. A later setManually(true) can
            // set it again.
            this.stepTO.manually = false;
        }
    }
    /**
     * @see com.sap.spe.pricing.customizing.IPricingStep#getAuthorityLevel()
     */
    @Override
    public int getAuthorityLevel() {

        return stepTO.authorityLevel;
    }

    /**
     * @see com.sap.spe.pricing.customizing.IPricingStep#getSubtotalFlag()
     */
    @Override
    public char getSubtotalFlag() {
        return stepTO.subtotalFlag;
    }

    /**
     * @see com.sap.spe.pricing.customizing.IPricingStep#getAccountKey1()
     */
    @Override
    public String getAccountKey1() {
        return stepTO.accountKey1;
    }

    /**
     * @see com.sap.spe.pricing.customizing.IPricingStep#getAccountKey2()
     */
    @Override
    public String getAccountKey2() {
        return stepTO.accountKey2;
    }

    /** * @see com.sap.spe.pricing.customizing.IProcedureStep#getFromStep()
     */
    @Override
    public int getFromStep() {
        return  stepTO.fromStep;
    }

    /**
     * @see com.sap.spe.pricing.customizing.IProcedureStep#getToStep()
     */
    @Override
    public int getToStep() {
        return  stepTO.toStep;
    }

    /**
     * Returns true, if the condition gets a statistical condition for pricing.
     */
    @Override
    public boolean isStatistical() {
        return stepTO.statistical;
    }

    /**
     * Returns true, if the condition should be entered manually by the user.
     */
    @Override
    public boolean isManually() {
        return stepTO.manually;
    }

    /**
     * Returns true, if the condition corresponding to this step needs to be in a valid manual posting group.
     */

    @Override
    public boolean isMandatory() {
        return stepTO.mandatory;
    }

    /**
     * Returns type of handling for mandatory condition:
     * 'A' - All items with identical payer - error, if no condition;
     * 'S' - Single item - error, if no condition;
     * 'L' - All items with identical payer - issue warning, if no condition.
     */
    @Override
    public char getMandatoryType() {
        return stepTO.mandatoryType;
    }

    /** * @see com.sap.spe.pricing.customizing.IProcedureStep#getBaseFormulaNumber()
     */
    @Override
    public int getBaseFormulaNumber() {
        return stepTO.baseFormulaNumber;
    }

    /**
     * @see com.sap.spe.pricing.customizing.IProcedureStep#getValueFormulaNumber()
     */
    @Override
    public int getValueFormulaNumber() {
        return stepTO.valueFormulaNumber;
    }

    /**
     * Returns the print-id.
     * Print-id controls what entry is printed in some pricing reports.
     * '-' - don't print;
     * 'K' - print text only;
     * 'T' - print text and value. for subtotal find the last "K" step and summarize all steps
     * if several steps
     */
    @Override
    public char getPrintId() {
        return  stepTO.printId;
    }

    /**
     * Returns the step-number.
     * The step number determines the calculation sequence in the pricing procedure.
     */
    @Override
    public int getStepNumber() {
        return  stepTO.stepNumber;
    }

    /**
     * Return counter for this step. All steps with the same step-number are calculated in counter-sequence.
     */
    @Override
    public int getCounter() {
        return  stepTO.counter;
    }

    /**
     * Returns the condition-type of this step.
     */
    @Override
    public IPricingConditionType getConditionType() {
        return conditionType;
    }

    /**
     * Returns the requirement-number for this step. 0 means no requirement is assigned.
     * Requirement controls is the pricing step has to be calculated dependence on the
     * current situation.
     */
    @Override
    public int getRequirementNumber() {
        return stepTO.requirementNumber;
    }

    /**
     * Returns the procedure this step is assigned to.
     */
    @Override
    public com.sap.spe.condmgnt.customizing.IProcedure getProcedure() {
        return procedure;
    }

    /**
     * Retrieves the description of this step: If the line refers to a subtotal line, the description is
     * retrieved from the subtotal line's description. Otherwise an empty string is returned.
     * @return the description of this step.
     */
    @Override
    public String getDescription() {
        // Only steps without a condition type (comment or subtotal lines) that already have a
        // procedure assigned get a description. Before setProcedure, this always returns "".
        if (conditionType == null && procedure != null) {
            // The engine is chosen by the procedure's usage, not the step's own usage.
            PricingCustomizingEngine customizingEngine =
                (PricingCustomizingEngine)PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(procedure.getUsage());

            return customizingEngine.getPricingProcedureObjectManager().
            		getSubtotalLineDescription(
                    	procedure.getApplication(), procedure.getName(), getStepNumber(), getCounter());
        }
        return "";
    }

    /**
     * Sets the procedure this step belongs to.
     */
    void setProcedure(PricingProcedure procedure) {
        // Package-private. The procedure must be set before getDescription can return a
        // description and before a missing formula can be reported by getBaseFormula or
        // getValueFormula.
        this.procedure = procedure;
    }

    /**
     * Retrieves the base formula assigned to this step.
     * @return base formula assigned to this step.
     * @exception FormulaIsMissingException if the base formula could not be retrieved.
     */
    @Override
    public IUserExitFormula getBaseFormula() throws FormulaIsMissingException {
        // The base formula is null either when the base formula number is 0 or when the formula
        // was missing at build time. Both cases throw here, and the message carries the number (0
        // in the first case). The procedure must already be set.
        if (baseFormula == null)
            throw new FormulaIsMissingException(20, procedure.getApplication(), procedure.getUsage(), "BAS",
            		getBaseFormulaNumber());
        return baseFormula;
    }

    /**
     * Retrieves the value formula assigned to this step.
     * @return value formula assigned to this step.
     * @exception FormulaIsMissingException if the value formula could not be retrieved.
     */
    @Override
    public IUserExitFormula getValueFormula() throws FormulaIsMissingException {
        // The same rule as for the base formula applies, using the "VAL" container name and the
        // value formula number.
        if (valueFormula == null)
            throw new FormulaIsMissingException(20, procedure.getApplication(), procedure.getUsage(), "VAL",
            		getValueFormulaNumber());
        return valueFormula;
    }

    /**
     * Retrieves the requirement assigned to this step.
     * @return requirement assigned to this step.
     */
    @Override
    public IUserExitFormula getRequirement() {
        // Unlike the formula getters, this returns null when no requirement is assigned. A step
        // whose requirement was missing at build time is never created.
        return requirement;
    }


	/**
	 * This writes straight into the shared transfer object and overrides the flag the constructor
	 * forced to false for condition categories 1 to 4.
	 */
	public void setManually(boolean manually) {
		stepTO.manually = manually;
	}

}
