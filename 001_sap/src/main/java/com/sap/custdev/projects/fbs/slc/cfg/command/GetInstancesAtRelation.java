/*
 * Looks up the instances linked to one instance through a named characteristic, either those
 * currently held in its values or those that could be assigned to it. executeCommand resolves the
 * instance through the configuration's KBOManager and reports a CMD41 error when the instance, its
 * configuration or the characteristic cannot be found. getInstancesAtRelation does the lookup and
 * appends one container per instance to a list it shares with its caller. In assignable mode it
 * searches every configuration the manager holds, so the result can span several configurations.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * - GetInstancesAtRelation command gets the instances of an existing 
 *   configuration at a relation (ADT characteristic) of an instance.
 * - It gets the config id, instance id, ADT characteristic name and 
 *   assignable instances boolean flag as the keys to get the instances at relation.
 * - Either the assigned instances or the assignable instances are 
 *   returned as instance data.
 */

public class GetInstancesAtRelation extends SCECommand {

	/**
	 * The class name is the logger's component and the prefix of the entering and exiting location
	 * strings.
	 */
	private static String compGetInstancesAtRelation = GetInstancesAtRelation.class
			.getName();
	/**
	 * Initialize the logging handle
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetInstancesAtRelation);

	public GetInstancesAtRelation(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * 
	 * @param configId
	 * @param instId
	 * @param adtCsticName
	 * @param assignableInsts
	 * 
	 * @return IInstanceData[]
	 * @throws IpcCommandException
	 */
	public IInstanceData[] executeCommand(String configId,
			String instId, String adtCsticName,
			boolean assignableInsts) throws IpcCommandException{
		
		String methodName = " executeCommand{..}";
		String subLocation = compGetInstancesAtRelation + methodName;
		logging.entering(subLocation);
		// The manager is fetched per configuration id, and checkIfKboManagerNull handles a missing
		// one first; the guard below still skips all work if it comes back null or empty.
		KBOManager kboManager = getKBOManager(configId);
		checkIfKboManagerNull(kboManager, logging,
				configId);

		List<InstanceData> instanceDataArrList = new ArrayList<InstanceData>();
		boolean csticPresent = false;
		if (!DataUtil.isNullorEmpty(kboManager)) {
			// The delta is reset before any instance or characteristic is read, as the sibling
			// commands also do before reading.
			kboManager.resetDelta();
			Instance inst = kboManager.getInstance(instId);
			if (!DataUtil.isNullorEmpty(inst)) {
				Config instConfig = inst.getConfig();
				if (!DataUtil.isNullorEmpty(instConfig)) {
					csticPresent = getInstancesAtRelation(inst, adtCsticName,
							assignableInsts, kboManager, instanceDataArrList);
				}
			}
			// csticPresent stays false when the instance id resolves to nothing, when the instance
			// has no configuration, or when the characteristic is unknown at the instance; all
			// three end in the same CMD41 message naming the characteristic and the instance id.
			if (!csticPresent) {
				String exc = formMessage("CMD41", 
						adtCsticName, instId);

				logErrorAndThrowException(logging, exc);

			}
		}
		IInstanceData[] instArr = null;

		// An empty list yields null, not an empty array, so an ADT characteristic with no assigned
		// values returns null to the caller.
		if (instanceDataArrList.size() != 0) {
			InstanceData[] instData = new InstanceData[instanceDataArrList
					.size()];
			instArr = instanceDataArrList.toArray(instData);
		}

		logging.exiting(subLocation);
		return instArr;
	}

	/**
	 * 
	 * @param inst
	 * @param adtCsticName
	 * @param assignableInsts
	 * @param kboManager
	 * @param instanceDataArrList
	 * @return true if the characteristic exists at the instance
	 * @throws IpcCommandException
	 */
	private boolean getInstancesAtRelation(Instance inst,
			String adtCsticName, boolean assignableInsts,
			KBOManager kboManager, List<InstanceData> instanceDataArrList)
			throws IpcCommandException {

		// The return value only says whether the characteristic exists: a characteristic that is
		// not ADT returns true and leaves the list untouched.
		Cstic cstic;
		cstic = kboManager.getCstic(inst, adtCsticName);

		if (!DataUtil.isNullorEmpty(cstic)) {
			CsticType csticType = cstic.getType();
			InstanceData instanceData = null;
			if (csticType.isADT()) {
				if (!assignableInsts) {
					String[] values = null;
					// Assigned values come from the orchestrated copy of the characteristic when
					// the instance is orchestrated, and otherwise from the plain characteristic;
					// each value is treated as an instance id.
					OrchestratedInstance orchInst = kboManager
							.getOrchestratedInstanceManager()
							.getOrchestratedInstance(inst);
					if (orchInst == null) {
						values = cstic.getValues();
					} else {
						OrchestratedCstic orchCstic = orchInst
								.getCstic(adtCsticName);
						values = orchCstic.getValues();
					}
					Instance valInst = null;
					for (int i = 0; i < values.length; i++) {
						// Ids that no longer resolve to an instance are skipped without error.
						valInst = kboManager.getInstance(values[i]);
						if (valInst != null) {
							instanceData = ContainerUtil.createInstanceCont(
									valInst, true, kboManager);
							instanceDataArrList.add(instanceData);
						}
					}
				} else {
					// The value type, resolved in the configuration of the instance that owns the
					// characteristic, names the class whose instances may be assigned; only
					// object-oriented class kb types are handled, and any other type adds nothing.
					InstanceType classType = csticType
							.getValueInstanceType(cstic.getInstance()
									.getConfig());
					if (classType.getKbType() instanceof oo_class) {
						oo_class cl = (oo_class) (classType.getKbType());
						oo_class_key key = cl.kb_get_external_form();
						oo_class cls = null;
						InstanceType type = null;
						InstanceType[] allSubTypes;
						List<InstanceType> subTypes;
						Config[] configs = kboManager.getAllConfigs();
						Config rootConfig = kboManager.getRootConfig();
						for (Config config : configs) {
							// The class key is rebuilt from its object type, class type and class
							// name in each configuration's own knowledge base, and configurations
							// where no such class is found are skipped.
							oo_class_key typeKey = config
									.getKnowledgeBase()
									.getKb()
									.kb_make_class_key(key.kb_get_object_type(),
											key.kb_get_class_type(),
											key.kb_get_class_name());
							cls = typeKey.kb_find_oo_class();
							if (null != cls) {
								type = config.getType(cls);
								Instance[] instances = config.getInstances();
								allSubTypes = type.getAllSubTypes();
								if (!DataUtil.isNullorEmpty(allSubTypes)) {
									subTypes = new ArrayList<InstanceType>(
											Arrays.asList(allSubTypes));
								} else {
									subTypes = new ArrayList<InstanceType>();
								}
								// The type itself joins its subtypes, so instances of the exact
								// class and of any subclass both match.
								subTypes.add(type);
								for (Instance cfgInst : instances) {
									Instance adtInst = null;
									// Root instances of configurations other than the root
									// configuration are skipped, so among root instances only the
									// root configuration's own can be offered.
									if ((config != rootConfig)
											&& (cfgInst.isRootInstance())) {
										continue;
									}

									if (subTypes.contains(cfgInst.getType())) {
										OrchestratedInstanceManager orchestratedInstanceManager = kboManager
												.getOrchestratedInstanceManager();
										OrchestratedInstance orchestratedInstance = orchestratedInstanceManager
												.getOrchestratedInstance(cfgInst);
										// Instances that are not orchestrated, or are orchestrated
										// laterally, are returned as they are; any other
										// orchestrated instance is replaced by its first shared
										// instance, and a null shared instance drops the entry.
										if (orchestratedInstance == null
												|| orchestratedInstance
														.getOrchestrationType() == KnowledgeBaseConstants.LATERAL
														.intValue()) {
											adtInst = cfgInst;
										} else {
											adtInst = orchestratedInstance
													.getFirstSharedInstance();
										}
										if (adtInst != null) {
											instanceData = ContainerUtil
													.createInstanceCont(
															adtInst, true,
															kboManager);
											instanceDataArrList
													.add(instanceData);
										}
									}
								}
							}
						}
					}

				}

			}
			return true;
		} else
			return false;
	}

}
