package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;

/**
 * Transfer object of the key of a subtotal line description.
 */
public class SubtotalLineKeyTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public int stepNumber;

    public int counter;

    /**
     * Two keys are equal when step number and counter are equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubtotalLineKeyTO)) {
            return false;
        }
        SubtotalLineKeyTO other = (SubtotalLineKeyTO) obj;
        return stepNumber == other.stepNumber && counter == other.counter;
    }

    public int hashCode() {
        return stepNumber * 1000 + counter;
    }
}
