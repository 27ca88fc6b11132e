package com.sap.spe.base.util;

/**
 * a F4-help is a sorted list of <tt>IF4HelpEntry</tt>s
 *
 */
public interface IF4Help
{
  public IF4HelpEntry[] getEntries();
 	/**
 	 * In F4Help the match ignores case; null means no entry matched.
 	 */
 	public IF4HelpEntry getEntry(String externalName);
}
