package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IClassMasterDataContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ClassMasterDataContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.symbol_domain;
import com.sap.sxe.util.symbol_value;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Returns the master data of a class of a knowledge base: its descriptions in the requested
 * languages and its characteristics. The knowledge base is found or loaded through the KBO manager
 * of the session's configuration.
 */
public class GetClassMasterData extends SCECommand {

	private static String compGetClassMasterData = GetClassMasterData.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetClassMasterData);

	/** the value of inherited_info that asks for the inherited characteristics too */
	private static final String WITH_INHERITED = "X";

	public GetClassMasterData(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param inheritedInfo
	 *            "X" to report the characteristics the class inherits too, anything else for the
	 *            characteristics defined at the class only
	 * @param languages
	 *            the languages (two-letter ISO codes) of the descriptions; unknown ones are left
	 *            out
	 * @throws IpcCommandException
	 *             (CMD20) if the knowledge base cannot be found, or if the class is unknown
	 */
	public IClassMasterDataContainer executeCommand(String kbName, String kbVersion, String kbId, String classKey,
			String objType, String inheritedInfo, String kbLogsys, String[] languages) throws IpcCommandException {
		startMonitoring(compGetClassMasterData);
		try {
			String subLocation = compGetClassMasterData + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			String configId = configSessionManager.getConfigSession().getRichConfigId();
			KBOManager kboMgr = getKBOManager(configId);
			checkIfKboManagerNull(kboMgr, logging, configId);
			KnowledgeBase ealKb = null;
			if (kboMgr != null) {
				Integer kbIdInt = DataUtil.isNullorEmpty(kbId) ? null : Integer.valueOf(kbId.trim());
				ealKb = kboMgr.findOrLoadKnowledgeBase(kbIdInt, kbLogsys, kbName, kbVersion, null, null, null, null, null);
			}
			if (ealKb == null) {
				logErrorAndThrowException(logging, formMessage("CMD20", kbId, kbName, kbVersion));
			}
			kb sceKb = ealKb.getKb();
			oo_class cls = sceKb.kb_make_class_key(object_type.kbrtx_get_object_type(objType), null, classKey)
					.kb_find_oo_class();
			if (cls == null) {
				logErrorAndThrowException(logging, "Unknown class: OBJ_TYPE=" + objType + ", CLASS_KEY=" + classKey);
			}

			Map<String, String> descriptions = new LinkedHashMap<String, String>();
			if (languages != null) {
				for (String languageId : languages) {
					try {
						descriptions.put(languageId, cls.expl_get_text(language.find_language_for_id2(languageId)));
					} catch (exc_access_error e) {
						logging.warningT("Unknown language: " + languageId);
					}
				}
			}
			List<String> csticNames = new ArrayList<String>();
			kb_cstic_seq cstics = cls.kb_get_cstics();
			if (cstics != null) {
				Enumeration e = cstics.elements();
				while (e.hasMoreElements()) {
					kb_cstic cstic = (kb_cstic) e.nextElement();
					boolean inherited = cstic.kb_has_founding_type() && cstic.kb_get_founding_type() != cls;
					if (WITH_INHERITED.equals(inheritedInfo) || !inherited) {
						csticNames.add(cstic.expl_get_text());
					}
				}
			}

			IClassMasterDataContainer masterData = new ClassMasterDataContainer();
			masterData.setKbName(kbName);
			masterData.setKbVersion(kbVersion);
			masterData.setObjType(objType);
			masterData.setClassType(String.valueOf(cls.kb_get_external_form().kb_get_class_type()));
			masterData.setClassKey(classKey);
			masterData.setDescriptions(descriptions);
			masterData.setCsticNames(csticNames.toArray(new String[csticNames.size()]));
			logging.exiting(subLocation);
			return masterData;
		} finally {
			endMonitoring(compGetClassMasterData);
		}
	}

	/**
	 * Returns the values of a symbolic domain in their external form, in the order of the domain.
	 */
	public static String[] get_symbolic_values(symbol_domain dom) {
		List<String> values = new ArrayList<String>();
		Enumeration e = dom.elements();
		while (e.hasMoreElements()) {
			values.add(((symbol_value) e.nextElement()).to_ext_string());
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Returns the language dependent texts of the values of a symbolic domain of a characteristic,
	 * at the same positions as {@link #get_symbolic_values(symbol_domain)} returns the values.
	 */
	public static String[] get_symbolic_value_descriptions(kb_cstic cstic, symbol_domain dom, language lang) {
		List<String> descriptions = new ArrayList<String>();
		Enumeration e = dom.elements();
		while (e.hasMoreElements()) {
			descriptions.add(cstic.kb_get_val_text((symbol_value) e.nextElement(), lang));
		}
		return descriptions.toArray(new String[descriptions.size()]);
	}

}
