/*
 * Implements sce_user_fn with an execute that ignores both of its arguments and only writes two
 * fixed messages to the log.
 */
package com.sap.sce.user;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Z_ST_BAR1 implements sce_user_fn {

	private static final Logger LOGGER = LoggerFactory.getLogger(Z_ST_BAR1.class);
	private static final long serialVersionUID = -8278872152192150083L;

	@Override
	public boolean execute(fn_args args, Object object) {

		LOGGER.error("Calling P function Z_st_bar1. Achieved. :)");
		LOGGER.error("Moved to jar file in cmis");
		// Returns true on every call, whatever args and object hold.
		return true;
	}

}
