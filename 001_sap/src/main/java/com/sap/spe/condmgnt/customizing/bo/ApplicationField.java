/*
 * Wraps an ApplicationFieldTO and reads each property from its public fields. The data element is
 * looked up through the text engine on each call, and equality and hashing go by the name alone.
 */
package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.to.ApplicationFieldTO;
import com.sap.spe.text.IDataElement;
import com.sap.spe.text.TextEngineFactory;

import java.io.Serializable;

/**
 * A field of an application, as the field catalogue gives it.
 */
public class ApplicationField implements IApplicationField, Serializable {

    /** Type of the fields of the document header. */
    public static final char HEADER_FIELD = 'H';

    private ApplicationFieldTO fieldTO;

    public ApplicationField(ApplicationFieldTO fieldTO) {
        this.fieldTO = fieldTO;
    }

    public String getName() {
        return fieldTO.name;
    }

    public String getApplication() {
        return fieldTO.application;
    }

    public IDataElement getDataElement() {
        if (fieldTO.dataElement == null) {
            return null;
        }
        // Resolves the name through TextEngineFactory on every call; this object caches no result.
        return TextEngineFactory.getFactory().getTextEngine().getDataElement(fieldTO.dataElement);
    }

    public boolean isHeaderField() {
        // Only the type 'H' counts as a header field; any other type gives false.
        return fieldTO.type == HEADER_FIELD;
    }

    public boolean isMultiValued() {
        return fieldTO.isMultiValued;
    }

    public boolean isAccessTimestamp() {
        return fieldTO.isAccessTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        // Two fields of different applications with the same name are equal, because the
        // application is not compared. A null name throws NullPointerException here and in
        // hashCode.
        return o instanceof ApplicationField && getName().equals(((ApplicationField) o).getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
