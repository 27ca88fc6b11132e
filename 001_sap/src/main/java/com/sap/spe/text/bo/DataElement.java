package com.sap.spe.text.bo;

import com.sap.spe.text.IDataElement;

/**
 * This class models a data element: its name, its domain and its texts by length.
 */
public class DataElement implements IDataElement {

	private static final long serialVersionUID = 1L;

	private String name;
	private String domainName;
	private String[] texts;

	/**
	 * @param _name name of the data element
	 * @param _domName name of its domain
	 * @param _texts the texts, index 0 the extra short one up to index 3 the long one
	 */
	public DataElement(String _name, String _domName, String[] _texts) {
		name = _name;
		domainName = _domName;
		texts = _texts;
	}

	public String getName() {
		return name;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getDescriptionText(byte textLength) {
		int index = textLength - EXTRA_SHORT_DESCRIPTION;
		if (index < 0 || index >= texts.length) {
			return null;
		}
		return texts[index];
	}
}
