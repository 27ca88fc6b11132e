package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDisplayDataContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DisplayDataContainer;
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
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.language;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Returns the language dependent names of the characteristics of a configuration and of the values
 * of their static domains, for display.
 */
public class GetDisplayData extends SCECommand {

	private static String compGetDisplayData = GetDisplayData.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetDisplayData);

	public GetDisplayData(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param configId
	 *            the id of the configuration
	 * @param kbVersion
	 *            only configurations of a knowledge base of this version are read; all if empty
	 * @param kbLogSys
	 *            only configurations of a knowledge base of this logical system are read; all if
	 *            empty
	 * @param kbLanguage
	 *            the language of the names (two-letter ISO code); the session language if empty
	 * @param displayDataContainer
	 *            names the characteristics to describe (all if it names none) and receives the
	 *            names; a new container is used if it is null
	 * @throws IpcCommandException
	 *             if the configuration does not exist or the language is unknown
	 */
	public IDisplayDataContainer executeCommand(String configId, String kbVersion, String kbLogSys,
			String kbLanguage, IDisplayDataContainer displayDataContainer) throws IpcCommandException {
		startMonitoring(compGetDisplayData);
		try {
			String subLocation = compGetDisplayData + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);
			KBOManager kboManager = getKBOManager(configId);
			Config[] configs = DataUtil.isNullorEmpty(kboManager) ? new Config[] { config } : kboManager.getAllConfigs();

			language lang = config.getSession().getLanguage();
			if (!DataUtil.isNullorEmpty(kbLanguage)) {
				try {
					lang = language.find_language_for_id2(kbLanguage);
				} catch (exc_access_error e) {
					throw new IpcCommandException("Unknown language: " + kbLanguage, e);
				}
			}

			IDisplayDataContainer result = displayDataContainer == null ? new DisplayDataContainer()
					: displayDataContainer;
			Set<String> requested = new HashSet<String>();
			if (result.getCsticNames() != null) {
				requested.addAll(Arrays.asList(result.getCsticNames()));
			}
			Map<String, String> csticDescriptions = new LinkedHashMap<String, String>();
			Map<String, Map<String, String>> valueDescriptions = new LinkedHashMap<String, Map<String, String>>();
			for (Config cfg : configs) {
				KnowledgeBase kb = cfg.getKnowledgeBase();
				if ((!DataUtil.isNullorEmpty(kbVersion) && !kbVersion.equals(kb.getVersion()))
						|| (!DataUtil.isNullorEmpty(kbLogSys) && !kbLogSys.equals(kb.getKbLogsys()))) {
					continue;
				}
				for (Instance instance : cfg.getInstances()) {
					Cstic[] cstics = instance.getCstics();
					if (cstics == null) {
						continue;
					}
					for (Cstic cstic : cstics) {
						String name = cstic.getName();
						if ((!requested.isEmpty() && !requested.contains(name)) || csticDescriptions.containsKey(name)) {
							continue;
						}
						CsticType type = cstic.getType();
						csticDescriptions.put(name, type.getLangDependentName(lang));
						Map<String, String> values = new LinkedHashMap<String, String>();
						String[] domain = cstic.getStaticDomain();
						if (domain != null) {
							for (String value : domain) {
								values.put(value, type.getValueLangDependentName(value, lang));
							}
						}
						valueDescriptions.put(name, values);
					}
				}
			}
			result.setCsticDescriptions(csticDescriptions);
			result.setValueDescriptions(valueDescriptions);
			logging.exiting(subLocation);
			return result;
		} finally {
			endMonitoring(compGetDisplayData);
		}
	}

}
