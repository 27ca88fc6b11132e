/*
 * Constants shared by the configuration commands: monitoring names, one-letter flag codes, a
 * document path, the log sublocation suffix and parameter key names. Interface fields are
 * implicitly public, static and final, so the modifiers are redundant.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

/**
 * Constant definitions used by the commands.
 * 
 */
public interface ISCECommand {
    /**
     * Component prefix and request name in the form used for monitoring labels.
     */
    public final static String jarmComponentPrefix = "IPC:CFG:"; //$NON-NLS-1$
    public final static String jarmRequestName = "AP:CFG"; //$NON-NLS-1$
    /**
     * One-letter codes for yes/no, true/false and user/system flags.
     */
    public final static String YES = "Y"; //$NON-NLS-1$
    public final static String NO = "N"; //$NON-NLS-1$
    public final static String TRUE = "T"; //$NON-NLS-1$
    public final static String FALSE = "F"; //$NON-NLS-1$
    public final static String USER = "U"; //$NON-NLS-1$
    public final static String SYSTEM = "S"; //$NON-NLS-1$
	
    public final static String SCE = "1"; //$NON-NLS-1$
    public final static String IPC_DOCUMENT_ROOT = "ipc/mimes/documents/"; //$NON-NLS-1$

    public final static String SALES_RELEVANT = "X"; //$NON-NLS-1$
    
    /**
     * Commands append this to their class name to build the log sublocation; the leading space
     * gives, for example, "com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceInputLevel
     * executeCommand{..}".
     */
    public final static String EXECUTE_COMMAND_STRING = " executeCommand{..}"; //$NON-NLS-1$
	
    /**
     * Key names for product and text-line parameters.
     */
    public final static String EXT_PRODUCT_ID = "EXT_PRODUCT_ID"; //$NON-NLS-1$
    public final static String EXT_PRODUCT_TYPE = "EXT_PRODUCT_TYPE"; //$NON-NLS-1$
    public final static String EXT_PRODUCT_LOGSYS = "EXT_PRODUCT_LOGSYS"; //$NON-NLS-1$
    public final static String TEXT_FORMAT = "TEXT_FORMAT"; //$NON-NLS-1$
    public final static String TEXT_LINE = "TEXT_LINE"; //$NON-NLS-1$
    public final static String TEXT_LINE_ID = "TEXT_LINE_ID"; //$NON-NLS-1$
	
    /**
     * Key names for configuration, document and item identifiers, and for the two exception
     * categories.
     */
    public final static String CONFIGURATION = "CONFIGURATION"; //$NON-NLS-1$
    public final static String CONFIG_ID = "CONFIG_ID"; //$NON-NLS-1$
    public final static String DOCUMENT_ID = "DOCUMENT_ID"; //$NON-NLS-1$
    public final static String ITEM_ID = "ITEM_ID"; //$NON-NLS-1$
    public final static String EXCEPTION_PROCESS = "COMMAND_EXCEPTION"; //$NON-NLS-1$
    public final static String EXCEPTION_FORM = "PARAMETER_EXCEPTION"; //$NON-NLS-1$
	
}
