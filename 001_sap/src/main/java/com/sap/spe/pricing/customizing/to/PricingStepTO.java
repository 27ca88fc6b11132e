/*
 * Plain serializable holder of one step of a pricing procedure, with step number and counter being
 * the same pair of fields that SubtotalLineKeyTO compares.
 */
package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;

/**
 * Transfer object of a pricing step.
 */
public class PricingStepTO implements Serializable {

    /**
     * Changing this value makes instances serialized earlier unreadable by this class.
     */
    private static final long serialVersionUID = 1L;

    public String usage;

    public int stepNumber;

    public int counter;

    public String conditionType;

    public int fromStep;

    public int toStep;

    public boolean manually;

    public char subtotalFlag;

    public boolean statistical;

    public boolean mandatory;

    public char mandatoryType;

    public String accountKey1;

    public String accountKey2;

    public char printId;

    public int requirementNumber;

    public int baseFormulaNumber;

    public int valueFormulaNumber;

    public int authorityLevel;
}
