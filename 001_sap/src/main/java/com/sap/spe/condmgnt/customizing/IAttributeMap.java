package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * Maps a field of the condition table of an access to the document field or the fixed value it is read from.
 */
public interface IAttributeMap extends Serializable {

    IAccess getAccess();

    IApplicationField getDocumentField();

    ITableField getTableField();

    String getDirectValue();

    char getAccessFieldType();

    int getEvaluationPriority();

    boolean isInitialValueAllowed();
}
