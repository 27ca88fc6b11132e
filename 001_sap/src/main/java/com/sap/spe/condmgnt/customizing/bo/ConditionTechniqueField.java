/*
 * Wraps a ConditionTechniqueFieldTO and returns its name and data element name as stored.
 */
package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IConditionTechniqueField;
import com.sap.spe.condmgnt.customizing.to.ConditionTechniqueFieldTO;

import java.io.Serializable;

/**
 * A field of the condition technique itself.
 */
public class ConditionTechniqueField implements IConditionTechniqueField, Serializable {

    private ConditionTechniqueFieldTO fieldTO;

    public ConditionTechniqueField(ConditionTechniqueFieldTO fieldTO) {
        this.fieldTO = fieldTO;
    }

    public String getName() {
        return fieldTO.name;
    }

    /**
     * Returns the raw name, whereas ApplicationField.getDataElement resolves its name through the
     * text engine.
     */
    public String getDataElementName() {
        return fieldTO.dataElement;
    }
}
