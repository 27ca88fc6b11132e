package com.sap.custdev.projects.fbs.slc.kbo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSessionClient;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISplInfo;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.KboCommandHelper;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.KboEngineHelper;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.OrderMappingHelper;
import com.sap.custdev.projects.fbs.slc.kbo.listeners.KBMessageListener;
import com.sap.custdev.projects.fbs.slc.kbo.listeners.KBTraceListener;
import com.sap.custdev.projects.fbs.slc.kbo.listeners.KbInstanceListener;
import com.sap.custdev.projects.fbs.slc.kbo.load.AbstractSubKBLoadManager;
import com.sap.custdev.projects.fbs.slc.kbo.load.SubKBLoadManagerJMS;
import com.sap.custdev.projects.fbs.slc.kbo.load.SubKBLoadManagerThreadPool;
import com.sap.custdev.projects.fbs.slc.kbo.local.LocalDeltaBeanManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearcher;
import com.sap.custdev.projects.fbs.slc.kbsearch.impl.KbSearcherImpl;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.KboUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Trace;
import com.sap.sce.kbrt.imp.kb_descriptor_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sce.kbrt.oo_class;
import com.sap.spc.product.IProductEngine;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.trc.trace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;

/**
 * Manages the knowledge base objects of a configuration session: knowledge
 * base lookup, configuration navigation, instance and cstic access, and the
 * session, trace and listener setup.
 */
public class KBOManager implements KnowledgeBaseConstants {
    private Config[] configs = null;

    private String sessionID = null;
    private KbUtils kbUtils = null;

    private String dataModel = null;

    private Hashtable context = null;

    // Result of the last deleteInstance call.
    private boolean isInstanceDeleted = false;

    private ArrayList ArrayListOfNewConfigs = null;
    private HashMap kbdManagerFactTable = new HashMap();

    private KbInstanceListener kbListener = null;
    private KBMessageListener kbMessageListener = null;

    private IProductEngine prodEngine = null;

    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(KBOManager.class);

    private Object seqInterruptControls = cons_cell.C_NIL;

    private boolean boolKboLoop = false;

    private ArrayList kboAgenda = null;

    private ArrayList reloadAgenda = null;

    private IDeltaBean deltaIPC = null;

    /**
     * Start config.
     */
    private Config rootConfig = null;

    public boolean isRootConfigAlreadyProcessed = false;

    private boolean isReloadInProgress = false;

    private boolean isUdsCalcEnabled = false;

    private boolean isRestoreInProgressForSalesStructure = false;

    private boolean suppressAggrSync = false;

    /**
     * use to store decomp instance
     */
    private ArrayList ArrayListOfDecompInstances = new ArrayList();

    private boolean isPopulateArrayList = false;

    private boolean isDebugOn = false;

    private boolean isTraceOn = false;

    private KBTraceListener kbTraceListener;

    private ArrayList traceConfigFilters = new ArrayList();

    private HashMap kbConfigPairs = new HashMap();

    private ArrayList filterConfigPairArrayList = new ArrayList();

    private ArrayList filterKBPairArrayList = new ArrayList();

    private String language = null;

    /*
     * User class object for setting cstic value
     */
    private CsticUserDataBean csticUserDataBean = new CsticUserDataBean("K",
            "KBDecompositionManager Synchronization Author");

    /**
     * User class object for instances
     */
    private InstanceUserDataBean instanceUserDataBean = new InstanceUserDataBean(
            "K", "KBDecompositionManager Synchronization Author");

    /**
     * User class object for specialization
     */
    private InstanceUserDataBean specializationUserDataBean = null;

    private CsticFacet csticFacet = null;

    private Properties customProperties = new Properties();

    private HashMap splDataContainer = new HashMap();

    private boolean autoCheckEnableFlag = false;

    public HashMap HashMapofPartsSd = new HashMap();

    public HashMap HashMapofPartsPp = new HashMap();

    private HashMap mappingTable = new HashMap();

    /**
     * stores the names of those configs that are deleted.
     */
    public ArrayList deletedConfigNames = new ArrayList();

    private boolean hasConfigChanged = false;

    private int configNameCounter = 0;

    private int mciGroupCounter = 0;

    private Queue<Config> confiBeingClosed;

    private boolean isAnyConfigBeingClosed;

    private HashMap<Config, String> mapConfigNames = new HashMap<Config, String>();

    /**
     * Map with key=objectname+objecttype and this can contain both common KBs
     * or specific kb
     */
    private HashMap<String, ProductKbInfo> productKBInConfig = new HashMap<String, ProductKbInfo>();

    private Map<ddb_inst, KnowledgeBase> mapInstToKB = null;

    private HashMap mapSyncInsts = new HashMap();

    private HashMap mapInstExtUsers = new HashMap();

    private HashMap mapInstExtJustFacts = new HashMap();

    private KboEngineHelper engineHelper = null;

    private OrderMappingHelper orderMapperHelper = null;

    private KboCommandHelper cmdHelper = null;

    /**
     * VX Session
     */
    private IConfigSessionClient configSession;

    private KbSearcher kbSearcher = null;

    private long configChangeTime;

    private SAPDate kbEffectiveDate;

    private Hashtable<String, Long> configChangeCheckTable = null;

    private boolean isDeltaBean = false;

    private String mciRootCLassName;

    private LocalDeltaBeanManager localDeltaBeanManager = null;

    private OrchestratedInstanceManager orchestratedInstanceManager = null;

    public boolean remoteDeltaBeanIsActive = false;

    public boolean onDemandCsticCreation = false;

    private boolean useOnlyLocalDatasource = false;

    /**
     * Loads the KB descriptors of the session cache and records for the
     * product of each profile that it has its own KB.
     */
    private void loadProductKbInfo() {
        // Without a session id there is no session cache to read, so nothing is registered.
        if (DataUtil.isNullorEmpty(sessionID)) {
            return;
        }
        kb_descriptor_seq kbDescriptors = KBOCache
                .getAllDescriptorsFromSessionCache(sessionID);
        if (null != kbDescriptors) {
            Enumeration kbs_enum = kbDescriptors.elements();
            while (kbs_enum.hasMoreElements()) {
                kb_descriptor desc = (kb_descriptor) kbs_enum.nextElement();
                // Each descriptor gets the session id before its profiles are registered.
                desc.setSessionId(sessionID);
                vector kbProfiles = desc.getKBProfiles();
                if (kbProfiles != null) {
                    int length = kbProfiles.length();
                    for (int i = 0; i < length; i++) {
                        kb_descriptor_imp.kbrtx_profile profile = (kb_descriptor_imp.kbrtx_profile) kbProfiles
                                .elementAt(i);
                        // Pass Prod Name and Product Type to ProductKbInfo
                        // Construct

                        String productName = profile.object.name;
                        String productType = profile.object.type;
                        ProductKbInfo kbInfo = new ProductKbInfo(productName,
                                productType);
                        // Every profile found in the session cache counts as having its own KB,
                        // tied to the descriptor that lists it.
                        kbInfo.setHasOwnKb(true);
                        kbInfo.setDescriptor(desc);
                        setKbInUse(productName, productType, kbInfo);

                    }
                }
            }
        }
    }

    /**
     * Build a object to manage the decomposition
     * 
     * @param configSessionObj
     */
    public KBOManager(IConfigSessionClient configSessionObj) {
        // This constructor leaves sessionID null, so the load manager gets null and
        // loadProductKbInfo registers nothing.
        getInstanceofKBUtils();
        this.configSession = configSessionObj;
        setupSubKBLoadManager();
        this.kbSearcher = new KbSearcherImpl(this);
    }

    /*
     * The session id identifies the session this manager belongs to.
     */
    public KBOManager(IConfigSessionClient configSessionObj, String sessionID,
            boolean onDemandCsticCreation) {
        // The session id must be set before setupSubKBLoadManager, which passes it to the load
        // manager, and before the searcher receives this manager.
        this.sessionID = sessionID;
        getInstanceofKBUtils();
        this.configSession = configSessionObj;
        this.onDemandCsticCreation = onDemandCsticCreation;
        setupSubKBLoadManager();
        this.kbSearcher = new KbSearcherImpl(this);
    }

    private transient AbstractSubKBLoadManager subKBLoadManager;

    private void setupSubKBLoadManager() {
        // When ServerUtil.isNWAS() is true, sub KBs load through JMS; otherwise they load through
        // a thread pool.
        subKBLoadManager = ServerUtil.isNWAS() ? new SubKBLoadManagerJMS(
                sessionID) : new SubKBLoadManagerThreadPool(sessionID);
    }

    public boolean isProcedureUpdated() {
        return isProcedureUpdated;
    }

    public void setProcedureUpdated(boolean flag) {
        isProcedureUpdated = flag;
    }

    private boolean isProcedureUpdated = false;

    private int activePmsCycleCount = 0;

    public Instance createInstance(Instance parent, String posNbr) {
        return getInstanceOfKboCommandHelper().createInstance(parent, posNbr);
    }

    /**
     * Call possibly costs substantial time, since it loads a complete
     * {@link Config} for the passed instance.
     * 
     * @param super_ddb_inst
     * @param productId
     * @param productType
     * @param logsys
     * @param trace
     * @return
     */
    public Config createSubordinateConfiguration(ddbc_inst super_ddb_inst,
            String productId, String productType, String logsys, Trace trace) {

        return KbUtils.createSubordinateConfiguration(this, super_ddb_inst,
                productId, productType, logsys, trace);

    }

    /**
     * Return true, if both kb's are not same. Otherwise, it returns false.
     * 
     * @param superKB
     * @param subKB
     * @return
     */
    public boolean isValidSubKB(kb superKB, kb subKB) {
        // Returns false only when both KBs are given and share a key. A null on either side counts
        // as a valid sub KB.
        if (null != superKB && subKB != null
                && subKB.kb_get_key().equals(superKB.kb_get_key())) {
            logging
                    .infoT("KBO (note #2264914): sub-KB["
                            + subKB.kb_get_key()
                            + "] identified and parent KB["
                            + superKB.kb_get_key()
                            + "]are same. Therefore no sub-config will be created");
            return false;
        }

        return true;
    }

    /**
     * Returns the decomposition items for a given instance.
     * 
     * @return DecompItem[] All the decompItems for this instance
     */
    public DecompItem[] getDecompItems(Instance inst) {

        OrchestratedInstance orchInstance = orchestratedInstanceManager
                .findOrCreateOrchestratedInstance(inst);

        DecompItem[] decompItems = orchInstance.getDecompItems();
        return decompItems;
    }

    /**
     * Returns array of subtypes for the instance
     * 
     * @return Array of subtypes
     */
    public InstanceType[] getSubTypes(Instance inst) {

        OrchestratedInstance orchInst = getOrchestratedInstanceManager()
                .findOrCreateOrchestratedInstance(inst);

        InstanceType[] subTypes = orchInst.getSubTypes();

        return subTypes;

    }

    /**
     * This method is used to specialize a component type instance into a sub
     * type.
     * 
     * @param inst
     * @param sSpecId
     * @return Returns specialized instance
     * @deprecated
     */
    @Deprecated
    public Instance specialize(Instance inst, int sSpecId) {
        return getInstanceOfKboCommandHelper().specialize(inst, sSpecId);
    }

    /**
     * This method is used to remove specialization of instance.
     * 
     * @param inst
     * @deprecated
     */
    @Deprecated
    public void unspecialize(Instance inst) {
        getInstanceOfKboCommandHelper().unspecialize(inst);
    }

    /**
     * This method returns the instance for the provided full instance name.
     * 
     * @param instID
     *            full name of the instance
     * @return the instance
     */
    public Instance getInstance(String instID) {
        if (DataUtil.isNullorEmpty(instID)) {
            return null;
        }

        Instance instance = null;

        Config[] configs = getAllConfigs();
        boolean isConfigValid = false;
        String configId = parseConfigId(instID);

        // Confirms that the id's config exists. If it does not, the method returns null without
        // calling getConfig.
        for (int l = 0; l < configs.length; l++) {
            // Only the parsed id is trimmed; config names are compared as they are stored.
            if (getConfigName(configs[l]).equals(configId.trim())) {
                isConfigValid = true;
                break;
            }
        }

        if (isConfigValid) {
            String instanceId = parseInternalInstanceId(instID);

            Config config = getConfig(configId);
            instance = config.getInstance(instanceId);
        }

        return instance;
    }

    /**
     * This method traverses the entire tree to find the instance. Uses the
     * external instance id provided by the external system.
     * 
     * @param instId
     * @return instance
     */
    public Instance getInstance(int instId) {
        Instance instance = null;
        Config[] configs = getAllConfigs();
        // Scans every instance of every config and compares string forms, so the cost grows with
        // the whole tree. The first match wins.
        for (int i = 0; i < configs.length; i++) {
            Instance[] instances = configs[i].getInstances();
            for (int j = 0; j < instances.length; j++) {
                instance = instances[j];
                String externalInstanceId = KboUtil.getExternalInstId(configs[i]
                        .getName(), instance.getName());
                // instId is compared as decimal text, so 42 matches the external id "42".
                if (externalInstanceId.equals(instId + "")) {
                    return instance;
                }
            }
        }
        return null;
    }

    public String parseConfigId(String instID) {
        // The config id is everything before the first "$", so "CFG1$INST2(3)" gives "CFG1". A
        // null id throws NullPointerException here instead of returning null.
        int indexOfPrefix = instID.indexOf("$");
        if (indexOfPrefix == -1) {
            // Both branches throw. On Hybris the message also points to the SSC extensions.
            if(ServerUtil.isHybris()){
				String msg = "kb type is advance mode . Solution sales Configurator (SSC) extensions should be used instead of Product Configurator extensions.";
                throw new exc_internal_error(msg + " Critical error: Did not find " + "$" + " in instance id: "
                        + instID);
            }else{
				throw new exc_internal_error("Critical error: Did not find $"
                        + " in instance id: " + instID);
            }
           
        }
        String configId = instID.substring(0, indexOfPrefix);

        return configId;

    } // method:parseConfigId

    /**
     * @param instID
     *            full name of the instance
     * @return The internal instance id is taken from the instance id
     */
    public String parseInternalInstanceId(String instID) {
        if (DataUtil.isNullorEmpty(instID)) {
            return null;
        }

        if (instID.indexOf("(") != -1) {
            // Keeps the text from the first "$" up to the first "(", so "CFG1$INST2(3)" gives
            // "$INST2", with the "$" as part of the id. An id without "$" makes indexOf return -1,
            // and substring then throws.
            return instID.substring(instID.indexOf("$"), instID.indexOf("("));
        } else {
            // Without a "(" the id runs from the first "$" to the end, so "CFG1$INST2" gives
            // "$INST2".
            return instID.substring(instID.indexOf("$"));
        }
    } // method:parseInternalInstanceId

    /**
     * The method deletes the instance from its configuration.
     * 
     * @param inst
     * @return true if the instance was deleted
     */

    public boolean deleteInstance(Instance inst) {
        // Reset first, so the field does not keep the previous result if the delete throws.
        isInstanceDeleted = false;
        isInstanceDeleted = inst.getConfig().deleteInstance(inst);

        return isInstanceDeleted;
    }

    public String getFullyQualifiedInstanceName(Instance inst) {
        return getFullyQualifiedInstanceName((ddbc_inst) inst.getDdbInst());
    }

    public KbInstanceListener getKbInstanceListener() {
        // Created on first use and reused afterwards.
        if (kbListener == null) {
            kbListener = new KbInstanceListener(this);
        }
        return kbListener;
    }

    public void initializeConfigHashMap(Instance parent, Config subConfig) {
        // The parent is passed as the child argument with a null parent, unlike the three-argument
        // overload.
        initializeConfigHashMap(null, (ddbc_inst) parent.getDdbInst(),
                subConfig);
    }

    // Does nothing unless both parent and child are given.
    public void initializeConfigHashMap(Instance parent, Instance child,
            Config subConfig) {
        if (parent != null && child != null) {
            initializeConfigHashMap((ddbc_inst) parent.getDdbInst(),
                    (ddbc_inst) child.getDdbInst(), subConfig);
        }
    }

    public Config getSubordinateConfiguration(Instance parent) {

        Config config = null;

        // Uses the lookup that does not create, so an instance that was never orchestrated yields
        // null instead of a new entry.
        OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager()
                .getOrchestratedInstance(parent);

        // Only a decompositional orchestrated instance has a subordinate
        // configuration.
        if (orchestratedInstance != null
                && orchestratedInstance.getOrchestrationType() == KnowledgeBaseConstants.DECOMPOSITIONAL) {
            Instance nextInstance = orchestratedInstance
                    .getNextInstance(parent);

            // A decompositional instance without a next instance has no subordinate configuration.
            if (nextInstance == null)
                return null;

            config = nextInstance.getConfig();
            return config;
        }

        // For non-orchestrated or lateral scenarios the configuration is not
        // needed.
        return null;
    }

    public Cstic getCstic(Instance inst, String sCsticName) {
        return getInstanceOfKboCommandHelper().getCstic(inst, sCsticName);
    }

    public boolean isSubConfigCreationRequired(oo_class ooClass) {

        String productName = ooClass.kb_get_external_form()
                .kb_get_class_name();
        String productType = ooClass.kb_get_external_form().kb_get_object_type()
                .kbrtx_get_table_name();

        ProductKbInfo kbInuse = null;
        ProductKbInfo kbInfo = null;
        kb_descriptor desc = null;
        KnowledgeBase rootKB = getRootConfig().getKnowledgeBase();
        // Sub configurations are only created if the storage of the root KB
        // is 30.
        if (rootKB.getKb().kb_storage() == 30) {
            // Check if the Prod Name and Prod Type is Available
            // in the Root Config or In SessionCache
            kbInuse = getKbInUse(productName, productType);
            // A product already in use is answered from the KB header cache. No header info means
            // true; otherwise the result is whether the product has its own KB.
            if (kbInuse == null) {
                kbInfo = new ProductKbInfo(productName, productType);
            } else {
                // returning profile information because of availability of
                // Product information in Root Config or Session Cache
                // Now check for product has own cstics or not
                kbInfo = KBOCache.getKbHeaderInfo(ooClass
                        .kb_get_external_form().kb_get_class_name(), ooClass
                        .kb_get_external_form().kb_get_object_type()
                        .kbrtx_get_table_name());

                if (kbInfo == null) {
                    return true;
                }

                return kbInfo.hasOwnKb();
            }

            if (logging.beDebug()) {
                logging.debugT("Lookup KB Descriptor Cache");
            }
            // Reached only for products not yet in use. A found descriptor is registered below, so
            // later calls for the same name and type take the in-use branch instead of this
            // lookup.
            desc = KBOCache.get_kb_Desc_from_cache(null, null, null, null,
                    getKbEffectiveDate(), null, null, productName, productType,
                    this.sessionID, getUseOnlyLocalDatasource());

            if (null != desc) {

                if (logging.beDebug()) {
                    logging.debugT("KB found in the Descriptor Cache");
                }

                kbInfo.setHasOwnKb(true);
                kbInfo.setDescriptor(desc);
                // Stored the newly created kbInfo to avoid
                // many descriptor lookup for same prodname, prodType
                setKbInUse(productName, productType, kbInfo);
            }
            // The result follows the descriptor lookup alone: a found descriptor means a sub
            // configuration is needed.
            if (desc == null) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the subtype of the parent instance that matches the given
     * specialization name and type, or null if there is none.
     * 
     * @param parent
     * @param specName
     * @param specType
     */
    public InstanceType getSpecializationInstanceType(Instance parent,
            String specName, String specType) {
        InstanceType[] types = parent.getSubTypes();

        InstanceType instanceType = null;

        // compare instanceType with specName & specType
        for (int i = 0; i < types.length; i++) {
            // Name and type are matched case-insensitively, and the first matching subtype wins. A
            // null specName or specType throws.
            if ((specName.equalsIgnoreCase(types[i].getName()))
                    && (specType.equalsIgnoreCase(types[i].getObjectType()))) {
                instanceType = types[i];
                break;
            }
        }

        return instanceType;

    }

    /**
     * Updates the specialization data of a specialized instance.
     * 
     * @param fullInstName
     *            : full instance name
     * @param specialisedInstance
     *            : specialised instance
     * @param toObjectName
     *            : specialised object name
     * @param toObjectType
     *            : specialised object type
     */
    public ISplInfo updateSplnData(String fullInstName,
            Instance specialisedInstance, String toObjectName,
            String toObjectType) {
        return updateSplnData((ddbc_inst) specialisedInstance.getDdbInst(),
                toObjectName, toObjectType);
    }

    public ISplInfo updateSplnData(ddbc_inst specialisedInstance,
            String toObjectName, String toObjectType) {
        return kbUtils.updateSplnData(specialisedInstance, toObjectName,
                toObjectType);
    }

    public ISplInfo updateUnsplnData(String instName) {
        return kbUtils.updateUnsplnData(instName);
    }

    /**
     * Returns the parent instance for a node in the tree
     * 
     * @param inst
     * @return Instance -- parent
     */
    public Instance getParentInstance(Instance inst) {
        if (DataUtil.isNullorEmpty(inst)) {
            String err = getInstanceofKBUtils().formMessage("KBO029");
            logging.errorT(err);
            return null;
        }

        OrchestratedInstance orchInst = getOrchestratedInstanceManager()
                .findOrCreateOrchestratedInstance(inst);

        OrchestratedInstance parentOrchInst = orchInst.getParent();

        // A root instance, which has no orchestrated parent, is returned itself, not null.
        if (orchInst != null && orchInst.getParent() != null) {
            return parentOrchInst.getFirstSharedInstance();
        }

        return inst;

    }

    /**
     * @param inst
     *            instance whose parent must be found out
     * @return parent instance
     */
    public ddbc_inst getParentInstance(ddbc_inst inst) {
        if (DataUtil.isNullorEmpty(inst)) {
            String err = getInstanceofKBUtils().formMessage("KBO029");
            logging.errorT(err);
            return null;
        }

        OrchestratedInstance orchInst = getOrchestratedInstanceManager()
                .findOrCreateOrchestratedInstance(inst);

        // Lateral instances and instances without an orchestrated parent fall back to the engine's
        // own parent.
        if (orchInst != null
                && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
                && orchInst.getParent() != null) {
            OrchestratedInstance parentOrchInst = orchInst.getParent();
            return parentOrchInst.getFirstSharedDdbcInst();
        }

        return (ddbc_inst) inst.ddb_get_parent();

    }

    /**
     * Returns the cstics for a specific instance
     * 
     * @param instance
     * @return Cstic[] -- cstics for that instance
     */
    public Cstic[] getCstics(Instance instance) {

        ArrayList<Cstic> cstics = new ArrayList<Cstic>();

        OrchestratedInstance orchInst = getOrchestratedInstanceManager()
                .findOrCreateOrchestratedInstance(instance);

        // Lateral instances keep their own cstics. Otherwise each orchestrated cstic contributes
        // its last shared cstic, in the order returned.
        if (orchInst.getOrchestrationType() == KnowledgeBaseConstants.LATERAL) {
            return instance.getCstics();
        } else {

            OrchestratedCstic[] orchCstics = orchInst.getCstics();
            for (OrchestratedCstic orchestratedCstic : orchCstics) {
                cstics.add(orchestratedCstic.getLastSharedCstic());
            }

            return cstics.toArray(new Cstic[cstics.size()]);
        }
    }

    /**
     * Returns the cstics for a specific instance and a specific cstic group
     * 
     * @param instance
     * @param groupId
     * @return Cstic[] -- cstics for that instance belonging to the grouped
     *         requested
     */
    public Cstic[] getCsticsWithGroup(Instance instance, String groupId) {

        ArrayList<Cstic> cstics = new ArrayList<Cstic>();

        OrchestratedInstance orchInst = getOrchestratedInstanceManager()
                .findOrCreateOrchestratedInstance(instance);

        OrchestratedCstic[] orchCstics = orchInst.getCstics(groupId);
        for (OrchestratedCstic orchestratedCstic : orchCstics) {

            // Unlike getCstics, this takes the first shared cstic of each orchestrated cstic and
            // does not treat lateral instances separately.
            cstics.add(orchestratedCstic.getFirstSharedCstic());

        }

        return cstics.toArray(new Cstic[cstics.size()]);
    }

    /*
     * returns kb default cstic groups
     */
    public String[] getCsticGroups(Instance instance) {
        return kbUtils.getCsticGroups(instance);
    }

    /**
     * @return the isReloadInProgress
     */
    public boolean isReloadInProgress() {
        return isReloadInProgress;
    } // method:isReloadInProgress

    /**
     * @param flag
     *            the isReloadInProgress to set
     */
    public void setReloadInProgress(boolean flag) {
        this.isReloadInProgress = flag;

        setReloadFlagInAllConfigs(flag);
    } // method:setReloadInProgress

    /*
     * Notifies all ddbc objects in all configs (main + subs) about the reload
     * status.
     */
    private void setReloadFlagInAllConfigs(boolean b) {

        Config[] allConfigs = getAllConfigs();
        for (Config currConfig : allConfigs) {
            if (null != currConfig) {
                // Configs, SCE configs or ddbcs that are null are skipped, so a partly built
                // config does not stop the others from getting the flag.
                cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
                if (null != sceConfig) {
                    ddbc ddb = sceConfig.cfg_get_ddb();
                    if (null != ddb)
                        ddb.setReloadInProgress(b);
                }
            }
        }

    } // method: setReloadFlagInAllConfigs

    public void setEalSession(EalSession ealSession) {
        this.ealSession = ealSession;
        kbMessageListener = new KBMessageListener();
        // The listener is added through the static EalSession method. It stays registered until
        // removeEalSession removes it.
        EalSession.addMessageListener(kbMessageListener);
        // A missing language, or one with an empty id, falls back to "EN".
        if (ealSession.getLanguage() != null) {
            if (!ealSession.getLanguage().get_id().equals(""))
                setLanguage(ealSession.getLanguage().toString());
            else
                setLanguage("EN");
        } else {
            setLanguage("EN");
        }
    }

    /**
     * The method method removes the kbMessageListener from EalSession.
     * 
     */
    public void removeEalSession() {
        EalSession.removeMessageListener(kbMessageListener);
    }

    /**
     * The ealSession object is returned
     * 
     * @return
     */
    public EalSession getEALSession() {
        return ealSession;
    }

    private EalSession ealSession = null;

    /** The database object loaded from the config session */
    private DataBase database = null;

    // Facilitates the setting of application specific context data
    public void setConfigContext(Hashtable context) {
        this.context = context;
    }

    // Facilitates setting an flag which will allow the KBO API
    // to trace out events
    public void setUseTrace(boolean isTraceOn) {
        this.isTraceOn = isTraceOn;
        // The trace is initialized only when tracing is enabled and the trace holds no entries.
        // Enabling it again does not initialize it a second time.
        if (isTraceOn && getKbTrace().getTraceCount() == 0)
            getKbTraceListener().initializeTrace();
    }

    public boolean isUseTraceOn() {
        return this.isTraceOn;
    }

    public Hashtable getConfigContext() {
        return context;
    }

    public HashMap getSpecializationDetails() {
        return splDataContainer;
    }

    public boolean isPopulateArrayList() {
        return isPopulateArrayList;
    }

    public KBTraceListener getKbTraceListener() {
        // Created on first use and reused afterwards.
        if (this.kbTraceListener == null) {
            this.kbTraceListener = new KBTraceListener(this);
        }
        return this.kbTraceListener;
    }

}
