package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.command.ISCECommand;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;
import com.sap.vmc.logging.Location;

import java.io.UnsupportedEncodingException;

/**
 * Base of the RFC handlers of the configuration of document items. It keeps the call that is
 * handled, gives the handlers the configuration the call names and reads the import parameters.
 */
public abstract class SCECommand implements ISCECommand {

	/** the call that is handled; set only while handleRequest runs */
	protected Call functionCall;

	/** the trace location of the concrete handler; the handlers set it when a call starts */
	protected static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(SCECommand.class);

	/** the trace location used by handlers that trace through the service layer's locations */
	protected static Location location = Location.getLocation(SCECommand.class);

	public void init(HandlerContext context) throws HandlerAbortException {
	}

	public void destroy() {
	}

	/**
	 * Keeps the call while the concrete handler handles it.
	 */
	public void handleRequest(Call functionCall) throws AbapException, HandlerAbortException {
		this.functionCall = functionCall;
		try {
			handleRequest();
		} finally {
			this.functionCall = null;
		}
	}

	/**
	 * Handles the call kept in functionCall.
	 */
	public abstract void handleRequest() throws AbapException, HandlerAbortException;

	/**
	 * Returns the configuration named by the import parameter CONFIG_ID of the call, or null if
	 * the call names none or it does not exist.
	 */
	protected Config getConfig() {
		JCoParameterList imports = functionCall.getCallDescription().getImportParameterList();
		return getConfig(getImportString(imports, CONFIG_ID));
	}

	/**
	 * Returns the configuration with the given id in the session of the call, or null.
	 */
	protected Config getConfig(String configId) {
		if (configId == null) {
			return null;
		}
		return ConfigIdManager.getConfig(functionCall.getGlobalSessionData(), configId);
	}

	/**
	 * Returns the external configuration of the RFC structure.
	 * 
	 * @throws AbapException if the structure holds no valid configuration
	 */
	protected ext_configuration getExtConfig(JCoStructure extConfigStr) throws AbapException {
		return CreateConfig.getExtConfig(extConfigStr);
	}

	/**
	 * Returns the string import parameter, trimmed; null if it is missing or blank.
	 */
	public static String getImportString(JCoParameterList imports, String key) {
		return com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand.getImportString(imports, key);
	}

	/**
	 * Returns the boolean import parameter ("T" or "F"), or the default if it is missing or has
	 * another value.
	 */
	public static boolean getBoolean(JCoParameterList imports, String name, boolean defaultValue) {
		return com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand.getBoolean(imports, name, defaultValue);
	}

	/**
	 * Fills the description table with one line per description line.
	 */
	public static JCoTable _getDescription(JCoTable text, String[] format, String[] description) {
		return com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand._getDescription(text, format, description);
	}

	/**
	 * Returns a printable form of the object for trace output.
	 */
	public static String getPrintString(Object object) {
		return DataUtil.getPrintString(object);
	}

	/**
	 * Returns the text as UTF-16 bytes in big-endian order, as the raw text fields of the RFC
	 * tables take it; null gives no bytes.
	 */
	protected static byte[] convertString2HEXUTF16BE(String text) {
		if (text == null) {
			return new byte[0];
		}
		try {
			return text.getBytes("UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("UTF-16BE is not supported", e);
		}
	}
}
