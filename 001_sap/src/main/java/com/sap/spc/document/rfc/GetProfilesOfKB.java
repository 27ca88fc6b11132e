package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerContext;

/**
 * This class implements an RFC-enabled function module.
 * <p>
 * Returns all profiles of knowledge base.
 * <pre>
 * Import parameters:
 *   Name       Typ    Description
 * - KB_LOGSYS  String Logical system of knowledge base
 * - KB_NAME    String name of knowledge base
 * - KB_VERSION String version of knowledge base
 *
 * Export parameters:
 *   Name       Typ                Description
 * - KB_PROFILES TABLE OF           Table of profiles of knowledge base
 *                   KB_PROFILE          String  Name of profile
 * -                 ROOT_INSTANCE_NAME  String  Name of root instance
 * -                 UINAME              String  UI name of profile
 * </pre>
 * <p>
 */
public class GetProfilesOfKB
    extends SCECommand
    implements Handler,
               IGetProfilesOfKB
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
        // get logging
        logging = LoggingServiceFactory.getLoggingHandle(GetProfilesOfKB.class.getName());
    
        // (Initialize the structure of the function module)
        JCoFunction function = functionCall.getCallDescription();
        JCoParameterList imports = function.getImportParameterList();
        JCoParameterList exports = function.getExportParameterList();
    
        // (Get the import parameters)
        String kb_logsys = getImportString(imports, "KB_LOGSYS");
        String kb_name = getImportString(imports, "KB_NAME");
        String kb_version = getImportString(imports, "KB_VERSION");

        // Check required parameters
        if (kb_logsys == null){
            // All three key parts are required. A missing one aborts with PARAMETER_EXCEPTION
            // before the database is touched.
            String exc = "Required parameter not found:KB_LOGSYS";
            logging.errorT(exc);
            throw new AbapException("PARAMETER_EXCEPTION", exc);
        }
        if (kb_name == null){
            String exc = "Required parameter not found:KB_NAME";
            logging.errorT(exc);
            throw new AbapException("PARAMETER_EXCEPTION", exc);
        }
        if (kb_version == null){
            String exc = "Required parameter not found:KB_VERSION";
            logging.errorT(exc);
            throw new AbapException("PARAMETER_EXCEPTION", exc);
        }
        // (Get the Knowledge Base)
        DataBase db = DataBase.getDataBase();
        // The knowledge base is identified by logical system, name and version together.
        KnowledgeBase kb = db.createKnowledgeBase(kb_logsys, kb_name, kb_version);
        
        // get also the root instance and the UI name of each profile
        String[] profiles = kb.getProfiles();
		// UI names are read by the same index as profiles, so this array must be parallel to it. A
		// shorter array throws ArrayIndexOutOfBoundsException inside the loop.
		String[] uinames = kb.getUiNames();
        JCoTable kb_profiles_table = exports.getTable("KB_PROFILES");
        
        // One row per profile, in the order getProfiles returns them. A knowledge base without
        // profiles leaves the table empty and raises no exception.
        for (int j=0; j<profiles.length; j++)
        {
            kb_profiles_table.appendRow();
            kb_profiles_table.setValue("KB_PROFILE", profiles[j]);
            // The root instance name comes from a lookup per profile, not from a parallel array,
            // so it always belongs to the profile name in the same row.
            kb_profiles_table.setValue("ROOT_INSTANCE_NAME", kb.getRootClassNameOfProfile(profiles[j]));
            kb_profiles_table.setValue("UINAME", uinames[j]);
        }

        logging.debugT("KB_PROFILES=" + kb_profiles_table.toXML());
    }
}
