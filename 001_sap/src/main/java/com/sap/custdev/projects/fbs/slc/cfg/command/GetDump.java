package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDumpData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DumpData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Returns a dump of the databases of a configuration and its sub-configurations: the dependency
 * database (DDB), the procedural database (PMS) and the truth maintenance (TMS), one text per
 * requested module.
 */
public class GetDump extends SCECommand {

	private static String compGetDump = GetDump.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetDump);

	/** the modules that can be dumped */
	private static final String[] ALL_MODULES = { "DDB", "PMS", "TMS" };

	public GetDump(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param configId
	 *            the id of the configuration
	 * @param modules
	 *            the modules to dump (DDB, PMS, TMS, in any letter case); all if null or empty.
	 *            Unknown modules are logged and left out.
	 * @throws IpcCommandException
	 *             if the configuration does not exist
	 */
	public IDumpData executeCommand(String configId, String[] modules) throws IpcCommandException {
		String subLocation = compGetDump + EXECUTE_COMMAND_STRING;
		logging.entering(subLocation);
		checkIfConfigNull(getConfig(configId), logging);

		IDumpData dumpData = new DumpData();
		dumpData.setConfigId(configId);
		String[] requested = (modules == null || modules.length == 0) ? ALL_MODULES : modules;
		for (String module : requested) {
			AbstractWriteConfigDump writer = null;
			if ("DDB".equalsIgnoreCase(module)) {
				writer = new WriteDDBConfigDump(configSessionManager);
			} else if ("PMS".equalsIgnoreCase(module)) {
				writer = new WritePMSConfigDump(configSessionManager);
			} else if ("TMS".equalsIgnoreCase(module)) {
				writer = new WriteTMSConfigDump(configSessionManager);
			}
			if (writer == null) {
				logging.warningT("Unknown dump module: " + module);
				continue;
			}
			StringWriter text = new StringWriter();
			writer.executeCommand(new PrintWriter(text), configId, configId);
			dumpData.addDump(module.toUpperCase(), text.toString());
		}
		logging.exiting(subLocation);
		return dumpData;
	}

}
