package com.sap.custdev.projects.fbs.slc.kbo.util;

/**
 * Authors of instances and characteristic values in configuration XML.
 */
public interface AuthorConstants {

	/**
	 * The authors the configuration loader restores itself: none (empty or blank), system ("S")
	 * and user ("U"). Any other author is one of the application's own and is restored from the
	 * user data of the instance.
	 */
	public static final String[] AUTHOR_LIST = {"", " ", "S", "U"};
}
