package com.sap.custdev.projects.fbs.slc.kbo;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_fact_seq;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.PricingConditionRate;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.tms.imp.TmsJustification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Coordinates engine work that must span every configuration at once: staged fact activation, UDS
 * calculation, and removal of facts and conflicts owned only by the loader.
 */
public class KBOManager implements KnowledgeBaseConstants {
	
	private static final ILoggingHandle	logging	= LoggingServiceFactory
			.getLoggingHandle(KBOManager.class);
	private boolean isUdsCalcEnabled = false;
	private boolean isRestoreInProgressForSalesStructure = false;
	
	private HashMap<Config, String> mapConfigNames = new HashMap<Config, String>();
	private HashMap<String, ProductKbInfo> productKBInConfig = new HashMap<String, ProductKbInfo>();
	private Map<ddb_inst, KnowledgeBase> mapInstToKB = null;
	private HashMap mapSyncInsts = new HashMap();
	private HashMap mapInstExtUsers = new HashMap();
	private HashMap mapInstExtJustFacts = new HashMap();

	private boolean isProcedureUpdated = false;
	private int activePmsCycleCount = 0;

	private IPrimeNumberService udcPrimeNumberService;
	private ArrayList<UdsNumber> udsIndex;
	
	private Map<TmsJustification, Integer> udsIndexMap;

	/**
	 * Each stage first interrupts the agenda of every reloading configuration, then changes fact
	 * types, then resumes all of them, so no agenda runs while another configuration is still
	 * mid-change. Interrupt and continue use the same level, 70.
	 */
	public void activeTypeOfFactsInConfigs() {
		Config[] allConfigs = getAllConfigs();
		for (Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null == sceConfig || config.isCloseInitiated()) {
				continue;
			}
			ddbc currDDb = sceConfig.cfg_get_ddb();
			if (currDDb != null && currDDb.isReloadInProgress()) {
				currDDb.ddb_get_pms().pms_interrupt(70);

			}
		}
		for (Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null == sceConfig || config.isCloseInitiated()) {
				continue;
			}
			ddbc currDDb = sceConfig.cfg_get_ddb();
			if (currDDb != null && currDDb.isReloadInProgress()) {
				currDDb.activateScreenedTypeOfFacts();
			}
		}
		for (Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null == sceConfig || config.isCloseInitiated()) {
				continue;
			}
			ddbc currDDb = sceConfig.cfg_get_ddb();
			if (currDDb != null && currDDb.isReloadInProgress()) {
				currDDb.ddb_get_pms().pms_continue(70);
			}
		}

		// The configuration list is fetched again because resuming the agendas can change which
		// configurations exist or are closing.
		allConfigs = getAllConfigs();
		for (Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null == sceConfig || config.isCloseInitiated()) {
				continue;
			}
			ddbc currDDb = sceConfig.cfg_get_ddb();
			if (currDDb != null && currDDb.isReloadInProgress()) {
				currDDb.ddb_get_pms().pms_interrupt(70);

			}
		}
		for (Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null == sceConfig || config.isCloseInitiated()) {
				continue;
			}
			ddbc currDDb = sceConfig.cfg_get_ddb();
			if (currDDb != null && currDDb.isReloadInProgress()) {
				currDDb.inActivateScreenedTypeOfFacts();
			}
		}
		allConfigs = getAllConfigs();
		for (Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null == sceConfig || config.isCloseInitiated()) {
				continue;
			}
			ddbc currDDb = sceConfig.cfg_get_ddb();
			if (currDDb != null && currDDb.isReloadInProgress()) {
				currDDb.ddb_get_pms().pms_continue(70);
			}
		}

	}

	private void enableUdsCalculatoinInAllConfigs(boolean flag) {
		Config[] allConfigs = getAllConfigs();
		for (int i = 0; i < allConfigs.length; i++) {
			Config currConfig = allConfigs[i];
			if (null != currConfig) {
				cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
				if (null != sceConfig) {
					ddbc ddb = sceConfig.cfg_get_ddb();
					if (null != ddb) {
						ddb.ddb_get_tms().enableUdsCalculation(flag);
					}
				}
			}
		}
	}

	/**
	 * Only configurations that exist now receive the flag.
	 */
	public void setUdsCalcEnabled(boolean flag) {
		isUdsCalcEnabled = flag;
		enableUdsCalculatoinInAllConfigs(flag);
	}

	public boolean isUdsCalcEnabled() {
		return isUdsCalcEnabled;
	}

	/**
	 * Each cycle re-evaluates fact UDS first, then processes UDC facts in every configuration.
	 * When only restore is active, queues are just cleaned and no further cycle is ever requested.
	 */
	public void processUdcFactsInAllConfigs(int cycleCount) {
		if ((engine_settings.isUserDomCalcActive())
				|| (engine_settings.isUdcRestoreActive())) {
			processFactUdsReEvaluations();
			boolean nextCycleRequired = false;

			Config[] allConfigs = getAllConfigs();
			for (int i = 0; i < allConfigs.length; i++) {
				Config currConfig = allConfigs[i];
				if (null != currConfig) {
					cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
					if (null != sceConfig) {
						ddbc ddb = sceConfig.cfg_get_ddb();
						if (null != ddb) {
							logging.debugT("processUdsFacts cycle :"
									+ cycleCount);
							if (engine_settings.isUserDomCalcActive()) {
								boolean hasNewChanges = ddb.processUdcFacts();
								nextCycleRequired = nextCycleRequired
										|| hasNewChanges;
							} else if (engine_settings.isUdcRestoreActive()) {
								ddb.cleanUdsQueue();
							}
						}
					}
				}
			}
			// repeat while any configuration reported new changes
			if (nextCycleRequired) {
				processUdcFactsInAllConfigs(cycleCount + 1);
			}
		}
	}

	/**
	 * Checking is enabled on every call. The full check runs only after a procedure update, and
	 * the update flag is then cleared.
	 */
	public void checkAllConfigs() {
		setCheckEnabledOnAllConfigs(true);
		if (this.isProcedureUpdated()) {
			Config[] allConfigurations = getAllConfigs();
			for (Config subConfig : allConfigurations) {
				subConfig.check();
			}
			this.setProcedureUpdated(false);
		}
	}

	public PricingConditionRate[] getPricingConditionRates(Instance instance,
			String[] conditionKeys) {
		PricingConditionRate[] prices = null;

		OrchestratedInstance orchInstance = instance
				.getOrchestratedInstance();

		// Lateral orchestration and instances that are not orchestrated use the instance's own
		// rates. Otherwise the result holds the first shared instance's rates followed by the last
		// one's. It is an empty array, not null, when neither contributes.
		if (orchInstance != null
				&& orchInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()) {
			List<PricingConditionRate> rates = new ArrayList<PricingConditionRate>();
			// Shared instances without an item are skipped.
			if (orchInstance.getFirstSharedInstance() != null &&
					orchInstance.getFirstSharedInstance().getItem() != null) {
				PricingConditionRate[] pricesKboParentInstance = orchInstance
						.getFirstSharedInstance().getPricingConditionRates(
								conditionKeys);
				if (pricesKboParentInstance != null) {
					for (PricingConditionRate pricingConditionRate : pricesKboParentInstance) {
						rates.add(pricingConditionRate);
					}
				}
			}
			if (orchInstance.getLastSharedInstance() != null &&
					orchInstance.getLastSharedInstance().getItem() != null) {
				PricingConditionRate[] pricesKboChildInstance = orchInstance
						.getLastSharedInstance().getPricingConditionRates(
								conditionKeys);
				if (pricesKboChildInstance != null) {
					for (PricingConditionRate pricingConditionRate : pricesKboChildInstance) {
						rates.add(pricingConditionRate);
					}
				}
			}
			prices = rates.toArray(new PricingConditionRate[0]);
		} else {
			prices = instance.getPricingConditionRates(conditionKeys);
		}

		return prices;
	}


	/**
	 * No bounds are enforced, so every add must be paired with a remove.
	 */
	public void addActivePmsCycle() {
		activePmsCycleCount++;
	}

	public void removeActivePmsCycle() {
		activePmsCycleCount--;
	}

	public int getActivePmsCycleCount() {
		return activePmsCycleCount;
	}
	
	/**
	 * Interrupts TMS messages in all configurations, deletes loader-owned facts, and processes the
	 * held messages in the finally block even when a deletion fails.
	 */
	private void deleteLoaderOnlyFactsInAllTms(boolean flag)
			throws IpcCommandException {
		Config[] allConfigs = getAllConfigs();
		try {
			for (int i = 0; i < allConfigs.length; i++) {
				Config currConfig = allConfigs[i];
				if (null != currConfig) {
					cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
					if (null == sceConfig) {
						logging.warningT("configuration "
								+ currConfig
								+ " is no longer valid. "
								+ "This could be expected modeling behavior or potential bug. "
								+ "Should be confirmed with SSC Modeling team");
					} else {
						ddbc ddb = sceConfig.cfg_get_ddb();
						if (null != ddb) {
							ddb.ddbx_tms_msg_interrupt();
						}
					}
				}
			}
			for (int i = 0; i < allConfigs.length; i++) {
				Config currConfig = allConfigs[i];
				if (null != currConfig) {
					cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
					if (null == sceConfig) {
						logging.warningT("configuration "
								+ currConfig
								+ " is no longer valid. "
								+ "This could be expected modeling behavior or potential bug. "
								+ "Should be confirmed with SSC Modeling team");
					} else {
						ddbc ddb = sceConfig.cfg_get_ddb();
						if (null != ddb) {
							ddbc_fact_seq loaderOnlyFacts = ddb
									.getFactsByLoaderOwner();
							try {
								ddb.deleteFactsUnconditionally(loaderOnlyFacts);
							} catch (Throwable t) {
								logging.errorT("!!error while deleting loader facts!! "
										+ t.getMessage());
								throw new IpcCommandException(
										"Error retracting Loader only facts [failure in UDC Prime algorithm]",
										t);
							}
							loaderOnlyFacts.clear();
						}
					}
				}
			}
		} finally {
			for (int i = 0; i < allConfigs.length; i++) {
				Config currConfig = allConfigs[i];
				if (null != currConfig) {
					cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
					if (null == sceConfig) {
						logging.warningT("configuration "
								+ currConfig
								+ " is no longer valid. "
								+ "This could be expected modeling behavior or potential bug. "
								+ "Should be confirmed with SSC Modeling team");
					} else {
						ddbc ddb = sceConfig.cfg_get_ddb();
						if (null != ddb) {
							ddb.ddbx_process_tms_msgs(ddb);
						}
					}
				}
			}
		}

	}

	/**
	 * Conflicts and loader facts are deleted in turn, with a UDC pass after each step that removed
	 * something. The loop ends only when one whole round deletes nothing; loader justifications
	 * are removed after that.
	 */
	public void deleteLoaderOnlyFactsInAllConfigs() throws IpcCommandException {
		boolean checkForLoaderOnlyFacts = true;
		while (checkForLoaderOnlyFacts) {
			checkForLoaderOnlyFacts = deleteLoaderOnlyConflicts();
			if (checkForLoaderOnlyFacts) {
				processUdcFactsInAllConfigs(1);
			}
			checkForLoaderOnlyFacts = deleteLoaderOnlyFacts()
					|| checkForLoaderOnlyFacts;
			if (checkForLoaderOnlyFacts) {
				processUdcFactsInAllConfigs(1);
			}
		}
		deleteLoaderOwnerJustifications();
	}

	/**
	 * All agendas and TMS message queues are interrupted before any deletion, so no configuration
	 * reacts while another is still losing facts. If an agenda is already interrupted on entry,
	 * the engine is told to signal an error.
	 */
	private boolean deleteLoaderOnlyFacts() throws IpcCommandException {
		Config[] allConfigs = getAllConfigs();
		boolean hasDeletedFacts = false;
		for (Config config : allConfigs) {
			ddbc ddb = getConfigDdb(config);
			if (null != ddb) {
				if (ddb.ddb_get_pmsw().pms_interrupted_p())
					ddb.ddbx_signal_error("ddb_simulate_fact_del",
							"PMS agenda processing interrupted");
				ddb.ddbx_tms_msg_interrupt();
				pmsw pms = ddb.ddb_get_pmsw();
				pms.pms_interrupt(900);
			}
		}
		try {
			for (int i = 0; i < allConfigs.length; i++) {
				Config currConfig = allConfigs[i];
				ddbc ddb = getConfigDdb(currConfig);
				if (null != ddb) {
					ddbc_fact_seq loaderOnlyFacts = ddb
							.getFactsByLoaderOwner();
					// Any failure is wrapped in IpcCommandException. The finally block still
					// resynchronizes and resumes every configuration.
					try {
						hasDeletedFacts = ddb
								.deleteFactsUnconditionally(loaderOnlyFacts)
								|| hasDeletedFacts;
					} catch (Throwable t) {
						logging.errorT("!!error while deleting loader facts!! "
								+ t.getMessage());
						throw new IpcCommandException(
								"Error retracting Loader only facts [failure in UDC Prime algorithm]",
								t);
					}
					loaderOnlyFacts.clear();
				}
			}
		} finally {
			// Configurations are re-fetched, since deletion can change the set. Each TMS is
			// synchronized before message processing resumes, and agendas continue at level 900,
			// matching the interrupt.
			allConfigs = getAllConfigs();
			for (int i = 0; i < allConfigs.length; i++) {
				ddbc ddb = getConfigDdb(allConfigs[i]);
				if (null != ddb) {
					ddb.tms_synchronize();
				}
			}
			for (Config config : allConfigs) {
				ddbc ddb = getConfigDdb(config);
				if (null != ddb) {
					ddb.ddbx_tms_msg_continue();
				}
			}
			for (Config config : allConfigs) {
				ddbc ddb = getConfigDdb(config);
				if (null != ddb) {
					pmsw pms = ddb.ddb_get_pmsw();
					pms.pms_continue(900);
				}
			}
		}
		return hasDeletedFacts;
	}

	/**
	 * Uses the same interrupt, synchronize and resume protocol as deleteLoaderOnlyFacts. It
	 * returns true if any configuration removed a conflict.
	 */
	private boolean deleteLoaderOnlyConflicts() throws IpcCommandException {
		Config[] allConfigs = getAllConfigs();
		boolean hasDeletedFacts = false;
		for (Config config : allConfigs) {
			ddbc ddb = getConfigDdb(config);
			if (null != ddb) {
				if (ddb.ddb_get_pmsw().pms_interrupted_p())
					ddb.ddbx_signal_error("ddb_simulate_fact_del",
							"PMS agenda processing interrupted");
				ddb.ddbx_tms_msg_interrupt();
				pmsw pms = ddb.ddb_get_pmsw();
				pms.pms_interrupt(900);
			}
		}
		try {
			for (int i = 0; i < allConfigs.length; i++) {
				Config currConfig = allConfigs[i];
				ddbc ddb = getConfigDdb(currConfig);
				if (null != ddb) {
					try {
						hasDeletedFacts = ddb.deleteLoaderOnlyConflicts()
								|| hasDeletedFacts;
					} catch (Throwable t) {
						logging.errorT("!!error while deleting loader facts!! "
								+ t.getMessage());
						throw new IpcCommandException(
								"Error retracting Loader only facts [failure in UDC Prime algorithm]",
								t);
					}
				}
			}
		} finally {
			for (int i = 0; i < allConfigs.length; i++) {
				ddbc ddb = getConfigDdb(allConfigs[i]);
				if (null != ddb) {
					ddb.tms_synchronize();
				}
			}
			for (Config config : allConfigs) {
				ddbc ddb = getConfigDdb(config);
				if (null != ddb) {
					ddb.ddbx_tms_msg_continue();
				}
			}
			for (Config config : allConfigs) {
				ddbc ddb = getConfigDdb(config);
				if (null != ddb) {
					pmsw pms = ddb.ddb_get_pmsw();
					pms.pms_continue(900);
				}
			}
		}
		return hasDeletedFacts;
	}

	/**
	 * Justifications go first in every configuration. Conflicts left without them are then deleted
	 * and their messages processed.
	 */
	private void deleteLoaderOwnerJustifications() {
		Config[] allConfigs = getAllConfigs();
		for (int i = 0; i < allConfigs.length; i++) {
			ddbc ddb = getConfigDdb(allConfigs[i]);
			if (null != ddb) {
				ddb.ddbx_get_load_owner().deleteAllJustifications();
			}
		}
		allConfigs = getAllConfigs();
		for (int i = 0; i < allConfigs.length; i++) {
			ddbc ddb = getConfigDdb(allConfigs[i]);
			if (null != ddb) {
				ddb.deleteLoaderOnlyConflicts();
				ddb.ddbx_process_tms_conflict_msgs();
			}
		}
	}

	/**
	 * Returns null for a null configuration or one whose engine configuration is gone; the second
	 * case is logged as a warning.
	 */
	private ddbc getConfigDdb(Config currConfig) {
		ddbc ddb = null;
		if (null != currConfig) {
			cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
			if (null == sceConfig) {
				logging.warningT("configuration "
						+ currConfig
						+ " is no longer valid. "
						+ "This could be expected modeling behavior or potential bug. "
						+ "Should be confirmed with SSC Modeling team");
			} else {
				ddb = sceConfig.cfg_get_ddb();
			}
		}
		return ddb;
	}

	/**
	 * Configurations that are closing or have lost their engine configuration are skipped.
	 */
	public void processFactUdsReEvaluations() {
		Config[] allConfigs = getAllConfigs();
		for (Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null == sceConfig || config.isCloseInitiated()) {
				continue;
			}
			ddbc currDDb = sceConfig.cfg_get_ddb();
			if (currDDb != null) {
				currDDb.processFactUdsReEvaluations();
			}
		}
	}

	public boolean isRestoreInProgressForSalesStructure() {
		return isRestoreInProgressForSalesStructure;
	}

	public void setRestoreInProgressForSalesStructure(boolean flag) {
		this.isRestoreInProgressForSalesStructure = flag;
	}

	/**
	 * The list is created lazily on first use. indexOf gives -1 when the prime number is absent.
	 */
	public int getUdsIndex(TmsJustification justificaiton) {
		if (udsIndex == null) {
			initUdsIndex();
		}
		return udsIndex.indexOf(justificaiton.getAssignedPrimeNumber());
	}

	private void initUdsIndex() {
		this.udsIndex = new ArrayList<UdsNumber>();
	}

	public void resetUdsIndex() {
		this.udsIndex = null;
	}

	/**
	 * The int parameter hides the udsIndex field; it is only stored in udsIndexMap. A later call
	 * with the same justification replaces the earlier index.
	 */
	public void addToUdsIndex(TmsJustification lastJustificationAdded,
			int udsIndex) {
		if (this.udsIndexMap == null) {
			udsIndexMap = new HashMap<TmsJustification, Integer>();
		}

		System.out
				.println(" index " + udsIndex + " : " + lastJustificationAdded);
		Integer previous = this.udsIndexMap.put(lastJustificationAdded,
				udsIndex);
		if (previous != null) {
			System.out.println("Replaced previous index " + previous);
		}
	}

	public HashMap<String, ProductKbInfo> getProductKBInConfig() {
		return productKBInConfig;
	}
	
	/**
	 * Leaves the maps null, so methods that use them must not be called afterwards.
	 * productKBInConfig is kept.
	 */
	public void clean() {
		removeEalSession();
		if (this.udcPrimeNumberService != null) {
			this.udcPrimeNumberService.clean();
			this.udcPrimeNumberService = null;
		}
		if (this.mapConfigNames != null) {
			this.mapConfigNames.clear();
			this.mapConfigNames = null;
		}
		
		if (this.mapInstExtJustFacts != null) {
			this.mapInstExtJustFacts.clear();
			this.mapInstExtJustFacts = null;
		}
		if (this.mapInstExtUsers != null) {
			this.mapInstExtUsers.clear();
			this.mapInstExtUsers = null;
		}
		if (this.mapInstToKB != null) {
			this.mapInstToKB.clear();
			this.mapInstToKB = null;
		}
		if (this.mapSyncInsts != null) {
			this.mapSyncInsts.clear();
			this.mapSyncInsts = null;
		}
	}
}
