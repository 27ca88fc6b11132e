package com.sap.spe.condmgnt.customizing;

import com.sap.spe.text.IDataElement;

import java.io.Serializable;

/**
 * A field of an application that conditions are found with.
 */
public interface IApplicationField extends Serializable {

    String getName();

    String getApplication();

    /**
     * @return the data element of the field, or null if the field has none
     */
    IDataElement getDataElement();

    /**
     * @return whether the field belongs to the document header
     */
    boolean isHeaderField();

    boolean isMultiValued();

    boolean isAccessTimestamp();
}
