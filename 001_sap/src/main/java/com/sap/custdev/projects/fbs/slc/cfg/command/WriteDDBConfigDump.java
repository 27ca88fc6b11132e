package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.front.base.Config;

import java.io.PrintWriter;

/**
 * This class writes a dump of the DDB database to the given writer. See
 * {@link AbstractWriteConfigDump} for details.
 *
 */
public class WriteDDBConfigDump extends AbstractWriteConfigDump {

	public WriteDDBConfigDump(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Prints the contents of the dump DDB database to the given print writer.
	 * 
	 * @param printWriter
	 *            the dump is printed to this print writer.
	 * @param config
	 *            this is passed to the dump creation.
	 * @see com.sap.custdev.projects.fbs.slc.cfg.command.AbstractWriteConfigDump#writeDumpToPrintWriter(java.io.PrintWriter, com.sap.sce.front.base.Config)
	 */
	@Override
	protected void writeDumpToPrintWriter(PrintWriter printWriter, Config config) {
		// The cast assumes the engine behind this Config is a cfg_imp. Any other implementation
		// fails here with a ClassCastException.
		cfg_imp cfgImp = (cfg_imp) config.getSceConfig();
		ddbc ddb = cfgImp.cfg_get_ddb();
		// The blank line and the header carrying the config name keep this dump apart from earlier
		// output on the same writer.
		printWriter.println();
		printWriter.println("#DDB DUMP for : " + config.getName()); //$NON-NLS-1$
		ddb.ddb_dump(printWriter, true);

	}
}
