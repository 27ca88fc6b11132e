package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sxe.sys.language;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;

/**
 * This class implements an RFC-enabled function module.
 * <p>
 * Returns all Subinstances below the given instance.
 * <pre>
 * Import parameters:
 *   Name      Typ    Description
 * - CONFIG_ID String Technical key of configuration
 * - INST_ID   String Technical key of instance for which the subinstances are to be returned
 *
 * Export parameters:
 *   Name             Typ       Description
 * - SPECIALIZATIONS  TABLE     all subinstances
 * </pre>
 * <p>
 */
public class GetSpecializations
    extends SCECommand
    implements Handler,
               IGetSpecializations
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
     * Recursively appends the given types and all their subtypes to the table.
     * @param types
     * @param pId
     * @param specializations
     * @param lang
     */
    private void _getSpecs(InstanceType[] types, int pId, 
                           JCoTable specializations, language lang
                          )
    {
        // Depth-first: each type's row is followed directly by the rows of its subtypes, and
        // SPEC_PID carries the uid of the type one level up. For example, type A (uid 5) with
        // subtype B (uid 7), called with pId -1, gives row A/-1 and then row B/5.
        String sublocation =  "_getSpecs(...)";
        logging.entering(sublocation);
        
        for (int i=0; i<types.length; i++)
        {
            InstanceType type       = types[i];
            // Add Specialization Entry
            specializations.appendRow();
            // setValue writes to the current row, so the cursor must stay on the row just
            // appended.
            specializations.lastRow();
            specializations.setValue("SPEC_NAME", type.getName());
            specializations.setValue("SPEC_LNAME", type.getLangDepName(lang));
            specializations.setValue("SPEC_ID", ""+type.getUid());
            specializations.setValue("SPEC_PID", ""+pId);
            
                         
            // Add Sub-Specialization Entries
            InstanceType[] types1 = type.getSubTypes();
            // Recursion ends at types with no subtypes. getSubTypes must return an empty array
            // here, not null.
            if (types1.length>0)
                _getSpecs(types1, type.getUid(), specializations,lang);
        }
        logging.exiting(sublocation);
    }
    
    /**
     * @see com.sap.vmc.RFCContainer.Handler#handleRequest()
		 *
		 * @throws AbapException
     */
    public void handleRequest() throws AbapException 
    {
         // get logging
        logging = LoggingServiceFactory.getLoggingHandle(GetSpecializations.class.getName());
        
        // (Initialize the structure of the function module)
        JCoFunction function = functionCall.getCallDescription();
        JCoParameterList imports = function.getImportParameterList();
        JCoParameterList exports = function.getExportParameterList();

        // (Get the configuration)
        Config config = getConfig();
        
        if (config == null) {
            // CONFIG_ID is read only to name it in the error message.
            String  configId = getImportString(imports, "CONFIG_ID");
            String exc = "Configuration not found: CONFIG_ID = " + configId;
            logging.errorT(exc);
            throw new AbapException("EXCEPTION_CONFIG_NULL", exc);
        }

        // Find the instance
        String sUid = getImportString(imports, "INST_ID");
        // INST_ID must be a decimal integer. Anything else throws NumberFormatException, which
        // reaches the caller as that exception rather than as an AbapException.
        Instance inst = config.getInstance(Integer.parseInt(sUid));
        
        if (inst == null)  {
            String exc = "Instance missing INST_ID="+sUid;
            logging.errorT(exc);
            throw new AbapException("COMMAND_EXCEPTION", exc);
        }
        
        // Get subtypes of specializations
        InstanceType[] types    = inst.getSubTypes();
        
        JCoTable specializations = exports.getTable("SPECIALIZATIONS");
                  
        // -1 marks the direct subtypes of the instance as top-level rows.
        _getSpecs(types, -1, specializations, config.getSession().getLanguage());

        exports.setValue("SPECIALIZATIONS", specializations);

        logging.debugT("SPECIALIZATIONS=" + specializations.toXML());
    }
}
