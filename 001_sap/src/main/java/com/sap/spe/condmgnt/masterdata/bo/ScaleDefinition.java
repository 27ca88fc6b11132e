package com.sap.spe.condmgnt.masterdata.bo;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;

import java.io.Serializable;

/**
 * The definition of a scale: its base type, the values of its definition fields and its levels
 * in ascending order.
 */
public class ScaleDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    protected ScaleDefinitionTO scaleDefinitionTO;
    protected IScaleLevel[] scaleLevels;

    public ScaleDefinition(ScaleDefinitionTO scaleDefinitionTO, IScaleLevel[] scaleLevels) {
        this.scaleDefinitionTO = scaleDefinitionTO;
        this.scaleLevels = scaleLevels;
    }

    public String getScaleId() {
        return scaleDefinitionTO.scaleId;
    }

    public String getScaleBaseType() {
        return scaleDefinitionTO.scaleBaseType;
    }

    /**
     * @return the value of the definition field, or null
     */
    public String getScaleDefFieldValue(String fieldName) {
        return scaleDefinitionTO.scaleDefFields == null ? null : (String) scaleDefinitionTO.scaleDefFields.get(fieldName);
    }

    public IScaleLevel[] getScaleLevels() {
        return scaleLevels;
    }
}
