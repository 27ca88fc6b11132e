/*
 * Answers a request for the characteristic groups of one configuration instance. It resolves the
 * configuration from the session's rich config id, then finds the instance either through the KBO
 * manager or directly in the configuration by its numeric id. It writes one row per group into the
 * CSTIC_GROUPS export table, with "T"/"F" flags for consistency and required input. GROUP_ID,
 * GROUP_DESCRIPTION and the visible-characteristic flag are written only when the table's metadata
 * has those fields. That check is made once and cached in static fields that all instances share,
 * so the layout seen on the first request decides every later request.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

public class GetCsticGroups extends SCECommand implements Handler,
		IGetCsticGroups {

	/** Creates new instance of GetCsticGroups */
	public GetCsticGroups(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	/***
	 * init
	 */
	@Override
	public void init(HandlerContext context) {
	}

	/***
	 * destroy
	 */
	@Override
	public void destroy() {
	}
	

	/**
	 * Null until the first request probes the table metadata, then fixed for the lifetime of the
	 * class.
	 */
	private static Boolean processWithNewCsticGroupAPI = null;
	
	/**
	 * Cached the same way as the field above, but for the GROUP_CONTAINS_VISIBLE_CSTICS column.
	 */
	private static Boolean processWithCsticGroupContainsVisibleCstics = null;
	
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(GetCsticGroups.class);
	/***
	 * handleRequest exchange data to IPC
	 */

	public void handleRequest(JCoParameterList imports,
			JCoParameterList exports) throws AbapException, IpcCommandException {

		String configId = configSessionManager.getConfigSession()
				.getRichConfigId();
		Config config = getConfig(configId);
		// A missing configuration is reported to the ABAP caller as an exception, not as an empty
		// table.
		if (config == null) {

			String exc = "Configuration not found for CONFIG_ID = "
					+ configId;

			logging.errorT(exc);
			throw new AbapException(exc);
		}

		boolean isModelClassical = config.isClassical();

		// With the KBO switch off, the classical lookup is used even for a configuration that
		// reports itself non-classical.
		if (!configSessionManager.isKboSwitchBoo()) {
			isModelClassical = true;
		}

		Instance inst = null;

		KBOManager kboMgr = getKBOManager(configId);

		// Clears the KBO manager's recorded delta before the groups are read; skipped when there
		// is no manager.
		if (!DataUtil.isNullorEmpty(kboMgr) ) {
			kboMgr.resetDelta();
		}

		String sUid = imports.getString("INST_ID");

		if (!isModelClassical) {

			// INST_ID is parsed as an integer to find the session's instance data, and the id
			// stored there is the key into the KBO manager; a non-numeric INST_ID throws
			// NumberFormatException here.
			IInstanceData instanceData = configSessionManager.getConfigSession()
					.getInstance(configId, new Integer(sUid).intValue());

			String instanceId = instanceData.getInstId();

			inst = kboMgr.getInstance(instanceId);

		} else {
			checkIfInstIsNumber(sUid);

			inst = config.getInstance(Integer.parseInt(sUid));
		}

		Instance.CsticGroup[] csticGroups = inst.getCsticGroupsNew();

		JCoTable groupTable = exports.getTable("CSTIC_GROUPS");
		
		for (int i = 0; i < csticGroups.length; i++) {

			groupTable.appendRow();

			groupTable.setValue("GROUP_NAME", csticGroups[i].description);

			// The flags point in opposite directions: a conflicting group gives "F" (not
			// consistent), while an incomplete group gives "T" (required).
			String groupConsistent = inst
					.isGroupConflicting(csticGroups[i].id) ? "F" : "T";

			groupTable.setValue("GROUP_CONSISTENT", groupConsistent);

			String groupRequired = inst
					.isGroupIncomplete(csticGroups[i].id) ? "T" : "F";

			groupTable.setValue("GROUP_REQUIRED", groupRequired);
			
			if (processWithCsticGroupId(groupTable)) {
				
				groupTable.setValue("GROUP_ID", csticGroups[i].id);
				
				groupTable.setValue("GROUP_DESCRIPTION", csticGroups[i].description);
				
			}
			
			if (processWithCsticGroupContainsVibleCstics(groupTable)) {
				
				Cstic[] cstics = inst
				.getCstics(csticGroups[i].id);

				// The scan stops at the first characteristic that is not invisible; a group with
				// no characteristics, or only invisible ones, gets "F".
				boolean containsVisibleCstic = false;
				
				for (int j=0 ; j < cstics.length; j++)	{
					if (!cstics[j].isInvisible())	{
						containsVisibleCstic = true;
						break;
					}
				}

				groupTable.setValue("GROUP_CONTAINS_VISIBLE_CSTICS",
						containsVisibleCstic ? "T" : "F");
				
			}
			
		}
		
		exports.setValue("CSTIC_GROUPS", groupTable);

	}

	private static boolean processWithCsticGroupContainsVibleCstics(JCoTable groupTable) {
		
		if (processWithCsticGroupContainsVisibleCstics == null) {
			
			boolean groupContainsVisibleCstics = groupTable.getMetaData().hasField("GROUP_CONTAINS_VISIBLE_CSTICS");
			
			processWithCsticGroupContainsVisibleCstics = groupContainsVisibleCstics ? Boolean.TRUE : Boolean.FALSE;
			
		}
		
		return processWithCsticGroupContainsVisibleCstics.booleanValue();
	}
	
	/**
	 * Both columns must exist. A table with GROUP_ID but no GROUP_DESCRIPTION gives FALSE, so
	 * neither value is written.
	 */
	private static boolean processWithCsticGroupId(JCoTable groupTable) {

		if (processWithNewCsticGroupAPI == null) {
			
			boolean groupID = groupTable.getMetaData().hasField("GROUP_ID");
			boolean groupDescription = groupTable.getMetaData().hasField("GROUP_DESCRIPTION");
			
			processWithNewCsticGroupAPI = groupID && groupDescription ? Boolean.TRUE : Boolean.FALSE;
			
		}
		
		return processWithNewCsticGroupAPI.booleanValue();
	}

	/***
	 * handleRequest
	 */
	@Override
	public void handleRequest(Call call) throws AbapException,
			HandlerAbortException {
	}

}
