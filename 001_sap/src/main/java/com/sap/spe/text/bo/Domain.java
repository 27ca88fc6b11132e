package com.sap.spe.text.bo;

import com.sap.spe.text.IDomain;

/**
 * This class models a domain. It hold the name of the domain and all the texts and values for every
 * entry in the domain.
 */
public class Domain implements IDomain {

	/**
	 * Text values for this domain
	 */
	private String[] valueLst;

	/**
	 * Textual descriptions for this domain, maps happens by array index
	 */
	private String[] textLst;

	/**
	 * Domain name
	 */
	private String domainName;

	
	/**
	 * Creates a new domain
	 * 
	 * @param _name The name of this domain
	 * @param _textLst Array of descriptions
	 * @param _valueLst Array of values
	 */
	public Domain( String _name, String[] _textLst, String[] _valueLst ) {
		// The arrays are stored as given, not copied. Texts and values are paired by index, so
		// both should have the same length.
		super();
		this.domainName = _name;
		this.valueLst = _valueLst;
		this.textLst = _textLst;
	}

	
	/**
	 * Returns this domain's textual values
	 * 
	 * @return A clone of the internal values array
	 */
	public String[] getValues() {
		return valueLst == null ? null : valueLst.clone();
	};
	
	
	/**
	 * Returns this domain's text descriptions
	 * 
	 * @return A clone of the texts array
	 */
	public String[] getTexts() {
		return textLst == null ? null : textLst.clone();
	};

	
	/**
	 * Returns the name of this domain
	 * 
	 * @return Domain name
	 */
	public String getName() {
		return domainName;
	};


	/**
	 * Returns the text description of a single value. Note that if the argument is a single space, that space is transformed
	 * to an empty string.
	 * 
	 * @param value  The value for which the textual description is to be returned
	 * @return The value's textual description 
	 */
	public String getText( String value ) {
		short i = 0;
		// The length is read before the argument is checked, so a null values array fails even
		// when the argument is null.
		short size = (short) valueLst.length;

		if ( value == null ) {
			return null;
		}
		// A single space is looked up as the empty string, so " " finds a value stored as "".
		if ( value.equals (" ")) {
			value = "";
		}

		// With duplicate values the first match wins, and its text is taken from the same index.
		for ( i = 0; i < size; i++ ) {
			if ( valueLst[i].equals( value ) )
				return textLst[i];
		}

		return null;
	}

	
	/**
	 * Returns the text description of a single value
	 * 
	 * @param value  The value for which the textual description is to be returned
	 * @return The value's textual description 
	 */
	public String getText( char value ) {
		// A char argument is turned into a one-character string, so ' ' also maps to "".
		return getText( String.valueOf( value ));
	};

} // of class Domain
