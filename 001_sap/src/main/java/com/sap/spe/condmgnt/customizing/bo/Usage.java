package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IUsage;
import com.sap.spe.condmgnt.customizing.IUsageField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A usage with its fields and the fields of its scales.
 */
public class Usage implements IUsage, Serializable {

    private String name;
    private IUsageField[] fields;
    private Map scaleLevelFields;
    private List scaleDefFields;

    /**
     * @param name the name of the usage
     * @param fields the fields of the usage
     * @param scaleLevelFields the names of the scale level fields, as a List, by scale base type
     * @param scaleDefFields the names of the scale definition fields, may be null
     */
    public Usage(String name, IUsageField[] fields, Map scaleLevelFields, List scaleDefFields) {
        this.name = name;
        this.fields = fields;
        this.scaleLevelFields = scaleLevelFields;
        this.scaleDefFields = scaleDefFields;
    }

    public String getName() {
        return name;
    }

    public IUsageField[] getFields() {
        return fields;
    }

    public Map getScaleLevelFields() {
        return scaleLevelFields;
    }

    public List getScaleDefFields() {
        return scaleDefFields;
    }

    @Override
    public String toString() {
        return name;
    }
}
