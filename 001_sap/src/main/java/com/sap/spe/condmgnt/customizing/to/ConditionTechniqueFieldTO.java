package com.sap.spe.condmgnt.customizing.to;

/**
 * A field of the condition technique itself.
 */
public class ConditionTechniqueFieldTO extends FieldTO {
}
