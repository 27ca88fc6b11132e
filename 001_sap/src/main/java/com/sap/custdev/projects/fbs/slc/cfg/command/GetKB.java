/*
 * Looks up the knowledge base behind one configuration of a session. It fetches the session's
 * KBOManager, clears that manager's delta, resolves the configuration by id and returns the
 * configuration's knowledge base. It returns null when the manager or the configuration is
 * missing.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.KnowledgeBase;

public class GetKB extends SCECommand {
	
	private static String compGetKB = GetKB.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetKB);

	/**
	 * Constructor which sets the cfgSessionManager
	 * @param configSessionManager
	 */
	public GetKB(final ConfigSessionManager configSessionManager) {
		super(configSessionManager);		
	}

	
	public KnowledgeBase executeCommand(String configSessionID, String configID) throws IpcCommandException {

		try {
			String subLocation = compGetKB + " executeCommand{..}";
			logging.entering(subLocation);			
			

			KnowledgeBase kb = null;

			KBOManager kboManager = getKBOManager(configSessionID);
			
			// A missing manager is not treated as an error here: kb stays null and the caller
			// receives null.
			if (!DataUtil.isNullorEmpty(kboManager)) {
				
				// clear the delta
				kboManager.resetDelta();
				// The delta has already been cleared at this point, so it is reset even when no
				// configuration matches configID.
				Config config = kboManager.getConfig(configID);
				if (!DataUtil.isNullorEmpty(config)) {
					kb = config.getKnowledgeBase();
				}				
			}

			logging.exiting(subLocation);
			return kb;
			
		} catch (VirtualMachineError vme) {
			throw vme;
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable throwable) {
			throw new IpcCommandException(
					"GetKB caught an exception",
					throwable);
		}
	}
}
