package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.front.base.Config;
import com.sap.sxe.tms.imp.tmsc;

import java.io.PrintWriter;

/**
 * This class writes a dump of the TMS database to the given writer. See
 * {@link AbstractWriteConfigDump} for details.
 *
 *
 */
public class WriteTMSConfigDump extends AbstractWriteConfigDump {

	public WriteTMSConfigDump(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Prints the contents of the dump TMS database to the given print writer.
	 * 
	 * @param printWriter
	 *            the dump is printed to this print writer.
	 * @param config
	 *            this is passed to the dump creation.
	 * @see com.sap.custdev.projects.fbs.slc.cfg.command.AbstractWriteConfigDump#writeDumpToPrintWriter(java.io.PrintWriter,
	 *      com.sap.sce.front.base.Config)
	 */
	@Override
	protected void writeDumpToPrintWriter(PrintWriter printWriter, Config config) {
		// The cast assumes the engine behind this Config is a cfg_imp. Any other implementation
		// fails here with a ClassCastException.
		cfg_imp cfgImp = (cfg_imp) config.getSceConfig();
		// The TMS is reached through the config's DDB, not from the config itself.
		tmsc tms = cfgImp.cfg_get_ddb().ddb_get_tms();
		printWriter.println();
		// The config name goes into the dump title, so dumps of several configs can be told apart.
		tms.tms_dump("TMS Dump " + config.getName(), printWriter); //$NON-NLS-1$
	}
}
