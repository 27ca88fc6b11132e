package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.to.ConditionPurposeTO;

import java.io.Serializable;

/**
 * A condition purpose: the values of the conditions whose condition type has this purpose are
 * cumulated into the item field named by the purpose.
 */
public class ConditionPurpose implements IConditionPurpose, Serializable {

    private static final long serialVersionUID = 1L;

    private final ConditionPurposeTO conditionPurposeTO;

    /**
     * @param conditionPurposeTO the data of the purpose
     */
    public ConditionPurpose(ConditionPurposeTO conditionPurposeTO) {
        this.conditionPurposeTO = conditionPurposeTO;
    }

    public String getName() {
        return conditionPurposeTO.name;
    }

    public String getCumulationFieldName() {
        return conditionPurposeTO.cumulationFieldName;
    }

    /**
     * Non-statistical conditions are always cumulated; statistical ones only if the purpose says
     * so ('X').
     */
    public boolean isCumulationRequired(boolean statistical) {
        return !statistical || conditionPurposeTO.cumulateStatisticalConditions == 'X';
    }

    /**
     * Active conditions are always cumulated; inactive ones only if the purpose says so ('X').
     */
    public boolean isCumulationRequired(char inactive) {
        return inactive == ' ' || conditionPurposeTO.cumulateInactiveConditions == 'X';
    }
}
