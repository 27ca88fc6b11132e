package com.sap.custdev.projects.fbs.slc.kbo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigProfiling;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.KboCommandHelper;
import com.sap.custdev.projects.fbs.slc.kbo.load.AbstractSubKBLoadManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.LocalDeltaBeanManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBWatchdog;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchQuery;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearcher;
import com.sap.custdev.projects.fbs.slc.kbsearch.impl.KbSearchQueryBuilder;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_segment;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.kb_subkb_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_desc_package_info;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.util.cstic_value;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KBOManager
        implements KnowledgeBaseConstants {
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KBOManager.class);
    /**
     * The root configuration.
     */
    private Config rootConfig = null;

    /**
     * While this is true, requiresSynchronization returns false.
     */
    private boolean isReloadInProgress = false;

    /**
     * Keyed by ddb instance. Entries are removed through kboDeleteExtJustFacts.
     */
    private HashMap mapInstExtJustFacts = new HashMap();
    private KbSearcher kbSearcher = null;
    private SAPDate kbEffectiveDate;
    private boolean isDeltaBean = false;
    private String mciRootCLassName;

    private LocalDeltaBeanManager localDeltaBeanManager = null;
    private OrchestratedInstanceManager orchestratedInstanceManager = null;

    /**
     * Switched on and off by activateRemoteDeltaBeanPopulation and
     * deactivateRemoteDeltaBeanPopulation.
     */
    public boolean remoteDeltaBeanIsActive = false;

    private boolean useOnlyLocalDatasource = false;

    private transient AbstractSubKBLoadManager subKBLoadManager;

    public List<IConfigProfiling> getConfigProfiling(String conf_id) {
        KboCommandHelper kboCmdHelper = getInstanceOfKboCommandHelper();
        return kboCmdHelper.getConfigProfiling(conf_id);
    }

    /**
     * Collects subordinate configurations depth-first, adding each one before its own children.
     * The starting config is not included. Pass null to start a new list. Instances without a
     * subordinate configuration are skipped.
     */
    public List<Config> getAllSubConfigs(Config subConfigObj, List<Config> configList) {
        if (configList == null) {
            configList = new ArrayList<Config>();
        }
        Instance[] instArray = subConfigObj.getInstances();
        Instance instObj = null;
        Config configObj = null;
        for (int i = 0; i < instArray.length; i++) {
            instObj = instArray[i];
            configObj = getSubordinateConfiguration(instObj);
            if (configObj != null) {
                configList.add(configObj);
                getAllSubConfigs(configObj, configList);
            }
        }
        return configList;
    }

    public void kboSetCsticDefaultVal(ddbc_inst inst, kb_cstic cstic, cstic_value value) {
        getInstanceOfKboEngineHelper().kboSetCsticDefaultVal(inst, cstic, value);
    }

    public boolean isDeltaBean() {
        return this.isDeltaBean;
    }

    public void setDeltaBean(boolean isDeltaBean) {
        this.isDeltaBean = isDeltaBean;
    }

    /**
     * The name is cached after the first lookup, and null or empty counts as not yet looked up.
     * The lookup needs the root config to be assigned.
     */
    public String getMCIRootClassName() {
    	if (DataUtil.isNullorEmpty(mciRootCLassName)) {
    		mciRootCLassName = getInstanceofKBUtils().getMCIRootCLassName(getRootConfig().getKnowledgeBase());    		
    	}
        return mciRootCLassName;    	
    }

    public void setMCIRootClassName(String mciRootClassName) {
        this.mciRootCLassName = mciRootClassName;
    }

    public KnowledgeBase findOrLoadKnowledgeBase(Integer associatedKbVersionId, String logSys, String kbNumber, String kbVersion, SAPDate effDate, String kbProfile, String kbBuild, String prodNumber, String prodType) {
        return findOrLoadKnowledgeBase(null, associatedKbVersionId, logSys, kbNumber, kbVersion, effDate, kbProfile, kbBuild, prodNumber, prodType);
    }

    public KnowledgeBase findOrLoadKnowledgeBase(ddbc_inst super_ddb_inst, Integer associatedKbVersionId, String logSys, String kbNumber, String kbVersion, SAPDate effDate, String kbProfile, String kbBuild, String prodNumber, String prodType) {
        // A KB lookup with no super instance and on-demand loading turned on.
        return findOrLoadKnowledgeBase(super_ddb_inst, associatedKbVersionId, logSys, kbNumber, kbVersion, effDate, kbProfile, kbBuild, prodNumber, prodType, Boolean.TRUE);
    }

    /**
     * Finds the knowledge base that matches the given criteria and returns it. When super_ddb_inst
     * belongs to a sub-KB-capable KB, the search is limited to that KB's package descriptors.
     * Returns null when no query can be built, when nothing matches, or when isValidSubKB rejects
     * the match.
     */
    public KnowledgeBase findOrLoadKnowledgeBase(ddbc_inst super_ddb_inst, Integer associatedKbVersionId, String logSys, String kbNumber, String kbVersion, SAPDate effDate, String kbProfile, String kbBuild, String prodNumber, String prodType, Boolean onDemandLoad) {
        if (logging.bePath()) {
            logging.entering("Loading KB for KB Logsys = " + logSys
                    + "\t" + "KB Name =" + kbNumber + "\t"
                    + "KB Ver = " + kbVersion + "\n"
                    + "KB Date =" + DataUtil.getNotNullToString(effDate) + "\t"
                    + "KB Profile Name = " + kbProfile + "\t"
                    + "KB Build =" + kbBuild + "\t"
                    + "Product Name =" + prodNumber + "\t"
                    + "Product Type = " + prodType + "\t"
                    + "Rich =" + onDemandLoad);
        }

        kb superKB = null;

        kb_descriptor_seq packageDescriptors = null;
        ext_configuration extConfig = null;
        String sessionID = getSessionID();

        if (logging.beDebug()) {
            logging.debugT("Lookup KB Manager's mapping table");
        }

        if (super_ddb_inst != null) {
            superKB = super_ddb_inst.ddb_get_ddb().ddb_get_kb();
        }

        // instanceof is false for null. Without a super instance there is no package restriction,
        // and packageDescriptors stays null.
        if (superKB instanceof kb_subkb_imp) {
            packageDescriptors = getPackageDescriptors(prodNumber, prodType, sessionID, superKB);
        }


        KbSearchQuery searchQuery = new KbSearchQueryBuilder(associatedKbVersionId, logSys, kbNumber, kbVersion, effDate, kbProfile, kbBuild, prodNumber, prodType).buildSearchQuery();

        if (searchQuery != null) {
            // kbSearcher and subKBLoadManager start out null. Both must be assigned before a
            // search gets this far.
            kb_descriptor descriptor = kbSearcher.searchKb(searchQuery, packageDescriptors);
            if (descriptor != null) {
                KnowledgeBase kb = KBWatchdog.getKnowledgebase(descriptor);
            	subKBLoadManager.loadSubKBsAsynchronously(kb);
                // A KB that is found is returned only if it is a valid sub-KB of superKB.
                // Otherwise the method falls through to null, even though sub-KB loading has
                // already been started for it.
                if (null != kb && isValidSubKB(superKB, kb.getKb())) {
                    if (logging.bePath()) {
                        logging.exiting("Returning loaded KB =" + DataUtil.getNotNullToString(kb));
                    }
                    return kb;
                }
            }
        }
        return null;
    }

    /**
     * Product-specific local descriptors are preferred. Global descriptors are used when the
     * product number or type is null, or when the local list is empty. Package info is set up for
     * the session before it is read.
     */
    private kb_descriptor_seq getPackageDescriptors(String prodNumber, String prodType, String sessionID, kb superKB) {
        kb_desc_package_info packageInfo;
        kb_descriptor_seq packageDescriptors;
        kb_subkb_imp superKBDowncast = (kb_subkb_imp) superKB;
        superKBDowncast.setupPackageInfo(sessionID);
        packageInfo = superKBDowncast.getPackageInfo();

        packageDescriptors = null;
        if (prodNumber != null && prodType != null) {
            packageDescriptors = packageInfo.getLocalDescriptors(prodNumber, prodType);
        }
        // For example, if prodNumber is set but prodType is null, the local lookup is skipped and
        // the global descriptors are returned.
        if (packageDescriptors == null || packageDescriptors.length() == 0) {
            packageDescriptors = packageInfo.getGlobalDescriptors();
        }
        return packageDescriptors;
    }

    /**
     * True if fromFact is one of the trigger facts of any external justification of domFact. An
     * empty justification list gives false.
     */
    private boolean isFactExtTriggerOf(ddbi_fact domFact, ddbi_fact fromFact) {
        List<tmsc_justification> m_ext_justs = domFact.getExternalJustifications();
        tmsc_trigger externalTriggerFacts;
        Enumeration extFacts;
        tmsi_fact tmsi_fact1;

        for (tmsc_justification just : m_ext_justs) {
        	externalTriggerFacts = just.tms_get_jst_trigger();

        	extFacts = cons_cell_ImprovementUtil.elements(externalTriggerFacts);

        	for (; extFacts.hasMoreElements();) {
        		tmsi_fact1 = (tmsi_fact) extFacts.nextElement();
        		if (tmsi_fact1.equals(fromFact)) {
        			return (true);
        		}
        	}
        }
        return (false);
    }
    
    /**
     * Only instances that belong to an MCI group need synchronization, meaning their orchestrated
     * instance has a group id. The answer is always false in simulation mode or while a reload is
     * in progress. Within a group, a null owner always requires synchronization, but an owner
     * whose knowledge type is C_SYNC or C_SOFT_SYNC does not.
     */
    public boolean requiresSynchronization(ddbc_inst ddb_inst, expl_owner owner) {
	    if  (ddb_inst.ddb_get_ddb().ddbx_simulation_mode_p() || isReloadInProgress) {
	    	return false;
	    }

	    boolean requiresSynch = false;
	    String mciGroupId = null;
	    OrchestratedInstance orchInst = ddb_inst.ddbx_get_orch_inst();
	    if (orchInst != null) {
	    	mciGroupId = orchInst.getMciGroupId();
	    }
	    if (mciGroupId != null) {
	    	if (owner != null) {
	    		if (!owner.expl_get_knowledge_type().equals(knowledge_type.C_SYNC)
	    				&& !owner.expl_get_knowledge_type().equals(knowledge_type.C_SOFT_SYNC)) {
	    			requiresSynch = true;
	    		}
	    	}
	    	else {
	    		requiresSynch = true;
	    	}
	    	
	    }
	    return requiresSynch;
    }
    
    public LocalDeltaBeanManager getLocalDeltaBeanManager() { 	
    	return localDeltaBeanManager;   
    }
 
    /**
     * Created on the first call, and later calls return the same instance.
     * getLocalDeltaBeanManager never creates one and may return null.
     */
    public LocalDeltaBeanManager createLocalDeltaBeanManager() {
    	if (localDeltaBeanManager == null) {
    		localDeltaBeanManager = new LocalDeltaBeanManager(this);
    	}
    	return localDeltaBeanManager;
    }
    
    /**
     * Created on first use, so the instance checks below always get a manager.
     */
    public OrchestratedInstanceManager getOrchestratedInstanceManager() {
    	if (orchestratedInstanceManager == null) {
    		orchestratedInstanceManager = new OrchestratedInstanceManager(this);
    	}
    	return orchestratedInstanceManager;
    }
    
    public boolean localDeltaBeanManagerIsNull() {
        if (localDeltaBeanManager == null) {
            return true;
        } else {
            return false;
        }
    }

    public void activateRemoteDeltaBeanPopulation() {
        remoteDeltaBeanIsActive = true;
	}

    public void deactivateRemoteDeltaBeanPopulation() {
        remoteDeltaBeanIsActive = false;
	}

    public boolean getUseOnlyLocalDatasource() {
        return useOnlyLocalDatasource;
    }

    public void setUseLocalDatasource(boolean useLocal) {
        useOnlyLocalDatasource = useLocal;
    }
    
    public SAPDate getKbEffectiveDate() { 	
    	return kbEffectiveDate;   
    }
    
    /**
     * Stores the date and copies it to the external text date of every configuration. A null
     * configuration array is tolerated.
     */
    public void setKbEffectiveDate(SAPDate arg_kbEffectiveDate) { 
    	kbEffectiveDate = arg_kbEffectiveDate; 
    	Config[] configs = getAllConfigs();
    	if (configs != null) {
    		for (Config config : configs) {
    			config.setExternalTextDate(arg_kbEffectiveDate);
    		}
    	}
    }
    
   

    /**
     * Returns false for a null or empty ddb or an empty map. Otherwise it removes any entry for
     * ddb and returns true.
     */
    public boolean kboDeleteExtJustFacts(ddb_inst ddb) {
  		if (DataUtil.isNullorEmpty(ddb)) {
  			return false;
  		}
  		if (!mapInstExtJustFacts.isEmpty()) {
  			mapInstExtJustFacts.remove(ddb);
  			return true;
  		}
  		else {
  			return false;
  		}
    }

    /**
     * Returns the KB already attached to the descriptor, or loads it through KBWatchdog. If
     * another load has status STARTED, the status is polled until it changes. COMPLETED with a KB
     * means that KB is reused. COMPLETED without a KB, ERROR, or any other status resets the
     * descriptor to INITIAL, and the KB is loaded again here.
     */
    private KnowledgeBase getKnowledgebase(kb_descriptor kbInUse, Boolean richGet) {
        if (logging.beDebug()) {
            logging.debugT("Load KB : " + kbInUse);
        }

        if (kbInUse == null) {
            return null;
        }


        // Check whether a KB has already been loaded for this descriptor
        KnowledgeBase kb = null;
        kb  = kbInUse.getAssociatedKB();
        if (kb == null) {
            try {
                boolean kbLoadRequired = true;
                // Wait while another load of this KB is still running
                if  (kb_descriptor.kbLoadStatus.STARTED.equals(kbInUse.getKBLoadStatus()) ) {
                    // The continue re-polls while the status is still STARTED. Every other status
                    // runs its case and then leaves the loop through the break after the switch.
                    for (; ; ) {
                        switch ( kbInUse.getKBLoadStatus() ) {
                            case STARTED :
                                // When ServerUtil.isNWAS() is true, polling runs without any
                                // pause. Otherwise it waits 100 ms between checks. An interrupt is
                                // swallowed and polling goes on.
                                if (!ServerUtil.isNWAS()) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException ignore) {
                                    }
                                }
                                continue;

                            case COMPLETED :
                                kb = kbInUse.getAssociatedKB();
                                if (kb != null) {
                                    kbLoadRequired = false;
                                } else {
                                    kbInUse.setKBLoadStatus(kb_descriptor.kbLoadStatus.INITIAL);
                                }
                                break;

                            case ERROR :
                                kbInUse.setKBLoadStatus(kb_descriptor.kbLoadStatus.INITIAL);
                                break;
                            default :
                                kbInUse.setKBLoadStatus(kb_descriptor.kbLoadStatus.INITIAL);
                                break;
                        }
                        // switch
                        break;
                    }
                }



                // Sub-KB loading is only started here and is not awaited.
                if (kbLoadRequired) {
                    kb = KBWatchdog.getKnowledgebase(kbInUse, richGet);
                    subKBLoadManager.loadSubKBsAsynchronously(kb);
                }
            } catch (Throwable t) {
                throw t;
            }
        }
        logging.debugT("Returning KB from Watchdog : " + kb);
        return kb;
    }

    /**
     * Throws exc_internal_error until the root config has been assigned.
     */
    public boolean isConfigSessionClassical() {
        if (rootConfig != null) {
            return rootConfig.isClassical();
        } else {
            throw new exc_internal_error("The root config of the solution is not yet " + "known to the KBOManager. The method isConfigSessionClassical " + "cannot be called before the root config is assigned to the KBOManager.");
        }
    }

    /**
     * Releases promotion on the ddb of every configuration that is not closing. Null
     * configurations, missing SCE configs and missing ddbs are skipped. getAllConfigs must not
     * return null here.
     */
    public void ddbx_release_all_promotion() {
        Config[] allConfigs = getAllConfigs();
        ddbc ddb;
        cfg_imp sceConfig;
        Config currConfig;
        for (int i = 0; i < allConfigs.length; i++) {
            currConfig = allConfigs[i];
            if (null != currConfig && !currConfig.isCloseInitiated()) {
                sceConfig = (cfg_imp) currConfig.getSceConfig();
                if (null != sceConfig) {
                    ddb = sceConfig.cfg_get_ddb();
                    if (null != ddb) {
                        ddb.ddbx_release_promotion();
                    }
                }
            }
        }
    }

    /**
     * Clears banned soft conflicts under the same skipping rules as ddbx_release_all_promotion.
     */
    public void clearAllBannedSoftConflict() {
        Config[] allConfigs = getAllConfigs();
        ddbc ddb;
        cfg_imp sceConfig;
        Config currConfig;
        for (int i = 0; i < allConfigs.length; i++) {
            currConfig = allConfigs[i];
            if (null != currConfig && !currConfig.isCloseInitiated()) {
                sceConfig = (cfg_imp) currConfig.getSceConfig();
                if (null != sceConfig) {
                    ddb = sceConfig.cfg_get_ddb();
                    if (null != ddb) {
                        ddb.clearBannedSoftConflict();
                    }
                }
            }
        }
    }

    /**
     * For an orchestrated instance that is not LATERAL, the material flag comes from its last
     * shared instance, and is false if there is none. A null instance gives false.
     */
    public boolean isMaterialType(Instance inst) {
        boolean isMaterial = false;
        OrchestratedInstance orchestratedInstance;
        if (null != inst) {
            orchestratedInstance = getOrchestratedInstanceManager().getOrchestratedInstance(inst);
            if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL) {
                isMaterial = (orchestratedInstance.getLastSharedInstance() != null ? orchestratedInstance.getLastSharedInstance().getType().isMaterial() : false);
            } else {
                isMaterial = inst.getType().isMaterial();
            }
        }
        return isMaterial;
    }

    /**
     * True only if the given config and all of its subordinate configs, searched recursively, have
     * no conflicts. Subordinate configs are checked only after the given config passes. A null
     * config gives false.
     */
    public boolean isConsistent(Config config) {
        boolean isConsistent = false;
        if (null != config) {
            isConsistent = config.getSceConfig().stat_inst_conflicts_empty_p(null);
            if (isConsistent) {
                List<Config> subConfigs = getAllSubConfigs(config, null);
                if (!DataUtil.isNullorEmpty(subConfigs)) {
                    for (Config subConfig : subConfigs) {
                        if (null != subConfig && !subConfig.getSceConfig().stat_inst_conflicts_empty_p(null)) {
                            return false;
                        }
                    }
                }
            }
        }
        return isConsistent;
    }

    /**
     * True only if the given config and all of its subordinate configs, searched recursively, have
     * no incompleteness. Subordinate configs are checked only after the given config passes. A
     * null config gives false.
     */
    public boolean isComplete(Config config) {
        boolean isComplete = false;
        if (null != config) {
            isComplete = config.getSceConfig().stat_inst_incompls_empty_p(null);
            if (isComplete) {
                List<Config> subConfigs = getAllSubConfigs(config, null);
                if (!DataUtil.isNullorEmpty(subConfigs)) {
                    for (Config subConfig : subConfigs) {
                        if (null != subConfig && !subConfig.getSceConfig().stat_inst_incompls_empty_p(null)) {
                            return false;
                        }
                    }
                }
            }
        }
        return isComplete;
    }

    /**
     * For an orchestrated instance that is not LATERAL, completeness comes from the orchestrated
     * instance. A null instance gives false.
     */
    public boolean isComplete(Instance inst) {
        boolean isComplete = false;
        OrchestratedInstance orchestratedInstance;
        if (null != inst) {
            orchestratedInstance = getOrchestratedInstanceManager().getOrchestratedInstance(inst);
            if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL) {
                isComplete = orchestratedInstance.isComplete();
            } else {
                isComplete = inst.isComplete();
            }
        }
        return isComplete;
    }

    /**
     * For an orchestrated instance that is not LATERAL, the conflict state comes from the
     * orchestrated instance. A null instance gives false.
     */
    public boolean isConflicting(Instance inst) {
        boolean isConflicting = false;
        OrchestratedInstance orchestratedInstance;
        if (null != inst) {
            orchestratedInstance = getOrchestratedInstanceManager().getOrchestratedInstance(inst);
            if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL) {
                isConflicting = orchestratedInstance.isConflicting();
            } else {
                isConflicting = inst.isConflicting();
            }
        }
        return isConflicting;
    }

    /**
     * True if the instance itself is user-specialized. For an orchestrated instance that is not
     * LATERAL, the answer comes from the instance named by the fully qualified name of the first
     * shared instance. All other cases give false.
     */
    public boolean isUserSpecialized(Instance inst) {
        OrchestratedInstance orchestratedInstance;
        String superInstName;
        if (null != inst) {
            if (inst.isUserSpecialized()) {
                return true;
            }
            orchestratedInstance = getOrchestratedInstanceManager().getOrchestratedInstance(inst);
            if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL) {
                superInstName = getFullyQualifiedInstanceName(orchestratedInstance.getFirstSharedInstance());
                Instance superInst = getInstance(superInstName);
                return superInst.isUserSpecialized();
            } else {
                inst.isUserSpecialized();

            }

        }
        return false;
    }

    /**
     * Collects the justifications whose owner is not C_DEFAULT, not C_SOFT_SYNC, and not a C_DDB
     * owner in the singleton-domain segment. Returns true only if every justification of every
     * trigger fact behind them has a trigger that is among this fact's users. With no such
     * justifications, the result is true.
     */
    private boolean checkOnlySoftJustifications(tmsi_fact fact) {
        Object factJustifications = fact.tms_get_fact_justifications();
        List<tmsc_justification> otherJustifications = new ArrayList<tmsc_justification>();
        Object factUsers = fact.tms_get_fact_users();
        Set<tmsc_trigger> user_triggers = new HashSet<tmsc_trigger>();
        addMemberTriggers(factUsers, user_triggers);
        Enumeration factJustsEnum = cons_cell_ImprovementUtil.elements(factJustifications);
        tmsc_justification j;
        tmsc_justification defaultJustification = null;
        while (factJustsEnum.hasMoreElements() == true) {
            j = (tmsc_justification) factJustsEnum.nextElement();
            if (!j.tms_get_jst_owner().tms_get_knowledge_type().equals(knowledge_type.C_DEFAULT)
                    && !j.tms_get_jst_owner().tms_get_knowledge_type().equals(knowledge_type.C_SOFT_SYNC)
                    && !(j.tms_get_jst_owner().tms_get_knowledge_type().equals(knowledge_type.C_DDB) && ddbc_segment.C_SINGLETON_DOMAIN.equals(j.tms_get_jst_owner().tms_get_segm()))
                    ) {
                otherJustifications.add(j);
            } else {
                defaultJustification = j;
            }

        }

        Set<tmsi_fact> allTrigerFacts = new HashSet<tmsi_fact>();
        for (tmsc_justification just : otherJustifications) {
            getAllTriggerFacts(just.tms_get_jst_trigger(), allTrigerFacts);
        }
        for (tmsi_fact triggerFact : allTrigerFacts) {
            factJustifications = triggerFact.tms_get_fact_justifications();
            factJustsEnum = cons_cell_ImprovementUtil.elements(factJustifications);
            while (factJustsEnum.hasMoreElements() == true) {
                j = (tmsc_justification) factJustsEnum.nextElement();
                if (!user_triggers.contains(j.tms_get_jst_trigger())) {
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Adds every fact of the trigger to the set. A fact shared by several triggers is kept once.
     */
    private void getAllTriggerFacts(tmsc_trigger trigger, Set<tmsi_fact> allTrigerFacts) {
        tmsi_fact triggerFact;
        Enumeration triggerElements = trigger.elements();
        while (triggerElements.hasMoreElements() == true) {
            triggerFact = (tmsi_fact) triggerElements.nextElement();
            allTrigerFacts.add(triggerFact);
        }
    }

    private boolean isMemberTrigger(tmsc_trigger trigger, Set<tmsc_trigger> user_triggers) {
        Enumeration triggerElements = trigger.elements();
        Object triggerElement;
        while (triggerElements.hasMoreElements() == true) {
            triggerElement = triggerElements.nextElement();
            if (!user_triggers.contains(triggerElement)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Collects the triggers found among the fact's users. The set ignores duplicates.
     */
    private void addMemberTriggers(Object trigger, Set<tmsc_trigger> user_triggers) {
        Enumeration triggerEnum = cons_cell_ImprovementUtil.elements(trigger);
        tmsc_trigger triggerElement;
        while (triggerEnum.hasMoreElements()) {
            triggerElement = (tmsc_trigger) triggerEnum.nextElement();
            if (!user_triggers.contains(triggerElement)) {
                user_triggers.add(triggerElement);
            }
        }
    }

    private boolean isTriggeredByValueFact(tmsi_fact domFact) {
        return false;
    }



    /**
     * Delegates with false as the second argument.
     */
    public String[] getDynamicDomain(Cstic cstic) {
        return getDynamicDomain(cstic, false);
    }

}
