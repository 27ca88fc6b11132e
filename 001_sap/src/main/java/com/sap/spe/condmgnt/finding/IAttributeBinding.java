package com.sap.spe.condmgnt.finding;

import java.io.Serializable;
import com.sap.spe.condmgnt.customizing.IApplicationField;

/**
 * The values bound to an application field for condition finding.
 */
public interface IAttributeBinding extends Serializable {

    /** The values of an attribute that is bound to the initial value. */
    String[] INITIAL_ATTRIBUTE_VALUE = new String[] { "" };

    IApplicationField getApplicationField();

    String getName();

    boolean isHeaderAttributeBinding();

    boolean isMultipleAttributeValue();

    String[] getValues();
}
