/*
 * Answers an RFC request for the characteristics of one configuration instance and their values,
 * and writes them into the JCo export tables CSTIC_GROUPS and CSTICS_IN_GROUPS. handleRequest
 * resolves the configuration and the instance. It turns each CSTIC_INFO_GROUPS row into a
 * CsticInfoGroup whose boolean toggles choose the attributes to return, and maps each monitored
 * characteristic name to one such group, with group "0" as fallback. It then lists the requested
 * characteristic groups with their conflict and completeness flags. Next it walks the
 * characteristics, first with no group filter and then per group, through _processCsticList,
 * _getCharacteristic, _getCharacteristicValues and _getCharacteristicValue, each step gated by the
 * toggles. The group id/description maps and the two value-filter flags are instance fields set in
 * handleRequest and read by the later helpers, so handleRequest must fill them first.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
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
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class inherits from SCECommand and returns the filtered characteristics and values
 * of an instance.
 */
public class GetFilteredCsticsAndValues extends SCECommand
	implements Handler, IGetFilteredCsticsAndValues {
	/**
	 * Each RETURN_ constant is an index into CsticInfoGroup.csticInfoGroupToggles; the indices are
	 * not in declaration order, so a new flag needs an unused index below
	 * INTEREST_TOGGLE_ARRAY_SIZE, its own case in handleRequest and its own check where the output
	 * is written.
	 */
	private static final int RETURN_CSTIC_MIMES = 0;
	private static final int RETURN_CSTIC_DOMAIN_IS_INTERVAL = 1;
	private static final int RETURN_CSTIC_LNAMES = 2;
	private static final int RETURN_CSTIC_MULTIS = 3;
	private static final int RETURN_CSTIC_ADDITS = 4;
	private static final int RETURN_CSTIC_CONSTRAINEDS = 5;
	private static final int RETURN_CSTIC_GROUPS = 6;
	private static final int RETURN_CSTIC_UNITS = 7;
	private static final int RETURN_CSTIC_READONLYS = 8;
	private static final int RETURN_CSTIC_VISIBLES = 9;
	private static final int RETURN_CSTIC_AUTHORS = 10;
	private static final int RETURN_CSTIC_REQUIREDS = 11;
	private static final int RETURN_CSTIC_CONSISTENTS = 12;
	private static final int RETURN_CSTIC_ENTRY_FIELD_MASK = 22;
	private static final int RETURN_CSTIC_TYPELENGTH = 23;
	private static final int RETURN_CSTIC_NUMBERSCALE = 24;
	private static final int RETURN_CSTIC_VALUETYPE = 25;
	private static final int RETURN_CSTIC_GROUP_POSITION = 26;
	private static final int RETURN_CSTIC_INST_POSITION = 27;
	private static final int RETURN_CSTIC_DISPLAY_MODE = 28;
	private static final int RETURN_CSTIC_VIEWS = 29;
	private static final int RETURN_CSTIC_VARSEARCH_RELEVANCE = 30;
	private static final int RETURN_CSTIC_DESCRIPTIONS = 32;
	/**
	 * The value-level indices 13 to 21 and 31 share the same toggle array as the
	 * characteristic-level indices.
	 */
	private static final int RETURN_VALUE_LNAMES = 13;
	private static final int RETURN_VALUE_IS_DOMAIN_VALUE = 14;
	private static final int RETURN_VALUE_DEFAULTS = 15;
	private static final int RETURN_VALUE_ASSIGNEDS = 16;
	private static final int RETURN_VALUE_AUTHORS = 17;
	private static final int RETURN_VALUE_PRICES = 18;
	private static final int RETURN_VALUE_LPRICES = 19;
	private static final int RETURN_VALUE_DESCRIPTIONS = 20;
	private static final int RETURN_VALUE_MIMES = 21;
	private static final int RETURN_VALUE_CONDITIONS = 31;
	/**
	 * One more than the highest index in use, 32, so every RETURN_ constant fits; raise it if a
	 * larger index is added.
	 */
	static final int INTEREST_TOGGLE_ARRAY_SIZE = 33;

	/**
	 * The session manager handed to the superclass is the one handleRequest later asks for the
	 * configuration session and the KBO switch.
	 */
	public GetFilteredCsticsAndValues(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	/** determines whether the new (GROUP_ID) or classical (group description) way of dealing with cstic group semantics is used */
	private boolean newCsticGroupProcessingWithGroupID = false;

	/** maps cstic group ids to (language dependent) cstic group descriptions */
	private Map csticGroupDescriptionsById = null;

	/** maps (language dependent) cstic group descriptions to cstic group ids */
	private Map csticGroupIDsByDescription = null;
	/**
	 * Set from ASSIGNABLE_VALUES_ONLY on every request and passed to getCsticValues, where true
	 * skips the isDomainA(18) branch.
	 */
	private boolean assignableValuesOnly = false;
	/**
	 * Only overwritten when the import list has ASSIGNED_VALUES_ONLY, so otherwise it keeps what
	 * an earlier request on this object left, false for a new object; when true the value rows are
	 * limited to the assigned values.
	 */
	private boolean assignedValuesOnly = false;
	/**
	 * Static and shared by all instances; the static helpers below log through it as well.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory
		.getLoggingHandle(GetFilteredCsticsAndValues.class);

	/**
	 * Handler lifecycle hooks; nothing is prepared or released here, the fields being set in
	 * handleRequest instead.
	 */
	public void init(HandlerContext context) {
	}

	public void destroy() {
	}

	/**
	 * Attribute selection read from one CSTIC_INFO_GROUPS row, or built as the default group "0";
	 * each characteristic and its values are written with exactly one such group.
	 */
	class CsticInfoGroup {
		/**
		 * The GROUP_ID of the row; _processCsticList compares it to find or create the matching
		 * CSTICS_IN_GROUPS row.
		 */
		public String id;

		/**
		 * Indexed by the RETURN_ constants; all start false, so an attribute is written only when
		 * its interest character appeared or the default group enabled it.
		 */
		public boolean[] csticInfoGroupToggles =
			new boolean[INTEREST_TOGGLE_ARRAY_SIZE];

		/**
		 * Starts at 1 and is raised by _getCharacteristicValue once per value row written with
		 * this group, across all characteristics that share it.
		 */
		public int currentCsticValuePointer = 1;
		public int currentMimeObjectPointer = 1;
	}

	public void handleRequest(JCoParameterList imports, JCoParameterList exports)
		throws AbapException, NumberFormatException, IpcCommandException {
		// Reset per request because these fields live on the handler object and would otherwise
		// carry the previous call's groups.
		newCsticGroupProcessingWithGroupID = false;
		csticGroupDescriptionsById = new HashMap();
		csticGroupIDsByDescription = new HashMap();
		// Import lists may lack this field; then the classical mode, in which external group ids
		// are group descriptions, stays in force.
		if (imports.getMetaData().hasField("GROUP_ID_LANGINDEP")) {
			newCsticGroupProcessingWithGroupID =
				getBoolean(imports, "GROUP_ID_LANGINDEP", false);
		}

		// The configuration comes from the current session; a missing one stops the request with
		// an AbapException before any export is touched.
		String configId = configSessionManager.getConfigSession().getRichConfigId();
		Config config = getConfig(configId);
		if (config == null) {
			String exc = "Configuration missing";
			logging.errorT(exc);
			throw new AbapException(exc);
		}

		String sUid = getImportString(imports, "INST_ID");
		// With the KBO switch off the classical lookup is forced even for a non-classical model.
		boolean isModelClassical = config.isClassical();
		if (!configSessionManager.isKboSwitchBoo()) {
			isModelClassical = true;
		}

		Instance instance = null;
		KBOManager kboMgr = getKBOManager(configId);
		// Clears the KBO manager's delta before this read, also in the classical path whenever a
		// manager exists.
		if (!DataUtil.isNullorEmpty(kboMgr)) {
			kboMgr.resetDelta();
		}
		// In the KBO path INST_ID is parsed with new Integer, so a non-numeric id throws the
		// declared NumberFormatException, and the session turns the number into an instance id for
		// the KBO manager; the classical path calls checkIfInstIsNumber first and looks the number
		// up in the configuration.
		if (!isModelClassical) {
			IInstanceData instanceData =
				configSessionManager.getConfigSession().getInstance(
					configId,
					new Integer(sUid).intValue());
			String instanceId = instanceData.getInstId();
			instance = kboMgr.getInstance(instanceId);
		}
		else {
			checkIfInstIsNumber(sUid);
			instance = config.getInstance(Integer.parseInt(sUid));
		}

		// csticInfoGroups maps info group id to CsticInfoGroup, csticInfoGroupsForCstic maps
		// characteristic name to its info group, and filteredGroups serves as a set of requested
		// cstic group ids.
		HashMap csticInfoGroups = new HashMap();
		HashMap csticInfoGroupsForCstic = new HashMap();
		HashMap filteredGroups = new HashMap();

		Instance.CsticGroup[] csticGroupsArray = instance.getCsticGroupsNew();
		// Id to description keeps the last description seen for an id, while description to id
		// keeps the first id seen for a description. Example: groups (G1,"Color") and (G2,"Color")
		// give G1→"Color", G2→"Color" and "Color"→G1, so both resolve to G1 from the description.
		for (int i = 0; i < csticGroupsArray.length; ++i) {
			csticGroupDescriptionsById.put(
				csticGroupsArray[i].id,
				csticGroupsArray[i].description);

			if (csticGroupIDsByDescription.get(csticGroupsArray[i].description) == null) {
				csticGroupIDsByDescription.put(
					csticGroupsArray[i].description,
					csticGroupsArray[i].id);
			}
		}

		JCoTable csticInfoGroupsTable = imports.getTable("CSTIC_INFO_GROUPS");
		if (logging.beDebug())
			logging.debugT("CSTIC_INFO_GROUPS=" + csticInfoGroupsTable.toXML());
		// Each INTEREST character sets one toggle; unknown characters fall to the default branch
		// and are ignored, repeats are harmless, and a later row with the same GROUP_ID replaces
		// the earlier group in the map.
		for (int i = 0; i < csticInfoGroupsTable.getNumRows(); ++i) {
			csticInfoGroupsTable.setRow(i);
			CsticInfoGroup csticInfoGroup = new CsticInfoGroup();
			csticInfoGroup.id = csticInfoGroupsTable.getString("GROUP_ID");
			String interestStr = csticInfoGroupsTable.getString("INTEREST");
			for (int j = 0; j < interestStr.length(); ++j) {
				switch (interestStr.charAt(j)) {
					case INTEREST_CSTIC_MIMES :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_MIMES] = true;
						break;
					case INTEREST_CSTIC_DOMAIN_IS_INTERVAL :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_CSTIC_DOMAIN_IS_INTERVAL] =
							true;
						break;
					case INTEREST_CSTIC_LNAMES :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_LNAMES] = true;
						break;
					case INTEREST_CSTIC_MULTIS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_MULTIS] = true;
						break;
					case INTEREST_CSTIC_ADDITS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_ADDITS] = true;
						break;
					case INTEREST_CSTIC_CONSTRAINEDS :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_CSTIC_CONSTRAINEDS] =
							true;
						break;
					case INTEREST_CSTIC_GROUPS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_GROUPS] = true;
						break;
					case INTEREST_CSTIC_UNITS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_UNITS] = true;
						break;
					case INTEREST_CSTIC_READONLYS :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_CSTIC_READONLYS] =
							true;
						break;
					case INTEREST_CSTIC_VISIBLES :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_CSTIC_VISIBLES] =
							true;
						break;
					case INTEREST_CSTIC_AUTHORS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_AUTHORS] =
							true;
						break;
					case INTEREST_CSTIC_REQUIREDS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_REQUIREDS] =
							true;
						break;
					case INTEREST_CSTIC_CONSISTENTS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_CONSISTENTS] =
							true;
						break;
					case INTEREST_VALUE_LNAMES :
						csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_LNAMES] = true;
						break;
					case INTEREST_VALUE_IS_DOMAIN_VALUE :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_VALUE_IS_DOMAIN_VALUE] =
							true;
						break;
					case INTEREST_VALUE_DEFAULTS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_DEFAULTS] =
							true;
						break;
					case INTEREST_VALUE_ASSIGNEDS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_ASSIGNEDS] =
							true;
						break;
					case INTEREST_VALUE_AUTHORS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_AUTHORS] = true;
						break;
					case INTEREST_VALUE_PRICES :
						csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_PRICES] = true;
						break;
					case INTEREST_VALUE_LPRICES :
						csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_LPRICES] = true;
						break;
					case INTEREST_VALUE_CONDITIONS :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_VALUE_CONDITIONS] =
							true;
						break;
					case INTEREST_VALUE_DESCRIPTIONS :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_VALUE_DESCRIPTIONS] =
							true;
						break;
					case INTEREST_VALUE_MIMES :
						csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_MIMES] = true;
						break;
					case INTEREST_CSTIC_ENTRY_FIELD_MASK :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_ENTRY_FIELD_MASK] =
							true;
						break;
					case INTEREST_CSTIC_TYPELENGTH :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_TYPELENGTH] =
							true;
						break;
					case INTEREST_CSTIC_NUMBERSCALE :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_NUMBERSCALE] =
							true;
						break;
					case INTEREST_CSTIC_DESCRIPTIONS :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_CSTIC_DESCRIPTIONS] =
							true;
						break;
					case INTEREST_CSTIC_VALUETYPE :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_VALUETYPE] =
							true;
						break;
					case INTEREST_CSTIC_GROUP_POSITION :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_CSTIC_GROUP_POSITION] =
							true;
						break;
					case INTEREST_CSTIC_INST_POSITION :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_INST_POSITION] =
							true;
						break;
					case INTEREST_CSTIC_VIEWS :
						csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_VIEWS] = true;
						break;
					case INTEREST_CSTIC_DISPLAY_MODE :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_CSTIC_DISPLAY_MODE] =
							true;
						break;
					case INTEREST_CSTIC_VARSEARCH_RELEVANCE :
						csticInfoGroup
							.csticInfoGroupToggles[RETURN_CSTIC_VARSEARCH_RELEVANCE] =
							true;
						break;
					default :
						break;
				}
			}
			csticInfoGroups.put(csticInfoGroup.id, csticInfoGroup);
		}

		JCoTable monitoredCsticsTable = imports.getTable("MONITORED_CSTICS");
		if (logging.beDebug())
			logging.debugT("MONITORED_CSTICS=" + monitoredCsticsTable.toXML());
		// A GROUP_ID that matches no info group stores null for the name, which _processCsticList
		// treats like an unmonitored characteristic and sends to group "0"; a later row for the
		// same name wins.
		for (int i = 0; i < monitoredCsticsTable.getNumRows(); ++i) {
			monitoredCsticsTable.setRow(i);
			String csticName = monitoredCsticsTable.getString("CSTIC_NAME");
			String infoGroupId = monitoredCsticsTable.getString("GROUP_ID");
			CsticInfoGroup csticInfoGroup =
				(CsticInfoGroup) csticInfoGroups.get(infoGroupId);
			csticInfoGroupsForCstic.put(csticName, csticInfoGroup);
		}

		// When the caller defines no group "0", a default is built that returns everything except
		// units, value descriptions and value MIMEs; a caller-supplied "0" is used as given.
		if (csticInfoGroups.get("0") == null) {
			CsticInfoGroup defaultInfoGroup = new CsticInfoGroup();
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_MIMES] = true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_DOMAIN_IS_INTERVAL] =
				true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_GROUP_POSITION] =
				true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_INST_POSITION] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_LNAMES] = true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_MULTIS] = true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_ADDITS] = true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_CONSTRAINEDS] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_GROUPS] = true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_READONLYS] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_VISIBLES] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_AUTHORS] = true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_REQUIREDS] =
				true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_CONSISTENTS] =
				true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_ENTRY_FIELD_MASK] =
				true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_TYPELENGTH] =
				true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_NUMBERSCALE] =
				true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_VALUETYPE] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_VIEWS] = true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_DISPLAY_MODE] =
				true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_VARSEARCH_RELEVANCE] =
				true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_CSTIC_DESCRIPTIONS] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_VALUE_LNAMES] = true;
			defaultInfoGroup
				.csticInfoGroupToggles[RETURN_VALUE_IS_DOMAIN_VALUE] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_VALUE_DEFAULTS] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_VALUE_ASSIGNEDS] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_VALUE_AUTHORS] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_VALUE_PRICES] = true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_VALUE_LPRICES] =
				true;
			defaultInfoGroup.csticInfoGroupToggles[RETURN_VALUE_CONDITIONS] =
				true;
			defaultInfoGroup.id = "0";
			csticInfoGroups.put(defaultInfoGroup.id, defaultInfoGroup);
		}

		boolean getMimeObjects = false;
		Iterator csticInfoGroupsIterator = csticInfoGroups.values().iterator();
		if (csticInfoGroupsIterator.hasNext()
			&& !getMimeObjects
			&& ((CsticInfoGroup) csticInfoGroupsIterator.next())
				.csticInfoGroupToggles[RETURN_VALUE_MIMES])
			getMimeObjects = true;

		// UNGROUPED_CSTICS_ONLY defaults to false and INCLUDE_UNGROUPED_CSTICS to true, so with
		// neither sent the request gets the unfiltered pass plus the group passes.
		JCoTable filterGroupsTable = imports.getTable("FILTER_GROUPS");
		boolean ungroupedCsticsOnly = getBoolean(imports, "UNGROUPED_CSTICS_ONLY", false);
		boolean includeUngroupedCstics =
			getBoolean(imports, "INCLUDE_UNGROUPED_CSTICS", true);
		boolean visibleCsticsOnly = getBoolean(imports, "VISIBLE_CSTICS_ONLY", false);
		assignableValuesOnly = getBoolean(imports, "ASSIGNABLE_VALUES_ONLY", false);
		if (imports.getMetaData().hasField("ASSIGNED_VALUES_ONLY")) {
			assignedValuesOnly = getBoolean(imports, "ASSIGNED_VALUES_ONLY", false);
		}
		// GROUP_ID and GROUP_DESCRIPTION are optional columns of the export table, so they are
		// written only when its metadata has them.
		JCoTable csticGroups = exports.getTable("CSTIC_GROUPS");
		boolean withGroupId = csticGroups.getMetaData().hasField("GROUP_ID");
		boolean withGroupDescription =
			csticGroups.getMetaData().hasField("GROUP_DESCRIPTION");
		// One CSTIC_GROUPS row per FILTER_GROUPS row, duplicates included, while filteredGroups
		// collapses duplicates so each group's characteristics are listed once.
		for (int i = 0; i < filterGroupsTable.getNumRows(); ++i) {
			filterGroupsTable.setRow(i);
			csticGroups.appendRow();
			String groupIdExt = filterGroupsTable.getString("GROUP_ID");

			String groupId = groupIdExt;
			// In classical mode the caller sends the group description, which is swapped for a
			// group id through the first-id-wins map; GROUP_NAME still echoes the caller's text,
			// and an unknown description yields null.
			if (!newCsticGroupProcessingWithGroupID) {
				groupId = (String) csticGroupIDsByDescription.get(groupId);
				if (logging.beDebug()) {
					logging.debugT(
						"replaced cstic group name for filter group: "
							+ groupIdExt
							+ " by id: "
							+ groupId);

				}
			}

			filteredGroups.put(groupId, groupId);
			csticGroups.setValue("GROUP_NAME", groupIdExt);

			if (withGroupId) {
				csticGroups.setValue("GROUP_ID", groupId);
			}

			if (withGroupDescription) {
				csticGroups.setValue(
					"GROUP_DESCRIPTION",
					(String) csticGroupDescriptionsById.get(groupId));
			}

			// "T"/"F" flags: consistent means the group has no conflict, required means the group
			// is still incomplete.
			csticGroups.setValue(
				"GROUP_CONSISTENT",
				!instance.isGroupConflicting(groupId) ? "T" : "F");
			csticGroups.setValue(
				"GROUP_REQUIRED",
				instance.isGroupIncomplete(groupId) ? "T" : "F");
		}

		// An empty FILTER_GROUPS table means no filter, not an empty result.
		boolean useGroupFilter = (filteredGroups.size() > 0);

		exports.setValue("CSTIC_GROUPS", csticGroups);

		// Filled in place by _processCsticList and set back on the export list once all passes are
		// done.
		JCoTable csticsInGroups = exports.getTable("CSTICS_IN_GROUPS");
		// This pass is skipped only when UNGROUPED_CSTICS_ONLY and INCLUDE_UNGROUPED_CSTICS are
		// both false; the null group filter lets every characteristic from getCstics(null)
		// through.
		if (ungroupedCsticsOnly || includeUngroupedCstics) {
			_processCsticList(
				csticsInGroups,
				instance,
				null,
				(CsticInfoGroup) csticInfoGroups.get("0"),
				csticInfoGroupsForCstic,
				visibleCsticsOnly);
		}

		// Without a filter the group ids come from the instance type's full group list; with one
		// they come from filteredGroups in HashMap order, so output order need not follow the
		// request order.
		if (!ungroupedCsticsOnly) {
			Iterator groups;
			if (!useGroupFilter) {
				logging.debugT("FILTER_GROUPS is empty, process for all cstic groups");
				groups =
					Arrays.asList(instance.getType().getCsticGroups(null)).iterator();
			}
			else {
				groups = filteredGroups.values().iterator();
			}
			while (groups.hasNext()) {
				String groupId = (String) groups.next();
				// Group "0" is passed as fallback to every call; it exists here because it was
				// either supplied or built above.
				_processCsticList(
					csticsInGroups,
					instance,
					groupId,
					(CsticInfoGroup) csticInfoGroups.get("0"),
					csticInfoGroupsForCstic,
					visibleCsticsOnly);
			}
		}
		exports.setValue("CSTICS_IN_GROUPS", csticsInGroups);
		if (logging.beDebug())
			logging.debugT("CSTICS_IN_GROUPS=" + csticsInGroups.toXML());
	}

	/**
	 * Writes one row into a nested CSTICS table for each characteristic kept by the visibility and
	 * group filters, gathering the rows by info group rather than by characteristic group.
	 */
	private void _processCsticList(
		JCoTable csticsInGroups,
		Instance instance,
		String filterGroupId,
		CsticInfoGroup defaultCsticInfoGroup,
		Map csticInfoGroupsForCstic,
		boolean visibleCsticsOnly) {
		Cstic[] cstics = instance.getCstics(filterGroupId);
		// Position counter local to this call: each written characteristic gets the next number
		// from 0, counted across all info groups, and skipped invisible ones use no number.
		// Example: A in info group "G1" then B and C in "0" give G1:[A at 0] and 0:[B at 1, C at
		// 2].
		int csticGroupPosition = -1;
		for (int i = 0; i < cstics.length; ++i) {
			String groupId = cstics[i].getType().getCsticGroup();
			if (visibleCsticsOnly && cstics[i].isInvisible())
				continue;
			// Keeps only characteristics whose type's group equals the filter; a null filter keeps
			// all of them.
			if (filterGroupId == null || (filterGroupId.equals(groupId))) {
				CsticInfoGroup currentCsticInfoGroup =
					(CsticInfoGroup) csticInfoGroupsForCstic.get(cstics[i].getName());
				if (currentCsticInfoGroup == null)
					currentCsticInfoGroup = defaultCsticInfoGroup;
				boolean infoGroupFound = false;
				// Linear search over every CSTICS_IN_GROUPS row, including rows from earlier
				// calls, so one info group collects characteristics from several cstic groups in
				// one row; setRow makes the match current for getTable and setValue.
				for (int j = 0; j < csticsInGroups.getNumRows(); ++j) {
					csticsInGroups.setRow(j);
					String infoGroupId = csticsInGroups.getString("GROUP_ID");
					if (infoGroupId.equals(currentCsticInfoGroup.id)) {
						JCoTable csticTable = csticsInGroups.getTable("CSTICS");
						csticTable.appendRow();
						_getCharacteristic(
							csticTable,
							instance,
							cstics[i],
							++csticGroupPosition,
							groupId,
							currentCsticInfoGroup);
						csticsInGroups.setValue("CSTICS", csticTable);
						infoGroupFound = true;
						break;
					}
				}
				// First characteristic for this info group: a new row is appended, becomes current
				// and is filled the same way as a found row.
				if (!infoGroupFound) {
					csticsInGroups.appendRow();
					csticsInGroups.setValue("GROUP_ID", currentCsticInfoGroup.id);
					JCoTable csticTable = csticsInGroups.getTable("CSTICS");
					csticTable.appendRow();
					_getCharacteristic(
						csticTable,
						instance,
						cstics[i],
						++csticGroupPosition,
						groupId,
						currentCsticInfoGroup);
					csticsInGroups.setValue("CSTICS", csticTable);
				}
			}
		}
	}

	/**
	 * Fills the current CSTICS row: header fields go into the CSTIC_HEADER structure and the other
	 * flags onto the row itself, each only when its toggle is on, with CSTIC_NAME always written
	 * and the values added last.
	 */
	private void _getCharacteristic(
		JCoTable csticTable,
		Instance instance,
		Cstic cstic,
		int csticGroupPosition,
		String groupId,
		CsticInfoGroup csticInfoGroup) {
		CsticType csticType = cstic.getType();
		JCoStructure csticHeader = csticTable.getStructure("CSTIC_HEADER");
		csticHeader.setValue("CSTIC_NAME", cstic.getName());
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_LNAMES])
			csticHeader.setValue("CSTIC_LNAME", cstic.getLangDependentName());
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_MULTIS]) {
			String csticMulti = cstic.isMultiValued() ? "T" : "F";
			csticHeader.setValue("CSTIC_MULTI", csticMulti);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_ADDITS]) {
			String csticAddit = csticType.isAdditionalValuesAllowed() ? "T" : "F";
			csticHeader.setValue("CSTIC_ADDIT", csticAddit);
		}
		// updateDynamicDomain runs before the checks so they see the current domain; the flag is
		// "T" for an interval domain or for a dynamic domain that is an atomic sequence.
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_CONSTRAINEDS]) {
			cstic.updateDynamicDomain();
			String csticConstrained =
				(cstic.isDomainAnInterval() || cstic.isDynamicDomainAtomicSequence())
					? "T"
					: "F";
			csticHeader.setValue("CSTIC_CONSTRAINED", csticConstrained);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_GROUPS]) {
			// In classical mode the header carries the language-dependent group description
			// instead of the id; groupId is reassigned only locally.
			if (!newCsticGroupProcessingWithGroupID) {
				groupId = (String) csticGroupDescriptionsById.get(groupId);
			}
			csticHeader.setValue("CSTIC_GROUP", groupId);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_UNITS]) {
			csticHeader.setValue("CSTIC_UNIT", csticType.getUnit());
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_ENTRY_FIELD_MASK]) {
			csticHeader.setValue(
				"CSTIC_ENTRY_FIELD_MASK",
				csticType.getEntryFieldMask());

		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_TYPELENGTH]) {
			// Type length and number scale may be absent, and then null is written instead of
			// text.
			String typeLength =
				csticType.getTypeLength() == null
					? null
					: csticType.getTypeLength().toString();
			csticHeader.setValue("CSTIC_TYPELENGTH", typeLength);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_NUMBERSCALE]) {
			String numberScale =
				csticType.getNumberScale() == null
					? null
					: csticType.getNumberScale().toString();
			csticHeader.setValue("CSTIC_NUMBERSCALE", numberScale);

		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_VALUETYPE]) {
			csticHeader.setValue("CSTIC_VALUETYPE", csticType.getValueType());

		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_DISPLAY_MODE]) {
			csticHeader.setValue("CSTIC_DISPLAY_MODE", cstic.getDisplayMode());

		}
		if (csticInfoGroup
			.csticInfoGroupToggles[RETURN_CSTIC_VARSEARCH_RELEVANCE]) {
			// Unlike the other flags this one uses "X" or an empty string.
			String csticVarsearchRel = cstic.isVariantSearchRelevant() ? "X" : "";
			csticHeader.setValue("CSTIC_VARSEARCH_RELEVANT", csticVarsearchRel);
		}

		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_GROUP_POSITION]) {
			// The running position from _processCsticList; the characteristic's own position goes
			// into CSTIC_INST_POSITION.
			csticTable.setValue("CSTIC_GROUP_POSITION", csticGroupPosition);
		}

		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_INST_POSITION]) {
			csticTable.setValue("CSTIC_INST_POSITION", cstic.getPosition());
		}

		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_DOMAIN_IS_INTERVAL]) {
			cstic.updateDynamicDomain();
			// "T" when the current domain is an interval, or when additional values are allowed
			// and the typical domain is an interval; the domain is refreshed first for the same
			// reason as above.
			String domainIsInterval =
				(cstic.isDomainAnInterval()
					|| (cstic.getType().isAdditionalValuesAllowed()
						&& cstic.getType().isTypicalDomainAnInterval()))
					? "T"
					: "F";

			csticTable.setValue("CSTIC_DOMAIN_IS_INTERVAL", domainIsInterval);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_READONLYS]) {
			String csticReadOnly = cstic.isReadOnly() ? "T" : "F";
			csticTable.setValue("CSTIC_READONLY", csticReadOnly);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_VISIBLES]) {
			// The export holds visibility, so the invisible flag is inverted.
			String csticVisible = cstic.isInvisible() ? "F" : "T";
			csticTable.setValue("CSTIC_VISIBLE", csticVisible);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_AUTHORS]) {
			String csticAuthor = cstic.isUserOwned() ? "U" : "S";
			csticTable.setValue("CSTIC_AUTHOR", csticAuthor);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_REQUIREDS]) {
			// CSTIC_REQUIRED is "T" only while a required characteristic has no value, whereas the
			// optional CSTIC_VALUATION_REQ reports the plain required flag. Example: a required
			// characteristic with a value set gives "F" and "T".
			String csticRequired = (cstic.isRequired() && (!cstic.hasValues())) ? "T" : "F";
			csticTable.setValue("CSTIC_REQUIRED", csticRequired);
			if (csticTable.getMetaData().hasField("CSTIC_VALUATION_REQ")) {
				String csticValuationRequired = cstic.isRequired() ? "T" : "F";
				csticTable.setValue("CSTIC_VALUATION_REQ", csticValuationRequired);
			}
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_CONSISTENTS]) {
			String csticConsistent = cstic.isConflicting() ? "F" : "T";
			csticTable.setValue("CSTIC_CONSISTENT", csticConsistent);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_VIEWS]) {
			JCoTable csticViewsTable = csticTable.getTable("CSTIC_VIEWS");
			// One CSTIC_VIEWS row per view character, in the order getViews returns them.
			char[] csticViews = csticType.getViews();
			for (int i = 0; i < csticViews.length; ++i) {
				csticViewsTable.appendRow();
				csticViewsTable.setValue("CSTIC_VIEW", csticViews[i]);

			}
			csticTable.setValue("CSTIC_VIEWS", csticViewsTable);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_MIMES]) {
			JCoTable mimesTable = csticTable.getTable("CSTIC_MIMES");
			// Document names arrive as a flat list of pairs, type then object, so the loop steps
			// by 2; a null list gives no rows.
			List mimeObjects = cstic.getDocumentNames();
			if (mimeObjects == null)
				mimeObjects = new Vector();
			for (int i = 0; i < mimeObjects.size(); i = i + 2) {
				mimesTable.appendRow();
				mimesTable.setValue("MIME_OBJECT_TYPE", (String) mimeObjects.get(i));
				mimesTable.setValue("MIME_OBJECT", (String) mimeObjects.get(i + 1));

			}
			csticTable.setValue("CSTIC_MIMES", mimesTable);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_CSTIC_DESCRIPTIONS]) {
			JCoTable descriptionTable = csticTable.getTable("CSTIC_DESCRIPTION");
			// The description lines and their format info are combined by _getDescription into the
			// CSTIC_DESCRIPTION table.
			String[] descriptionLines = cstic.getDescriptionLines();
			String[] formatInfo = cstic.getDescriptionFormatInfo();
			descriptionTable =
				_getDescription(descriptionTable, formatInfo, descriptionLines);
		}

		// Values are written after the header so they land in the same current CSTICS row.
		_getCharacteristicValues(csticTable, instance, cstic, csticInfoGroup);
	}

	/**
	 * Fills CSTIC_VALUES for one characteristic in two passes: first the list from getCsticValues,
	 * or the assigned values when assignedValuesOnly is set, then each assigned value not already
	 * listed.
	 */
	private void _getCharacteristicValues(
		JCoTable csticTable,
		Instance instance,
		Cstic cstic,
		CsticInfoGroup csticInfoGroup) {
		CsticType csticType = cstic.getType();
		// Memo maps for _isInArray, one per array; each must only be used with its own array,
		// since the map's size marks how far that array was scanned.
		HashMap possibleValuesHash = new HashMap();
		HashMap defaultValuesHash = new HashMap();
		HashMap assignedValuesHash = new HashMap();
		HashMap valuesHash = new HashMap();
		String[] assignedValues = null;
		String[] possibleValues = null;
		String[] defaultValues = null;
		String[] values = null;
		String[] lValues = null;
		// Assigned-only mode uses the assigned values as domain and as list, so each row is a
		// domain value and assigned, and no default values are looked up.
		if (assignedValuesOnly) {
			assignedValues = cstic.getValues();
			possibleValues = assignedValues;
			defaultValues = new String[0];
			values = assignedValues;
			lValues = cstic.getValueLangDependentNames();
		}
		else {
			assignedValues = cstic.getValues();
			possibleValues = getPossibleValues(cstic);
			defaultValues = csticType.getDefaultValues();
			// Called twice, for codes and for language-dependent names; the loop below reads
			// lValues[i] beside values[i], so both calls must take the same branch and return
			// arrays of the same length.
			values = getCsticValues(cstic, false, assignableValuesOnly);
			lValues = getCsticValues(cstic, true, assignableValuesOnly);
		}
		// When the defined domain is an interval, each row gets empty price and condition fields
		// and no value description.
		boolean isInterval = isDefinedValuesInterval(cstic);
		String[] valuePrices = new String[0];
		String[] valueLPrices = new String[0];
		String[] valueConditions = new String[0];

		// Each listed value gets its pricing condition, with null turned into ""; prices are
		// fetched only if at least one condition is non-empty, otherwise the arrays keep one null
		// slot per value.
		if (values != null) {
			valuePrices = new String[values.length];
			valueLPrices = new String[values.length];
			valueConditions = new String[values.length];
			boolean conditionFound = false;

			for (int j = 0; j < values.length; j++) {
				valueConditions[j] = csticType.getCondition(values[j]);

				if (valueConditions[j] == null) {
					valueConditions[j] = "";
				}

				if (!valueConditions[j].equals("")) {
					conditionFound = true;
				}
			}

			if (conditionFound) {
				if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_PRICES]) {
					try {
						// On an exception or a null result the prices fall back to an array of
						// nulls of the same length, so valuePrices[i] below still has a slot for
						// each value.
						valuePrices = instance.getPricesOfConditions(valueConditions);

						if (valuePrices == null) {
							valuePrices = new String[values.length];
						}
					} catch (Exception e) {
						String exc =
							"Exception occured in GetFilteredCsticsAndValues._getCharacteristicValues(...)";
						logging.throwing(e);

						valuePrices = new String[values.length];
					}
				}

				// The language-dependent price call takes the conditions as a Vector, in value
				// order, together with the fixed format string "%P %C".
				Vector conditionsVector = new Vector();

				for (int j = 0; j < valueConditions.length; j++) {
					conditionsVector.add(valueConditions[j]);
				}

				if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_LPRICES]) {
					try {
						valueLPrices =
							instance.getLangDepPricesOfConditions(
								conditionsVector,
								false,
								"%P %C");

						if (valueLPrices == null) {
							valueLPrices = new String[values.length];
						}
					} catch (Exception e) {
						String exc =
							"Exception occured in instance.getLangDepPricesOfConditions";
						logging.errorT(exc);
						logging.throwing(e);

						valueLPrices = new String[values.length];
					}
				}
			}
		}

		// Rows go into the CSTIC_VALUES table nested in the current CSTICS row.
		JCoTable valuesTable = csticTable.getTable("CSTIC_VALUES");
		for (int i = 0; values != null && i < values.length; ++i) {
			// The nil marker is skipped only at index 0; the assigned pass below uses the same
			// check.
			if (i != 0 || !values[i].equals(Cstic.getNilString())) {
				valuesTable.appendRow();
				_getCharacteristicValue(
					valuesTable,
					csticInfoGroup,
					instance,
					cstic,
					csticType,
					values[i],
					lValues[i],
					isInterval,
					possibleValues,
					possibleValuesHash,
					defaultValues,
					defaultValuesHash,
					assignedValues,
					assignedValuesHash,
					valuePrices[i],
					valueLPrices[i],
					valueConditions[i]);
			}
		}

		// The same condition and price lookup, repeated for the assigned values so their rows get
		// their own per-index prices.
		String[] assignedValuePrices = new String[0];
		String[] assignedValueLPrices = new String[0];
		String[] assignedValueConditions = new String[0];

		if (assignedValues != null) {
			assignedValuePrices = new String[assignedValues.length];
			assignedValueLPrices = new String[assignedValues.length];
			assignedValueConditions = new String[assignedValues.length];

			boolean conditionFound = false;

			for (int j = 0; j < assignedValues.length; j++) {
				assignedValueConditions[j] = csticType.getCondition(assignedValues[j]);

				if (assignedValueConditions[j] == null) {
					assignedValueConditions[j] = "";
				}

				if (!assignedValueConditions[j].equals("")) {
					conditionFound = true;
				}
			}

			if (conditionFound) {
				if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_PRICES]) {
					try {
						assignedValuePrices =
							instance.getPricesOfConditions(assignedValueConditions);

						if (assignedValuePrices == null) {
							assignedValuePrices = new String[assignedValues.length];
						}
					} catch (ClassNotFoundException e) {
						logging.throwing(e);
					}
				}

				Vector conditionsVector = new Vector();

				for (int j = 0; j < assignedValueConditions.length; j++) {
					conditionsVector.add(assignedValueConditions[j]);
				}

				if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_LPRICES]) {
					try {
						assignedValueLPrices =
							instance.getLangDepPricesOfConditions(
								conditionsVector,
								false,
								"%P %C");

						if (assignedValueLPrices == null) {
							assignedValueLPrices = new String[assignedValues.length];
						}
					} catch (Exception e) {
						logging.throwing(e);
					}
				}
			}
		}

		// Adds each assigned value missing from the first list, such as a value outside the
		// current domain, after those rows; its language-dependent name is looked up per value,
		// and valuesHash fills up across iterations.
		for (int i = 0;
			assignedValues != null && i < assignedValues.length;
			++i) {
			if ((i != 0 || !assignedValues[i].equals(Cstic.getNilString()))
				&& !_isInArray(assignedValues[i], values, valuesHash)) {
				valuesTable.appendRow();
				_getCharacteristicValue(
					valuesTable,
					csticInfoGroup,
					instance,
					cstic,
					csticType,
					assignedValues[i],
					cstic.getValueLangDependentName(assignedValues[i]),
					isInterval,
					possibleValues,
					possibleValuesHash,
					defaultValues,
					defaultValuesHash,
					assignedValues,
					assignedValuesHash,
					assignedValuePrices[i],
					assignedValueLPrices[i],
					assignedValueConditions[i]);
			}
		}
		csticTable.setValue("CSTIC_VALUES", valuesTable);
	}

	/**
	 * Writes the current CSTIC_VALUES row for one value: VALUE_NAME always, every other field only
	 * when its toggle is on.
	 */
	private static final void _getCharacteristicValue(
		JCoTable valuesTable,
		CsticInfoGroup csticInfoGroup,
		Instance instance,
		Cstic cstic,
		CsticType csticType,
		String value,
		String lValue,
		boolean isInterval,
		String[] possibleValues,
		HashMap possibleValuesHash,
		String[] defaultValues,
		HashMap defaultValuesHash,
		String[] assignedValues,
		HashMap assignedValuesHash,
		String valuePrice,
		String valueLPrice,
		String valueCondition) {
		String sublocation = "_getCharacteristicValue(...)";
		String isValueAssigned = "F";
		valuesTable.setValue("VALUE_NAME", value);
		// The language-dependent name is also written, whatever the toggle, for numerical
		// characteristics and for value type 4.
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_LNAMES]
			|| csticType.isNumerical()
			|| csticType.getValueType() == 4) {
			valuesTable.setValue("VALUE_LNAME", lValue);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_IS_DOMAIN_VALUE]) {
			String valueIsDomainValue =
				_isInArray(value, possibleValues, possibleValuesHash) ? "T" : "F";
			valuesTable.setValue("VALUE_IS_DOMAIN_VALUE", valueIsDomainValue);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_ASSIGNEDS]) {
			// Membership is tested through the lazily filled maps, so repeated lookups on the same
			// array do not rescan its start.
			isValueAssigned = _isInArray(value, assignedValues, assignedValuesHash) ? "T" : "F";
			valuesTable.setValue("VALUE_ASSIGNED", isValueAssigned);
		}
		// Reads isValueAssigned from just above, so VALUE_DEFAULT can be "T" only when the
		// assigned toggle is also on, the value is assigned and the characteristic reports it as
		// default.
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_DEFAULTS]) {
			boolean isDefault = false;
			if (isValueAssigned.equals("T") && cstic.isValueDefault(value)) {
				isDefault = true;
			}
			String isDefaultValue = isDefault ?  "T" : "F";
			valuesTable.setValue("VALUE_DEFAULT", isDefaultValue);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_AUTHORS]) {
			String valueAuthor = cstic.isValueUserOwned(value) ? "U" : "S";
			valuesTable.setValue("VALUE_AUTHOR", valueAuthor);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_PRICES]) {
			String valuePriceStr = isInterval ? "" : valuePrice;
			valuesTable.setValue("VALUE_PRICE", valuePriceStr);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_LPRICES]) {
			String valueLPriceStr = isInterval ? "" : valueLPrice;
			valuesTable.setValue("VALUE_LPRICE", valueLPriceStr);
		}

		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_CONDITIONS]) {
			String valueCond = isInterval ? "" : valueCondition;
			valuesTable.setValue("VALUE_CONDITION", valueCond);
		}

		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_MIMES]) {
			// The same flat type/object pairs as for characteristic MIMEs, stepped by 2.
			List mimeObjects = (List) csticType.getValueDocumentNames(value);
			if (mimeObjects == null) {
				mimeObjects = new Vector();
			}
			JCoTable mimesTable = valuesTable.getTable("VALUE_MIMES");
			for (int i = 0; i < mimeObjects.size(); i = i + 2) {
				mimesTable.appendRow();
				mimesTable.setValue(
					"MIME_OBJECT_TYPE",
					(String) mimeObjects.get(i));
				mimesTable.setValue("MIME_OBJECT", (String) mimeObjects.get(i + 1));

			}
			valuesTable.setValue("VALUE_MIMES", mimesTable);
		}
		if (csticInfoGroup.csticInfoGroupToggles[RETURN_VALUE_DESCRIPTIONS]
			&& !isInterval) {
			JCoTable descriptionTable = valuesTable.getTable("VALUE_DESCRIPTION");
			descriptionTable =
				_getDescription(
					descriptionTable,
					cstic.getDescriptionFormatInfo(value),
					cstic.getDescriptionLines(value));
			valuesTable.setValue("VALUE_DESCRIPTION", descriptionTable);
		}
		// Counts the value rows written with this info group.
		++csticInfoGroup.currentCsticValuePointer;
	}

	/**
	 * Refreshes and returns the dynamic domain when it is non-empty, else the typical domain,
	 * which may be null; the debug output joins the values with slashes.
	 */
	static final String[] getPossibleValues(Cstic cstic) {
		cstic.updateDynamicDomain();
		String[] dynamicDomain = null;
		dynamicDomain = cstic.getDynamicDomain();
		if (dynamicDomain != null && dynamicDomain.length > 0) {
			if (logging.beDebug()) {
				String valuesInString = cstic.getName() + ": dynamicDomain = ";
				for (int i = 0; i < dynamicDomain.length; i++) {
					valuesInString = valuesInString.concat(dynamicDomain[i] + "/");
				}
				logging.debugT(valuesInString);
			}
			return dynamicDomain;
		}
		String[] typicalDomain = cstic.getTypicalDomain();
		if (typicalDomain != null && logging.beDebug()) {
			String valuesInString = cstic.getName() + ": typicalDomain = ";
			for (int i = 0; i < typicalDomain.length; i++) {
				valuesInString = valuesInString.concat(typicalDomain[i] + "/");
			}
			logging.debugT(valuesInString);
		}
		return typicalDomain;
	}

	/**
	 * Membership test with lazy caching: quickAccess holds the leading entries of values already
	 * scanned, and its size tells where to resume. Example: with values [A,B,C] and an empty map,
	 * B caches A and B and gives true; C then misses the map, scanning resumes at index 2, caches
	 * C and gives true; D scans nothing and gives false. A null array gives false.
	 */
	static final boolean _isInArray(
		String val,
		String[] values,
		HashMap quickAccess) {
		if (values == null)
			return false;
		if (quickAccess.get(val) != null)
			return true;
		for (int i = quickAccess.size(); i < values.length; ++i) {
			quickAccess.put(values[i], values[i]);
			if (val.equals(values[i]))
				return true;
		}
		return false;
	}

	/**
	 * A null or empty static domain defers to the type's typical-domain interval flag; a non-empty
	 * one defers to the characteristic's current domain.
	 */
	static final boolean isDefinedValuesInterval(Cstic cstic) {
		String[] staticDomain = cstic.getStaticDomain();
		if (staticDomain == null) {
			return cstic.getType().isTypicalDomainAnInterval();
		}
		else if (staticDomain.length > 0) {
			return cstic.isDomainAnInterval();
		}
		else {
			return cstic.getType().isTypicalDomainAnInterval();
		}
	}

	/**
	 * Picks the domain to list as values; languageDependent only selects the name variant in each
	 * branch, which keeps the two calls parallel. With assignableValuesOnly false and
	 * isDomainA(18) true, the typical domain wins when additional values are allowed, the dynamic
	 * one for intervals, else the static one, falling back to typical when null and to dynamic
	 * when empty and restrictable. Otherwise non-interval, non-atomic domains use typical or
	 * static, and the rest use dynamic; the result may be null.
	 */
	static final String[] getCsticValues(Cstic cstic, boolean languageDependent, boolean assignableValuesOnly) {
		CsticType csticType = cstic.getType();
		String[] values = new String[0];
		if (!assignableValuesOnly && cstic.getType().isDomainA(18)) {
			if (csticType.isAdditionalValuesAllowed()) {
				if (languageDependent) {
					values = cstic.getTypicalDomainLanguageDependent();
				}
				else {
					values = cstic.getTypicalDomain();
				}
			}
			else if (cstic.isDomainAnInterval()) {
				if (languageDependent) {
					values = cstic.getDynamicDomainLanguageDependent();
				}
				else {
					values = cstic.getDynamicDomain();
				}
			}
			else {
				if (languageDependent) {
					values = cstic.getStaticDomainLanguageDependent();
				}
				else {
					values = cstic.getStaticDomain();
				}
				if (values == null) {
					if (languageDependent) {
						values = cstic.getTypicalDomainLanguageDependent();
					}
					else {
						values = cstic.getTypicalDomain();
					}
				}
				else if (
					values.length == 0 && csticType.isDomainRestrictable()) {
					if (languageDependent) {
						values = cstic.getDynamicDomainLanguageDependent();
					}
					else {
						values = cstic.getDynamicDomain();
					}
				}
			}
		}
		else if (!cstic.isDomainAnInterval()
			&& !cstic.isDynamicDomainAtomicSequence()) {
			if (csticType.isAdditionalValuesAllowed()) {
				if (languageDependent) {
					values = cstic.getTypicalDomainLanguageDependent();
				}
				else {
					values = cstic.getTypicalDomain();
				}
			}
			else {
				if (languageDependent) {
					values = cstic.getStaticDomainLanguageDependent();
				}
				else {
					values = cstic.getStaticDomain();
				}
			}
		}
		else {
			if (languageDependent) {
				values = cstic.getDynamicDomainLanguageDependent();
			}
			else {
				values = cstic.getDynamicDomain();
			}
		}
		if (values != null && logging.beDebug()) {
			String valuesInString = cstic.getName() + ": values = ";
			for (int i = 0; i < values.length; i++) {
				valuesInString = valuesInString.concat(values[i] + "/");
			}
			logging.debugT(valuesInString);
		}
		return values;
	}

	/**
	 * The Call-based Handler entry point does nothing; requests are served by the JCo
	 * parameter-list overload above.
	 */
	public void handleRequest(Call call) throws AbapException, HandlerAbortException {
	}
}
