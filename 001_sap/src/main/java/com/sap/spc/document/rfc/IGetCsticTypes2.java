/*
 * Names the parameters of the getCsticTypes2 RFC that identify a knowledge base build and an
 * object. It also names the exception raised when the build is not up to date.
 */
package com.sap.spc.document.rfc;

/**
 * This interface contains constants for the RFC <code>getCsticTypes2</code>
 */
public interface IGetCsticTypes2 {
	public static final String KB_LOGSYS = "KB_LOGSYS";
	public static final String KB_NAME = "KB_NAME";
	public static final String KB_VERSION = "KB_VERSION";
	public static final String KB_ACTIVE = "KB_ACTIVE";
	public static final String BUILD_NUMBER = "BUILD_NUMBER";
	public static final String OBJECT_NAME = "OBJECT_NAME";
	public static final String OBJECT_TYPE = "OBJECT_TYPE";
	public static final String CLASS_TYPE = "CLASS_TYPE";

	public static final String EXCEPTION_BUILD_NOT_UP_TO_DATE =
		"BUILD_NOT_UP_TO_DATE";
}
