/*
 * Loads a knowledge base from the engine's DataBase, either by numeric id or by logical system,
 * name and version. It copies the UI name for the given profile, all UI names and the formatted
 * valid-from date into a KnowledgeBaseUserDesignData bean. Monitoring starts before the work and
 * ends in a finally block, so it is closed on every exit path, including exceptions.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseUserDesignData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.KnowledgeBaseUserDesignData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.KnowledgeBase;

public class GetKnowledgeBase extends SCECommand {
	
	private static String compGetKnowledgeBase = GetKnowledgeBase.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetKnowledgeBase);

	public GetKnowledgeBase(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	public IKnowledgeBaseUserDesignData executeCommand(String kbLogsys,
			String kbName, String kbVersion, String kbProfile, Integer kbId) throws IpcCommandException {

		startMonitoring(compGetKnowledgeBase);
		try {
		String subLocation = compGetKnowledgeBase + " executeCommand{..}";
		logging.entering(subLocation);
		
		DataBase db = DataBase.getDataBase();
		KnowledgeBase knowledgeBase = null;
		
		// prefer the KB id; fall back to logsys, name and version
		if (kbId != null && kbId.intValue() != 0) {
			knowledgeBase = db.createKnowledgeBase(kbId);
		} else {
			knowledgeBase = db.createKnowledgeBase(kbLogsys, kbName, kbVersion);
		}

		// When no knowledge base is found, a message built from key CMD19 and kbId is handed to
		// logErrorAndThrowException. The message uses kbId even when the lookup went by name.
		if (knowledgeBase == null) {
			String exc = formMessage("CMD19", kbId);
			logErrorAndThrowException(logging,exc);
		}
		
		IKnowledgeBaseUserDesignData kbUserDesign = new KnowledgeBaseUserDesignData();
		
		// The bean is filled only for a loaded knowledge base, and the from date is stored as the
		// string produced by formatYYYYMMDD.
		if (knowledgeBase != null) {
			kbUserDesign.setUiName(knowledgeBase.getUiName(kbProfile));
			kbUserDesign.setUiNames(knowledgeBase.getUiNames());
			kbUserDesign.setKbFromDate(knowledgeBase.getKb().kb_from_date().formatYYYYMMDD());
		}
			
		logging.exiting(subLocation);		
		
		return kbUserDesign;
		
		} finally {
			endMonitoring(compGetKnowledgeBase);
		}	
	}
}
