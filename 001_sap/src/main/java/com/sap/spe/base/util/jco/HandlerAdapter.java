package com.sap.spe.base.util.jco;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.Constants;
import com.sap.spe.base.logging.Protocol;
import com.sap.spe.base.logging.ProtocolLine;
import com.sap.sxe.util.jarm.TaskMonitor;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.exception.IBaseException;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Adapter class for handling the JCO request call.<br/>
 * For setting the import/export parameters generic methods are used with type
 * as parameter. <br/>
 * The conversion handling need not be taken care by the caller.<br/>
 * End of the call the MESSAGES table is updated with the relevant messages to
 * be displayed to the caller.
 */
public abstract class HandlerAdapter implements Handler, PROFILE
{
    private static final String JARM_PREFIX = "AP:PRC:FM:";
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(HandlerAdapter.class);
    public static final String INITIAL_STRING = "";
    public static final String INITIAL_GUID = "00000000000000000000000000000000";
    /**
     * Has scale 0, and BigDecimal.equals compares scale, so a value of 0.00 is not equal to this;
     * use compareTo to test for zero.
     */
    public static final BigDecimal ZERO = new BigDecimal("0");
    /**
     * Name of the export structure that carries the MESSAGES table and the RUNTIME field.
     */
    private static final String PROFILE = "ES_PROFILE";
    private Call functionCall;
    /**
     * Only set while handleRequest(Call) runs, and reset to null in its finally block.
     */
    protected JCoTable messages;
    private Protocol protocol;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(HandlerContext context) throws HandlerAbortException
    {
        // Default implementation to make the sub-class free from this
        // implementation
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy()
    {
        // Default implementation to make the sub-class free from this
        // implementation
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleRequest(Call functionCall) throws AbapException, HandlerAbortException
    {
        /* set up JARM request context */
        String requestName = JARM_PREFIX + functionCall.getCallDescription().getName();
        // The monitor opened here is always closed in the finally block below, even when the
        // handler throws.
        IMonitor monitor = TaskMonitor.setCurrentRequestMonitor(requestName);
        monitor.startComponent(0, requestName);

        // Every accessor below reads functionCall, so it must be set before the concrete
        // handleRequest() runs. Outside a call the accessors throw NullPointerException.
        this.functionCall = functionCall;
        // A fresh protocol per call, so lines never leak from one request into the next.
        protocol = new Protocol();
        JCoStructure profile = null;
        try
        {
            // A failure here is logged below and leaves profile null, and the handler still runs.
            profile = getExportStructure(PROFILE);
            messages = profile.getTable("MESSAGES");
        }
        catch (Exception ex)
        {
            Constants.CATEGORY.logThrowable(300, LOCATION, "IPC_BASE", 25, "Unable to extract (and initialize) messages table from exporting &1  structure", new Object[] { PROFILE }, ex);
        }
        // Taken after the profile lookup, so RUNTIME measures only the concrete handler, in
        // milliseconds.
        long t1 = System.currentTimeMillis();
        try
        {
            // Any exception from here, including AbapException, is logged below and passed back
            // to the caller.
            handleRequest();
            // RUNTIME and MESSAGES are only written when the profile structure was obtained above.
            if (profile != null)
            {
                long t2 = System.currentTimeMillis();
                // Elapsed milliseconds, e.g. t1 = 1000 and t2 = 1250 give 250.
                profile.setValue("RUNTIME", t2 - t1); 
                if (messages != null)
                {
                    // Protocol lines collected by appendProtocolLine reach the caller only through
                    // this step.
                    JcoUtils.setMessages(messages, protocol);
                }
            }
        }
        catch (Exception e)
        {
            Constants.CATEGORY.logThrowable(500, LOCATION, "IPC_BASE", 0, "Exception occured", new Object[0], e);
            throw e;
        }
        finally
        {
            // Clears all per-call state so the instance holds nothing after the call. Later
            // accessor use fails fast instead of touching a finished call.
            this.functionCall = null;
            messages = null;
            protocol = null;

            /* shut down JARM request context */
            monitor.endComponent(0, requestName);
            // The component ends first, then the request, the reverse of the setup order.
            TaskMonitor.endCurrentRequest();
        }
    }

    /**
     * Entry point for the request handling of the concrete handler
     */
    protected abstract void handleRequest() throws AbapException, HandlerAbortException;

    protected String getFunctionCallName()
    {
        return functionCall.getCallDescription().getName();
    }

    protected final Object getSessionAttribute(String attr)
    {
        // Global session data outlives the single call, unlike the per-call fields of this class.
        return functionCall.getGlobalSessionData().getAttribute(attr);
    }

    protected final void setSessionAttribute(String attr, Object value)
    {
        functionCall.getGlobalSessionData().setAttribute(attr, value);
    }

    /**
     * Check for the initial guid
     * @param guid as a string
     * @return <code>true if initial guid</code> <code>false if normal guid</code>
     */

    protected final boolean isInitialGuid(String guid)
    {
        // This is an exact, case-sensitive match. A null guid throws NullPointerException, and any
        // other length or format is not treated as initial.
        return guid.equals(HandlerAdapter.INITIAL_GUID);
    }

    /**
     * Generic method to get the value from a parameter based on field.
     * The field value will be converted to boolean
     * 
     * @param fieldName
     * @return boolean value of the field. <code>true if field value is "X"</code>
     *         <code>false otherwise</code>
     */
    protected final boolean getImportBoolean(String fieldName)
    {
        // Only the exact one-character value "X" gives true; "x", "X " and "" give false.
        return convertString2Boolean(functionCall.getCallDescription().getImportParameterList().getString(fieldName));
    }

    /**
     * Generic method to set the value into a parameter based on field.
     * The field value will be converted to boolean
     * 
     * @param fieldName
     * @param fieldValue
     */
    protected final void setExportBoolean(String fieldName, boolean fieldValue)
    {
        // Writes 'X' for true and a blank for false. Use setExportAbapBoolean when '-' is expected
        // for false.
        functionCall.getCallDescription().getExportParameterList().setValue(fieldName, convertBoolean2String(fieldValue));
    }

    /**
     * Generic method to set the value into a parameter based on field.
     * The field value will be converted to ABAP boolean
     * 
     * @param fieldName
     * @param fieldValue
     */
    protected final void setExportAbapBoolean(String fieldName, boolean fieldValue)
    {
        functionCall.getCallDescription().getExportParameterList().setValue(fieldName, convertBoolean2AbapBoolean(fieldValue));
    }

    /**
     * Generic method to get the value from a parameter based on field.
     * 
     * @param fieldName
     * @return a <code>char</code> value of the field
     */
    protected final char getImportChar(String fieldName)
    {
        return functionCall.getCallDescription().getImportParameterList().getChar(fieldName);
    }

    /**
     * Generic method to get the value from a parameter based on field.
     * 
     * @param fieldName
     * @return a int value of the field
     */
    protected final int getImportInt(String fieldName)
    {
        return functionCall.getCallDescription().getImportParameterList().getInt(fieldName);
    }

    /**
     * Generic method to set the value into a parameter based on field.
     * 
     * @param fieldName
     * @param fieldValue
     */
    protected final void setExportInt(String fieldName, int fieldValue)
    {
        functionCall.getCallDescription().getExportParameterList().setValue(fieldName, fieldValue);
    }

    /**
     * Generic method to get the value from a parameter based on field.
     * 
     * @param fieldName
     * @return a BigDecimal value of the field
     */
    protected final BigDecimal getImportBigDecimal(String fieldName)
    {
        return functionCall.getCallDescription().getImportParameterList().getBigDecimal(fieldName);
    }

    /**
     * Generic method to set the BigDecimal value into a parameter based on
     * field.
     * 
     * @param fieldName
     * @param fieldValue
     */
    protected final void setExportBigDecimal(String fieldName, BigDecimal fieldValue)
    {
        functionCall.getCallDescription().getExportParameterList().setValue(fieldName, fieldValue);
    }

    /**
     * Generic method to get the string value from a parameter based on field.
     * 
     * @param fieldName
     * @return a String value of the field
     */
    protected final String getImportString(String fieldName)
    {
        return functionCall.getCallDescription().getImportParameterList().getString(fieldName);
    }

    /**
     * Generic method to set the string value into a parameter based on field.
     * 
     * @param fieldName
     * @param fieldValue
     */
    protected final void setExportString(String fieldName, String fieldValue)
    {
        functionCall.getCallDescription().getExportParameterList().setValue(fieldName, fieldValue);
    }

    /**
     * Generic method to get the Date value from a parameter based on field.
     * 
     * @param fieldName
     * @return a Date value of the field
     */
    protected final Date getImportDate(String fieldName)
    {
        return functionCall.getCallDescription().getImportParameterList().getDate(fieldName);
    }

    /**
     * Generic method to set the Date value into a parameter based on field.
     * 
     * @param fieldName
     * @param fieldValue
     */
    protected final void setExportDate(String fieldName, Date fieldValue)
    {
        functionCall.getCallDescription().getExportParameterList().setValue(fieldName, fieldValue);
    }

    /**
     * Generic method to get a structure from the import parameter list based on field.
     * 
     * @param fieldName
     * @return the structure of the field
     */
    protected final JCoStructure getImportStructure(String fieldName)
    {
        return functionCall.getCallDescription().getImportParameterList().getStructure(fieldName);
    }

    /**
     * Generic method to get a structure from the export parameter list based on field.
     * 
     * @param fieldName
     * @return the structure of the field
     */
    protected final JCoStructure getExportStructure(String fieldName)
    {
        return functionCall.getCallDescription().getExportParameterList().getStructure(fieldName);
    }

    /**
     * Generic method to get a table from the import parameter list based on field.
     * 
     * @param fieldName
     * @return the table of the field
     */
    protected final JCoTable getImportTable(String fieldName)
    {
        return functionCall.getCallDescription().getImportParameterList().getTable(fieldName);
    }

    /**
     * Generic method to get a table from the export parameter list based on field.
     * 
     * @param fieldName
     * @return the table of the field
     */
    protected final JCoTable getExportTable(String fieldName)
    {
        return functionCall.getCallDescription().getExportParameterList().getTable(fieldName);
    }

    /**
     * Generic method to get a table from the table parameter list based on field.
     * 
     * @param fieldName
     * @return the table of the field
     */
    protected final JCoTable getTablesTable(String fieldName)
    {
        return functionCall.getCallDescription().getTableParameterList().getTable(fieldName);
    }

    /**
     * Generic method to get the value of a field from a record.
     * The field value will be converted to boolean
     * 
     * @param record
     * @param fieldName
     * @return boolean value of the field. <code>true if field value is "X"</code>
     *         <code>false otherwise</code>
     */
    public static final boolean getBoolean(JCoRecord record, String fieldName)
    {
        return convertString2Boolean(record.getString(fieldName));
    }

    /**
     * Generic method to set the value of a field in a record.
     * The boolean value will be converted to 'X' (true) or ' ' (false)
     * 
     * @param record
     * @param fieldName
     * @param fieldValue
     */
    protected static final void setValue(JCoRecord record, String fieldName, boolean fieldValue)
    {
        record.setValue(fieldName, convertBoolean2String(fieldValue));
    }

    protected final boolean isImport(String param)
    {
        return functionCall.getCallDescription().getImportParameterList().getListMetaData().isImport(param);
    }

    protected final static boolean convertString2Boolean(String value)
    {
        // A null value throws NullPointerException here, so callers must supply a non-null string.
        if ((value.length() == 1) && (value.charAt(0) == 'X'))
        {
            return true;
        }
        return false;
    }

    /**
     * The blank for false is read back as false by convertString2Boolean, so the two methods
     * round-trip.
     */
    protected final static char convertBoolean2String(boolean value)
    {
        return (value ? 'X' : ' ');
    }
    public void appendProtocolLine(IBaseException exc)
    {
        // Logged at severity 500 first, then kept for MESSAGES. Both overloads need a running
        // call, because protocol is null otherwise.
        Constants.CATEGORY.logThrowable(500, LOCATION, exc.getMessageClass(), exc.getMessageNr(), exc.getLocalizedMessage(), (Throwable) exc);
        protocol.appendLine(new ProtocolLine(exc));
    }

    public void appendProtocolLine(IBaseException exc, String guid)
    {
        Constants.CATEGORY.logThrowable(500, LOCATION, exc.getMessageClass(), exc.getMessageNr(), exc.getLocalizedMessage(), (Throwable) exc);
        // The guid is stored on the protocol line to tie the message to an object.
        protocol.appendLine(new ProtocolLine(exc, guid));

    }

    /**
     * Unlike the exception overloads, this appends without logging.
     */
    protected void appendProtocolLine(ProtocolLine line)
    {
        protocol.appendLine(line);
    }

    /**
     * Converts a <code>boolean</code> value to a '-' or 'X' based
     * on ABAP Boolean
     * @param value The value (<code>boolean</code>) to be converted
     * @return '-' or 'X'
     */
    private final static char convertBoolean2AbapBoolean(boolean value)
    {
        // The '-' for false is not 'X', so convertString2Boolean also reads it back as false.
        return (value ? 'X' : '-');
    }

    protected final boolean isImportParamInitialized(String param)
    {
        // Asks the import list whether the parameter is initialized, which is a different check
        // from isImportParamSet.
        return functionCall.getCallDescription().getImportParameterList().isInitialized(param);
    }

    public static final boolean isFieldExist(JCoStructure struct, String fieldName)
    {
        // A null struct throws NullPointerException; an unknown field name gives false.
        if(struct.getMetaData().hasField(fieldName))
        {
            return true;
        }
        return false;
    }

    /**
     * Verifies the field exists in the import parameter list
     * @param fieldName The name of the field to be verified inside the import parameter list
     * @return <code>true</code> if the field is found or <code>false</code> if not. 
     */
    protected boolean doesFieldExistInImportList(String fieldName)
    {
        return functionCall.getCallDescription().getImportParameterList().getListMetaData().hasField(fieldName);
    }
    /**
     * Verifies that the field exists in the export parameter list
     * @param fieldName the name of the field to be verified inside the export parameter list
     * @return <code>true</code> if the field has been found or <code>false</code> if not
     */
    protected boolean doesFieldExistInExportList(String fieldName)
    {
        return functionCall.getCallDescription().getExportParameterList().getListMetaData().hasField(fieldName);
    }
    
    /**
     * Verifies the field exists in the table parameter list
     * @param fieldName the name of the field to be verified inside the table parameter list
     * @return <code>true</code> if the field has been found or <code>false</code> if not
     */
    protected boolean doesFieldExistInTableList(String fieldName)
    {
        return functionCall.getCallDescription().getTableParameterList().getListMetaData().hasField(fieldName);
    }
    
    /**
     * Verifies that the field is filled in the import parameter list
     * @param fieldName the name of the field to be verified inside the import parameter list
     * @return <code>false</code> if the field is not filled or <code>true</code> if an entry 
     * has been found inside the import parameter list
     */
    protected boolean isImportParamSet( String fieldName )
    {
    	return functionCall.getCallDescription().getImportParameterList().isActive( fieldName );
    }
    
    /**
     * Verifies that the a field is filled in the table parameter list
     * @param fieldName the name of the field to be verified inside the table parameter list
     * @return <code>false</code> if the field is not filled or <code>true</code> if an entry 
     * has been found inside the table parameter list
     */
    protected boolean isTableParamSet( String fieldName )
    {
    	return functionCall.getCallDescription().getTableParameterList().isActive( fieldName );
    }
    
    /**
     * Verifies that the a field is filled in the export parameter list 
     * this indicates that this field is part of the return structure 
     *
     * @param fieldName the name of the field to be verified inside the export parameter list
     * @return <code>false</code> if the field is not filled or <code>true</code> if an entry 
     * has been found inside the export parameter list
     */
    protected boolean isExportParamRequested( String fieldName )
    {
    	return functionCall.getCallDescription().getExportParameterList().isActive( fieldName );
    }
}
