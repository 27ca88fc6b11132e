package com.sap.spe.pricing.transactiondata.calctrace;

import java.io.Serializable;

/**
 * Key of a trace entry: the step number and the dynamic counter of the condition. Two keys are
 * equal when both numbers are.
 */
public class SearchKey implements Serializable {

    private static final long serialVersionUID = 1L;

    public int stepNumber;

    public int dynamicCounter;

    public boolean equals(Object obj) {
        if (!(obj instanceof SearchKey)) {
            return false;
        }
        SearchKey other = (SearchKey) obj;
        return stepNumber == other.stepNumber && dynamicCounter == other.dynamicCounter;
    }

    public int hashCode() {
        return stepNumber * 31 + dynamicCounter;
    }
}
