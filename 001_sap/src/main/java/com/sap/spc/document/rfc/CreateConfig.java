package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.command.ISCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sxe.sys.SAPDate;

import java.util.Hashtable;

/**
 * Reads the configuration data of the RFC interface: dates, external configurations and
 * configuration contexts.
 */
public final class CreateConfig {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(CreateConfig.class);

	/** the date the interface sends for "no date" */
	private static final String INITIAL_DATE = "00000000";

	/** the columns of a context table */
	private static final String CONTEXT_NAME = "NAME";
	private static final String CONTEXT_VALUE = "VALUE";

	private CreateConfig() {
	}

	/**
	 * Returns the date of a YYYYMMDD string; null for null, blank and "00000000".
	 */
	public static SAPDate getSapDate(String dateString) {
		if (checkForNull(dateString) == null || INITIAL_DATE.equals(dateString.trim())) {
			return null;
		}
		return SAPDate.parseYYYYMMDD(dateString.trim());
	}

	/**
	 * Returns the string trimmed; null for null and blank.
	 */
	public static String checkForNull(String parameter) {
		return com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand.checkForNull(parameter);
	}

	/**
	 * True if the structure holds an external configuration, i.e. it names a root instance.
	 */
	public static boolean externalConfigProvided(JCoStructure extConfigStr) {
		if (extConfigStr == null) {
			return false;
		}
		return checkForNull(extConfigStr.getString(ExternalConfigConverter.ROOT_ID)) != null;
	}

	/**
	 * Returns the external configuration the structure holds.
	 * 
	 * @throws AbapException if it is not a valid configuration
	 */
	public static ext_configuration getExtConfig(JCoStructure extConfigStr) throws AbapException {
		try {
			return com.sap.custdev.projects.fbs.slc.cfg.command.CreateConfig.getExtConfig(
					ExternalConfigConverter.getConfigContainer(extConfigStr));
		} catch (IpcCommandException e) {
			logging.catching(e);
			throw new AbapException(ISCECommand.EXCEPTION_FORM, "Invalid external configuration: " + e.getMessage());
		}
	}

	/**
	 * Returns the context the table holds, by context name; rows without a name are left out.
	 */
	public static Hashtable getContext(JCoTable contextTable) {
		Hashtable context = new Hashtable();
		if (contextTable == null) {
			return context;
		}
		for (int i = 0; i < contextTable.getNumRows(); i++) {
			contextTable.setRow(i);
			String name = checkForNull(contextTable.getString(CONTEXT_NAME));
			if (name != null) {
				String value = contextTable.getString(CONTEXT_VALUE);
				context.put(name, value == null ? "" : value);
			}
		}
		return context;
	}
}
