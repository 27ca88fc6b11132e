package com.sap.spe.text;

/**
 * Gives the texts of the data dictionary: domains, data elements and table fields.
 */
public interface ITextEngine {

    /**
     * @return the domain with its fixed values and their texts, or null
     */
    IDomain getDomain(String domainName);

    /**
     * @return the data element, or null
     */
    IDataElement getDataElement(String dataElementName);

    /**
     * @return the field of the table with its data element and domain, or null
     */
    ITableField getTableField(String tableName, String fieldName);
}
