/*
 * Declares one method that turns text lines and format entries into one string.
 */
package com.sap.sce.front.base;

public interface SAPScriptFormatter {

	public String getFormatted(String[] lines, String[] format);
}
