/*
 * Searches the SCE database for knowledge bases by object type, name and logical system, validity
 * date, usage, organisation and status. Each matching descriptor is turned into KnowledgeBaseData
 * rows: one per profile when profiles are requested, otherwise a single row with an empty profile.
 * The rows are returned as an array, or null when nothing matched.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.KnowledgeBaseData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sce.kbrt.object_type;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.util.product.NumericIdConverter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class FindKnowledgeBases extends SCECommand {

    private static String compFindKnowledgeBases = FindKnowledgeBases.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compFindKnowledgeBases);

    public FindKnowledgeBases(ConfigSessionManager configMan) {
        super(configMan);
    }

    /**
     * 
     * @param objType
     *            (mandatory) Object type
     * @param objName
     *            (mandatory) varchar(40) / Object name
     * @param objLogsys
     *            (mandatory) varchar(4) / Logical system
     * @param validDateS
     *            (mandatory) choose the knowledge bases effective on this date
     * @param orgType
     *            Organisation type
     * @param orgId
     *            varchar(30) / Organisation ID
     * @param status
     *            int / Knowledge Base status
     * @param kbUsage
     *            int / Knowledge Base usage
     * @throws IpcCommandException
     */
    public IKnowledgeBaseData[] executeCommand(String objType, String objName, String objLogsys, String validDateS, String orgType, String orgId, String status, String kbUsage, boolean withKbProfiles)
            throws IpcCommandException {
        // Monitoring brackets the whole lookup, and endMonitoring runs in the finally even when
        // parsing or the search throws.
        startMonitoring(compFindKnowledgeBases);
        try {
            String sublocation = compFindKnowledgeBases + " executeCommand{..}";
            logging.entering(sublocation);

            DataBase db = DataBase.getDataBase();

            // compute the validity date
            SAPDate validDate = null;
            // An all-zero date string, like a null one, leaves validDate null, so no validity date
            // is passed to the search.
            String invalidDate = "00000000";
            if (validDateS != null && !validDateS.equals(invalidDate)) {
                validDate = SAPDate.parseYYYYMMDD(validDateS);
            }

            // Usage and status arrive as strings. Null stays null and anything else goes through
            // Integer.valueOf, so a non-numeric value ends the command with an unchecked
            // NumberFormatException.
            kb_descriptor_seq kbDescriptors = db.findKnowledgeBases(objLogsys, objType, objName, validDate, null == kbUsage ? null : Integer.valueOf(kbUsage), orgType, orgId, null == status ? null : Integer
                    .valueOf(status));
            List<IKnowledgeBaseData> knowledgeBaseList = new ArrayList<IKnowledgeBaseData>();

            // Get all the relavant knowledge bases that were added
            Enumeration e = kbDescriptors.elements();
            while (e.hasMoreElements()) {
                kb_descriptor current_descriptor = (kb_descriptor) e.nextElement();
                // With profiles requested, a descriptor yields one row per profile and none when
                // it has no profile. Without profiles, it yields exactly one row with an empty
                // profile.
                if (withKbProfiles == true) {
                    String[] kbProfiles;
                    // Profiles are narrowed to the object only when object name, type and logical
                    // system are all non-empty, using the object's internal id and the table name
                    // of its object type. Otherwise every profile of the knowledge base is listed.
                    if (objName != null && !objName.equals("") && objType != null && !objType.equals("") && objLogsys != null && !objLogsys.equals("")) {
                        object_type type = object_type.kbrtx_get_object_type(objType);
                        String tableName = type.kbrtx_get_table_name();
                        kbProfiles = current_descriptor.kb_profiles(NumericIdConverter.getInternalID(objLogsys, objName, type), tableName);
                    } else
                        kbProfiles = current_descriptor.kb_profiles();
                    for (int i = 0; i < kbProfiles.length; i++) {
                        addRow(knowledgeBaseList, current_descriptor, kbProfiles[i]);
                    }
                } else {
                    addRow(knowledgeBaseList, current_descriptor, "");

                }
            }
            logging.exiting(sublocation);
            // No match gives null, not an empty array, so callers must check for null.
            if (knowledgeBaseList != null && knowledgeBaseList.size() > 0) {
                return knowledgeBaseList.toArray(new IKnowledgeBaseData[knowledgeBaseList.size()]);
            }
            return null;
        } finally {
            endMonitoring(compFindKnowledgeBases);
        }
    }

    /**
     * Copies the descriptor's fields into a new KnowledgeBaseData, appends it to the list and logs
     * it at debug level. Every row is marked active, the status number is turned into a string and
     * the from date is written as eight digits: year, month, day.
     */
    private void addRow(List<IKnowledgeBaseData> knowledgeBaseList, kb_descriptor current_descriptor, String kbProfile) {
        String sublocation = "addRow(...)";
        logging.entering(sublocation);
        IKnowledgeBaseData kbData = new KnowledgeBaseData();
        String kbName = current_descriptor.kb_name();
        kbData.setKbName(kbName);
        String kbLogsys = current_descriptor.kb_logsys();
        kbData.setKbLogsys(kbLogsys);
        String kbVersion = current_descriptor.kb_version();
        kbData.setKbVersion(kbVersion);
        String kbHierarchy = current_descriptor.kb_hierarchy();
        kbData.setKbHierarchy(kbHierarchy);
        Integer kbUsage = current_descriptor.kb_usage();
        kbData.setKbUsage(kbUsage);
        String orgType = current_descriptor.kb_orgtype();
        kbData.setOrgType(orgType);
        String orgId = current_descriptor.kb_orgid();
        kbData.setOrgId(orgId);
        kbData.setKbActive(true);
        String fromDate = current_descriptor.kb_from_date().formatYYYYMMDD();
        kbData.setFromDate(fromDate);
        Integer kbBuild = current_descriptor.kb_build();
        kbData.setKbBuild(kbBuild);
        String kbStatus = String.valueOf(current_descriptor.kb_status());
        kbData.setKbStatus(kbStatus);
        Integer kbId = current_descriptor.kb_id();
        kbData.setKbId(kbId);
        String extRef = current_descriptor.kb_ext_category();
        kbData.setExtRef(extRef);
        String hierVer = current_descriptor.kb_hierarchy_version();
        kbData.setHierVer(hierVer);
        kbData.setKbProfile(kbProfile);
        knowledgeBaseList.add(kbData);

        logging.debugT(kbData.toString());

    }
}
