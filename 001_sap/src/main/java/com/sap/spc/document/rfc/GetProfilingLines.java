package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDump;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Profiling;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.logging.Location;

import java.util.ArrayList;

/**
 * This class implements an RFC-enabled function module.
 * <p>
 * It returns all entries in the profiling custom layer.
 * 
 * The type of profiling custom layer to be returned has to be
 * provided in the input parameter IV_PROFILING_TYPE.
 * 
 * A return code of <code>1</code> means that no configuration could be found and,
 * a return code of <code>2</code> means
 * that the profiling result could not be created.
 * </p>
 * <pre>
 * Import parameters:
 *   Name            Typ    Description
 * - IV_PROFILING_TYPE String Type of profiling objects to be returned
 *
 * Export parameters:
 *   Name                  Typ                      Description
 * - ET_PROFILING_RESULT   TABLE OF ProfilingResult Result of profiling recorder
 * - EV_RETURN_CODE        int                      return code
 * </pre>
 */
public class GetProfilingLines
    extends SCECommand
    implements Handler,
               IGetProfilingLines
{
    /* (non-Javadoc)
     * @see com.sap.vmc.RFCContainer.Handler#init(com.sap.vmc.RFCContainer.HandlerContext)
     */
    public void init(HandlerContext functionCommand)
    {
    }

     /* (non-Javadoc)
     * @see com.sap.vmc.RFCContainer.Handler#destroy()
     */
    public void destroy() 
    {
    }

    /**
     * @see com.sap.vmc.RFCContainer.Handler#handleRequest()
		 *
		 * @throws AbapException
     */
    public void handleRequest() throws AbapException {
        // Stays 0 on success and when no type is given. 1 and 2 are the failures listed in the
        // class comment.
        int return_code = 0;
        location = Location.getLocation(GetDump.class);

        // (Initialize the structure of the function module)
        JCoFunction function = functionCall.getCallDescription();
        JCoParameterList imports = function.getImportParameterList();
        String type = imports.getString("IV_PROFILING_TYPE");

        // (Get the export parameters)
        JCoParameterList exports = function.getExportParameterList();
        JCoTable resultLines = exports.getTable("ET_PROFILING_RESULT");
        // Cleared first so that only rows from this call are returned.
        resultLines.clear();

        // get configuration
        Config config = getConfig();

        // A missing configuration is reported only through EV_RETURN_CODE. No exception is raised,
        // so the caller must check the code.
        if (config==null){
            return_code = 1;
            exports.setValue("EV_RETURN_CODE", return_code);
            String exc = "Configuration missing";
            location.errorT(exc);
            return;
        }

        // create profiling object
        Profiling profiling = new Profiling(config);

        // A null IV_PROFILING_TYPE returns an empty table with return code 0.
        try{
            // get profiling result                    
            if (type == null) {
                // do nothing
                return;
            }
            ArrayList profilingResult = profiling.printProfiling(type);

            if (profilingResult != null){
                for (int j = 0; j < profilingResult.size(); j++) {
                    resultLines.appendRow();
                    resultLines.setValue("PROF_LINE", profilingResult.get(j));
                }
            }
            else{
                // A null result, unlike an exception, returns normally with an empty table and
                // code 2.
                return_code = 2;
                exports.setValue("EV_RETURN_CODE", return_code);
                location.debugT("Could not create profiling output");
            }
        }
        catch (Exception e){
            // Any failure from printProfiling becomes COMMAND_EXCEPTION. The cause is kept only in
            // the trace and is not passed to the caller.
            String text = "Could not get profiling results";
            location.debugT(text);
            location.traceThrowableT(
                 500, text, e);
                 throw new AbapException("COMMAND_EXCEPTION", text);
        }
    }
}
