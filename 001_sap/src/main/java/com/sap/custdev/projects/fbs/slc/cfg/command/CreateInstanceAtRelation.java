/*
 * Creates a non-partitioned instance and assigns it as the value of a reference (ADT)
 * characteristic. The instance goes into whichever candidate configuration matches the
 * configuration named in the instance type id. executeCommand gets the KBO manager for configId,
 * resets its delta and turns on remote delta bean population. It then compares the target
 * configuration with three candidates: the instance's own configuration, its subordinate
 * configuration and, for a root instance, the configuration of its first shared mapped instance.
 * Each match calls createAndSetInstance, and no match fails with CMD40. The collected delta bean
 * is returned, or null when configId has no KBO manager.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.vmc.exception.BaseException;

public class CreateInstanceAtRelation extends SCECommand {

	private static String compCreateInstanceAtRelation = CreateInstanceAtRelation.class.getName();

	private final static ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compCreateInstanceAtRelation);

	public CreateInstanceAtRelation(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 *
	 * @param configId
	 * @param instId
	 * @param adtCsticName
	 * @param instanceTypeId
	 * @return ConfigDeltaBean
	 * @throws IpcCommandException
	 */
	public IDeltaBean executeCommand(String configId, String instId, String adtCsticName, String instanceTypeId)
			throws IpcCommandException {
		String subLocation = compCreateInstanceAtRelation + " executeCommand{..}";
		logging.entering(subLocation);

		KBOManager kboMgr = null;
		Config config = null;
		Instance inst;
		Config instanceConfig = null;
		Config subOrdConfig = null;
		Config parentConfig = null;
		String instTypeConfigName = null;

		kboMgr = getKBOManager(configId);
		if (!DataUtil.isNullorEmpty(kboMgr)) {
			kboMgr.resetDelta();
			kboMgr.activateRemoteDeltaBeanPopulation();

			inst = kboMgr.getInstance(instId);

			// If Instance is Null, nothing to do
			if (!DataUtil.isNullorEmpty(inst)) {
				// We create one non partitioned instance at the position whose config matches the instance type
				instanceConfig = inst.getConfig();
				// The text before the first "|" names the target configuration, so "CFG2|TYPE|7"
				// gives "CFG2". An id with no "|" makes indexOf return -1, and substring then
				// throws StringIndexOutOfBoundsException.
				instTypeConfigName = instanceTypeId.substring(0, instanceTypeId.indexOf("|"));

				config = kboMgr.getConfig(instTypeConfigName);

				subOrdConfig = kboMgr.getSubordinateConfiguration(inst);

				// parentConfig is set only for a root instance with a shared mapped instance other
				// than itself (an instance that shares with none maps to itself, whose config is
				// instanceConfig); otherwise it stays null and config.equals(parentConfig) is false.
				if (inst.isRootInstance()) {
					OrchestratedInstance orchInst = kboMgr.getOrchestratedInstanceManager()
							.findOrCreateOrchestratedInstance(inst);
					if (null != orchInst) {
						Instance mappedInst = orchInst.getFirstSharedInstance();
						if (null != mappedInst && mappedInst != inst) {
							parentConfig = mappedInst.getConfig();
						}
					}
				}

				// These checks are separate ifs, not an else chain. If instanceConfig and
				// subOrdConfig are the same configuration and it matches, two instances are
				// created and assigned in turn.
				if (config.equals(instanceConfig)) {
					createAndSetInstance(inst, adtCsticName, instanceConfig, instanceTypeId, kboMgr);
				}

				if (config.equals(subOrdConfig)) {
					createAndSetInstance(subOrdConfig.getRootInstance(), adtCsticName, subOrdConfig, instanceTypeId,
							kboMgr);
				}

				if (config.equals(parentConfig)) {
					if (inst.isRootInstance()) {
						createAndSetInstance(parentConfig.getRootInstance(), adtCsticName, parentConfig, instanceTypeId,
								kboMgr);
					} else {
						String exc = formMessage("CMD39", inst.getFullName());
						logging.debugT(exc);
					}
				}

				// CMD40 is raised only after all three comparisons failed, so no instance was
				// created before the exception.
				if (!config.equals(instanceConfig) && !config.equals(subOrdConfig) && !config.equals(parentConfig)) {
					String exc = formMessage("CMD40");
					logErrorAndThrowException(logging, exc);
				}
			}
		}

		// Delta population is switched off and the delta bean returned whenever a manager exists,
		// even when the instance id was not found.
		if (!DataUtil.isNullorEmpty(kboMgr)) {
			kboMgr.deactivateRemoteDeltaBeanPopulation();
			return kboMgr.getDeltaBean();
		}

		return null;
	}

	/**
	 * Does nothing when inst has no characteristic with this name. If the characteristic is of ADT
	 * type, the instance type is resolved in config and an instance is created there. That
	 * instance's fully qualified name is then set as the single value of the characteristic
	 * through the KBO manager. A non-ADT characteristic fails with CMD34, and an unknown instance
	 * type leaves the characteristic untouched.
	 */
	private void createAndSetInstance(Instance inst, String adtCsticName, Config config, String instanceTypeId,
			KBOManager kboMgr) throws IpcCommandException {

		Cstic cstic = inst.getCstic(adtCsticName);
		if (!DataUtil.isNullorEmpty(cstic)) {
			if (cstic.getType().isADT()) {
				InstanceType instanceType = KbUtils.getInstanceType(config, instanceTypeId);

				Instance nonPartInst = null;
				if (!DataUtil.isNullorEmpty(instanceType)) {
					nonPartInst = config.createInstance(instanceType);
				}
				if (!DataUtil.isNullorEmpty(nonPartInst)) {
					// The owner passed with the new value is the user owner of the engine
					// configuration that inst belongs to.
					explc_owner owner = (explc_owner) inst.getConfig().getSceConfig().tms_get_user_owner();
					ICsticValueData[] csticValueDataArray = new ICsticValueData[1];
					csticValueDataArray[0] = new CsticValueData();
					csticValueDataArray[0].setValueName(kboMgr.getFullyQualifiedInstanceName(nonPartInst));

					try {
						kboMgr.setCsticValues(cstic, csticValueDataArray, false, config, owner);
					} catch (BaseException e) {
						// Engine errors are rethrown as IpcCommandException, keeping the original
						// as cause.
						throw new IpcCommandException(e.getMessage(), e);
					}

				}
			} else {

				String exc = formMessage("CMD34", adtCsticName);
				logErrorAndThrowException(logging, exc);
			}
		}

	}
}
