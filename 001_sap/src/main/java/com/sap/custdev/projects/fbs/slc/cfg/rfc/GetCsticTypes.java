/*
 * Serves two RFC functions that describe the characteristics of one instance type.
 * CFG_API_GET_CSTIC_TYPES takes the type from an instance in the current configuration.
 * CFG_API_GET_CSTIC_TYPES2 loads a knowledge base by logical system, name, version and active
 * flag, checks its build number, and picks the instance type that matches the object name, object
 * type and class type. Either way, CSTIC_TYPES then gets one row per characteristic type, and
 * CSTIC_GROUPINGS gets one row per characteristic in each design group that is not print-relevant.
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
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.imp.kb_finder;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_design_group;
import com.sap.sce.kbrt.kb_design_group_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.util.product.NumericIdConverter;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.util.Enumeration;

public class GetCsticTypes extends SCECommand implements Handler,
		IGetCsticTypes, IGetCsticTypes2 {

	public GetCsticTypes(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(GetCsticGroups.class);

	/***
	 * destroy
	 */
	@Override
	public void destroy() {
	}

	/***
	 * init
	 */
	@Override
	public void init(HandlerContext context) throws HandlerAbortException {
	}

	/***
	 * handleRequest exchange data to IPC
	 * 
	 * @throws IpcCommandException
	 */

	public void handleRequest(JCoParameterList imports,
			JCoParameterList tables, String functionName)
			throws AbapException, HandlerAbortException,
			java.lang.NumberFormatException, IpcCommandException {

		// Set by whichever branch matches functionName, then passed to both table fillers at the
		// end.
		KnowledgeBase knowledgebase = null;
		InstanceType instType = null;

		if (functionName.equals("CFG_API_GET_CSTIC_TYPES")) {
			String configId = configSessionManager.getConfigSession()
					.getRichConfigId();
			Config config = getConfig(configId);

			String sInstId = getImportString(imports, "INST_ID");

			// INST_ID must be numeric; otherwise NumberFormatException, which the method declares,
			// ends the request.
			IInstanceData instanceData = configSessionManager.getConfigSession()
					.getInstance(configId, new Integer(sInstId).intValue());

			knowledgebase = config.getKnowledgeBase();
			KBOManager kboMgr = getKBOManager(configId);
			// a classical configuration hands out the instance's uid, the KBO manager its own id
			Instance instance = config.isClassical() ? config.getInstance(Integer.parseInt(instanceData.getInstId()))
					: kboMgr.getInstance(instanceData.getInstId());

			instType = instance.getType();

		} else if (functionName.equals("CFG_API_GET_CSTIC_TYPES2")) {
			String kbName = getImportString(imports, "KB_NAME");
			String kbLogSys = getImportString(imports, "KB_LOGSYS");
			String kbVersion = getImportString(imports, "KB_VERSION");
			Boolean kbActive = getBoolean(imports, "KB_ACTIVE", true);
			String buildNumber = getImportString(imports, "BUILD_NUMBER");
			String objectName = getImportString(imports, "OBJECT_NAME");
			String objectType = getImportString(imports, "OBJECT_TYPE");
			String classType = getImportString(imports, "CLASS_TYPE");

			kb_descriptor descriptor = kb_finder.kb_get_loadable_kb(kbLogSys,
					kbName, kbVersion, kbActive);

			// No loadable knowledge base for the four key values is reported as
			// PARAMETER_EXCEPTION, with those values in the message.
			if (descriptor == null) {

				String exc = "Knowledgebase not found for (logsys/kbName/KbVersion/Active): ("
						+ kbLogSys
						+ "/"
						+ kbName
						+ "/"
						+ kbVersion
						+ "/"
						+ kbActive
						+ ")";

				logging.errorT(exc);
				throw new AbapException("PARAMETER_EXCEPTION", exc);
			}

			// BUILD_NUMBER must parse as an integer and equal the descriptor's build. For example,
			// a request with 5 against a descriptor reporting 6 fails with BUILD_NOT_UP_TO_DATE.
			int intBuildNumber = Integer.parseInt(buildNumber);

			if (descriptor.kb_build().intValue() != intBuildNumber) {

				String exc = "Knowledgebase build not uptodate for (logsys/kbName/KbVersion/Active/build): ("
						+ kbLogSys
						+ "/"
						+ kbName
						+ "/"
						+ kbVersion
						+ "/"
						+ kbActive
						+ "/"
						+ buildNumber
						+ ")";

				logging.errorT(exc);
				throw new AbapException("BUILD_NOT_UP_TO_DATE", exc);
			}

			// The knowledge base is created only after both checks pass, from the descriptor's kb
			// id.
			knowledgebase = DataBase.getDataBase().createKnowledgeBase(
					descriptor.kb_id());

			InstanceType[] types = knowledgebase
					.getInstanceTypes(objectName);

			// The first type that matches both class type and object type is taken, and any later
			// match is ignored; no match leaves instType null, which is reported below.
			for (int i = 0; i < types.length; i++) {

				if (types[i].getClassType().equals(classType)
						&& types[i].getObjectType().equals(objectType)) {
					instType = types[i];
					break;
				}
			}

			if (instType == null) {

				String exc = "InstanceType not found for (objectName/objectType/classType): ("
						+ objectName
						+ "/"
						+ objectType
						+ "/"
						+ classType
						+ ")";

				logging.errorT(exc);
				throw new AbapException("PARAMETER_EXCEPTION", exc);
			}

		}

		// Characteristic types are written before groupings; both fillers append rows to the
		// tables the caller supplied.
		JCoTable jcoCsticTypes = tables.getTable("CSTIC_TYPES");
		
		JCoTable jcoCsticGroupings = tables.getTable("CSTIC_GROUPINGS");
		
		processCsticTypes(knowledgebase, instType, jcoCsticTypes);
		processCsticGroupings(knowledgebase, instType, jcoCsticGroupings);
	}
	
	
	/**
	 * Finds the runtime class for instType through a chain: the object type is converted, an
	 * internal object id is built from the knowledge base's logical system and the type name, and
	 * a class key is made from these. If no class is found, or the class has no design-group
	 * sequence, no rows are added.
	 */
	private void processCsticGroupings(KnowledgeBase knowledgebase, InstanceType instType,
			JCoTable jcoCsticGroupings) {
		
		
		kb kb1 = knowledgebase.getKb();
		

		object_type objectType = object_type
				.kbrtx_get_object_type(instType.getObjectType());

		String internalObjectID = NumericIdConverter
				.getInternalID(knowledgebase.getKbLogsys(), instType.getName(), objectType);

		oo_class_key key = kb1.kb_make_class_key(objectType, instType
				.getClassType(), internalObjectID);

		kb_type type = key.kb_find_oo_class();

		if (type != null) {

			kb_design_group_seq groups = type.kb_get_design_groups();
			

			if (groups != null) {

				Enumeration groupsEnum = groups.elements();

				while (groupsEnum.hasMoreElements()) {

					kb_design_group group = (kb_design_group) groupsEnum
							.nextElement();

					// Null entries and print-relevant groups add no rows.
					if (group != null && !group.is_print_relevant_p()) {

						// The value from expl_get_text is used as GROUP_ID on every row of this
						// group.
						String groupId = group.expl_get_text();

						kb_cstic_seq cstics = group.get_cstics();

						Enumeration csticEnum = cstics.elements();

						// Positions are 1-based and restart for each group, so a group with three
						// characteristics yields positions 1, 2 and 3.
						int count = 1;
						
						while (csticEnum.hasMoreElements()) {

							jcoCsticGroupings.appendRow();
							
							kb_cstic cstic = (kb_cstic) csticEnum.nextElement();
							
							jcoCsticGroupings.setValue("CSTIC_NAME",cstic.expl_get_text());
							
							jcoCsticGroupings.setValue("GROUP_ID",groupId);
							
							jcoCsticGroupings.setValue("GROUP_CSTIC_POSITION", count);
							
							count++;
							
						}
					}
				}
			}
		}
		
	}

	/**
	 * Writes one row per characteristic type of instType; the boolean properties go out as "T" or
	 * "F", and the other values are written as the type returns them.
	 */
	private void processCsticTypes(KnowledgeBase knowledgebase, InstanceType instType,
			JCoTable jcoCsticTypes) {

		CsticType[] csticTypes = instType
				.getCsticTypes();

		for (int i = 0; i < csticTypes.length; i++) {

			jcoCsticTypes.appendRow();
			jcoCsticTypes.setValue("CSTIC_NAME", csticTypes[i]
					.getName());

			jcoCsticTypes.setValue("TYPE", csticTypes[i].getValueType());

			jcoCsticTypes.setValue("TYPELENGTH", csticTypes[i]
					.getTypeLength());

			jcoCsticTypes.setValue("MULTI", csticTypes[i]
					.isMultiValued() ? "T" : "F");

			jcoCsticTypes.setValue("ADDIT_VALUES", csticTypes[i]
					.isAdditionalValuesAllowed() ? "T" : "F");

			jcoCsticTypes.setValue("CASE_SENSITIVE", csticTypes[i]
					.isValueCaseSensitive() ? "T" : "F");

			jcoCsticTypes.setValue("NUMBERSCALE", csticTypes[i]
					.getNumberScale());

			jcoCsticTypes.setValue("UNIT", csticTypes[i].getUnit());

			jcoCsticTypes.setValue("ENTRY_FIELD_MASK", csticTypes[i]
					.getEntryFieldMask());

			jcoCsticTypes.setValue("VARSEARCH_RELEVANT", csticTypes[i]
					.isVariantSearchRelevant() ? "T" : "F");

			jcoCsticTypes.setValue("DISPLAY_MODE", csticTypes[i]
					.getDisplayMode());

			// The views value is turned into a String before it is written to the VIEWS column.
			jcoCsticTypes.setValue("VIEWS", new String(csticTypes[i].getViews()));
		}

	}

	@Override
	public void handleRequest(Call call) throws AbapException,
			HandlerAbortException {

	}

}
