/*
 * Shared logging category and message class that other classes pass when logging or throwing
 * errors.
 */
package com.sap.spe.base;

import com.sap.custdev.projects.fbs.slc.logging.LocalizableCategory;

public class Constants  {
	public static final LocalizableCategory CATEGORY =
		LocalizableCategory.getCategory("/Applications", "/AP/PRC/Base");
	/**
	 * Paired with the message number given at each call.
	 */
	public static final String MESSAGE_CLASS = "IPC_BASE";
}
