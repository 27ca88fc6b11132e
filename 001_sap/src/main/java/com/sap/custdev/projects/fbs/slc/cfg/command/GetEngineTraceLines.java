package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBTrace;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.util.ArrayList;

/**
 * Returns the lines the engine trace of a configuration has written so far.
 */
public class GetEngineTraceLines extends SCECommand {

	private static String compGetEngineTraceLines = GetEngineTraceLines.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetEngineTraceLines);

	public GetEngineTraceLines(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param configSessionId
	 *            the id of the configuration
	 * @return the trace lines in the order they were written; empty if there is no trace
	 * @throws IpcCommandException
	 *             if the configuration does not exist
	 */
	public String[] executeCommand(String configSessionId) throws IpcCommandException {
		String subLocation = compGetEngineTraceLines + EXECUTE_COMMAND_STRING;
		logging.entering(subLocation);

		checkIfConfigNull(getConfig(configSessionId), logging);
		KBOManager kboManager = getKBOManager(configSessionId);
		checkIfKboManagerNull(kboManager, logging, configSessionId);

		ArrayList<String> lines = new ArrayList<String>();
		if (kboManager != null) {
			KBTrace kbTrace = kboManager.getKbTrace();
			if (kbTrace != null && kbTrace.getTraceLines() != null) {
				for (Object line : kbTrace.getTraceLines()) {
					lines.add(String.valueOf(line));
				}
			}
		}
		logging.exiting(subLocation);
		return lines.toArray(new String[lines.size()]);
	}

}
