package com.sap.spe.text;

import java.io.Serializable;

/**
 * A field of a database table with its data element and domain.
 */
public interface ITableField extends Serializable {

    String getTableName();

    IDataElement getDataElement();

    String getDomainName();
}
