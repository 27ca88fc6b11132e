/*
 * Wraps a CopyTypeTO, as CopyTypeBuilder does for each row from CopyTypeDAOImpl, and answers the
 * ICopyType getters straight from its fields. It is Serializable with a fixed serialVersionUID.
 */
package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.to.CopyTypeTO;

import java.io.Serializable;

/**
 * A copy type.
 */
public class CopyType implements ICopyType, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the copy type data; every getter reads this object when it is called.
     */
    private final CopyTypeTO copyTypeTO;

    /**
     * @param copyTypeTO the data of the copy type
     */
    public CopyType(CopyTypeTO copyTypeTO) {
        this.copyTypeTO = copyTypeTO;
    }

    public String getName() {
        return copyTypeTO.name;
    }

    public char getCopyAbsoluteItemConditions() {
        return copyTypeTO.copyAbsoluteItemConditions;
    }

    public int getFormulaNumber() {
        return copyTypeTO.formulaNumber;
    }
}
