package com.sap.custdev.projects.fbs.slc.kbo.util;

/**
 * Authors of instances and characteristic values in configuration XML.
 */
public interface AuthorConstants {

	/**
	 * The authors the configuration loader restores itself: the engine's knowledge types as the
	 * configuration XML writes them (user " " or "", action, selection condition, class,
	 * constraint, DDB, KB, procedure, default, rules, precondition, external system, loader, sync,
	 * soft sync). Any other author is one of the application's own and is restored from the user
	 * data of the instance.
	 */
	public static final String[] AUTHOR_LIST = {"", " ", "1", "2", "3", "4", "5", "6", "7", "8", "A", "B", "C",
			"X", "L", "S", "SS"};
}
