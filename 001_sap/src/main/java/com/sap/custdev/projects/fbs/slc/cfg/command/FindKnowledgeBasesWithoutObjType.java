/*
 * Finds the knowledge bases for an object name and logical system without an object type and
 * returns the single one whose from date is latest. The database search yields descriptors, and
 * each is copied into a KnowledgeBaseData in an array of the same length, which a selection pass
 * then scans. When no date is given, today's date in yyyyMMdd form from getCurrentTimeStamp is
 * used. With profiles requested, a knowledge base with more than one profile makes the whole
 * command fail.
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
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.util.product.NumericIdConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class FindKnowledgeBasesWithoutObjType extends SCECommand
{

    public FindKnowledgeBasesWithoutObjType(ConfigSessionManager theConfigSessionManager)
    {
        super(theConfigSessionManager);
    }

    private static String compFindKnowledgeBases = FindKnowledgeBasesWithoutObjType.class.getName();

    private static final ILoggingHandle	logging	= LoggingServiceFactory.getLoggingHandle(compFindKnowledgeBases);

    /**
     * 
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
    public IKnowledgeBaseData executeCommand(String objName, String objLogsys, String validDateS, String orgType, String orgId, String status, String kbUsage, boolean withKbProfiles) throws IpcCommandException
    {
        startMonitoring(compFindKnowledgeBases);
		String executecommand = "executeCommand";
		// The inputs are kept only to be attached to the exception raised when a knowledge base
		// has several profiles.
		Object args[] = { objName, objLogsys, kbUsage, orgType, orgId, validDateS, status };
		IKnowledgeBaseData returnKbData = null;
        try
        {
            String sublocation = compFindKnowledgeBases + " executeCommand{..}";
            logging.entering(sublocation);

            DataBase db = DataBase.getDataBase();

            // compute the validity date
            SAPDate validDate = null;
            String invalidDate = "00000000";
            // A null or all-zero date falls back to today's date, so unlike the search by object
            // type, a validity date is always passed.
            if( validDateS != null && !validDateS.equals(invalidDate) )
            {
                validDate = SAPDate.parseYYYYMMDD(validDateS);
            }
            else
            {
               //default is latest date
               validDate = SAPDate.parseYYYYMMDD(getCurrentTimeStamp());
            }

            // Usage and status strings are converted as in the other search: null stays null, and
            // other text goes through Integer.valueOf, which throws NumberFormatException if it is
            // not numeric.
            kb_descriptor_seq kbDescriptors = db.findKnowledgeBasesWithoutObjType(objLogsys, objName, validDate, null == kbUsage ? null : Integer.valueOf(kbUsage), orgType, orgId, null == status ? null : Integer
                            .valueOf(status));
            
            // The array is sized from the descriptor count and filled in enumeration order through
            // the index j.
            IKnowledgeBaseData[] kbData = new KnowledgeBaseData[kbDescriptors.length()];

            // Get all the relavant knowledge bases that were added
            int j =0;
            Enumeration e = kbDescriptors.elements();
            while( e.hasMoreElements() )
            {
                kb_descriptor current_descriptor = (kb_descriptor)e.nextElement();
                kbData[j] = new KnowledgeBaseData();

                if(withKbProfiles == true) {
                    String[] kbProfiles;
                    // Profiles are narrowed to the object when name and logical system are both
                    // non-empty, and the internal id is built with a null object type.
                    if(objName != null && !objName.equals("") && objLogsys != null && !objLogsys.equals("")) {
                        kbProfiles = current_descriptor.kb_profiles( NumericIdConverter.getInternalID( objLogsys, objName, null) );
                    } else {
                        kbProfiles = current_descriptor.kb_profiles();
                    }
                    if(kbProfiles.length > 1) {
                        throw new IpcCommandException("More than one profile exist for KnowledgeBase", args);
                    } else {
                        addRow(kbData[j], current_descriptor, kbProfiles[0]);             
                    }
                } else {
                	addRow(kbData[j], current_descriptor, "");
                }
                j++;
            }
            logging.exiting(sublocation);
            if (kbData == null)
            {
               return returnKbData;
            }
            else
            {
               try
               {
                  // With no descriptors the loop below never runs and this empty bean is returned,
                  // so an empty search gives an empty KnowledgeBaseData, not null.
                  returnKbData = new KnowledgeBaseData();
                  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                  // pick the knowledge base with the latest from date
                  for (int k = 0; k < kbData.length; k++)
                  {
                     returnKbData = kbData[k];

                     // From dates were written as yyyyMMdd by addRow, which matches the pattern of
                     // sdf.
                     SAPDate fromDate1 = SAPDate.parse(kbData[k].getFromDate(), sdf);

                     for (int z = 0; z < kbData.length; z++)
                     {
                        SAPDate fromdate2 = SAPDate.parse(kbData[z].getFromDate(), sdf);
                        if (fromDate1.compareTo(fromdate2) < 0)
                        {
                           returnKbData = kbData[z];
                           fromDate1 = fromdate2;
                        }
                     }
                  }
				  return returnKbData;
               }
               catch (ParseException e1)
               {
                  if (logging.beError())
                  {
                     logging.errorT(e1.getClass().getName() + " occured in " + executecommand + " in " + logging.getClass().getName());
                     logging.errorT("Unable to parse date : " + e1);                  	
                  }
               }
            }
		return returnKbData;
        }
        finally
        {
            endMonitoring(compFindKnowledgeBases);
        }
    }

    /**
     * Fills the given bean in place from the descriptor, marking it active, turning the status
     * number into a string and writing the from date as eight digits, then logs it at debug level.
     */
    private void addRow(IKnowledgeBaseData kbData2, kb_descriptor current_descriptor, String kbProfile)
    {
        String sublocation = "addRow(...)";
        logging.entering(sublocation);
        String kbName = current_descriptor.kb_name();
        kbData2.setKbName(kbName);
        String kbLogsys = current_descriptor.kb_logsys();
        kbData2.setKbLogsys(kbLogsys);
        String kbVersion = current_descriptor.kb_version();
        kbData2.setKbVersion(kbVersion);
        String kbHierarchy = current_descriptor.kb_hierarchy();
        kbData2.setKbHierarchy(kbHierarchy);
        Integer kbUsage = current_descriptor.kb_usage();
        kbData2.setKbUsage(kbUsage);
        String orgType = current_descriptor.kb_orgtype();
        kbData2.setOrgType(orgType);
        String orgId = current_descriptor.kb_orgid();
        kbData2.setOrgId(orgId);
        kbData2.setKbActive(true);
        String fromDate = current_descriptor.kb_from_date().formatYYYYMMDD();
        kbData2.setFromDate(fromDate);
        Integer kbBuild = current_descriptor.kb_build();
        kbData2.setKbBuild(kbBuild);
        String kbStatus = String.valueOf(current_descriptor.kb_status());
        kbData2.setKbStatus(kbStatus);
        Integer kbId = current_descriptor.kb_id();
        kbData2.setKbId(kbId);
        String extRef = current_descriptor.kb_ext_category();
        kbData2.setExtRef(extRef);
        String hierVer = current_descriptor.kb_hierarchy_version();
        kbData2.setHierVer(hierVer);
        kbData2.setKbProfile(kbProfile);

        logging.debugT(kbData2.toString());

    }

    /**
     * Returns today's date in the JVM's default time zone, formatted as yyyyMMdd so that
     * parseYYYYMMDD can read it.
     */
    private String getCurrentTimeStamp()
    {
       SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");

       Date now = new Date();
       return sdfDate.format(now);
    }

}
