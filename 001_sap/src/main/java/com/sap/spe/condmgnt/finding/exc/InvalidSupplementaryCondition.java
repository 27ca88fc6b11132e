package com.sap.spe.condmgnt.finding.exc;

import com.sap.vmc.exception.BaseRuntimeException;

/**
 * Thrown when a supplementary condition record is found whose condition type has no step in the
 * procedure; the supplementary condition is then ignored.
 */
public class InvalidSupplementaryCondition extends BaseRuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidSupplementaryCondition(String message) {
        super(message);
    }
}
