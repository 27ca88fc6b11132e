package com.sap.spc.document.rfc;

/**
 * This interface describes the parameters of the profiling control.
 */
public interface IProfilingControl {

	/**
	 * Import parameter: Table with profiling flags 
	 */
    static final public String IT_PROFILING_SETTINGS = "IT_PROFILING_SETTINGS";
	/**
	 * Field of IT_PROFILING_SETTINGS: profiling type
	 */
    static final public String TYPE                  = "TYPE";
	/**
	 * Field of IT_PROFILING_SETTINGS: action
	 */
    static final public String ACTION                = "ACTION";
    /**
     * field "ACTION" contains this value when starting profiling
     */
    static final public String START                 = "START"; 
    /**
     * field "ACTION" contains this value when stopping profiling
     */
    static final public String STOP                  = "STOP";	 
	/**
	 * field "ACTION" contains this value when discarding currently generated profiling data
	 */
    static final public String DISCARD               = "DISCARD";

}
