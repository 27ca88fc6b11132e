/*
 * Runs the cons cell analyzer over every configuration of a session and writes its counts to a
 * text file. For each configuration it reaches tms through the configuration's ddb and creates the
 * analyzer. It collects and prints the counts, then destroys the analyzer before moving on. The
 * file writer is closed in the finally block.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.front.base.Config;
import com.sap.sxe.tms.imp.cons_cell_analyzer;
import com.sap.sxe.tms.imp.tmsc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class AnalyzeConsCells extends SCECommand {

	private static String compAnalyzeConsCells = AnalyzeConsCells.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compAnalyzeConsCells);

	public AnalyzeConsCells(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Create the cons cell analyzer
	 */
	public void executeCommand(String configSessionID)
			throws IpcCommandException {

		String subLocation = compAnalyzeConsCells + " executeCommand{..}";
		logging.entering(subLocation);
		final String executecommand = "executeCommand";
		Config config = getConfig(configSessionID);
		// A session without a configuration returns before the output file is created.
		if (config == null) {
			return;
		}

		PrintWriter printWriter = null;

		// The counts go to ConsCellAnalyzer.txt, relative to the process working directory. If the
		// file cannot be opened this is logged and the command returns without analyzing.
		try {
			// Opening a PrintWriter on a File truncates any existing ConsCellAnalyzer.txt, so each
			// run replaces the previous output.
			printWriter = new PrintWriter(new File("ConsCellAnalyzer.txt"));
		} catch (FileNotFoundException e) {
			if (logging.beError()) {
				logging.errorT(e.getClass().getName() + " occured in " + executecommand + " in "
						+ logging.getClass().getName());
				logging.errorT("Exception : " + e);
			}
			return;
		}
		KBOManager kboManager = getKBOManager(configSessionID);

		checkIfKboManagerNull(kboManager, logging, configSessionID);

		tmsc tms = null;
		ddbc ddb = null;
		cons_cell_analyzer ccAnalyzer = null;
		try {
		final Config[] configs = kboManager.getAllConfigs();
		for (int i = 0; i < configs.length; i++) {
			ddb = ((cfg_imp) configs[i].getSceConfig()).cfg_get_ddb();
			tms = ddb.ddb_get_tms();
			// The analyzer is created, used and destroyed within one pass. Each configuration is
			// therefore counted by a fresh analyzer, and the blocks for successive configurations
			// follow each other in the file.
			tms.initConsCellAnalyzer();
			ccAnalyzer = tms.getConsCellAnalyzer();
			ccAnalyzer.collectCounts();
			ccAnalyzer.printCounts(printWriter, ddb);
			tms.destroyConsCellAnalyzer();
		}
		} finally {
		// Closing also flushes the file, and it happens even when the analysis loop throws.
		if (printWriter != null) {
			printWriter.close();
		}
		}
	}
}
