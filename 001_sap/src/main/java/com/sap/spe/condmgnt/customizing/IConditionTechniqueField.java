package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * A field of the condition technique itself.
 */
public interface IConditionTechniqueField extends Serializable {

    String getName();

    String getDataElementName();
}
