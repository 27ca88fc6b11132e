/*
 * Lists the profiles of one knowledge base, identified by logical system, name and version. The
 * knowledge base is created through the shared DataBase. Each profile becomes one KbProfilesData
 * carrying the profile name, the root class name of that profile and the UI name at the same
 * index. A missing database, a missing knowledge base and an empty profile list all yield null
 * rather than an empty array, and monitoring is ended in the finally block on every exit.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IKbProfilesData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.KbProfilesData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.KnowledgeBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves the profiles of a KnowledgeBase
 * 
 * 
 */
public class GetProfilesOfKB extends SCECommand {

	/** Fully qualified name. */
	private static String compGetProfilesOfKB = (GetProfilesOfKB.class.getName());

	/** Logging handle. */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetProfilesOfKB);

	/**
	 * Constructor
	 * 
	 * @param configManager
	 */
	public GetProfilesOfKB(ConfigSessionManager configManager) {
		super(configManager);

	}

	/**
	 * Returns the Profiles of the KnowledgeBase
	 * 
	 * @param kbLogsys
	 * @param kbName
	 * @param kbVersion
	 * @return IKbProfilesData[]
	 * @throws IpcCommandException
	 */
	public IKbProfilesData[] executeCommand(String kbLogsys, String kbName, String kbVersion) throws IpcCommandException {
		startMonitoring(compGetProfilesOfKB);
		try {
			// Tracing
			String subLocation = compGetProfilesOfKB + " executeCommand{..}";
			logging.entering(subLocation);

			KbProfilesData kbProfiles = null;

			// All three keys are required; a null one is reported with message key CMD08 through
			// the shared error helper.
			if (kbLogsys == null || kbName == null || kbVersion == null) {
				String exc = formMessage("CMD08");
				logErrorAndThrowException(logging, exc);
			}

			KnowledgeBase kb = null;
			DataBase db = DataBase.getDataBase();
			// Without a DataBase instance, kb stays null and the method falls through to returning
			// null.
			if (db != null) {
				kb = db.createKnowledgeBase(kbLogsys, kbName, kbVersion);
			}

			List lstkbProfiles = null;

			if (kb != null) {
				String[] profiles = kb.getProfiles();
				// Profiles and UI names are paired by position: uinames[j] is taken as the UI name
				// of profiles[j].
				String[] uinames = kb.getUiNames();
				// Build array of IKbProfilesData
				lstkbProfiles = new ArrayList();
				int arrSize = profiles.length;
				for (int j = 0; j < arrSize; j++) {
					kbProfiles = new KbProfilesData();
					kbProfiles.setKbProfile(profiles[j]);
					kbProfiles.setRootInstanceMean(kb.getRootClassNameOfProfile(profiles[j]));
					kbProfiles.setUiName(uinames[j]);
					lstkbProfiles.add(kbProfiles);
				}
			}

			if (lstkbProfiles != null) {
				// The list's toString goes to debug trace only and does not affect the result.
				logging.debugT("KB_PROFILES = " + lstkbProfiles.toString());
			}
			// End Tracing
			logging.exiting(subLocation);

			// Finished: return fetched result
			if (lstkbProfiles != null && lstkbProfiles.size() > 0) {
				return (IKbProfilesData[]) (lstkbProfiles.toArray(new IKbProfilesData[lstkbProfiles.size()]));
			}
			// Reached when the list is null or empty, for example for a knowledge base with zero
			// profiles.
			return null;

		} finally {
			// Paired with startMonitoring at entry, and runs even when an exception leaves the try
			// block.
			endMonitoring(compGetProfilesOfKB);
		}
	}
}
