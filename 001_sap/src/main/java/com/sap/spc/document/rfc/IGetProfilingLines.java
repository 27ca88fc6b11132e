package com.sap.spc.document.rfc;

/**
 * This interface describes the parameters of "GetProfilingLines".
 */
public interface IGetProfilingLines {

	/**
	 * Import parameter: Type of profiling lines to get
	 */
	public static final String IV_PROFILING_TYPE = "IV_PROFILING_TYPE";

	/**
	 * Export parameter: Result of profiling
	 */
	public static final String ET_PROFILING_RESULT = "ET_PROFILING_RESULT";

	/**
	 * Export parameter: Return code, whether profiling information exists
	 */
	public static final String EV_RETURN_CODE = "EV_RETURN_CODE";

	/**
	 * Name of row structure in internal tables.
	 */
	public final static String PROF_LINE = "PROF_LINE";


}
