package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IObjTabContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IObjectCsticsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ObjTabContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ObjectCsticsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.imp.kbrtc_cstic_reference;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.float_type;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Implementation of Kbo command GetObjectCstics. <br>
 *
 *
 */
public class GetObjectCstics extends SCECommand {

	/**
	 * Class name used both as the logging component and as the monitoring key, so start and end
	 * monitoring always match.
	 */
	private static String compGetObjectCstics = GetObjectCstics.class.getName();
	/**
	 * Assigned by the configId overload on each call; the knowledge-base overload reads whatever
	 * value this field holds at that moment.
	 */
	private KBOManager kboMgr;
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(GetObjectCstics.compGetObjectCstics);

	/**
	 * constructor of factory
	 *
	 * @param configManager
	 */
	public GetObjectCstics(final ConfigSessionManager configManager) {
		super(configManager);
	}

	/**
	 * aall CSTICS within a KB with special tablen ref
	 *
	 * @param kbLogsys
	 * @param kbname
	 * @param kbversion
	 * @param kbId
	 * @param objTab
	 * @return
	 * @throws IpcCommandException
	 */
	public IObjectCsticsContainer[] executeCommand(final String kbLogsys,
			final String kbname, final String kbversion, final Integer kbId,
			final IObjTabContainer[] objTab) throws IpcCommandException {
		// Monitoring is closed in the finally block, so every exit path ends what this line
		// starts, including thrown exceptions.
		startMonitoring(GetObjectCstics.compGetObjectCstics);
		try {
			final String subLocation = GetObjectCstics.compGetObjectCstics
					+ " executeCommand{..}";
			logging.entering(subLocation);
			KnowledgeBase ealKb = null;
			// The knowledge base is found or loaded through the KBO manager of the session's
			// configuration.
			kboMgr = configSessionManager.getKBOManager(configSessionManager.getConfigSession().getRichConfigId());
			// get the Knowledge base
			try {
				// Only id, logical system, name and version identify the knowledge base here; the
				// remaining lookup arguments are passed as null.
				ealKb = kboMgr
						.findOrLoadKnowledgeBase(kbId, kbLogsys, kbname,
								kbversion, null, null, null, null, null);
			} catch (final Exception ex) {
				// A failed lookup and a null result both report CMD20 with the same id, name and
				// version.
				final String msg = formMessage("CMD20", kbId, kbname, kbversion);
				logErrorAndThrowException(logging, msg);
			}
			if (ealKb == null) {
				final String msg = formMessage("CMD20", kbId, kbname, kbversion);
				logErrorAndThrowException(logging, msg);
			}
			final List objectCsticsContainerlist = new ArrayList();
			final kb sceKb = ealKb.getKb(); // Get the information SCE Kb


			try {
				// With no table entries, every cstic of the knowledge base is read and the
				// returned keys carry null type, class and key.
				if (DataUtil.isNullorEmpty(objTab)) {
					readObjCstics(sceKb, null /* objType */, null /* classType */,
							null /* objKey */, objectCsticsContainerlist);
				} else {
					final int size = objTab.length;
					for (int i = 0; i < size; i++) {
								this.readObjCstics(sceKb, objTab[i]
										.getObjectType(), objTab[i].getClassType(),
										objTab[i].getObjectKey(),
										objectCsticsContainerlist);
					}
				}
			} catch (final Exception ex) {
				// Any failure while reading cstics is reported as CMD21 with the knowledge base
				// name and version.
				final String msg = formMessage("CMD21", kbname, kbversion);
				logErrorAndThrowException(logging, msg);
			}
			// An empty result gives null, not an empty array, so callers must check for null.
			if (DataUtil.isNullorEmpty(objectCsticsContainerlist)) {
				return null;
			}
			return (IObjectCsticsContainer[]) objectCsticsContainerlist
					.toArray(new IObjectCsticsContainer[objectCsticsContainerlist
							.size()]);

		} finally {
			endMonitoring(GetObjectCstics.compGetObjectCstics);
		}
	}

	/**
	 * aall CSTICS within a Config with special TABLEN ref Return null if
	 * nothing found
	 *
	 * @param configId
	 * @param objTab
	 * @return
	 * @throws IpcCommandException
	 */
	public IObjectCsticsContainer[] executeCommand(final String configId,
			final IObjTabContainer[] objTab) throws IpcCommandException {
		startMonitoring(GetObjectCstics.compGetObjectCstics);
		try {
			// get KBO
			kboMgr = configSessionManager.getKBOManager(configId);

			// prepare return
			final List objectCsticsContainerlist = new ArrayList();
			final List processedKbs = new ArrayList();

			// prepare config
			final Config[] allConfigs = kboMgr.getAllConfigs();
			for (int i = 0; i < allConfigs.length; i++) {
				final KnowledgeBase kb = allConfigs[i].getKnowledgeBase(); // Get Knowledgebase object via config
				final kb earkb = kb.getKb(); // Get the information SCE Kb
				if (processedKbs.contains(earkb)) {
					continue;
				}
				processedKbs.add(earkb);
				this.addToList(earkb, objectCsticsContainerlist, objTab);

			}
			if (DataUtil.isNullorEmpty(objectCsticsContainerlist)) {
				return null;
			}
			return (IObjectCsticsContainer[]) objectCsticsContainerlist
					.toArray(new IObjectCsticsContainer[objectCsticsContainerlist
							.size()]);

		} finally {
			endMonitoring(GetObjectCstics.compGetObjectCstics);
		}
	}

	/**
	 * add the fields to the list
	 *
	 * @param sceKb
	 * @param objectCsticsContainerlist
	 * @param objTab
	 * @throws IpcCommandException
	 */
	private void addToList(final kb sceKb, final List objectCsticsContainerlist,
			final IObjTabContainer[] objTab) throws IpcCommandException {
		try {
			if (DataUtil.isNullorEmpty(objTab)) {
				readObjCstics(sceKb, null /* objType */, null /* classType */,
						null /* objKey */, objectCsticsContainerlist);
			} else {
				final int size = objTab.length;
				for (int i = 0; i < size; i++) {
							this.readObjCstics(sceKb, objTab[i]
									.getObjectType(), objTab[i].getClassType(),
									objTab[i].getObjectKey(),
									objectCsticsContainerlist);

				}
			}
		} catch (final Exception ex) {
			// CMD21 is formed here without the name and version arguments the knowledge-base
			// overload passes.
			final String msg = formMessage("CMD21");
			logErrorAndThrowException(logging, msg);
		}
	}

	/**
	 * reads the cstics with a table reference into the list
	 *
	 * @param kb1
	 * @param objType
	 * @param classType
	 * @param objKey
	 * @param cl
	 */
	void readObjCstics(final kb kb1, final String objType,
			final String classType, final String objKey, final List cl) {

		// read with a special charactestic
		kb_cstic_seq cstics;
		// A class lookup needs both key and type; classType may be null. If either of the first
		// two is missing, all cstics of the knowledge base are read instead.
		if ((objKey != null) && (objType != null)) {
			final object_type obj_type = object_type
					.kbrtx_get_object_type(objType);
			final oo_class_key key = kb1.kb_make_class_key(obj_type, classType,
					objKey);
			final oo_class cls = key.kb_find_oo_class();
			// An unknown object is logged and skipped rather than raised, so one bad table entry
			// does not fail the whole request.
			if (cls == null) {
				logging.warningT("Ignored unknown object: OBJ_TYPE=" + objType
						+ ", CLASS_TYPE=" + classType + ", OBJ_KEY=" + objKey);
				return;
			}
			cstics = cls.kb_get_cstics();
		} else {
			// all cstics of the knowledge base
			cstics = kb1.kb_get_cstics();
		}

		if (cstics.length() == 0) {
			return;
		}

		// Loop through cstics
		kb_cstic cstic = null;
		IObjectCsticsContainer result = null;

		kbrtc_cstic_reference ref = null;

		Enumeration e = cstics.elements();
		while (e.hasMoreElements()) {

			result = new ObjectCsticsContainer();

			String[] table_ref = null;
			cstic = (kb_cstic) e.nextElement();
			table_ref = cstic.kb_get_table_ref();
			// Only cstics with a table reference appear in the result; the others are dropped.
			if (table_ref == null) {
				continue;
			}
			// ----------- Key -------------------
			final IObjTabContainer objTab = new ObjTabContainer();

			// The key echoes the request values, so all three are null when the whole knowledge
			// base was read.
			objTab.setObjectType(objType);
			objTab.setClassType(classType);
			objTab.setObjectKey(objKey);
			result.setObjTab(objTab);
			// ----------------------------------

			// charateristicName from Cstic
			result.setCharractesticName(cstic.expl_get_text());

			// Tablename ref from cstic
			result.setTableName(table_ref[0]); // Table name
			// The table reference is expected to hold at least two entries: table name first, then
			// field name.
			result.setFieldName(table_ref[1]); // Field name
			// Reference lookup name is table and field joined by a dash, e.g. table T1 and field
			// F1 give "T1-F1".
			final String ref_name = table_ref[0] + "-" + table_ref[1];
			ref = kbrtc_cstic_reference.kbrt_find_ref_by_name(ref_name);
			// Without a registered reference the alias is an empty string and the field is
			// reported as writable.
			final String alias = ref == null ? "" : ref.get_alias();
			result.setAliasName(alias); // Alias name

			result.setWritable(ref == null ? true : kbrtc_cstic_reference
					.is_writable(ref_name));
			// DataType, Length, Decimals from cstic data type
			final bdt_type descr = (bdt_type) cstic.kb_get_type_descriptor();
			// The type code is sign-flipped, e.g. -5 becomes "5" and 2 becomes "-2".
			final String type = String.valueOf(-descr.get_type_code());
			result.setDataType(type);

			final String length = descr.get_length().toString();
			result.setLength(length);
			// Decimals stay "0" unless the type is a float_type with its own scale.
			String scale = "0";
			if (descr instanceof float_type) {
				scale = ((float_type) descr).get_scale().toString();
			}
			result.setDecimal(scale);

			cl.add(result);
		}
	}
}
