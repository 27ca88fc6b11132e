package com.sap.spe.text.bo;

import com.sap.spe.text.IDataElement;
import com.sap.spe.text.IDomain;
import com.sap.spe.text.ITableField;
import com.sap.spe.text.TextEngineFactory;

/**
 * This class models a table field and contains all information for a given field of a database table
 */
public class TableField implements ITableField {

	/**
	 * An empty string array
	 */
	private final static String[] EMPTY_ARRAY = new String[0];

	/**
	 * Table name
	 */
	private String tableName;

	/**
	 * Field name
	 */
	private String fieldName;

	/**
	 * Data element name for this field
	 */
	private String dataElementName;

	/**
	 * Domain name for this field
	 */
	private String domainName;

	/**
	 * The domain object that corresponds to the domain name
	 */
	private IDomain domain;


	/**
	 * Creates a TableField object
	 * 
	 * @param _tblName Table's name
	 * @param _fldName Field's name
	 * @param _dataElem Data element name
	 * @param _domName Domain's name
	 */ 
	public TableField( String _tblName, String _fldName, String _dataElem, String _domName ) {
		super();
		tableName = _tblName;
		fieldName = _fldName;
		dataElementName = _dataElem;
		domainName = _domName;
		// The domain is resolved once, when the field is created, through the engine's cache. If
		// no domain is found, it stays null and the two domain getters return an empty array
		// instead.
		domain = TextEngineFactory.getFactory().getTextEngine().getDomain( _domName );
	}
	
	
	/** 
	 * Returns the table name
	 * 
	 * @return  The table name
	 */
	public String getTableName() {
		return tableName;
	}


	/**  
	 * Returns the Field name
	 * 
	 * @return The field name
	 */
	public String getFieldName() {
		return fieldName;
	}


	/**
	 * Returns the data element for this field
   * 
	 * @return The data element object known to the engine
	 */
	public IDataElement getDataElement() {
		// Unlike the domain, the data element is looked up again on every call and may be null if
		// the engine does not know the name.
		return TextEngineFactory.getFactory().getTextEngine().getDataElement( dataElementName );
	}


	/**
	 * Returns the name of the domain for this field
	 * 
	 * @return The domain name
	 */
	public String getDomainName() {
		return domainName;
	}

	
	/** 
	 * Retrieves the values for the associated domain
	 * 
	 * @return The values belonging to the domain that corresponds to this field. If the domain is not found, an empty String array is returned
	 */
	public String[] getDomainValues() {
		// The shared empty array has length zero, so handing it out to callers cannot expose
		// changes. A domain whose values array is null still yields null here.
		return domain == null ? EMPTY_ARRAY: domain.getValues();
	}

	
	/**
	 * Retrieves the textual descriptions for the associated domain values
	 * 
	 * @return The textual descriptions of the values of the domain points to by this field. If the domain is not found, an empty String array is returned
	 */
	public String[] getDomainValueDescriptions() {
		// Texts come back in the same order as the values, so both arrays pair up by index.
		return domain == null ? EMPTY_ARRAY : domain.getTexts();
	}
	
	

} // of class TableField
