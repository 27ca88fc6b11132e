package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.pricing.transactiondata.IVariantCondition;

import java.io.Serializable;

/**
 * A variant condition: a key and a factor. Equality and hash code depend on the name only, so a
 * variant condition with factor 0 and no description finds the one with the same key.
 */
public class VariantCondition implements IVariantCondition, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final double factor;

    private final String description;

    /**
     * @param name the key of the variant condition, not null
     * @param factor the factor
     * @param description the description, or null
     */
    public VariantCondition(String name, double factor, String description) {
        this.name = name;
        this.factor = factor;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public double getFactor() {
        return factor;
    }

    public String getDescription() {
        return description;
    }

    public boolean equals(Object obj) {
        return obj instanceof IVariantCondition && name.equals(((IVariantCondition) obj).getName());
    }

    public int hashCode() {
        return name.hashCode();
    }
}
