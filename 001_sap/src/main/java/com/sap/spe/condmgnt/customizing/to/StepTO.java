/*
 * Holds one procedure step as public serializable fields, with no behaviour or checks of its own.
 */
package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;

/**
 * A step of a procedure.
 */
public class StepTO implements Serializable {
    public int          stepNumber;
    public int          counter;
    public String       conditionType;
    public int          requirementNumber;
}
