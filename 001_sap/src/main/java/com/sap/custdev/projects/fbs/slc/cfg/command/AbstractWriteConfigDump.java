/*
 * Writes a dump of every configuration held by a session's KBO manager to a writer supplied by the
 * caller. executeCommand forwards to dumpConfig, which looks up the manager for the config id. It
 * then hands each non-null configuration, in array order, to the subclass hook
 * writeDumpToPrintWriter.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;

import java.io.PrintWriter;

public abstract class AbstractWriteConfigDump extends SCECommand {


    private static String compWriteConfigDump = AbstractWriteConfigDump.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(compWriteConfigDump);

	public AbstractWriteConfigDump(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

    public void executeCommand(PrintWriter writer, String configId, String configName) {
        dumpConfig(writer, configId, configName);
    }

    private void dumpConfig(PrintWriter printWriter, String configId, String configName) {
        logging.debugT("[AbstractWriteConfigDump][dumpConfig] configId = " + configId);
        KBOManager kboMgr = getKBOManager(configId);
        // With no manager the command only logs and returns, so nothing is written or flushed.
        if (null == kboMgr) {
            logging.infoT("[AbstractConfigDump][dumpConfig] kboMgr is null for configId = " + configId);
            return;
        }
        Config[] configs = kboMgr.getAllConfigs();
        for (int i = 0; i < configs.length; i++) {
            Config config = configs[i];
            if (config != null) {
				writeDumpToPrintWriter(printWriter, config);
            } else {
                logging.infoT("[AbstractConfigDump][dumpConfig] config is null at index i = " + i);
            }
        }
        // The writer is flushed but not closed, so the caller keeps ownership of it.
        printWriter.flush();
    }

	/**
	 * Called once per non-null configuration, in the order getAllConfigs returns them.
	 * Implementations need not flush, because dumpConfig flushes after the last configuration.
	 */
	protected abstract void writeDumpToPrintWriter(PrintWriter printWriter, Config config);
}
