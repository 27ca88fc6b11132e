/*
 * Answers an RFC call with the external form of one configuration, marked with its completeness,
 * plus a table that pairs instance uids with item ids and the product id, logical system and type
 * of the configuration's item. handleRequest looks up the configuration by the CONFIG_ID import,
 * turns it into the external form through toExternal and ExternalConfigConverter, fills the
 * EXT_IDS table from _getInstIdToItemTable, writes the product fields and only then switches on
 * auto-check and runs a check.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.ExtConfigConstants;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.SCEItem;
import com.sap.sce.kbrt.ext_config_writable;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.spc.document.rfc.ExternalConfigConverter;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Exports the external configuration, the instance to item id mapping and
 * the product data for the given configuration.
 * 
 */
public class GetConfigItemInfo extends SCECommand implements
		IGetConfigItemInfo, Handler, ExtConfigConstants {
	// Logger
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(GetConfigItemInfo.class.getName());

	private KBOManager kboManager = null;

	/**
	 * Constructor
	 * 
	 * @param theConfigSessionManager
	 */
	public GetConfigItemInfo(ConfigSessionManager theConfigSessionManager) {

		super(theConfigSessionManager);
	
	}

	/**
	 * @see com.sap.vmc.RFCContainer.Handler#destroy()
	 */
	@Override
	public void destroy() {

	}

	/**
	 * @see com.sap.vmc.RFCContainer.Handler#init(com.sap.vmc.RFCContainer.HandlerContext)
	 */
	@Override
	public void init(HandlerContext context) throws HandlerAbortException {
	}

	public void handleRequest(JCoParameterList imports, JCoParameterList exports)
			throws AbapException, HandlerAbortException, NumberFormatException,
			IpcCommandException {
		// Every Throwable is logged and passed to the caller as the cause of an
		// IpcCommandException; the exports may be partly filled.
		try {

			configSessionManager.getConfigSession().getRichConfigId();
        	// The configuration is looked up by this imported id, not by the session's id read on
        	// the line above.
        	String configId = getImportString( imports, "CONFIG_ID" );

			// If no configuration is found, the next line throws a NullPointerException, which the
			// catch below wraps.
			Config config = getConfig(configId);

			boolean complete = config.getItem().isConfigComplete();

			String compl = "T";
			if (!complete) {
				compl = "F";
			}
			logging.debugT("config complete ? " + compl);

			// The cast is needed to set completeness; if toExternal returns another type, the
			// ClassCastException is wrapped like any other error.
			ext_config_writable writable = (ext_config_writable) config
					.toExternal();
			// Completeness is stamped on the external form before conversion, so the exported
			// EXT_CONFIG carries the value read above.
			writable.set_completeness(complete);
			ext_configuration extConfig = writable;

			JCoStructure extConfigGuidStr = exports.getStructure("EXT_CONFIG_GUID");
			JCoStructure extConfigStr = extConfigGuidStr
					.getStructure("EXT_CONFIG");

			// The converter fills the EXT_CONFIG structure nested inside EXT_CONFIG_GUID, so both
			// come from the same export structure.
			ExternalConfigConverter.getConfig(extConfig, extConfigStr);

			logging.debugT("EXT_CONFIG = " + extConfigStr.toXML());

			// build map for instance and item guid
			Hashtable instsGuids = _getInstIdToItemTable(config);
			JCoTable extIdTable = extConfigGuidStr.getTable("EXT_IDS");
			// Hashtable enumeration order is unspecified, so the order of EXT_IDS rows is not
			// fixed between calls.
			Enumeration e = instsGuids.keys();
			while (e.hasMoreElements()) {
				String instId = (String) e.nextElement();
				String itemId = (String) instsGuids.get(instId);
				extIdTable.appendRow();
				// appendRow plus lastRow leaves the cursor on the new row, so the two setValue
				// calls fill that row rather than an earlier one.
				extIdTable.lastRow();
				extIdTable.setValue("INST_ID", instId);
				extIdTable.setValue("GUID", itemId);
			}
			// The table and the structure are written back so that the parent structures hold the
			// filled values.
			extConfigGuidStr.setValue("EXT_IDS", extIdTable);
			exports.setValue("EXT_CONFIG_GUID", extConfigGuidStr);
			logging.debugT("EXT_CONFIG_GUID = " + extConfigGuidStr.toXML());

			// get product ID
			SCEItem item = config.getItem();
			String productId = item.getExternalProductId();
			exports.setValue("PRODUCT_ID", productId);
			String productLogsys = item.getProductLogSys();
			exports.setValue("PRODUCT_LOGSYS", productLogsys);
			String productType = item.getProductType();
			exports.setValue("PRODUCT_TYPE", productType);

			logging.debugT(new StringBuilder().append("PRODUCT_ID=").append(
					productId).append("/").append("PRODUCT_LOGSYS").append(
					"=").append(productLogsys).append("/").append(
					"PRODUCT_TYPE").append("=").append(productType)
					.toString());
			// The check runs only after all exports are written, so its outcome does not change
			// the exports.
			config.setAutoCheck(true);
			logging.debugT("Calling Config.Check()"
					+ "from CreateConfig.handleRequest()");
			// Any conflicts found here show up only in the configuration's state and later calls,
			// not in this call's exports.
			config.check();

		} catch (Throwable th) {
			logging.errorT("Exception occured.");
			// Every Throwable, including runtime errors, reaches the caller as the cause of an
			// IpcCommandException.
			throw new IpcCommandException(th);
		}
	}

	/**
	 * gets set with instance ids as key and item ids as value. only the parts
	 * (not products)
	 * 
	 * @param config
	 * @return never <code>null</code>
	 */
	public static Hashtable _getInstIdToItemTable(Config config) {
		String sublocation = "_getInstIdToItemTable(Config)";
		logging.entering(sublocation);

		Instance[] instances = config.getInstances();
		Hashtable result = new Hashtable();
		logging.debugT("INST_ID : ITEM_ID");
		// Instances without an item are skipped, so the table can have fewer entries than the
		// configuration has instances; an empty configuration gives an empty table.
		for (int i = 0; i < instances.length; i++) {
			SCEItem item = instances[i].getItem();
			if (item != null) {
				// The uid becomes a decimal string key, for example uid 7 gives "7"; if two
				// instances had the same uid, the later item id would overwrite the earlier one.
				String instId = Integer.toString(instances[i].getUid());
				String itemId = item.getItemId();
				result.put(instId, itemId);
				logging.debugT(instId + " : " + itemId);

			}
		}
		logging.exiting(sublocation);
		return result;
	}

	/**
	 * @see com.sap.vmc.RFCContainer.Handler#handleRequest(com.sap.vmc.RFCContainer.Call)
	 */
	@Override
	public void handleRequest(Call call) throws AbapException, HandlerAbortException {
		
	}


}
