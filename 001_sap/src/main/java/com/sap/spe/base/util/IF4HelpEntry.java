package com.sap.spe.base.util;

/**
 * An <tt>IF4HelpEntry</tt> represents an entry in a F4-help list
 *
 */

public interface IF4HelpEntry
{
	public String getInternalName();
	public String getExternalName();
	/**
	 * May be null when the entry was built without a technical key.
	 */
	public String getExternalNameTech();
	public String getDescription();	
}
