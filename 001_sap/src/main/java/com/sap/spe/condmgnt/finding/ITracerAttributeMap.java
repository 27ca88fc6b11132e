package com.sap.spe.condmgnt.finding;

import java.io.Serializable;

/**
 * One field of a condition table in the trace of an access: the document attribute its value was
 * read from, or that it was a fixed value of the access.
 */
public interface ITracerAttributeMap extends Serializable {

    int getCounter();

    String getTableAttributeClassName();

    /**
     * @return the text of the field's data element of the length, or null
     */
    String getTableAttributeClassDescription(byte textLength);

    /**
     * @return the name of the document attribute, or null for a fixed value
     */
    String getDocumentAttributeClassName();

    /**
     * @return the text of the document attribute's data element of the length, or null
     */
    String getDocumentAttributeClassDescription(byte textLength);

    String getDocumentAttributeClassValue();

    /**
     * @return whether the value is a fixed value of the access
     */
    boolean AttributeClassIsConstant();
}
