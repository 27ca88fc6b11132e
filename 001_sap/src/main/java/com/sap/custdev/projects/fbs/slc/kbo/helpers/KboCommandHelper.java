package com.sap.custdev.projects.fbs.slc.kbo.helpers;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.client.IFactData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.FactData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.JustificationData;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KboInstCsticBean;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBSyncException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_p_inst;
import com.sap.sce.engine.ddb.ddbc_s_fact;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.util.cstic_value;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This file contains some methods dealing with the Knowledge-Base Orchestrator.
 */
public class KboCommandHelper implements KnowledgeBaseConstants {

	/**
	 * Knowledge-Base Orchestrator manager
	 */
	private KBOManager kboManager = null;

	/**
	 * Log writer
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KboCommandHelper.class);

	/**
	 * Operation codes passed to executeProfilingForConfig.
	 */
	private static final int PMS_START_PROFILING = 0;

	private static final int PMS_STOP_PROFILING = 1;

	private static final int PMS_DISCARD_PROFILING = 2;

	/**
	 * Dependency names set on the justifications returned by the get...Justifications methods.
	 */
	private static String VALUE_FACT_TYPE = "Value Fact";
	private static String DOMAIN_FACT_TYPE = "Domain Fact";
	private static String INSTANCE_FACT_TYPE = "Instance Fact";
	private static String SPECIALIZATION_FACT_TYPE = "Specialization Fact";

	public KboCommandHelper(KBOManager kboManager) {
		this.kboManager = kboManager;
	}

	/**
	 * Creates one parent child instance at either a position or for a
	 * specialized instance.
	 * 
	 * @param parent
	 *            : Instance for which has to create a child instance
	 * @param posNbr
	 *            : Position number at which child has to create
	 * @return childInstance : Newly created child instance
	 */
	public Instance createInstance(Instance parent, String posNbr) {
		Instance childInstance = null;
		Instance superParentInstance = parent;
		// Go to find whether any specialized config is available for the
		// instance
		Config subordinateConfig = kboManager.getSubordinateConfiguration(superParentInstance);
		if (subordinateConfig != null) {
			// With a subordinate configuration, the child is created under that configuration's
			// root instead of under the given parent.
			childInstance = subordinateConfig.createInstance(subordinateConfig.getRootInstance(), posNbr);
		} else {
			Config superConfig = superParentInstance.getConfig();
			childInstance = superConfig.createInstance(superParentInstance, posNbr);
		}
		return childInstance;
	}

	/**
	 * Specialize an object to a specified sub type
	 * 
	 * @param inst
	 *            Instance to be specialized
	 * @param sSpecId
	 *            id of sub type
	 * @deprecated
	 */
	@Deprecated
	public Instance specialize(Instance inst, int sSpecId) {
		// The last shared instance is specialized, not necessarily the one passed in. That shared
		// instance is what gets returned.
		OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager()
				.findOrCreateOrchestratedInstance(inst);
		Instance specialisedInstance = orchestratedInstance.getLastSharedInstance();
		specialisedInstance.specialize(sSpecId);
		return specialisedInstance;
	}

	/**
	 * @param inst
	 * @deprecated
	 * @comments: One instance can have inherited instances in multiple
	 *            specialized configuration. So the below given code does not
	 *            work for every scenario.
	 */
	@Deprecated
	public void unspecialize(Instance inst) {
		inst.getConfig();
		HashMap kboSpecMap = kboManager.getSpecializationDetails();
		Set kboSpecSet = kboSpecMap.keySet();
		Iterator specIter = kboSpecSet.iterator();
		String specKey = null;
		String instName = kboManager.getSemiInstName((ddbc_inst) inst.getDdbInst());
		// Instances listed in the specialization details are unspecialized directly. Otherwise the
		// last shared instance is used, and the first shared instance only when no last one
		// exists.
		while (specIter.hasNext()) {
			specKey = (String) specIter.next();
			if (specKey.equals(instName)) {
				inst.unspecialize();
				return;
			}
		}
		OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(
				inst);
		Instance lastInstance = orchestratedInstance.getLastSharedInstance();
		if (lastInstance != null) {
			inst = lastInstance;
			inst.unspecialize();
			return;
		}
		OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
		if (orchInst != null) {
			Instance superInst = orchInst.getFirstSharedInstance();
			superInst.unspecialize();
		}
	}

	/**
	 * Returns Cstic instance from the input instance object and cstic name
	 * 
	 * @param inst
	 *            : Input Instance
	 * @param sCsticName
	 *            : Cstic name
	 * @return cstic : Cstic instance
	 */
	public Cstic getCstic(Instance inst, String sCsticName) {
		Cstic cstic = null;
		OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
		// If instance which has cstic is not part of syncinstances, get the cstic directly
		if (orchInst != null && orchInst.getOrchestrationType() != LATERAL.intValue()) {
			OrchestratedCstic orchestratedCstic = orchInst.getCstic(sCsticName);
			if (orchestratedCstic != null) {
				Cstic[] cstics = orchestratedCstic.getSharedCstics();
				cstic = cstics[0];
			} else {
				Instance lastInstance = orchInst.getLastSharedInstance();
				cstic = lastInstance.getCstic(sCsticName);
			}
		} else {
			cstic = inst.getCstic(sCsticName);
		}
		return cstic;
	}

	/**
	 * Method to sync instances so that one can have communication between
	 * multiple instances.
	 * 
	 * Instances passed as input should belong to different configurations.
	 * All the given instances should be under the MCI root class.
	 * 
	 * @param instNames
	 * @param mciGroupId
	 *            (Optional) Pass empty/null if a unique key has to be
	 *            generated.
	 * @throws KBSyncException
	 */
	public void syncInstances(String[] instNames, String mciGroupId) throws KBSyncException {
		if (DataUtil.isNullorEmpty(instNames)) {
			String excMessage = kboManager.getInstanceofKBUtils().formMessage("KBO010");
			throw new KBSyncException(excMessage);
		}

		// Code to sync mci instances
		ArrayList<ddbc_inst> mciInstList = new ArrayList<ddbc_inst>();
		ddbc_inst curInst = null;
		String semiInstName = null;
		List<String> configNames = new ArrayList<String>();

		// When an existing group id is given, the configs of its current members are recorded
		// first. Every input instance must then come from a config not yet in the group. An
		// unknown group id is logged and treated as if none was given, so a new id is generated
		// below.
		if (!DataUtil.isNullorEmpty(mciGroupId)) {
			String[] mciInstNames = getSyncInsts(mciGroupId);
			if (DataUtil.isNullorEmpty(mciInstNames)) {
				logging.warningT("No MCI group exists with the name: " + mciGroupId);
				mciGroupId = null;
			} else {
				for (int i = 0; i < mciInstNames.length; i++) {
					configNames.add(kboManager.parseConfigId(mciInstNames[i]));
				}
			}
		}

		if (instNames != null) {
			// check whether all input instances belong to the MCI root class and
			// belong to different configs
			for (int i = 0; i < instNames.length; i++) {
				Instance inst = kboManager.getInstance(instNames[i]);
				if (inst != null) {
					String mciRootClasName = kboManager.getMCIRootClassName();
					if (!inst.getType().isSubTypeOf(inst.getConfig().getInstanceType(mciRootClasName))) {
						String err_msg = "Instance: " + instNames[i] + " does not inherit the MCI Root class: "
								+ mciRootClasName;
						logging.errorT(err_msg);
						throw new KBSyncException(err_msg);
					} else {
						String existingMCIId = null;
						semiInstName = KbUtils.getSemiInstId(instNames[i]);
						// An instance already synced under another group aborts the call. So does
						// an instance synced under any group when no group id is given. Joining
						// the same group id again passes this check.
						if (kboManager.getSyncInstsMap().get(semiInstName) != null) {
							existingMCIId = (String) kboManager.getSyncInstsMap().get(semiInstName);
							if (mciGroupId == null || !existingMCIId.equals(mciGroupId)) {
								String excMessage = kboManager.getInstanceofKBUtils().formMessage("KBO009", instNames[i],
										existingMCIId);
								throw new KBSyncException(excMessage);
							}
						}
					}
					// Check for valid config Ids
					// All the instances have to be in different configs.
					String configId = kboManager.parseConfigId(semiInstName);
					// Configs of inputs seen earlier in this loop are also in the list. Two inputs
					// from one config are rejected, not just clashes with existing members.
					if (configNames.contains(configId)) {
						String err_msg = "Instances to be synced using MCI should all belong to different configurations";
						logging.errorT(err_msg);
						throw new KBSyncException(err_msg);
					} else {
						configNames.add(configId);
					}
				}
			}
		}
		// The group id is created only after every input has passed validation. A failed call
		// therefore never creates a new id.
		if (DataUtil.isNullorEmpty(mciGroupId)) {
			mciGroupId = kboManager.createMCIId();
		}
		// Every input name is mapped to the group id before the initial sync runs. Names for which
		// no instance is found are skipped here as well.
		for (int i = 0; i < instNames.length; i++) {
			curInst = kboManager.getDdbInstance(instNames[i]);
			if (curInst == null) {
				continue;
			}
			semiInstName = KbUtils.getSemiInstId(instNames[i]);
			kboManager.getSyncInstsMap().put(semiInstName, mciGroupId);
			// The same ddb instance can come from two input names. It is added once so the sync
			// list has no duplicates.
			if (!mciInstList.contains(curInst)) {
				mciInstList.add(curInst);
			}
		}
		mciInstList.trimToSize();
		ddbc_inst[] mciInsts = mciInstList.toArray(new ddbc_inst[mciInstList.size()]);
		if (mciInsts.length != 0) {
			try {
				// The initial sync starts from the first instance's orchestrated instance only. A
				// KBOException from it is rethrown as KBSyncException with the same message and
				// cause.
				kboManager.performInitialSync(mciInstList.get(0).ddbx_get_orch_inst());
			} catch (KBOException e) {
				throw new KBSyncException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Method to remove syncinst details.
	 * 
	 * @param instNames
	 * @throws KBSyncException
	 */
	public void removeSyncInsts(String[] instNames) throws KBSyncException {
		if (instNames != null) {
			Instance curInst = null;
			String semiInstName = null;
			String mciGroupId = null;
			for (int i = 0; i < instNames.length; i++) {
				// Names that resolve to no instance are skipped silently instead of raising an
				// error.
				curInst = kboManager.getInstance(instNames[i]);
				if (curInst != null) {
					semiInstName = KbUtils.getSemiInstId(instNames[i]);
					mciGroupId = (String) kboManager.getSyncInstsMap().get(semiInstName);
					ddbc_inst curDdbInst = (ddbc_inst) curInst.getDdbInst();

					// The synchronized facts are removed while the instance is still mapped to its
					// group. The map entry is removed afterwards.
					kboManager.removeSynchronizedFacts(curDdbInst);
					kboManager.getSyncInstsMap().remove(semiInstName);
					kb_cstic kbCstic = null;
					OrchestratedCstic[] orchestratedCstics = curDdbInst.ddbx_get_orch_inst().getCstics();
					if (orchestratedCstics != null) {
						for (OrchestratedCstic orchestratedCstic : orchestratedCstics) {
							Cstic[] cstics = orchestratedCstic.getSharedCstics();
							// The full list of shared cstics is built before any unsync call. Each
							// aggregating or balancing cstic is then unsynced against all of its
							// shared counterparts, including itself.
							ArrayList<KboInstCsticBean> mappedInstCStics = new ArrayList<KboInstCsticBean>();
							for (Cstic cstic : cstics) {
								KboInstCsticBean csticBean = new KboInstCsticBean(cstic.getInstance(), cstic.getInstance()
										.getDdbInst(), cstic, cstic.getKbCstic());
								mappedInstCStics.add(csticBean);
							}
							for (Cstic cstic : cstics) {
								kbCstic = cstic.getKbCstic();
								KboInstCsticBean instCsticBean = new KboInstCsticBean(cstic.getInstance(), cstic.getInstance()
										.getDdbInst(), cstic, cstic.getKbCstic());
								if (KbUtils.isBalOrAggr(kbCstic)) {
									try {
										kboManager.unSyncAggrCstics(instCsticBean, mappedInstCStics);
									} catch (KBOException e) {
										throw new KBSyncException(e.getMessage(), e);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Method to get list of instances belonging to an MCI group
	 * 
	 * @param mciGroupId
	 * @return
	 * @throws KBSyncException
	 */
	public String[] getSyncInsts(String mciGroupId) throws KBSyncException {
		if (DataUtil.isNullorEmpty(mciGroupId)) {
			throw new KBSyncException(kboManager.getInstanceofKBUtils().formMessage("KBO017", mciGroupId));
		}
		String[] instanceNames = null;
		ArrayList instList = new ArrayList();
		Set entries = kboManager.getSyncInstsMap().entrySet();
		Iterator entryIter = entries.iterator();
		while (entryIter.hasNext()) {
			Map.Entry entry = (Map.Entry) entryIter.next();
			if (entry.getValue().equals(mciGroupId)) {
				instList.add((String) entry.getKey());
			}
		}
		// Returns null rather than an empty array when no instance carries this group id.
		// syncInstances relies on this through its null-or-empty check.
		if (!instList.isEmpty()) {
			instanceNames = new String[instList.size()];
			instanceNames = (String[]) instList.toArray(instanceNames);
		}
		return instanceNames;
	}

	/**
	 * Method to get Decomposition Item from the parent instance at the specified position
	 * 
	 * @param parent
	 * @param pos
	 * @return
	 */
	public DecompItem getDecompItem(Instance parent, String pos) throws KBException {
		DecompItem di = null;
		DecompItem[] dis = parent.getDecompItems();

		// Every exception in this block is rewrapped as a KBException with the same message. This
		// includes the KBO014 and KBO015 errors thrown inside it.
		try {
			for (int i = 0; i < dis.length; i++) {
				if (dis[i].getPosition().equals(pos)) {
					di = dis[i];
					break;
				}
			}
			// check if decomp exists at that position
			if (di == null) {
				String err = kboManager.getInstanceofKBUtils().formMessage("KBO014");
				throw new KBException(err);
			}
			// check if the decomp is currently valid
			boolean valid = false;
			// The decomposition items are read a second time, and the found item is compared by
			// identity against this fresh array.
			DecompItem[] validDecompItems = parent.getDecompItems();
			for (int i = 0; i < validDecompItems.length; i++) {
				if (di == validDecompItems[i]) {
					valid = true;
					break;
				}
			}
			if (!valid) {
				String err = kboManager.getInstanceofKBUtils().formMessage("KBO015");
				throw new KBException(err);
			}
		} catch (Exception e) {
			throw new KBException(e.getMessage(), e);
		}
		return di;
	}

	/**
	 * Get special type with given id of the type of other instance
	 * 
	 * @param inst
	 *            Instance on which to run search for sub type
	 * @param specId
	 *            id of sub type
	 * @return InstanceType retrieved InstanceType
	 */
	public InstanceType getSpecType(Instance inst, int specId) {
		// Returns null when the requested id is the instance's own type, so a type is never
		// reported as its own subtype.
		if (inst.getType().getUid() == specId) {
			return null;
		}
		return inst.getType().findSubType(specId);
	}

	/**
	 * This method is use to return ConfigInfoDataobject with all configuration
	 * information
	 * 
	 * @param config
	 * @param isContextReqd
	 * @return
	 */
	public ConfigInfoData setConfigData(Config config, boolean isContextReqd) {

		ConfigInfoData configInfo = new ConfigInfoData();
		configInfo.setConfigId(kboManager.getConfigName(config));
		configInfo.setRootInstanceId(Integer.toString(config.getRootInstance().getUid()));

		if (config.isClassical() && kboManager == null) {
			configInfo.setComplete(config.getItem().isConfigComplete());
			configInfo.setConsistent(!config.isConflicting());
		} else {
			configInfo.setComplete(kboManager.isComplete(config));
			configInfo.setConsistent(kboManager.isConsistent(config));
		}

		// An empty string marks a classical configuration and "1" marks any other.
		String sceMode = (config.isClassical()) ? "" : "1";
		configInfo.setSceMode(sceMode);

		configInfo.setSingleLevel(config.isSingleLevel());

		// --------- get kb config data -----------
		KnowledgeBase kb = config.getKnowledgeBase();
		configInfo.setKbId(kb.getKb().get_uid());
		configInfo.setKbLogSys(kb.getKbLogsys());
		configInfo.setKbName(kb.getKbName());
		configInfo.setKbProfile(config.getProfileName());
		configInfo.setKbVersion(kb.getVersion());
		// ------- end of kb config data -----------
		configInfo.setKbBuildNumber(String.valueOf(kb.getBuild()));
		if (isContextReqd) {
			configInfo.setContext(config.getContext());
		}

		HashMap<String, OrchestratedInstance> orchestratedInstances = kboManager.getOrchestratedInstanceManager()
				.getOrchestratedInstances();
		// Child info is set only when orchestrated instances exist. Only decompositional ones with
		// a last shared instance contribute. HashMap iteration gives no fixed order for the
		// children.
		if (null != orchestratedInstances && 0 != orchestratedInstances.size()) {
			Set<String> keys = orchestratedInstances.keySet();
			List configDataList = new ArrayList();
			for (String key : keys) {
				OrchestratedInstance orchInstance = orchestratedInstances.get(key);
				Instance lastInstatnce = orchInstance.getLastSharedInstance();
				if (orchInstance.getOrchestrationType() == DECOMPOSITIONAL.intValue() && null != lastInstatnce) {
					Config subConfig = lastInstatnce.getConfig();

					// Part Instance Config Information
					ConfigInfoData subconfiginfo = new ConfigInfoData();
					subconfiginfo.setConfigId(kboManager.getConfigName(subConfig));
					subconfiginfo.setRootInstanceId(Integer.toString(subConfig.getRootInstance().getUid()));
					subconfiginfo.setComplete(subConfig.getSceConfig().stat_inst_incompls_empty_p(null));
					subconfiginfo.setConsistent(!subConfig.isConflicting());
					sceMode = (subConfig.isClassical()) ? "" : "1";
					subconfiginfo.setSceMode(sceMode);
					subconfiginfo.setSingleLevel(subConfig.isSingleLevel());
					// --------- get kb config data -----------
					kb = subConfig.getKnowledgeBase();
					subconfiginfo.setKbId(kb.getKb().get_uid());
					subconfiginfo.setKbLogSys(kb.getKbLogsys());
					subconfiginfo.setKbName(kb.getKbName());
					subconfiginfo.setKbProfile(subConfig.getProfileName());
					subconfiginfo.setKbVersion(kb.getVersion());
					// ------- end of kb config data -----------
					subconfiginfo.setKbBuildNumber(String.valueOf(kb.getBuild()));
					if (isContextReqd) {
						subconfiginfo.setContext(subConfig.getContext());
					}
					// The root is reported consistent only if every decompositional sub
					// configuration is consistent as well.
					if (!subconfiginfo.isConsistent()) {
						configInfo.setConsistent(false);
					}
					configDataList.add(subconfiginfo);
				}
			}
			configInfo.setConfigChildrenInfo((ConfigInfoData[]) configDataList.toArray(new ConfigInfoData[configDataList.size()]));
		}
		return configInfo;
	}

	/**
	 * Get all shared instances for the given instance id
	 * 
	 * @param semiInstId
	 * @return Instance[]
	 */
	public Instance[] getSharedInstances(String semiInstId) throws KBSyncException {
		if (DataUtil.isNullorEmpty(semiInstId)) {
			throw new KBSyncException(kboManager.getInstanceofKBUtils().formMessage("KBO018", semiInstId));
		}
		if (DataUtil.isNullorEmpty(kboManager.getInstance(semiInstId))) {
			throw new KBSyncException(kboManager.getInstanceofKBUtils().formMessage("KBO019", semiInstId));
		}
		Instance[] instances = null;
		// An instance that belongs to no group gives a null group id. No map value then matches,
		// and the method returns null. The result includes the given instance itself.
		String mciGroupId = (String) kboManager.getSyncInstsMap().get(semiInstId);
		ArrayList instList = new ArrayList();
		Set entries = kboManager.getSyncInstsMap().entrySet();
		Iterator entryIter = entries.iterator();
		String instId = null;
		Map.Entry entry = null;
		Instance inst = null;
		while (entryIter.hasNext()) {
			entry = (Map.Entry) entryIter.next();
			if (entry.getValue().equals(mciGroupId)) {
				instId = (String) entry.getKey();
				inst = kboManager.getInstance(instId);
				instList.add(inst);
			}
		}
		if (!instList.isEmpty()) {
			instances = new Instance[instList.size()];
			instances = (Instance[]) instList.toArray(instances);
		}
		return instances;
	}

	/**
	 * Get all the ddb_inst for the given instance id
	 * 
	 * @param semiInstId
	 * @return ddb_inst[]
	 */
	public ddb_inst[] getSharedDdbInstances(String semiInstId) throws KBSyncException {
		if (DataUtil.isNullorEmpty(semiInstId)) {
			throw new KBSyncException(kboManager.getInstanceofKBUtils().formMessage("KBO018", semiInstId));
		}
		if (DataUtil.isNullorEmpty(kboManager.getDdbInstance(semiInstId))) {
			throw new KBSyncException(kboManager.getInstanceofKBUtils().formMessage("KBO019", semiInstId));
		}
		ddb_inst[] instances = null;
		// Same lookup as getSharedInstances, but it returns ddb instances. An ungrouped instance
		// yields null.
		String mciGroupId = (String) kboManager.getSyncInstsMap().get(semiInstId);
		ArrayList<ddb_inst> instList = new ArrayList<ddb_inst>();
		Set entries = kboManager.getSyncInstsMap().entrySet();
		Iterator entryIter = entries.iterator();
		String instId = null;
		Map.Entry entry = null;
		ddb_inst inst = null;
		while (entryIter.hasNext()) {
			entry = (Map.Entry) entryIter.next();
			if (entry.getValue().equals(mciGroupId)) {
				instId = (String) entry.getKey();
				inst = kboManager.getDdbInstance(instId);
				instList.add(inst);
			}
		}
		if (!instList.isEmpty()) {
			instances = new ddb_inst[instList.size()];
			instances = instList.toArray(instances);
		}
		return instances;
	}

	/**
	 * Get all part instances one level below
	 * 
	 * @param inst
	 * 
	 * Get all part instances one level below. Partial instances compatibilty
	 * will be taken into account
	 */
	public Instance[] getPartInstances(Instance inst) {
		if (DataUtil.isNullorEmpty(inst)) {
			return null;
		}
		OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
		OrchestratedInstance[] partInstances = null;

		// For non-lateral orchestration, each part is represented by its first shared instance. A
		// null input returns null.
		if (orchInst != null && orchInst.getOrchestrationType() != LATERAL.intValue()) {
			partInstances = orchInst.getPartInstances();
			ArrayList<Instance> instances = new ArrayList<Instance>();
			for (OrchestratedInstance orchestratedInstance : partInstances) {
				instances.add(orchestratedInstance.getFirstSharedInstance());
			}
			return instances.toArray(new Instance[instances.size()]);
		} else {
			return inst.getPartInstances();
		}
	}

	/**
	 * Get all part instances one level below at position
	 * 
	 * @param inst
	 * @param posNr
	 * @return
	 *         Get all instances one level below at a given position. Partial
	 *         instances compatibilty will be turned into account
	 */
	public Instance[] getPartInstancesAt(Instance inst, String posNr) {
		if (DataUtil.isNullorEmpty(inst)) {
			return null;
		}
		// Unlike getPartInstances, this only looks up an existing orchestrated instance and never
		// creates one.
		OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().getOrchestratedInstance(inst);
		if (orchInst != null && orchInst.getOrchestrationType() != LATERAL.intValue()) {
			OrchestratedInstance[] partInstances = orchInst.getPartInstancesAt(posNr);
			ArrayList<Instance> instances = new ArrayList<Instance>();
			for (OrchestratedInstance orchestratedInstance : partInstances) {
				instances.add(orchestratedInstance.getFirstSharedInstance());
			}
			return instances.toArray(new Instance[instances.size()]);
		} else {
			return inst.getPartInstancesAt(posNr);
		}
	}

	/**
	 * @param instance
	 *            instance object of a sync/unsync instance
	 * @param csticName
	 *            Name of the cstic in Instance object
	 * @param valueName
	 *            Value name for which values has to get justifications
	 * @return Array of IJustificationData objects
	 * @throws KBOException
	 */

	public IJustificationData[] getValueJustifications(Instance instance, String csticName, String valueName)
			throws KBOException {
		if (DataUtil.isNullorEmpty(instance)) {
			return null;
		}

		String instId = kboManager.getFullyQualifiedInstanceName(instance);
		Cstic cstic = null;
		ddbc_inst ddbInstance = null;
		kb_cstic kbCstic = null;
		ddbi_fact fact = null;
		IJustificationData[] jstData = null;

		cstic = getCstic(instance, csticName);

		String qualifiedCsticName = instId + "." + csticName;
		if (DataUtil.isNullorEmpty(cstic)) {
			String exc = kboManager.getInstanceofKBUtils().formMessage("KBO027", qualifiedCsticName);
			logging.errorT(exc);
			throw new KBOException(exc);
		}

		if (!DataUtil.isNullorEmpty(valueName)) {
			// A value name of an ADT cstic that does not start with the cstic's own config name
			// may belong to the config of the last shared instance. In that case the cstic is
			// taken from there.
			if (cstic.getType().isADT()
					&& !valueName.startsWith(kboManager.getConfigName((cstic.getInstance().getConfig())))) {
				OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager()
						.findOrCreateOrchestratedInstance(cstic.getInstance());
				Instance lastInstance = null;
				if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL.intValue()) {
					lastInstance = orchestratedInstance.getLastSharedInstance();
				} else {
					lastInstance = cstic.getInstance();
				}

				// Take the cstic from the last shared instance if the value belongs to its config
				if (!DataUtil.isNullorEmpty(lastInstance)) {
					Config subConfig = lastInstance.getConfig();
					if (valueName.startsWith(kboManager.getConfigName(subConfig))) {
						cstic = lastInstance.getCstic(csticName);
					}
				}
			}

			ddbInstance = (ddbc_inst) cstic.getInstance().getDdbInst();
			kbCstic = cstic.getKbCstic();
			cstic_value scevalName = cstic.ealToSceValue(valueName);

			if (!DataUtil.isNullorEmpty(ddbInstance) && !DataUtil.isNullorEmpty(kbCstic)) {
				fact = (ddbi_fact) ddbInstance.ddb_find_fact(kbCstic, ddbc_facet.C_VAL, scevalName);
				// If no value fact matches directly, every value fact is scanned. The loop has no
				// break, so the last one accepted wins.
				if (fact == null) {
					Enumeration val_facts = ddbInstance.ddb_find_facts(kbCstic, ddbc_facet.C_VAL);
					while (val_facts.hasMoreElements()) {
						ddbc_s_fact vfact = (ddbc_s_fact) val_facts.nextElement();
						ddbc_p_inst bindingFact = (ddbc_p_inst) vfact.ddb_get_binding();
						// Only a non-lateral orchestrated instance whose first shared
						// instance matches the fact's binding gives the value fact.
						OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager()
								.getOrchestratedInstance(cstic.getInstance());
						if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL.intValue()
								&& orchestratedInstance.getFirstSharedDdbcInst().equals(bindingFact)) {
							fact = vfact;
						}
					}
				}
			}
		} else {
			ddbInstance = (ddbc_inst) cstic.getInstance().getDdbInst();
			kbCstic = cstic.getKbCstic();
			if (!DataUtil.isNullorEmpty(ddbInstance) && !DataUtil.isNullorEmpty(kbCstic)) {
				fact = kboManager.getCurDdbFact(ddbInstance, kbCstic, ddbc_facet.C_VAL);
			}
		}

		// The result always holds exactly one justification. The fact passed here may still be
		// null when nothing was found.
		List<FactData> factDataList = new ArrayList<FactData>();
		FactData factData = kboManager.getInstanceofKBUtils().getFactData(fact, new ArrayList<tmsi_fact>(), null);
		factDataList.add(factData);
		ArrayList<JustificationData> justificationData = new ArrayList<JustificationData>();
		JustificationData jData = new JustificationData();
		IFactData[] facts = factDataList.toArray(new FactData[factDataList.size()]);
		jData.setTriggerFacts(facts);
		jData.setDependencyName(VALUE_FACT_TYPE);
		justificationData.add(jData);
		return justificationData.toArray(new JustificationData[justificationData.size()]);
	}

	/**
	 * @param instance
	 *            instance object of a sync/unsync instance
	 * @param csticName
	 *            Name of the cstic in Instance object
	 * 
	 * @return Array of IJustificationData objects
	 * @throws KBOException
	 */

	public IJustificationData[] getDomainJustifications(Instance instance, String csticName) throws KBOException {
		if (DataUtil.isNullorEmpty(instance)) {
			return null;
		}

		String instId = kboManager.getFullyQualifiedInstanceName(instance);
		Cstic cstic = null;
		ddbc_inst ddbInstance = null;
		kb_cstic kbCstic = null;
		ddbi_fact fact = null;
		IJustificationData[] jstData = null;

		cstic = getCstic(instance, csticName);

		String qualifiedCsticName = instId + "." + csticName;
		if (DataUtil.isNullorEmpty(cstic)) {
			String exc = kboManager.getInstanceofKBUtils().formMessage("KBO027", qualifiedCsticName);
			logging.errorT(exc);
			throw new KBOException(exc);
		}

		ddbInstance = (ddbc_inst) cstic.getInstance().getDdbInst();
		kbCstic = cstic.getKbCstic();

		if (!DataUtil.isNullorEmpty(ddbInstance) && !DataUtil.isNullorEmpty(kbCstic)) {
			fact = kboManager.getCurDdbFact(ddbInstance, kbCstic, ddbc_facet.C_DOM);
		}

		// Unlike the value case, a missing domain fact yields an empty array.
		if (fact != null) {
			List<FactData> factDataList = new ArrayList<FactData>();
			FactData factData = kboManager.getInstanceofKBUtils().getFactData(fact, new ArrayList<tmsi_fact>(), null);
			factDataList.add(factData);
			ArrayList<JustificationData> justificationData = new ArrayList<JustificationData>();
			JustificationData jData = new JustificationData();
			IFactData[] facts = factDataList.toArray(new FactData[factDataList.size()]);
			jData.setTriggerFacts(facts);
			jData.setDependencyName(DOMAIN_FACT_TYPE);
			justificationData.add(jData);
			return justificationData.toArray(new JustificationData[justificationData.size()]);

		} else {
			ArrayList<JustificationData> justificationData = new ArrayList<JustificationData>();
			return justificationData.toArray(new JustificationData[justificationData.size()]);
		}

	}

	/**
	 * @param inst
	 *            instance object of a sync/unsync instance
	 * @return Array of IJustificationData objects
	 * @throws KBOException
	 */
	public IJustificationData[] getInstanceJustifications(Instance inst) throws KBOException {
		if (DataUtil.isNullorEmpty(inst)) {
			return null;
		}
		String instId = kboManager.getFullyQualifiedInstanceName(inst);
		ddbc_inst ddbInstance = (ddbc_inst) inst.getDdbInst();
		ddbi_fact fact = null;

		if (DataUtil.isNullorEmpty(ddbInstance)) {
			String msg = kboManager.getInstanceofKBUtils().formMessage("KBO026", instId);
			logging.errorT(msg);
			throw new KBOException(msg);
		} else {
			// The instance justification is its existence fact. An instance without a ddb instance
			// raises KBO026.
			fact = ddbInstance.getExistenceFact();
		}

		ArrayList<JustificationData> justificationData = new ArrayList<JustificationData>();
		List<FactData> factDataList = new ArrayList<FactData>();
		JustificationData jData = new JustificationData();
		ArrayList<tmsi_fact> factList = new ArrayList<tmsi_fact>();
		FactData factData = kboManager.getInstanceofKBUtils().getFactData(fact, factList, null);
		factDataList.add(factData);
		IFactData[] facts = factDataList.toArray(new FactData[factDataList.size()]);
		jData.setTriggerFacts(facts);
		jData.setDependencyName(INSTANCE_FACT_TYPE);
		justificationData.add(jData);
		return justificationData.toArray(new JustificationData[justificationData.size()]);
	}

	/**
	 * Returns just the fact data of the instance's existence fact, under the same null and KBO026
	 * rules as getInstanceJustifications.
	 */
	public FactData getInstanceFactData(Instance inst) throws KBOException {
		if (DataUtil.isNullorEmpty(inst)) {
			return null;
		}
		String instId = kboManager.getFullyQualifiedInstanceName(inst);
		ddbc_inst ddbInstance = (ddbc_inst) inst.getDdbInst();
		ddbi_fact fact = null;

		if (DataUtil.isNullorEmpty(ddbInstance)) {
			String msg = kboManager.getInstanceofKBUtils().formMessage("KBO026", instId);
			logging.errorT(msg);

			throw new KBOException(msg);
		} else {
			fact = ddbInstance.getExistenceFact();
		}

		ArrayList<tmsi_fact> factList = new ArrayList<tmsi_fact>();
		return kboManager.getInstanceofKBUtils().getFactData(fact, factList, null);
	}

	public IJustificationData[] getSpecializationJustifications(Instance instance) throws KBOException {

		if (DataUtil.isNullorEmpty(instance)) {
			return null;
		}
		kboManager.getFullyQualifiedInstanceName(instance);
		ddbc_inst ddbInstance = (ddbc_inst) instance.getDdbInst();
		IJustificationData[] jstData = null;

		// A type conflict is reported as KBO024 before any fact is read. An instance without a ddb
		// instance gives an empty array.
		if (instance.isTypeConflicting()) {
			String err = kboManager.getInstanceofKBUtils().formMessage("KBO024", instance.getFullName());

			throw new KBOException(err);
		}
		ddbi_fact fact = null;
		ArrayList<JustificationData> justificationData = new ArrayList<JustificationData>();
		JustificationData jData = new JustificationData();
		if (null != ddbInstance) {
			fact = ddbInstance.getTypeFact();

			List<FactData> factDataList = new ArrayList<FactData>();
			FactData factData = kboManager.getInstanceofKBUtils().getFactData(fact, new ArrayList<tmsi_fact>(), null);
			factDataList.add(factData);
			IFactData[] facts = factDataList.toArray(new FactData[factDataList.size()]);
			jData.setTriggerFacts(facts);
			jData.setDependencyName(SPECIALIZATION_FACT_TYPE);
			justificationData.add(jData);
		}
		return justificationData.toArray(new JustificationData[justificationData.size()]);
	}

	/**
	 * This API Checks whether profiling is enabled for the instance or not
	 * 
	 * @return boolean
	 */
	public boolean isProfilingEnable() {
		boolean isProfilingEnable = false;
		Config[] configs = kboManager.getAllConfigs();
		for (Config config : configs) {
			ddbc ddbcObj = ((cfg_imp) config.getSceConfig()).cfg_get_ddb();
			// True as soon as any configuration has its profiling flag set.
			if (ddbcObj.ddb_get_pms().m_profiling_flag) {
				isProfilingEnable = true;
				// if any of the configuration has profiling enabled on it, we
				// don't need to continue validating the other instance
				break;
			}
		}
		return isProfilingEnable;
	}

	/**
	 * This API will start profiling for the given configuration id
	 * 
	 * @param configId
	 *            - configuration id for which profiling has to be started
	 */
	public void pmsStartProfiling(String configId) {
		// A null or blank id applies the operation to every configuration. Otherwise the sub
		// configurations are handled first, then the named one. An unknown id does nothing.
		if (null == configId || configId.trim().equals("")) {
			Config[] configs = kboManager.getAllConfigs();
			executeProfilingForConfig(configs, PMS_START_PROFILING);
		} else {
			Config subConfig = kboManager.getConfig(configId);
			if (null != subConfig) {
				List<Config> listOfSubConfigs = kboManager.getAllSubConfigs(subConfig, null);
				executeProfilingForConfig(listOfSubConfigs, PMS_START_PROFILING);
				ddbc ddbcObj = null;
				ddbcObj = ((cfg_imp) subConfig.getSceConfig()).cfg_get_ddb();
				ddbcObj.pmsStartProfiling();
			}
		}
	}

	/**
	 * This API will stop profiling for the given configuration id
	 * 
	 * @param configId
	 *            - configuration id for which profiling has to be stopped
	 */
	public void pmsStopProfiling(String configId) {
		// Follows the same rules as pmsStartProfiling: a blank id means all configurations, sub
		// configurations go first, and an unknown id is ignored.
		if (null == configId || configId.trim().equals("")) {
			Config[] configs = kboManager.getAllConfigs();
			executeProfilingForConfig(configs, PMS_STOP_PROFILING);
		} else {
			Config subConfig = kboManager.getConfig(configId);
			if (null != subConfig) {
				List<Config> listOfSubConfigs = kboManager.getAllSubConfigs(subConfig, null);
				executeProfilingForConfig(listOfSubConfigs, PMS_STOP_PROFILING);

				ddbc ddbcObj = null;
				ddbcObj = ((cfg_imp) subConfig.getSceConfig()).cfg_get_ddb();
				ddbcObj.pmsStopProfiling();
			}
		}
	}

	/**
	 * This API will discard profiling for the given configuration id
	 * 
	 * @param configId
	 *            - configuration id for which profiling has to be discard
	 */
	public void pmsDiscardProfiling(String configId) {
		// Follows the same rules as pmsStartProfiling: a blank id means all configurations, sub
		// configurations go first, and an unknown id is ignored.
		if (null == configId || configId.trim().equals("")) {
			Config[] configs = kboManager.getAllConfigs();
			executeProfilingForConfig(configs, PMS_DISCARD_PROFILING);
		} else {
			Config subConfig = kboManager.getConfig(configId);
			if (null != subConfig) {
				List<Config> listOfSubConfigs = kboManager.getAllSubConfigs(subConfig, null);
				executeProfilingForConfig(listOfSubConfigs, PMS_DISCARD_PROFILING);

				ddbc ddbcObj = null;
				ddbcObj = ((cfg_imp) subConfig.getSceConfig()).cfg_get_ddb();
				ddbcObj.pmsDiscardProfiling();
			}
		}
	}

	/**
	 * This API will get profiling data for the given configuration id
	 * 
	 * @param configId
	 *            - configuration id for which profiling details will be fetched
	 * @return - List of IConfigProfiling objects
	 */
	public List<IConfigProfiling> getConfigProfiling(String configId) {
		List<IConfigProfiling> configProfilingList = new ArrayList<IConfigProfiling>();
		ConfigProfiling configProfiling = null;
		if (null == configId || configId.trim().equals("")) {
			Config[] configs = kboManager.getAllConfigs();
			Config currObj = null;
			ddbc ddbObj = null;
			for (int i = 0; i < configs.length; i++) {
				currObj = configs[i];
				if (null != currObj) {
					ddbObj = ((cfg_imp) currObj.getSceConfig()).cfg_get_ddb();
					configProfiling = ddbObj.getConfigProfiling();
					if (null != configProfiling) {
						configProfiling.setConfigName(kboManager.getConfigName(currObj));
					}
					// A null profiling object is still added, so the list can contain null
					// entries.
					configProfilingList.add(configProfiling);
				}
			}
		} else {
			Config subConfig = kboManager.getConfig(configId);
			if (null != subConfig) {
				Config currentObj = null;
				ddbc ddbcObj = null;
				List<Config> listOfSubConfigs = kboManager.getAllSubConfigs(subConfig, null);
				Iterator<Config> configListIt = listOfSubConfigs.iterator();
				while (configListIt.hasNext()) {
					currentObj = configListIt.next();
					if (null != currentObj) {
						ddbcObj = ((cfg_imp) currentObj.getSceConfig()).cfg_get_ddb();
						configProfiling = ddbcObj.getConfigProfiling();
						if (null != configProfiling) {
							configProfiling.setConfigName(kboManager.getConfigName(currentObj));
						}
						configProfilingList.add(configProfiling);
					}
				}
				// The named configuration's profiling is added last, after its sub configurations.
				ddbcObj = ((cfg_imp) subConfig.getSceConfig()).cfg_get_ddb();
				configProfiling = ddbcObj.getConfigProfiling();
				if (null != configProfiling) {
					configProfiling.setConfigName(kboManager.getConfigName(subConfig));
				}
				configProfilingList.add(configProfiling);
			}
		}
		return configProfilingList;
	}

	/**
	 * This API will execute PMS Profiling operation for the given list of configuration
	 * 
	 * @param listOfConfigs
	 *            - List of configuration on which PMS Profiling has to be executed
	 * @param operation
	 *            - type of operation that has to be executed on the given set of configuration
	 *            start profiling, stop profiling and discard profiling
	 */
	private void executeProfilingForConfig(List<Config> listOfConfigs, int operation) {
		if (null != listOfConfigs) {
			Config currentObj = null;
			ddbc ddbcObj = null;
			Iterator<Config> listOfConfigsIt = listOfConfigs.iterator();
			while (listOfConfigsIt.hasNext()) {
				currentObj = listOfConfigsIt.next();
				if (null != currentObj) {
					ddbcObj = ((cfg_imp) currentObj.getSceConfig()).cfg_get_ddb();
					// Null entries are skipped, and unknown operation codes do nothing.
					switch (operation) {
						case PMS_START_PROFILING:
							ddbcObj.pmsStartProfiling();
							break;
						case PMS_STOP_PROFILING:
							ddbcObj.pmsStopProfiling();
							break;
						case PMS_DISCARD_PROFILING:
							ddbcObj.pmsDiscardProfiling();
							break;
					}
				}
			}
		}
	}

	/**
	 * This API will execute PMS Profiling operation for the given array of configuration
	 * 
	 * @param configArray
	 *            - array of configuration on which PMS Profiling has to be executed
	 * @param operation
	 *            - type of operation that has to be executed on the given set of configuration
	 *            start profiling, stop profiling and discard profiling
	 */
	private void executeProfilingForConfig(Config[] configArray, int operation) {
		if (null != configArray) {
			Config currObj = null;
			ddbc ddbcObj = null;
			for (int i = 0; i < configArray.length; i++) {
				currObj = configArray[i];
				if (null != currObj) {
					ddbcObj = ((cfg_imp) currObj.getSceConfig()).cfg_get_ddb();
					// Null entries are skipped, and unknown operation codes do nothing.
					switch (operation) {
						case PMS_START_PROFILING:
							ddbcObj.pmsStartProfiling();
							break;
						case PMS_STOP_PROFILING:
							ddbcObj.pmsStopProfiling();
							break;
						case PMS_DISCARD_PROFILING:
							ddbcObj.pmsDiscardProfiling();
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Get all part instances one level below for given instance from the orchestrated instance
	 * 
	 * @param inst
	 * @return Instance array
	 * 
	 */
	public Instance[] getSalesSturPartInstances(Instance inst) {
		// A null input returns null. Every other outcome returns an array, possibly empty.
		if (DataUtil.isNullorEmpty(inst)) {
			return null;
		}
		ArrayList<Instance> instances = new ArrayList<Instance>();
		OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager().getOrchestratedInstance(inst);
		

		// case: inst is part of a synchronized chain; collect the part
		// instances via the last shared instance of each orchestrated part
		if (orchestratedInstance != null) {
			Instance lastInstance = orchestratedInstance.getLastSharedInstance();

			// proceed only if last instance of the sync chain is available and
			// its config is classical or its knowledge base has no sales ADTs
			if (lastInstance != null && (lastInstance.getConfig().isClassical() || !lastInstance
				.getConfig().getKnowledgeBase().getKb().hasSalesADTs())) {
				// Unlike getPartInstances, each part is represented by its last shared instance.
				OrchestratedInstance[] orchPartInstances = orchestratedInstance.getPartInstances();
				for (OrchestratedInstance instance : orchPartInstances) {
					instances.add(instance.getLastSharedInstance());
				}
			}			
		}
		// It is not part of any sync chain
		else if (inst != null && (inst.getConfig().isClassical() || !inst.getConfig().getKnowledgeBase().getKb().hasSalesADTs())) {
			Instance[] partInstances = inst.getPartInstances();
			for (Instance instance : partInstances) {
				instances.add(instance);
			}
		}

		return instances.toArray(new Instance[instances.size()]);
	}
}
