package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.pms.pmsc;
import com.sap.sce.front.base.Config;

import java.io.PrintWriter;

/**
 * This class writes a dump of the PMS database to the given writer. See
 * {@link AbstractWriteConfigDump} for details.
 *
 */
public class WritePMSConfigDump extends AbstractWriteConfigDump {

	public WritePMSConfigDump(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Prints the contents of the dump PMS database to the given print writer.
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
		// The config does not hold the PMS directly. It is reached from the DDB through
		// ddb_get_pmsw(), taking its task PMS.
		pmsc pms = ddb.ddb_get_pmsw().pmsw_get_task_pms();
		printWriter.println();
		// The config name goes into the dump title, so dumps of several configs on one writer can
		// be told apart.
		pms.pms_dump("PMS Dump " + config.getName(), printWriter); //$NON-NLS-1$
	}
}
