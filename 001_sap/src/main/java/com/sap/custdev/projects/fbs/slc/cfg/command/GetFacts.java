package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IFactData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Fact;
import com.sap.sce.front.base.Instance;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the facts of an instance: its existence, its type and the values assigned to its
 * characteristics.
 */
public class GetFacts extends SCECommand {

	private static String compGetFacts = GetFacts.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetFacts);

	public GetFacts(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Classical models address instances by a numeric id, others by the KBO instance id.
	 * 
	 * @param configId
	 *            the id of the configuration
	 * @param instanceId
	 *            the id of the instance
	 * @return the facts, existence and type first, then the values in characteristic order
	 * @throws IpcCommandException
	 *             if the configuration or the instance does not exist
	 */
	public IFactData[] executeCommand(String configId, String instanceId) throws IpcCommandException {
		startMonitoring(compGetFacts);
		try {
			String subLocation = compGetFacts + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);
			KBOManager kboManager = getKBOManager(configId);
			Instance inst = null;
			if (config.isClassical() || DataUtil.isNullorEmpty(kboManager)) {
				checkIfInstIsNumber(instanceId);
				inst = config.getInstance(Integer.parseInt(instanceId));
			} else {
				kboManager.resetDelta();
				inst = kboManager.getInstance(instanceId);
			}
			checkIfInstanceNull(inst, logging, instanceId);

			String instConfigId = kboManager == null ? config.getName() : kboManager.getConfigName(inst.getConfig());
			List<IFactData> facts = new ArrayList<IFactData>();
			addFact(facts, inst.getExistanceFact(), kboManager, instConfigId);
			addFact(facts, inst.getTypeFact(), kboManager, instConfigId);
			Cstic[] cstics = inst.getCstics();
			if (cstics != null) {
				for (Cstic cstic : cstics) {
					String[] values = cstic.getValues();
					if (values != null) {
						for (String value : values) {
							addFact(facts, cstic.getValueFact(value), kboManager, instConfigId);
						}
					}
				}
			}
			logging.exiting(subLocation);
			return facts.toArray(new IFactData[facts.size()]);
		} finally {
			endMonitoring(compGetFacts);
		}
	}

	private void addFact(List<IFactData> facts, Fact fact, KBOManager kboManager, String configId) {
		if (fact != null) {
			facts.add(ContainerUtil.createFactData(fact, kboManager, configId));
		}
	}

}
