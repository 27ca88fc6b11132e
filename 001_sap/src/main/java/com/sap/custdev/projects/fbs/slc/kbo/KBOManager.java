package com.sap.custdev.projects.fbs.slc.kbo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSessionClient;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISplInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ISalesStructureUpdateHandler;
import com.sap.custdev.projects.fbs.slc.helper.SalesStructureUpdateHelper;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBSyncException;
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
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBWatchdog;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchQuery;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearcher;
import com.sap.custdev.projects.fbs.slc.kbsearch.impl.KbSearchQueryBuilder;
import com.sap.custdev.projects.fbs.slc.kbsearch.impl.KbSearcherImpl;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.ExceptionUtil;
import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.KboUtil;
import com.sap.custdev.projects.fbs.slc.util.PrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.DdbcSaggCarVariable;
import com.sap.sce.engine.ddb.UserDomainFacetHelper;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_c_variable;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_fact_seq;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.ddb.ddbc_rd_facts;
import com.sap.sce.engine.ddb.ddbc_s_fact;
import com.sap.sce.engine.ddb.ddbc_segment;
import com.sap.sce.engine.ddb.ddbc_sr_c_variable;
import com.sap.sce.engine.ddb.ddbc_to_fact;
import com.sap.sce.engine.ddb.ddbc_variable;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb.ddbi_fact_container;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.PricingConditionRate;
import com.sap.sce.front.base.Trace;
import com.sap.sce.front.base.event.ConfigEvent;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.kb_descriptor_imp;
import com.sap.sce.kbrt.imp.kb_subkb_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_desc_package_info;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.tms.imp.TmsJustification;
import com.sap.sxe.tms.imp.TmscBase;
import com.sap.sxe.tms.imp.ssc.TmsFactI;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.trc.trace;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.boolean_value_imp;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;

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

    /**
	 * Arraylist of newly created configs
	 */
    private ArrayList ArrayListOfNewConfigs = null;
    private HashMap kbdManagerFactTable = new HashMap();

    private KbInstanceListener kbListener = null;
    private KBMessageListener kbMessageListener = null;

    private IProductEngine prodEngine = null;

    // Messages.
    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(KBOManager.class);

    /**
	 * An empty list means no interrupt is pending; kboContinue resumes the agenda only once this
	 * list is empty again.
	 */
    private Object seqInterruptControls = cons_cell.C_NIL;

    /**
	 * True while doKboAgenda is draining the agenda, so nested calls can tell a loop is already
	 * running.
	 */
    private boolean boolKboLoop = false;

    /**
	 * List of kbo agendas
	 */
    private ArrayList kboAgenda = null;

    /**
	 * Created on first use by getReloadAgenda.
	 */
    private ArrayList reloadAgenda = null;

    private IDeltaBean deltaIPC = null;

    /**
     * Start config.
     */
    /*
     * The root configuration.
     */
    /*
	 * When set, its classical flag decides whether restored config names are kept as they are.
	 */
    private Config rootConfig = null;

    public boolean isRootConfigAlreadyProcessed = false;

    /**
     * While this is true, requiresSynchronization returns false.
     */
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

    /**
	 * Highest config number seen so far. A restore only ever raises it, never lowers it.
	 */
    private int configNameCounter = 0;

    private int mciGroupCounter = 0;

    private Queue<Config> confiBeingClosed;

    private boolean isAnyConfigBeingClosed;

    // mapConfigNames => key : Config, value : konfigurasyon adi
    private HashMap<Config, String> mapConfigNames = new HashMap<Config, String>();

    /**
     * Map with key=objectname+objecttype and this can contain both common KBs
     * or specific kb
     */
    private HashMap<String, ProductKbInfo> productKBInConfig = new HashMap<String, ProductKbInfo>();

    /**
	 * Null until the first knowledge base is added.
	 */
    private Map<ddb_inst, KnowledgeBase> mapInstToKB = null;

    // mapSyncInsts => key : semiInstName, value : MCIGroupId is a map
    private HashMap mapSyncInsts = new HashMap();

    // mapInstExtUsers => key : ddbInst, value : extRef listesi
    private HashMap mapInstExtUsers = new HashMap();

    /**
     * Keyed by ddb instance. Entries are removed through kboDeleteExtJustFacts.
     */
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

    /**
     * Switched on and off by activateRemoteDeltaBeanPopulation and
     * deactivateRemoteDeltaBeanPopulation.
     */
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

        return orchInstance.getDecompItems();
    }

    /**
     * Returns array of subtypes for the instance
     * 
     * @return Array of subtypes
     */
    public InstanceType[] getSubTypes(Instance inst) {

        OrchestratedInstance orchInst = getOrchestratedInstanceManager()
                .findOrCreateOrchestratedInstance(inst);

        return orchInst.getSubTypes();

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
            String configName = configs[i].getName();
            int index = configName.indexOf("-");
            for (int j = 0; j < instances.length; j++) {
                instance = instances[j];
                // the number the remote calls hand out for the instance (cfg.rfc.GetInstances):
                // its uid in a classical session, else the config number, "0" and the uid
                String externalInstanceId = isConfigSessionClassical() ? String.valueOf(instance.getUid())
                        : configName.substring(0, index == -1 ? 0 : index) + "0" + instance.getUid();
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
        return instID.substring(0, indexOfPrefix);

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

            return nextInstance.getConfig();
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
    private void setReloadFlagInAllConfigs(boolean reloadInProgress) {

        Config[] allConfigs = getAllConfigs();
        for (Config currConfig : allConfigs) {
            if (null != currConfig) {
                // Configs, SCE configs or ddbcs that are null are skipped, so a partly built
                // config does not stop the others from getting the flag.
                cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
                if (null != sceConfig) {
                    ddbc ddb = sceConfig.cfg_get_ddb();
                    if (null != ddb)
                        ddb.setReloadInProgress(reloadInProgress);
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


	
	public KBTrace getKbTrace() {		
		return this.getKbTraceListener().getKbTrace();
	}


	public String getLanguage() {
		return language;
	}

	public void setLanguage(String string) {
		language = string;
	}
	
	public void setLanguage(language language) {
		// Changes only the session language. The string returned by getLanguage is not touched.
		if (this.ealSession != null) {
			this.ealSession.setLanguage(language);
		}
	}

	public Config getRootConfig() {
		return rootConfig;
	}

	public void setRootConfig(Config config) {
		rootConfig = config;
	}
	private ISalesStructureUpdateHandler salesStructureUpdateHandler;
        private IPrimeNumberService udcPrimeNumberService;
	private ArrayList<UdsNumber> udsIndex;   
	/**
	 * These caches persist across matching calls until the caller clears them. This keeps a cstic
	 * or fact from being matched twice in one restore pass.
	 */
	private HashSet<ddbi_fact> positiveUdsFacts;
        private HashSet<ddbc_sr_c_variable> matchedUdsRelevantCstics;
        private HashSet<ddbc_s_fact>        defaultsBannedFromRePromotion;
  	private Map <TmsJustification, Integer> udsIndexMap;
        
	/**
	 * Method that retrieves all the open configuration sessions.
	 * 
	 * @return the open configurations sorted by name
	 */
	public Config[] getAllConfigs() {
		// The cached array is reused as long as its length equals the number of named configs.
		// Otherwise it is rebuilt from the name map.
		if ((configs != null) && (configs.length == mapConfigNames.size())) {// No op
		} else {
			List<Config> openConfigs = new ArrayList<Config>();
			if (mapConfigNames != null && mapConfigNames.size() != 0) {
				Set<Config> keys = mapConfigNames.keySet();
				for (Config key : keys) {				
					openConfigs.add(key);
				}
			}
			// if not empty, sort the configs based on config name
			if (!openConfigs.isEmpty()) {
				// Names compare case-insensitively, so two names differing only in case keep their
				// list order.
				Collections.sort(openConfigs, new Comparator<Config>() {
					public int compare(Config o1, Config o2) {
						return o1.getName().compareToIgnoreCase(o2.getName());
					}
				});
				configs = new Config[openConfigs.size()];
				configs = openConfigs.toArray(configs);
			}else {
				/* No open configs found */
				configs = new Config[0];
			}
		}
		return configs;
	}
	/**
	 * @return the customProperties
	 */
	public Properties getCustomProperties() {
		return customProperties;
	}
	/**
	 * @return the KbUtils 
	 */
	public KbUtils getInstanceofKBUtils() {
		if (kbUtils==null)
		kbUtils=new KbUtils(this);
		return kbUtils;
	}	
	
	public Object[] getAllKBPairs() {
		Config[] configs = getAllConfigs();
		kbConfigPairs.clear();
		// Starts at index 1, so the first config in name order is never paired.
		for (int i=1;i<configs.length;i++){
			KnowledgeBase configKB = configs[i].getKnowledgeBase();
			String configKBName =   configKB.getKbName();
			Instance rootInstance = configs[i].getRootInstance();
			OrchestratedInstance orchInst = this.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(rootInstance);
			Instance parentInstance = null;
			Config parentConfig = null;
			String parentKBName = null;
			
			// With no orchestrated instance, or a lateral one, there is no parent, and the key
			// becomes "null|" followed by the KB name.
			if((orchInst !=null ) && (orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue())){
				parentInstance = orchInst.getFirstSharedInstance();
				parentConfig = parentInstance.getConfig();
				parentKBName = parentConfig.getKnowledgeBase().getKbName();
			}
			// One entry per parent/child KB pair. Its value lists each config name involved once,
			// with the parent name first when the pair is new.
			String kbPair = parentKBName+"|"+configKBName;
			ArrayList kbConfigArrayList = (ArrayList)kbConfigPairs.get(kbPair);
			if(kbConfigArrayList == null){
				ArrayList configArrayList = new ArrayList();
				configArrayList.add(getConfigName(parentConfig));
				configArrayList.add(getConfigName(configs[i]));
				kbConfigPairs.put(kbPair,configArrayList);
			}else{
				if(!kbConfigArrayList.contains(getConfigName(parentConfig)))
					kbConfigArrayList.add(getConfigName(parentConfig));
				if(!kbConfigArrayList.contains(getConfigName(configs[i])))
					kbConfigArrayList.add(getConfigName(configs[i]));
			}
		}
		ArrayList sortedKeys=new ArrayList(kbConfigPairs.keySet());
        Collections.sort(sortedKeys);
		return sortedKeys.toArray();
	}
	
	
	
	public HashMap getKbConfigPairs() {
		return kbConfigPairs;
	}
	public ArrayList getTraceConfigFilters() {
		return traceConfigFilters;
	}
	public ArrayList getFilterConfigPairArrayList() {
		return filterConfigPairArrayList;
	}

	public ArrayList getFilterKBPairArrayList() {
		return filterKBPairArrayList;
	}



	public InstanceUserDataBean getSpecializationUserDataBean() {
		return specializationUserDataBean;
	}
	public void setSpecializationUserDataBean(
			InstanceUserDataBean specializationUserDataBean) {
		this.specializationUserDataBean = specializationUserDataBean;
	}
	
	public CsticFacet getCsticFacetsForInstance(Instance inst, String csticName) {
		setCsticFacet(null);
		// Uses the kbUtils field directly, so getInstanceofKBUtils must have run first. The facet
		// is cleared beforehand, so a failing lookup leaves it null.
		CsticFacet csticFacet = kbUtils.getCsticFacetsForInstance(inst, csticName);
		setCsticFacet(csticFacet);
		return csticFacet;
	}
	

	public HashMap getMappingTable() {
		return mappingTable;
	}
	

	public void setMappingTable(HashMap HashMap) {
		this.mappingTable = HashMap;
	}
	
	/**
	 * Method to know if config has changed or not
	 * @return
	 */
	public boolean isHasConfigChanged() {
		return hasConfigChanged;
	}
		
	/*
	* Method to know if config has changed or not since last call of this method
	* This method takes a Key in configChangeCheckTable and returns a boolean value.
	* If configChangeCheckTable contains key and its value is lesser than configChangeTime, then it returns true.
	*/
	public synchronized boolean hasConfigChangedSinceLastCheck(String key) {
		// Each key keeps its own timestamp of its last check. The first call for a key returns the
		// plain flag. Later calls return true only if a change was flagged after that key's last
		// check. For example, a check at 1000, then setHasConfigChanged(true) at 1500, makes the
		// next check true and the one after it false. A null key reads the flag and records
		// nothing.
		if (null == key) {
			return hasConfigChanged;
		}
		boolean result = false;
		if (configChangeCheckTable == null) {
			configChangeCheckTable = new Hashtable();
		}
		if (!configChangeCheckTable.containsKey(key)) {
			result = hasConfigChanged;
		} else {
			Long value = configChangeCheckTable.get(key);
			result = configChangeTime > value.longValue();
		}
		long time = System.currentTimeMillis();
		configChangeCheckTable.put(key, new Long(time));
		return result;
	}
	    
	/**
	 * Method sets the boolean flag hasConfigChanged
	 * @param b
	 */
	public void setHasConfigChanged(boolean b) {
		this.hasConfigChanged = b;
		if (b) {
			configChangeTime = System.currentTimeMillis();
		} else {
			// A time of zero makes every keyed check return false until the next change is
			// flagged.
			configChangeTime = 0;
		}
	}

	public CsticFacet getCsticFacet() {
		return csticFacet;
	}


	public void setCsticFacet(CsticFacet csticFacet) {
		this.csticFacet = csticFacet;
	}
	
	/**
	 * Returns the delta bean object computed from current state to perform batch output
	 * @return delta bean
	 */
	public IDeltaBean getDeltaBean() {
		return getDeltaBean(true);
	}
	
	/**
	 * Returns the delta bean object computed from current state to perform batch output
	 * @param updateRequired The delta bean is recalculated in case this boolean flag is set 
	 * @return delta bean
	 */
	public IDeltaBean getDeltaBean(boolean updateRequired) {
		// Created lazily. Passing false returns the bean without recalculating it.
		if (deltaIPC == null) {
			deltaIPC = new DeltaBean();
		}
		if (updateRequired) {
			updateDeltaBean();
		}
		return deltaIPC;
	}
	
	/**
	 * Updates the delta bean w.r.t. the actual configuration state
	 */
	public void updateDeltaBean() {
		updateDeltaBean(false);
	}
	

	/**
	 * Updates the delta bean w.r.t. the actual configuration state
	 * @param isRestoredRequired true if the configuration should be restored
	 */
	public void updateDeltaBean(boolean isRestoredRequired) {
		try {
			if (!isRestoredRequired) {
                            // Expects deltaIPC to be set through getDeltaBean or setDeltaBean, and
                            // configSession to be set whenever no restore is requested. UDC facts
                            // are processed and all configs checked before the tracked ids are
                            // read, so those steps can add to the collections filled below.
                            processUdcFactsInAllConfigs(1);
                            checkAllConfigs();
                            // Populate mode, in which the listener collects the changed ids, is
                            // off while the containers are filled from them and on again
                            // afterwards. resetDelta discards the bean only in that mode.
                            deltaIPC.setContainerPopulateMode(false);
			}
			if (null != salesStructureUpdateHandler) {
				SalesStructureUpdateHelper.updateDeltaChanges(deltaIPC, this);
			}
			if (!isRestoredRequired) {
				if (configSession.isDeltaOutputEnabled()) {
					fillInstanceContainers();
					fillCsticContainers();
				}
				deltaIPC.setContainerPopulateMode(true);
			}
		}
		finally {
			deltaIPC.getChangedCsticsIdsMap().clear();
			deltaIPC.getCreatedInstanceIdsSet().clear();
			deltaIPC.getChangedInstanceIdsSet().clear();
			deltaIPC.getDeletedInstanceMap().clear();		
		}
	}
	
	private void fillCsticContainers() {
		for (String instId : deltaIPC.getChangedCsticsIdsMap().keySet()) {
			Set<String> csticSet = deltaIPC.getChangedCsticsIdsMap().get(instId);
			Instance inst = getInstance(instId);
			if (null != inst){
				if (this.isConfigSessionClassical()) {
					// Classical sessions report changed cstics under the instance uid rather than
					// the tracked id.
					instId = inst.getUid() + "";
				}
				ArrayList<ICsticData> csticDataList = new ArrayList<ICsticData>();							
				for (String csticName : csticSet) {
					ICsticData csticCont = ContainerUtil.createCsticCont(csticName, inst, true, this);
					if(csticCont != null)
						csticDataList.add(csticCont);
				}			    
				deltaIPC.addChangedCstics(instId, csticDataList.toArray(new ICsticData[csticDataList.size()]));
			}
		}
	}
	
	private void fillInstanceContainers() {
		// Deleted instances are emitted first, then created ones, then changed ones. Ids that no
		// longer resolve to an instance are skipped.
		for (String instId : deltaIPC.getDeletedInstanceMap().keySet()) {		
			IInstanceData instCont = deltaIPC.getDeletedInstanceMap().get(instId);	
			deltaIPC.addDeletedInstance(instCont);		
		}
		for (String instId : deltaIPC.getCreatedInstanceIdsSet()) {
			Instance inst = getInstance(instId);
			if (null == inst) {
				continue;
			}
			IInstanceData instCont = ContainerUtil.createInstanceCont(inst, true, this);
			deltaIPC.addNewInstance(instCont);
			if(engine_settings.includeNewCsticsInDelta()) {
				try {
					deltaIPC.addNewCstics(instCont.getInstId(), 
							configSession.getCsticsWithDescription(configSession.getRichConfigId(), instId));
				} catch (IpcCommandException e) {
					logging.throwing(e);
				}
			}
			
		}
		for (String instId : deltaIPC.getChangedInstanceIdsSet()) {
			Instance inst = getInstance(instId);
			if (null == inst) {
				continue;
			}
			IInstanceData instCont = ContainerUtil.createInstanceCont(inst, true, this);
			deltaIPC.addReplaceChangedInstance(instCont);
		}	
	}
	
	/**
	 * Sets the delta bean directly. Otherwise a new one is
	 * created when it is first requested.
	 * @param deltaBean
	 */
	public void setDeltaBean(IDeltaBean deltaBean) {
		this.deltaIPC = deltaBean;
	}
	
	/**
	 * Creates the config name for the config passed to method.
	 * @param config
	 * @return
	 */
	public String createConfigName(Config config) {
		// check if name already exists
		String configName = getConfigName(config);
		// The counter only advances for configs that have no name yet. An existing name is
		// returned unchanged.
		if (configName == null)
			return createConfigName(config, ++configNameCounter);
		else
			return configName;
	}
	/**
	 * Creates the config name for the config passed to method.
	 * @param config
	 * @param i
	 * @return
	 */
	public String createConfigName(Config config, int i){
		// Names have the form counter, dash, KB name, e.g. "3-" followed by the KB name for the
		// third config. This overload overwrites any previous name and leaves the counter alone.
		String configName = i + "-" + config.getKnowledgeBase().getKbName();//$NON-NLS-1$
		mapConfigNames.put(config, configName);		
		return configName;
	}	
	
	/**
	 * Creates the MCI id for the products in the SLC app
	 * @return
	 */
	public String createMCIId(){
		// Ids are numbered from 1 per manager, giving "MCI1", "MCI2", and so on.
		mciGroupCounter++;
		return "MCI" + (mciGroupCounter);//$NON-NLS-1$
	}
	
	/**
	 * Returns the name of the config passed to the method
	 * @param config
	 * @return
	 */
	public String getConfigName(Config config){
		return mapConfigNames.get(config);
	}
	
	/**
	 * Returns the config object for the corresponding name
	 * @param configName
	 * @return
	 */
	public Config getConfig(String configName){
		Config config = null;
		// Linear scan of all entries. If two configs share a name, the first one met in map
		// iteration order is returned.
		if (mapConfigNames.containsValue(configName)){
			 Iterator configIter = mapConfigNames.entrySet().iterator();
			 while(configIter.hasNext()) {
				 Map.Entry configEntry = (Map.Entry) configIter.next();
			     if (configEntry.getValue().equals(configName)) {
			    	 config = (Config) configEntry.getKey();
			         break;
			     }
			 }			
		}
		return config;
	}
	
	/**
	 * Discards the delta bean if it is in container populate mode
	 */
	public void resetDelta() {
		if((deltaIPC != null) && deltaIPC.isContainerPopulateMode()) {
			deltaIPC = null;
		}
	}
	
	
	
	/**
	 * 
	 * @param productName : product name
	 * @param productType : product type
	 * @param kbInuse     : KB info bean to store for the product
	 * @return true : If successful
	 *         false : If mandatory parameters are null
	 */
	public boolean setKbInUse(String productName, String productType,
			ProductKbInfo kbInuse) {
		boolean retVal = false;
		if ((null != productName) && (null != productType)) {
			// The key is the plain concatenation of name and type. getKbInUse and removeKbInUse
			// build the same key.
			productKBInConfig.put((productName + productType).intern(), kbInuse);
			retVal = true;
		}
		return retVal;
	}
	
	
	/**
	 * 
	 * @param productName product name
	 * @param productType product type
	 * @return the KB info bean in use for the product
	 */
	public ProductKbInfo getKbInUse(String productName, String productType) {
		ProductKbInfo kbInuse = null;
		if ((null != productName) && (null != productType)) {
			kbInuse = productKBInConfig.get(productName + productType);
		}
		if (kbInuse == null) {
			// Falls back to the cache when nothing is stored locally. This first call returns the
			// cached bean itself and stores its clone(), so later calls return the stored clone.
			kbInuse = KBOCache.getLatestKbInUse(productName, productType);
			// With a null name or type the cache is still consulted, but nothing is stored.
			if (kbInuse != null)
				setKbInUse(productName, productType, kbInuse
						.clone());
		}
		return kbInuse;
	}
	public ProductKbInfo removeKbInUse(String productName, String productType) {
		ProductKbInfo kbInuse = null;
		if ((null != productName) && (null != productType)) {
			kbInuse = productKBInConfig.remove(productName + productType);
		}
		return kbInuse;
	}
	
	/**
	 * Performs initial sync for any common cstic between the shared instances
	 * of an orchestrated instance.
	 * 
	 * @param orchInst
	 *            : The orchestrated instance whose shared instances are synced.
	 * @throws KBOException
	 */
	public void performInitialSync(OrchestratedInstance orchInst) throws KBOException {
		// true -if the cstic facet is set by initial sync - false - if its
		// sync from new value
		boolean isInitSync = true;
		// Don't proceed if the orchestrated instance passed to the method is null
		if (DataUtil.isNullorEmpty(orchInst))
			return;		
		// Get the common cstic values of the ddbcInstances in orch inst
		Map<String, ArrayList<SharedCstic>> csticsMap = determineCommonCstics(orchInst.getSharedDdbcInsts());
		ArrayList<KboInstCsticBean> syncObjects = null;
		// One sync call per common cstic, covering the beans of every shared instance that has it.
		Iterator csticIterator = csticsMap.keySet().iterator(); 
		while (csticIterator.hasNext()) {
			ArrayList<SharedCstic> cmnCsticsList = csticsMap.get(csticIterator.next());
			syncObjects = new ArrayList<KboInstCsticBean>();
		for (SharedCstic sharedCstic : cmnCsticsList) {
			KboInstCsticBean csticBean = new KboInstCsticBean(null,sharedCstic.getInstance(),
					 null, sharedCstic.getCstic()); 
			 syncObjects.add(csticBean);								
			}
			
			if (!DataUtil.isNullorEmpty(syncObjects))
				syncCsticFacets(syncObjects, isInitSync);
		}
		
	} 
	
	/**
	 * Returns the cstics common to all given instances, keyed by cstic external name.
	 * 
	 * @param ddbInstances
	 * 
	 * @return map of common cstics.
	 */

	public Map<String, ArrayList<SharedCstic>> determineCommonCstics(ddb_inst[] ddbInstances) {
		ArrayList<SharedCstic> cmnCsticsByCstic = null;
		Map<String, ArrayList<SharedCstic>> csticsMap = new HashMap<String, ArrayList<SharedCstic>>();
		/**
		 * Each cstic of the first instance passed to method is taken and
		 * the cstics of all the other instances are matched with it by
		 * external name. So if any one of the instances does not have the
		 * cstic, it is not considered as a common cstic.
		 * Consider cstics vw, xx, vc of instance1 and vw,vc , ww of instance2
		 * Then only vw and vc will be considered common cstics for the
		 * instances.
		 */
		if (ddbInstances != null) {
			// Cstics of the first instance drive the comparison. A cstic present in all other
			// instances but missing there is never found.
			ddb_inst firstInst = ddbInstances[0];
			kb_cstic_seq firstInstCstics = firstInst.ddb_get_inst_cstics();
			if (firstInstCstics == null) {
				return csticsMap;
			}
			Enumeration csticsEnum = firstInstCstics.elements();
			while (csticsEnum.hasMoreElements()){
			cmnCsticsByCstic = new ArrayList<SharedCstic>();
			kb_cstic curCstic = (kb_cstic) csticsEnum.nextElement();
			// Skip sub-object cstics
			if(curCstic.kb_get_type_descriptor() instanceof oo_class)
				continue;
			SharedCstic shrCstic = new SharedCstic();
			shrCstic.setCstic(curCstic);
			shrCstic.setInstance(firstInst);
			cmnCsticsByCstic.add(shrCstic);			
			for (int i = 1; i < ddbInstances.length; i++) {
				ddb_inst currentInst = ddbInstances[i];
				kb_cstic_seq currentInstCstics = currentInst.ddb_get_inst_cstics();
				Enumeration currentCsticsEnum = currentInstCstics.elements();
				while (currentCsticsEnum.hasMoreElements()) {
					kb_cstic curInstCstic = (kb_cstic) currentCsticsEnum.nextElement();
					if (curCstic.kb_get_cstic_ext_form().equals(curInstCstic.kb_get_cstic_ext_form())) {
						SharedCstic sharedCstic = new SharedCstic();
						sharedCstic.setCstic(curInstCstic);
						sharedCstic.setInstance(currentInst);
						cmnCsticsByCstic.add(sharedCstic);
						break;
					}
				}
			}
			// Each other instance adds at most one match, because of the break, so a size equal to
			// the instance count means every instance has the cstic.
			if(cmnCsticsByCstic.size() == ddbInstances.length){
				csticsMap.put(curCstic.kb_get_cstic_ext_form(), cmnCsticsByCstic);
			}
			}
		}
		return csticsMap;
	}
	
	
	/**
	 * Extracts the MCI group id from the part of the key after "|",
	 * without a leading "DECOMP" prefix.
	 * @param keyName
	 * @return the MCI group id
	 */
	private String parseMCIGroupId(String keyName){
		// Keeps the text after the first "|". For example, "A|DECOMPMCI3" gives "MCI3". Without a
		// "|", indexOf returns -1, so the whole key is used.
		String mciGroupId = keyName.substring(keyName.indexOf("|") + 1);//$NON-NLS-1$
		if(mciGroupId.startsWith("DECOMP")){
			mciGroupId = mciGroupId.substring("DECOMP".length());
		}
		return mciGroupId ;
	}
	
	/**
	 * Synchronizes the defaults of a common characteristic from the
	 * excludeBean to all the other beans in syncKboINstCstics. The excluded
	 * bean itself is not changed.
	 * 
	 * @param syncKboINstCstics
	 *            : all the KboInstCsticBean objects whose common
	 *            characteristic will be synched
	 * @param excludeBean
	 *            : bean containing the instance and cstic the defaults are
	 *            taken from
	 * @param valSet
	 *            : the default values to set
	 */
	public void performDefaultFacetSync(ArrayList syncKboINstCstics,
			KboInstCsticBean excludeBean, cstic_value_set valSet) {
		try {
			if (DataUtil.isNullorEmpty(syncKboINstCstics)
					|| DataUtil.isNullorEmpty(excludeBean)
					|| DataUtil.isNullorEmpty(valSet)) {
				return;
			}

			// proceed to Sync
			if (valSet.isEmpty()) {
				return;
			}

			ddbc_inst fromDdbInst = (ddbc_inst) excludeBean.getDdbInst();
			kb_cstic fromKbCstic = excludeBean.getKbCstic();

			boolean isBalAggr = KbUtils.isBalOrAggr(fromKbCstic);
			if (!isBalAggr) {

				// Loop through all the other instances and set the
				// defaults where their default sets differ.
				new ArrayList<kb_cstic_seq>();
				int syncKboCsticsSize = syncKboINstCstics.size();

				for (int i = 0; i < syncKboCsticsSize; i++) {
					KboInstCsticBean curKboBean = (KboInstCsticBean) syncKboINstCstics
							.get(i);
					if (curKboBean == excludeBean) {
						continue;
					}
					ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();
					kb_cstic curCStic = curKboBean.getKbCstic();

					// if the current default value set already contains
					// the from default values, continue
					read_only_sequence curValSeq = curDdbInst
							.ddb_cstic_get_defaults(curKboBean.getKbCstic());

					Enumeration curValEnum = curValSeq.elements();
					cstic_value_set curSet = new cstic_value_set();
					while (curValEnum.hasMoreElements()) {
						curSet.add(curValEnum.nextElement());
					}

					// Skips targets whose defaults already include every value to sync. Extra
					// defaults on the target are left in place.
					if (curSet.containsAll(valSet)) {
						// default value same so skip this cstic.
						continue;
					}

					Iterator valIter = valSet.iterator();
					while (valIter.hasNext()) {

						// The target's in-variable is created before the default is set on it.
						if (curDdbInst.ddb_get_in_c_variable(curCStic) == null) {
							curDdbInst
									.ddb_find_or_create_in_c_variable(curCStic);
						}

						cstic_value valueToSet = (cstic_value) valIter.next();

						ddb_fact from_fact = fromDdbInst.ddb_find_fact(
								fromKbCstic, ddbc_facet.C_DEFAULT, valueToSet);
						expl_owner syncOwner = null;
						if (from_fact != null) {
							if (ddbc.ddb_has_all_soft_justifications(from_fact)) {
								syncOwner = curDdbInst.ddb_get_ddb()
										.getSoftSyncOwner();
							} else {
								syncOwner = curDdbInst.ddb_get_ddb()
										.getSyncOwner();
							}

						}
						ddbi_fact fromFact = this.getFactByBinding(
								fromDdbInst, fromKbCstic,
								ddbc_facet.C_DEFAULT, valueToSet);
						// A default is set only when the source fact can be found by binding.
						// Values without one are skipped silently.
						if (fromFact != null) {
							curDdbInst.ddb_set_cstic_default(curCStic,
									valueToSet,
									fromFact.tms_get_singleton_trigger(fromFact
											.ddb_get_variable().ddb_get_ddb()
											.ddb_get_tms()),
									tmse_jtype.C_TRUE_ASSUMPTION);
						}
						this.getFactByBinding(fromDdbInst,
								fromKbCstic, ddbc_facet.C_DEFAULT, valueToSet);
					}
				}
			}
		} catch (Throwable e) {
			throw e;
		}
	}
	

	/*
 * Synchronises cstic values, facets, domains and excluded values across
 * shared knowledge base instances.
 */


	/**
	 * Does a domain,value, all facet synchronization.
	 *
	 * @param mappedObjs
	 *            ArrayList of KboInstCsticBean
	 * @param isInitSync
	 *            <code>true</code> for an initial synchronization, in which
	 *            values are not set or replaced
	 * @throws KBOException
	 *             if the common cstics of the shared instances are of
	 *             different kinds.
	 */
	private void syncCsticFacets(ArrayList<KboInstCsticBean> mappedObjs,
			boolean isInitSync) throws KBOException {

		// Per-bean source of values, reset for every bean in the second pass.
		KboInstCsticBean fromValBean = null;
		read_only_sequence fromValSeq = null;

		ArrayList domainsToIntersect = null;
		domain curDomain = null;
		domain excludeDom = null;

		boolean facetRequiredOneOn = false;
		boolean facetInvisibleOneOn = false;
		boolean facetNoInputOneOn = false;
		boolean facetUnspecifiedOneOn = false;

		int mappedObjsSize = mappedObjs.size();

		kb_cstic curCstic = null;
		ddbc_inst curINst = null;
		read_only_sequence csticVAlSeq = null;
		ordered_set defaultVAlSeq = new ordered_set();

		double aggrVal = 0.0;
		boolean aggrCstic = false;
		boolean oneOldUsed = false;
		boolean isInitial = false;
		int nonBlankValCtr = 0;
		boolean cVarCreated = false;

		// First pass: for each instance that already has an in-c-variable, make sure its shared
		// counterpart has one for every cstic with the same text. If no cstic matches anywhere,
		// nothing is synced.
		for (int j = 0; j < mappedObjsSize; j++) {

			KboInstCsticBean curKboBean = mappedObjs.get(j);
			ddbc_inst currInst = (ddbc_inst) curKboBean.getDdbInst();
			kb_cstic currCstic = curKboBean.getKbCstic();

			if (currInst.ddb_get_in_c_variable(currCstic) != null) {
				ddbc_inst sharedInst = currInst.ddbx_get_orch_inst()
						.getLastSharedDdbcInst();

				// If the current instance is itself the last shared one, the first shared instance
				// is used instead, so the counterpart is always a different instance than the
				// current one when the two ends differ.
				if (currInst.equals(sharedInst))
					sharedInst = currInst.ddbx_get_orch_inst()
							.getFirstSharedDdbcInst();

				kb_cstic_seq csticSeq = sharedInst.ddb_get_inst_type()
						.kb_get_cstics();
				Enumeration<kb_cstic> cstics = csticSeq.elements();
				while (cstics.hasMoreElements()) {
					kb_cstic specializationCstic = cstics.nextElement();
					if (specializationCstic.expl_get_text().equals(
							currCstic.expl_get_text())) {
						if (sharedInst.ddb_get_in_c_variable(specializationCstic) == null) {
							sharedInst.ddb_find_or_create_in_c_variable(specializationCstic);
						}
						// This is set on any text match, even when the variable already existed.
						cVarCreated = true;
					}
				}
			}
		}

		if (!cVarCreated)
			return;

		for (int i = 0; i < mappedObjsSize; i++) {

			fromValBean = null;
			fromValSeq = null;

			KboInstCsticBean curKboBean = mappedObjs.get(i);
			curINst = (ddbc_inst) curKboBean.getDdbInst();
			curCstic = curKboBean.getKbCstic();

			if (i == 0 && KbUtils.isBalOrAggr(curCstic))
				aggrCstic = true;

			// The first bean's kind decides the path for the whole list: a later bean whose
			// balance/aggregation kind differs aborts the sync with an exception.
			if (aggrCstic != KbUtils.isBalOrAggr(curCstic))
				throw new KBOException(
						"Common cstic ["
								+ curCstic.kb_get_cstic_ext_form()
								+ "] among shared instances of "
								+ curINst.ddb_get_inst_type()
								+ " are of different kinds. One is of kind [SIMPLE AGGREGATION] and other is of kind ["
								+ kb_cstic_kind.C_KIND_DESCRIPTION[curCstic
										.kb_get_kind() - 1] + "]");

			if (aggrCstic) {
				ddbc_variable aggrCsticVar = curINst.ddb_get_variable(curCstic);
				if (aggrCsticVar instanceof DdbcSaggCarVariable)
					curKboBean
							.setAggrCsticContrb(((DdbcSaggCarVariable) aggrCsticVar)
									.ownContribution());
			} else {

				if (DataUtil.isNullorEmpty(fromValSeq)) {
					csticVAlSeq = curINst.ddb_get_values(curCstic);
					Enumeration<?> elts = csticVAlSeq.elements();
					// remove defaults
					cstic_value csticVal = null;
					// If any value is a default, the bean's own values are dropped and the default
					// is collected. defaultVAlSeq lives outside the loop, so defaults from all
					// beans so far accumulate.
					for (int j = 0; elts.hasMoreElements(); j++) {
						csticVal = (cstic_value) elts.nextElement();
						if (KbUtils.isDefaultValue(curINst, curCstic, csticVal)) {

							defaultVAlSeq.push(csticVal);
							csticVAlSeq = null;
							fromValBean = curKboBean;
						}
					}

					// Only a bean with values and no defaults becomes the source with its own
					// values.
					if (csticVAlSeq != null && csticVAlSeq.length() > 0) {
						fromValBean = curKboBean;
						fromValSeq = csticVAlSeq;
					}
				}
			}

			cstic_type_descriptor typdDescriptor = curCstic.kb_get_type_descriptor();
			// Domain and excluded values are collected only for cstics whose type is not a class.
			if (!(typdDescriptor instanceof oo_class)) {

				domain newDomain = curINst.ddb_get_dom(curCstic);
				if (!newDomain.equals(curDomain)) {
					if (curDomain != null) {
						// Domains narrow to what all instances allow. For example, {A,B,C} and
						// {B,C,D} give {B,C}. Excluded values widen by union, so a value excluded
						// anywhere stays excluded.
						curDomain = (domain) curDomain.intersection(newDomain);
					} else
						curDomain = newDomain;
				}

				domain currExcludeDom = curINst.ddb_get_excluded_vals(curCstic);
				if (!currExcludeDom.equals(excludeDom)) {
					if (excludeDom != null)
						excludeDom = excludeDom.util_union(currExcludeDom);
					else
						excludeDom = currExcludeDom;
				}
			}

			// Each facet flag only ever turns on: one instance with the facet is enough to push it
			// to all.
			if (curINst.ddb_cstic_invisible_p(curCstic)) {
				facetInvisibleOneOn = curINst.ddb_cstic_invisible_p(curCstic);
			}
			if (curINst.ddb_cstic_req_p(curCstic)) {
				facetRequiredOneOn = curINst.ddb_cstic_req_p(curCstic);
			}
			if (curINst.ddb_cstic_noinput_p(curCstic)) {
				facetNoInputOneOn = curINst.ddb_cstic_noinput_p(curCstic);
			}
			if (curINst.ddb_cstic_unspecified_p(curCstic)) {
				facetUnspecifiedOneOn = curINst
						.ddb_cstic_unspecified_p(curCstic);
			}
			if (aggrCstic) {
				if (nonBlankValCtr > 0)
					performAggrValSync(mappedObjs, aggrVal);
			} else {
				cstic_value_set valSet = new cstic_value_set();

				// With no non-default values, the accumulated defaults are synced instead.
				if (DataUtil.isNullorEmpty(fromValSeq)) {
					fromValSeq = defaultVAlSeq;
				}

				if (fromValSeq != null) {
					Enumeration<?> csticValEnum = fromValSeq.elements();
					while (csticValEnum.hasMoreElements()) {
						valSet.add(csticValEnum.nextElement());
					}
				}
				// Value sync runs once per bean, with the latest source bean. On an initial sync,
				// values are neither set nor replaced.
				performValSync(mappedObjs, fromValBean, valSet, !isInitSync);
			}
		}

		if (curDomain != null) {

			int syncKboCsticsSize = mappedObjs.size();

			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = mappedObjs.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();
				if (!getInstanceofKBUtils().isCsticRestrictable(fromCStic)) {
					String msg = getInstanceofKBUtils().formMessage(
							"KBO028",
							getFullyQualifiedInstanceName(fromDdbInst) + "."
									+ fromCStic.kb_get_cstic_ext_form());
					logging.debugT(msg);
					// The first cstic that cannot be restricted stops domain sync for all
					// remaining beans, not just this one.
					break;
				}

				ddbc_c_variable c_var = fromDdbInst
						.ddb_get_in_c_variable(fromCStic);
				if (c_var != null) {
					fromDdbInst.ddb_get_facets_for_synchronization(c_var);

					// get the DOM facts for sync
					ddbi_fact_container domainFactContainer = c_var
							.ddbx_get_facet_facts(ddbc_facet.C_DOM);

					syncDomainRestrictions(mappedObjs, fromDdbInst, fromCStic,
							domainFactContainer);

					// User-defined domain facets go through the same filtering as the standard DOM
					// facts.
					if (c_var instanceof UserDomainFacetHelper) {
						Collection<ddbc_rd_facts> dynamicFacetFacts = ((UserDomainFacetHelper) c_var)
								.getListofDynamicFacets();
						if (!DataUtil.isNullorEmpty(dynamicFacetFacts)) {
							Iterator domainIterator = dynamicFacetFacts
									.iterator();
							while (domainIterator.hasNext()) {
								ddbi_fact_container userDomainFactContainer = (ddbc_rd_facts) domainIterator
										.next();
								syncDomainRestrictions(mappedObjs, fromDdbInst,
										fromCStic, userDomainFactContainer);
							}
						}
					}
				}
			}
		}
		if (facetRequiredOneOn) {

			int syncKboCsticsSize = mappedObjs.size();

			// Each bean acts as source in turn; the sync skips the source itself.
			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = mappedObjs
						.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();

				performBooleanFacetSync(ddbc_facet.C_REQ_P, mappedObjs,
						facetRequiredOneOn, fromDdbInst, fromCStic);
			}
		}

		if (facetInvisibleOneOn) {

			int syncKboCsticsSize = mappedObjs.size();

			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = mappedObjs
						.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();

				performBooleanFacetSync(ddbc_facet.C_INV_P, mappedObjs,
						facetInvisibleOneOn, fromDdbInst, fromCStic);
			}
		}

		if (facetNoInputOneOn) {

			int syncKboCsticsSize = mappedObjs.size();

			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = mappedObjs
						.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();

				performBooleanFacetSync(ddbc_facet.C_NOINP_P, mappedObjs,
						facetNoInputOneOn, fromDdbInst, fromCStic);
			}
		}

		if (facetUnspecifiedOneOn) {

			// The no-input flag decides the mode. If any instance is no-input, no-input is set
			// everywhere. Otherwise the unspecified facet is removed everywhere.
			performUnspecifiedFacetSync(mappedObjs, facetNoInputOneOn);
		}

		if (excludeDom != null) {

			int syncKboCsticsSize = mappedObjs.size();

			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = mappedObjs
						.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();

				performExcludedValuesSync(mappedObjs, excludeDom, fromDdbInst,
						fromCStic);
			}
		}

	}

	/**
	 * Propagates only domain facts that came from the source instance itself. Facts justified by
	 * inference, by either sync owner, or by field knowledge are skipped, so restrictions received
	 * through a sync are not sent back out again.
	 */
	private void syncDomainRestrictions(ArrayList<KboInstCsticBean> mappedObjs,
			ddbc_inst fromDdbInst, kb_cstic fromCStic,
			ddbi_fact_container domainFactContainer) {
		ddbc fromDdb = fromDdbInst.ddb_get_ddb();
		explc_owner po_int_owner = fromDdb.ddbx_get_po_int_owner();
		if (domainFactContainer != null) {
			Enumeration domainFacts = domainFactContainer.elements();

			while (domainFacts.hasMoreElements()) {
				ddbc_rd_fact from_fact = (ddbc_rd_fact) domainFacts
						.nextElement();

				/*
				 * skip those facts, which are based on inference engine
				 * justification
				 */
				if ((ddbc.ddb_has_justification_of_owner(from_fact,
						po_int_owner, false))) {
					continue;
				}
				/*
				 * skip those facts, which are based on domain sync
				 * justification
				 */
				if ((ddbc.ddb_has_justification_of_owner(from_fact,
						fromDdb.getSoftSyncOwner(), true))) {
					continue;
				}
				/*
				 * skip those facts, which are based on cstic sync
				 * justification
				 */
				if ((ddbc.ddb_has_justification_of_owner(from_fact,
						fromDdb.getSyncOwner(), true))) {
					continue;
				}

				/* skip field-based facts */
				if ((ddbc.ddb_has_justification_of_type(from_fact,
						knowledge_type.C_DDB, true))) {
					continue;
				}

				/*
				 * current fact is not field-based, not inference based. Not
				 * currently received sync, so apply to syc instances
				 */
				domain domainRestriction = (domain) from_fact.ddb_get_binding();
				performDomSync(mappedObjs, domainRestriction, fromDdbInst,
						fromCStic);
			}
		}
	}

	private void performAggrValSync(ArrayList kboINstCSticObjects,
			double aggrVal) {

		try {
			if (DataUtil.isNullorEmpty(kboINstCSticObjects))
				return;

			ddbc_inst curINst = null;
			kb_cstic curCstic = null;
			// This stays true while the increments below are applied.
			suppressAggrSync = true;
			for (int i = 0; i < kboINstCSticObjects.size(); i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) kboINstCSticObjects
						.get(i);
				curINst = (ddbc_inst) curKboBean.getDdbInst();
				curCstic = curKboBean.getKbCstic();

				// The current value must be a float_value, or this cast fails.
				double currentAggrValue = ((float_value) curINst
						.ddb_get_val(curCstic)).get_value();
				double currCsticContribution = curKboBean
						.getAggrCsticContrb();
				double aggrOfOtherCsticContribution = 0;
				for (int j = 0; j < kboINstCSticObjects.size(); j++) {
					KboInstCsticBean otherKboBean = (KboInstCsticBean) kboINstCSticObjects
							.get(j);

					if (curKboBean != otherKboBean) {
						double otherCsticContribution = otherKboBean
								.getAggrCsticContrb();
						aggrOfOtherCsticContribution += otherCsticContribution;
					}
				}

				// The increment makes the stored value match the sum of all contributions. For
				// example, a current value of 10, an own contribution of 3 and others of 4 and 2
				// give 10 - (3 + 6) = 1.
				double incr = currentAggrValue
						- (currCsticContribution + aggrOfOtherCsticContribution);

				if (curINst.ddb_get_in_c_variable(curCstic) == null)
					curINst.ddb_find_or_create_in_c_variable(curCstic);

				getInstanceOfKboEngineHelper().incrementValue(curINst,
						curCstic, incr, false);
			}

			suppressAggrSync = false;
		} catch (Throwable t) {
			suppressAggrSync = false;
			throw t;
		}
	}

	/**
	 * Does a BooleanFacet synchronization such as ddbc_facet.C_REQ_P,
	 * ddbc_facet.C_INV_P, ddbc_facet.C_NOINP_P
	 *
	 * @param facet
	 * @param syncKboINstCstics
	 * @param facetValue
	 * @param fromDdbInst
	 * @param fromCStic
	 */
	public void performBooleanFacetSync(ddbc_facet facet,
			ArrayList syncKboINstCstics, boolean facetValue,
			ddbc_inst fromDdbInst, kb_cstic fromCStic) {

		if (DataUtil.isNullorEmpty(syncKboINstCstics))
			return;

		try {
			ArrayList extRefList = new ArrayList();

			// Iterate syncKboINstCstics list

			int syncCsticsSize = syncKboINstCstics.size();
			for (int i = 0; i < syncCsticsSize; i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) syncKboINstCstics
						.get(i);
				ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();

				// Inactive instances are left untouched. A target gets an in-c-variable before the
				// facet is written to it.
				if (curDdbInst.ddb_inst_in_p()) {

					kb_cstic curCStic = curKboBean.getKbCstic();
					// skip the source instance
					if (curDdbInst.equals(fromDdbInst)) {
						continue;
					}

					if (curDdbInst.ddb_get_in_c_variable(curCStic) == null) {
						curDdbInst.ddb_find_or_create_in_c_variable(curCStic);
					}

					/*
					 * invoke worker method
					 */
					doBooleanFacetSync(boolean_value_imp
							.get_boolean_value(facetValue), extRefList, facet,
							fromDdbInst, fromCStic, curDdbInst, curCStic);
				}
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	public void performUnspecifiedFacetSync(ArrayList syncKboINstCstics,
			boolean readonly) {

		if (DataUtil.isNullorEmpty(syncKboINstCstics))
			return;

		try {
			ArrayList extRefList = new ArrayList();

			// Iterate syncKboINstCstics list

			int syncKboCsticsSize = syncKboINstCstics.size();
			for (int i = 0; i < syncKboCsticsSize; i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) syncKboINstCstics
						.get(i);
				ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();

				if (curDdbInst.ddb_inst_in_p()) {
					kb_cstic curCStic = curKboBean.getKbCstic();

					if (curDdbInst.ddb_get_in_c_variable(curCStic) == null) {
						curDdbInst.ddb_find_or_create_in_c_variable(curCStic);
					}

					// No source is skipped here, so every active instance is changed. Each facet
					// is written or removed only when its state differs, with the sync owner as
					// justification.
					if (readonly) {
						if (!curDdbInst.ddb_cstic_noinput_p(curCStic)) {
							curDdbInst.ddb_set_cstic_noinput(
									curCStic,
									curDdbInst.ddb_get_ddb().getSyncOwner());
						}
					} else {
						if (curDdbInst.ddb_cstic_unspecified_p(curCStic)) {
							curDdbInst.ddb_del_cstic_unspecified(
									curCStic,
									curDdbInst.ddb_get_ddb().getSyncOwner());
						}
					}
				}
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Does a DOM synchronization across instances.
	 *
	 * @param syncKboINstCstics
	 * @param domainToSync
	 * @param fromDdbInst
	 * @param fromCStic
	 */
	public void performDomSync(ArrayList syncKboINstCstics,
			domain domainToSync, ddbc_inst fromDdbInst, kb_cstic fromCStic) {

		if (DataUtil.isNullorEmpty(syncKboINstCstics))
			return;

		try {
			String msg = null;

			ArrayList extRefList = new ArrayList();

			// Iterate syncKboINstCstics list
			ddbi_fact fromFact = null;
			int syncKboCsticsSize = syncKboINstCstics.size();

			// An unconstrained domain restricts nothing, so no c-variables are created in that
			// case.
			if (domainToSync.util_unconstrained_domain_p())
				return;

			// The source fact is found by its binding. When the source has no such fact, no target
			// is restricted.
			fromFact = getFactByBinding(fromDdbInst, fromCStic,
					ddbc_facet.C_DOM, domainToSync);

			for (int i = 0; i < syncKboCsticsSize; i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) syncKboINstCstics
						.get(i);
				ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();
				kb_cstic curCStic = curKboBean.getKbCstic();

				// skip the source instance
				if (curDdbInst.equals(fromDdbInst)) {
					continue;
				}

				if (curDdbInst.ddb_get_in_c_variable(curCStic) == null) {
					curDdbInst.ddb_find_or_create_in_c_variable(curCStic);
				}

				ddbi_fact existingFact = getFactByBinding(curDdbInst, curCStic,
						ddbc_facet.C_DOM, domainToSync);

				boolean foundExtJust = false;
				if (fromFact != null) {

					// got fact in the from instance,..
					if (fromFact != null) {

						expl_owner syncOwner = null;

						// a fact with only soft justifications is synced by the soft sync owner
						if (fromFact != null) {
							curDdbInst.ddb_get_ddb();
							// A fact justified only softly is restricted under the soft sync
							// owner. Any other fact uses the sync owner, which the filter in
							// syncDomainRestrictions then skips.
							if (ddbc.ddb_has_all_soft_justifications(fromFact))
								syncOwner = curDdbInst.ddb_get_ddb()
										.getSoftSyncOwner();
							else
								syncOwner = curDdbInst.ddb_get_ddb()
										.getSyncOwner();
						}

						// The restriction is triggered by the source fact's singleton trigger in
						// the source's TMS, which ties the target restriction to that fact.
						curDdbInst
								.ddb_restrict_dom(
										curCStic,
										domainToSync,
										(explc_owner) syncOwner,
										fromFact
												.tms_get_singleton_trigger(fromFact
														.ddb_get_variable()
														.ddb_get_ddb()
														.ddb_get_tms()),
										tmse_jtype.C_TRUE_ASSUMPTION);
					}

				}
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Does a val synchronization across instances.
	 *
	 * @param syncKboINstCstics
	 * @param excludeBean
	 * @param valSet
	 * @param isSetOrReplace
	 */
	public void performValSync(ArrayList syncKboINstCstics,
			KboInstCsticBean excludeBean, cstic_value_set valSet,
			boolean isSetOrReplace) {

		try {
			if (DataUtil.isNullorEmpty(syncKboINstCstics)
					|| DataUtil.isNullorEmpty(excludeBean)
					|| DataUtil.isNullorEmpty(valSet))
				return;

			if (valSet.isEmpty()) {
				return;
			}

			ddbc_inst fromDdbInst = (ddbc_inst) excludeBean.getDdbInst();
			kb_cstic fromKbCstic = excludeBean.getKbCstic();

			boolean isBalAggr = KbUtils.isBalOrAggr(fromKbCstic);

			// Balance and aggregation cstics are never value-synced here. Their contributions are
			// handled by performAggrValSync.
			if (isBalAggr)
				return;

			// Iterate syncKboINstCstics list

			int syncKboCsticsSize = syncKboINstCstics.size();
			for (int i = 0; i < syncKboCsticsSize; i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) syncKboINstCstics
						.get(i);

				// skip the source bean
				if (curKboBean == excludeBean) {
					continue;
				}

				ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();

				// Only instances for which ddb_inst_in_p holds receive values.
				if (curDdbInst.ddb_inst_in_p()) {
					kb_cstic curCStic = curKboBean.getKbCstic();
					doValSync(fromDdbInst, curDdbInst, fromKbCstic, curCStic,
							valSet, isSetOrReplace);
				}
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	
	/**
	 * This is the core synchronization method for kbo instances
	 * This method does synchronization for cstics of given instances
	 * 
	 * @param fromDdbInst The instance from which the synchronization is initiated
	 * @param curDdbInst The instance that is synchronized
	 * @param fromKbCstic The cstic of the instance from which the synchronization is initiated
	 * @param curCStic The cstic of the instance that is synchronized
	 * @param valSet The values to synchronize
	 * @param isSetOrReplace whether the values are set or replaced
	 */
	private void doValSync(ddbc_inst fromDdbInst, ddbc_inst curDdbInst, kb_cstic fromKbCstic,
						   kb_cstic curCStic, cstic_value_set valSet, boolean isSetOrReplace) {
		ArrayList curFactList = new ArrayList();
		expl_owner kboOwner = curDdbInst.ddb_get_ddb().getSyncOwner();
		read_only_sequence curValSeq = curDdbInst.ddb_get_values(curCStic);
		Enumeration curValEnum = curValSeq.elements();
		cstic_value_set curSet = new cstic_value_set();		
		while(curValEnum.hasMoreElements()) {
			curSet.add(curValEnum.nextElement());
		}
		Iterator valIter = valSet.iterator();
		while(valIter.hasNext()) { 
			//Get the cstic value from the set
			cstic_value valueToSet= (cstic_value) valIter.next();
			ddbi_fact from_fact  = getFactByBinding(fromDdbInst, fromKbCstic,ddbc_facet.C_VAL, valueToSet);
			if (from_fact != null) {
				
				boolean check_eligible_justs = true;
				// check here if the fact is eligible, if not skip it
				check_eligible_justs = checkEligibleJustifications(from_fact);
				if(!check_eligible_justs) {
					continue;
				}
				// Facts supported by default justifications are synchronized with the soft sync owner
				ddbc defaultDdbInst = curDdbInst.ddb_get_ddb();
				boolean default_justs_exist = ddbc.ddb_has_justification_of_type(from_fact, knowledge_type.C_DEFAULT, false);				
				Object all_justs = from_fact.tms_get_fact_justifications();
				// removing loader justification
				all_justs = removeLoaderJustification(all_justs);
				// Facts without a default justification always go through the hard sync owner.
				if(default_justs_exist) {
					// The count is taken after loader justifications are removed, so a default
					// justification plus a loader justification counts as one. Such a fact is
					// written with the soft sync owner.
					if ((cons_cell_ImprovementUtil.length(all_justs)) == 1) {
						kboOwner = curDdbInst.ddb_get_ddb().getSoftSyncOwner();
					} else if (checkOnlySoftJustifications(from_fact)){
						kboOwner = curDdbInst.ddb_get_ddb().getSoftSyncOwner();
					} else if ((cons_cell_ImprovementUtil.length(all_justs)) == 2) {
						// A DDB justification beside the default one also leads to the soft sync owner
						if(checkDDBJustification(all_justs)) {
							kboOwner = curDdbInst.ddb_get_ddb().getSoftSyncOwner();
						}
					}
				} else {
					kboOwner = curDdbInst.ddb_get_ddb().getSyncOwner();
				}
				// Make sure the input variable exists before setting the value
				if(curDdbInst.ddb_get_in_c_variable(curCStic) == null) {
					curDdbInst.ddb_find_or_create_in_c_variable(curCStic);
				}
				// The trigger passed along is the singleton trigger of the source fact in the
				// source TMS, which links the written value to the fact it was copied from.
				if(isSetOrReplace) {
					curDdbInst.ddb_set_or_replace_val(curCStic, valueToSet, kboOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
				} else {
					curDdbInst.ddb_set_val(curCStic, valueToSet, (explc_owner) kboOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
				}				
			}
		}
	}
	
	// This method removes loader justification
	private Object removeLoaderJustification(Object allJusts) {
		tmsc_justification j;
		Iterator allJustification = cons_cell_ImprovementUtil.iterator(allJusts);
		
		while(allJustification.hasNext()) {
			j = (tmsc_justification) allJustification.next();
			if((j.tms_get_jst_owner().tms_get_knowledge_type()).equals(knowledge_type.C_LOADER)) {
				// The returned list must be used by the caller; the argument is rebound here, not
				// modified in place for the caller.
				allJusts = cons_cell_ImprovementUtil.delete(j, allJusts);
			}
		}
		return allJusts;
	}
	
	public void performValSync(ddbc_inst[] ddbInstances, ddbc_inst excludeInst, cstic_value_set valSet, boolean isSetOrReplace, String csticName) {					
		kb_cstic fromKbCstic;
		ddbc_inst curDDBInst;
		int ddbInstancesLength;
		try {
			if (DataUtil.isNullorEmpty(ddbInstances) || DataUtil.isNullorEmpty(excludeInst)
							|| DataUtil.isNullorEmpty(valSet))  { return; }
			// An empty value set has nothing to sync and returns before any lookup.
			if (valSet.isEmpty()) { return; }
			ddbc_inst fromDdbInst = excludeInst;			
			//Get the cstic instance
			fromKbCstic = excludeInst.ddb_get_inst_cstic(csticName);
			boolean isBalAggr = KbUtils.isBalOrAggr(fromKbCstic);
			// Balanced and aggregated cstics are skipped here; their values are not copied one by
			// one.
			if (isBalAggr == false) {
				ArrayList syncedInstances = new ArrayList();
				ddbInstancesLength = ddbInstances.length;
				for (int i = 0; i < ddbInstancesLength; i++) {
					curDDBInst = ddbInstances[i];								
					// The source instance is never written back to, and instances for which
					// ddb_inst_in_p is false are skipped.
					if ((curDDBInst!=excludeInst) && curDDBInst.ddb_inst_in_p())						
					{
						kb_cstic curCstic = curDDBInst.ddb_get_inst_cstic(csticName);							
						// Targets whose class has no cstic with this name are skipped.
						if(null!=curCstic) {	
							doValSync(fromDdbInst, curDDBInst,fromKbCstic,curCstic,valSet, isSetOrReplace);							
						}
					}
				}				
			} 
		} catch (Throwable e) {	
			throw e;
		}
	}
	
	
	/***
	 * Hook for filtering the facts eligible for synchronization.
	 * Currently every fact is eligible.
	 * 
	 * @param fact the fact to check
	 * @return true
	 */
	private boolean checkEligibleJustifications(ddbi_fact fact) { 
		
		return true;
	}
	
	/*
	 * Returns true if any of the given justifications has the DDB knowledge type.
	 */
	private boolean checkDDBJustification(Object allJusts) {
		tmsc_justification j;
		Iterator allJustification = cons_cell_ImprovementUtil.iterator(allJusts);
		
		while(allJustification.hasNext()) {
			j = (tmsc_justification) allJustification.next();
			if((j.tms_get_jst_owner().tms_get_knowledge_type()).equals(knowledge_type.C_DDB)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 *  It calls "getInstanceOfKboEngineHelper().kboCreateInst()" to create the instance.
	 *  
	 * @param objCls
	 * @param super_ddb_inst
	 */
	public void kboCreateInst(oo_class objCls, ddbc_inst super_ddb_inst) {
		getInstanceOfKboEngineHelper().kboCreateInst(objCls, super_ddb_inst);
	}
		
	public void deactivateKbTrace(){
		
		Trace trace = null;
		// getAllConfigs is called on every iteration; configs without a trace are skipped.
		for (int i = 0; i < getAllConfigs().length; i++) {			
			trace = getAllConfigs()[i].getTrace();					
			if(trace!=null){				
				trace.deactivate();
			}
		}
	}
	/**
	 * Initializes the trace and user data of a newly created configuration
	 * and registers it with the trace listener
	 * 
	 * @param subConfig  newly created configuration
	 */
	public void initializeConfigHashMap(ddb_inst parent_inst, ddbc_inst super_child_inst, Config subConfig) {			
		if (DataUtil.isNullorEmpty(super_child_inst) || DataUtil.isNullorEmpty(subConfig)) {return;}
		
		trace parentTrace = super_child_inst.ddb_get_cfg().cfg_get_trace();		
		if(parentTrace != null){
			
			kbUtils.initConfigTrace(parentTrace, subConfig); 
		}
		// During a reload no user data is attached. Otherwise an existing bean on the root
		// instance is kept and a new one is set only when none is present.
		if(isReloadInProgress == false){
			InstanceUserDataBean csticDataHelper = (InstanceUserDataBean)subConfig.getRootInstance().getUserData();			
			if(csticDataHelper == null)
				subConfig.getRootInstance().setUserData(new InstanceUserDataBean(this));	
		}		
		/* Add the new config */
		if (null != ArrayListOfNewConfigs)
			ArrayListOfNewConfigs.add(subConfig);
	
		getKbTraceListener().addConfigInitializationMessage(subConfig);		
			
		return;
	}
		
	/**
	 * To get the fully qualified name of the instance
	 * the parameter passed to this method should be super instance
	 * 
	 * @param super_child_inst object instance 
	 * @return fully qualified name of the instance
	 */
	public String getFullyQualifiedInstanceName(ddbc_inst super_child_inst) {
		
		if(DataUtil.isNullorEmpty(super_child_inst)){ return null;	}
		ddbc_inst ddb_inst = super_child_inst;
		String instName = ddb_inst.toString();
		Config config = ddb_inst.ddb_get_ddb().ddb_get_cfg().getEALConfig();
		StringBuilder strBldr = new StringBuilder(getConfigName(config));
		strBldr.append(instName);
		/* Strip the product context prefix from the name */
		final String CNTX_STR = "product: ";
		// Only the first occurrence of the prefix is removed. Example: config name "C1" and
		// instance text "product: PUMP" give "C1PUMP".
		int start = strBldr.indexOf(CNTX_STR, 0);
		if(start>-1){
			int end = start + CNTX_STR.length();
			strBldr.replace(start, end, "");
		}
		return strBldr.toString();
	}
	
	/**
	 * Delegates the deletion of the instance to the engine helper
	 * 
	 * @param ddbInst instance that is removed in kbo graph
	 */
	public void kboDeleteInst(ddbc_inst ddbInst) {
		getInstanceOfKboEngineHelper().kboDeleteInst(ddbInst);	
	}
	
	/**
	 * Removes the instance from the synchronized instances and unsyncs
	 * its shared aggregated or balanced cstics
	 * 
	 * @param curInst instance that is removed in kbo graph
	 */
	private void removeSharedCsticsEntry(ddbc_inst curInst) 
	{
		if(DataUtil.isNullorEmpty(curInst)) { return;	}
			
		kb_cstic_seq curCstics = curInst.ddb_get_inst_cstics();
		Enumeration valuesEnumeration;
		kb_cstic_seq cstics = curCstics;		
		valuesEnumeration = cstics.elements();		
		String mciGroupId;			
		// The group id must be read before removeMCIInst deletes the mapping; the shared cstics
		// are reset only when the instance had an entry.
		mciGroupId= (String) mapSyncInsts.get(getSemiInstName(curInst));
		removeMCIInst(curInst);
		if(mciGroupId!=null)
		{
			// Reset Shared Cstic 
			kb_cstic kbCstic=null;
		
			OrchestratedInstance orchInstance = curInst.ddbx_get_orch_inst();
			if(orchInstance != null)
			{
				OrchestratedCstic[] orchestratedCstics = orchInstance.getCstics();
				
				if(orchestratedCstics!=null)
				{
					ArrayList<KboInstCsticBean> mappedInstCStics;
					for(OrchestratedCstic orchestratedCstic:orchestratedCstics)
					{						
						Cstic[] sharedCstics = orchestratedCstic.getSharedCstics();	
						
						// The bean list holds every cstic shared with this orchestrated cstic, so
						// each balanced or aggregated cstic below is unsynced against the full
						// group.
						mappedInstCStics = new ArrayList<KboInstCsticBean>();
						
						for(Cstic cstic:sharedCstics)
						{							
							KboInstCsticBean csticBean = new 
								KboInstCsticBean(cstic.getInstance(), 
										cstic.getInstance().getDdbInst(), 
										cstic, cstic.getKbCstic());
							
							mappedInstCStics.add(csticBean);
						}				
						
						for(Cstic cstic:sharedCstics)
						{ 
							kbCstic = cstic.getKbCstic();
							
							KboInstCsticBean instCsticBean =
								new KboInstCsticBean(cstic.getInstance(), 
										cstic.getInstance().getDdbInst(), 
										cstic, cstic.getKbCstic());
							
							if(KbUtils.isBalOrAggr(kbCstic))
							{
									
								//CSTIC is aggregated or balanced					
								try 
								{								
									unSyncAggrCstics(instCsticBean,mappedInstCStics);
								} 
								catch (com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException e) 
								{
									// The checked KBOException from unsyncing is rethrown as
									// KBException and stops the loop at the first failing cstic.
									throw new KBException(e.getMessage(),e);
								}								
							}		
						}
						
						
					}
				}
			}
			
		}
				
	}
		
	private void removeMCIInst(ddbc_inst inst)
	{
		if (DataUtil.isNullorEmpty(inst))
			return;
		String syncInstName = getSemiInstName(inst);
		if(mapSyncInsts.get(syncInstName)!=null)
		{
			mapSyncInsts.remove(syncInstName);
		}		
	}
	
	/**
	 * Delegates the specialization of the instance to the engine helper
	 * 
	 * @param instCls class the instance is specialized to
	 * @param splInst instance that is specialized
	 */
	public void kboSpecializeInst(oo_class instCls, ddbc_inst splInst) {
		getInstanceOfKboEngineHelper().kboSpecializeInst(instCls, splInst);
	}
	
	
	/**
	 * This method shall return the ddb_inst by passing the semiInstName
	 * as the inputParameter 
	 * 
	 * @param semiInstName is a unique Id mapped to each configuration  
	 * @return ddb_inst is the instance within the configuration
	 */	
	public ddbc_inst getDdbInstance(String semiInstName) 
	{	
		if (DataUtil.isNullorEmpty(semiInstName)) 
		{ 
			String warnMsg = kbUtils.formMessage("KBO018", semiInstName);			
			// The warning is logged even when the name is null.
			logging.warningT(warnMsg);
			return null; 
		}
		ddbc_inst ddbInstance = null;
		Config[] configs = getAllConfigs();		
		boolean isConfigValid = false;
		String configId = parseConfigId(semiInstName);		
		// The config part is trimmed and must match the name of an open config, otherwise null is
		// returned. For "CFG1$12" the config "CFG1" must exist and uid 12 is then looked up in it.
		for(int l=0; l<configs.length; ++l){
			if(getConfigName(configs[l]).equals(configId.trim())){
				isConfigValid = true;
				break;
			}			
		}
		if(isConfigValid == true){
			String instanceId = parseInternalInstanceId(semiInstName);
			// Only the text after the first "$" is used; with no "$" indexOf gives -1, so the
			// whole string is kept. Integer.valueOf throws NumberFormatException if the rest is
			// not numeric.
			instanceId = instanceId.substring(instanceId.indexOf("$") + 1);
			Integer instUId = Integer.valueOf(instanceId);
			Config config = getConfig(configId);
			ddbInstance = (ddbc_inst)config.getSceConfig().ddb_get_inst_by_uid(instUId);											
		}
		return ddbInstance;
	}
	
	/** Get the getSemiInstName of the given kb instance
	 * @param splInst Input KB instance
	 * @return config name and instance uid separated by "$"
	 */
	public String getSemiInstName(ddbc_inst splInst)
	{
		if(DataUtil.isNullorEmpty(splInst)){ return null;	}
		else 
		{
			// Example: config name "CFG1" and instance uid 7 give "CFG1$7". This is the key of
			// mapSyncInsts and the input format of getDdbInstance.
			return (getConfigName(splInst.ddb_get_cfg().getEALConfig()) + "$" + splInst.ddb_get_inst_uid());
		}
	}
	
	/**
	 * Delegates the unspecialization of the instance to the engine helper
	 * 
	 * @param unsplInst unspecialized instance
	 */
	public void kboUnspecializeInst(ddbc_inst unsplInst) {
		getInstanceOfKboEngineHelper().kboUnspecializeInst(unsplInst);
	}
	
	/**
	 * This method is responsible to close the configuration
	 * 
	 * @param config 
	 */
	public void closeConfig(Config config) {
		closeConfig(config, false);
	}

	/**
	 * This method is responsible to close the configuration
	 * 
	 * @param config 
	 * @param fullCleanUp
	 */
	public void closeConfig(Config config, boolean fullCleanUp) {
		
		if (DataUtil.isNullorEmpty(config))  { return; }
	
		if(confiBeingClosed==null)
		{
			confiBeingClosed = new LinkedList<Config>();
		}
		
		confiBeingClosed.add(config);
				
		
		//Configs will be included to confiBeingClosedList. 
		//But closing will done in execution of first config coming for closing
		//Remaining configureds queued in confiBeingClosed list, will be closed one by one
		if(!isAnyConfigBeingClosed)
		{			
			//There should be atleast one entry in the confiBeingClosed list to initiate the loop
			while(!confiBeingClosed.isEmpty())
			{
				isAnyConfigBeingClosed=true;
			
				// Nested calls made while a config is closing only queue their config and return,
				// because the flag is already set. The outer loop drains the queue one config at a
				// time, so close() never runs re-entrantly.
				Config currentConfig = confiBeingClosed.remove();
				
				//Check whether this config still exists, because closing the first config
				//may already have closed the queued one
				Config[] configs = getAllConfigs();
				// A queued config can disappear while an earlier one closes, so it is closed only
				// if getAllConfigs still lists it.
				if(Arrays.asList(configs).contains(currentConfig))				
					currentConfig.close(fullCleanUp);
						
				process_tms_msgs(900);
				isAnyConfigBeingClosed=false;				
			} 			
		}
	}

	/**
	 * Removes the kbo mappings of the instance
	 * It internally invokes the getInstanceOfKboEngineHelper().removeExtFactJusts(inst);
	 * 
	 * @param inst instance for which kb mappings are removed
	 */
	public void removeKboMappings(ddbc_inst inst){
		if (DataUtil.isNullorEmpty(inst))  { return; }
		
		// External justifications and references are removed before the shared cstic entries are
		// reset. removeMCIInst afterwards has no effect when removeSharedCsticsEntry already
		// removed the mapping.
		getInstanceOfKboEngineHelper().removeExtFactJusts(inst);
		getInstanceOfKboEngineHelper().removeExtFactRefs(inst, false);	
		removeSharedCsticsEntry(inst);
		
		removeMCIInst(inst);
		
	}
	
	public void clearOrchInstance(ddbc_inst inst)
	{		
		// If the orch instance is shared by only two instances, remove orch instance
		if( (inst.ddbx_get_orch_inst()!=null) &&(inst.ddbx_get_orch_inst().getSharedDdbcInsts().length==2))
		{
			getOrchestratedInstanceManager().removeOrchestratedInstance(inst.ddbx_get_orch_inst().getName());
			inst.ddbx_get_orch_inst().clean();
		}
		else
		{
			inst.ddb_set_orch_inst(null);
		}
		
			
	}
	/**
	 * This method is to set or replace a cstic value
	 */
	public void kboSetReplaceCsticVal(ddbc_inst inst, kb_cstic cstic, cstic_value value, boolean isSetOrReplace) {
		getInstanceOfKboEngineHelper().kboSetReplaceCsticVal(inst, cstic, value, isSetOrReplace);
	}
	
	public void kboDelConflValByOwner(ddbc_inst inst, kb_cstic cstic, cstic_value value, explc_owner owner) {
		getInstanceOfKboEngineHelper().kboDelConflValByOwner(inst, cstic, value, owner);
	}
	
	public void kboDelFactUncond(ddbi_fact old_fact) {
		getInstanceOfKboEngineHelper().kboDelFactUncond(old_fact);
	}
	
	/**
	 * This method is responsible for syncing up domain retriction 
	 * 
	 * @param inst ddbc_inst of the cstic
	 * @param cstic kb cstic whose domain is restrict in the config of instance inst
	 * @param dom domain set on the kb cstic in config of instance inst
	 */
	public void kboRestrictDom(ddbc_inst inst, kb_cstic cstic, domain dom) {
		this.getInstanceOfKboEngineHelper().kboRestrictDom(inst, cstic, dom);
	}
	
	/**
	 * This method is responsible for setting visibility of cstic 
	 * 
	 * @param inst ddbc_inst of the cstic
	 * @param cstic kb cstic whose visibility is being modified
	 */
	public void kboSetCsticInv(ddbc_inst inst, kb_cstic cstic, boolean invisible) {
		this.getInstanceOfKboEngineHelper().kboSetCsticInv(inst, cstic, invisible);
	}
	
	/**
	 * This method is responsible for setting cstic requirement
	 * 
	 * @param inst ddbc_inst of the cstic
	 * @param cstic kb cstic whose requirement is being modified
	 */
	public void kboSetCsticReq(ddbc_inst inst, kb_cstic cstic, boolean required) {
		this.getInstanceOfKboEngineHelper().kboSetCsticReq(inst, cstic, required);
	}
	
	/**
	 * This method is responsible for setting cstic input readiness
	 * 
	 * @param inst ddbc_inst of the cstic
	 * @param cstic kb cstic whose input readiness is being modified
	 */
	public void kboSetCsticNoInp(ddbc_inst inst, kb_cstic cstic, boolean readonly) {
		getInstanceOfKboEngineHelper().kboSetCsticNoInp(inst, cstic, readonly);
	}
	
	/**
	 * This method is responsible for setting cstic value input editability
	 * 
	 * @param inst ddbc_inst of the cstic
	 * @param cstic kb cstic whose value input editability is being modified
	 */
	public void kboSetCsticNilp(ddbc_inst inst, kb_cstic cstic, boolean readonly) {
		getInstanceOfKboEngineHelper().kboSetCsticNilp(inst, cstic, readonly);
	}
	
	/**
	 * This method is responsible for deleting the unspecified cstic
	 * 
	 * @param inst ddbc_inst of the cstic
	 * @param cstic kb cstic
	 */
	public void kboDelCsticUnspecified(ddbc_inst inst, kb_cstic cstic) {
		getInstanceOfKboEngineHelper().kboDelCsticUnspecified(inst, cstic);
	}


	/**
	 * Given an kb instance returns the ArrayList of 
	 * tmsc_justification eligible to handle sync
	 * @param ddbInstExt
	 * @return ArrayList
	 */
	public ArrayList<tmsc_justification> kboGetExtUserJust(ddb_inst ddbInstExt) {
		
		// A null input gives null; otherwise the result is a list that may be empty.
		if(DataUtil.isNullorEmpty(ddbInstExt)){ return null;	}
		ArrayList<tmsc_justification> extJustFactList = new ArrayList<tmsc_justification>();
		
		tmsc instTms =((ddbc_inst)ddbInstExt).ddb_get_ddb().ddb_get_tms();
		Object users;
		cfg_imp sceConfig;
		tmsc currTms;
		tmsc_trigger trueTrigger;
		Enumeration tusers;
		tmsc_justification j;
		for(Config config: getAllConfigs()){
			sceConfig = (cfg_imp)config.getSceConfig();
			// Configs without an engine config or with closing already initiated are skipped.
			if(null!= sceConfig && !config.isCloseInitiated()){
				currTms = sceConfig.cfg_get_ddb().ddb_get_tms();
				// Only other configs are searched: the instance's own TMS is excluded.
				if(instTms != currTms && currTms != null &&
				  (trueTrigger = currTms.tms_get_true_trigger()) != null){
					users = trueTrigger.tms_get_trigger_users();
					tusers = cons_cell_ImprovementUtil.elements(users);	
					while(tusers.hasMoreElements()){		           
						j = (tmsc_justification) tusers.nextElement();
						// A justification is collected only if its status is not negative, its
						// fact is a ddbi_fact of the given instance, and its owner is of sync or
						// soft sync knowledge type.
						if(	j.tms_get_jst_status() >= 0 &&
							  ((j.tms_get_jst_fact() instanceof ddbi_fact) &&
								 (ddbInstExt == ((ddbi_fact)j.tms_get_jst_fact()).ddb_get_inst()))){
							ddbc_kntype knType = (ddbc_kntype) j.tms_get_jst_owner().tms_get_knowledge_type();
							if((knType.equals(knowledge_type.C_SYNC))||(knType.equals(knowledge_type.C_SOFT_SYNC))){
	           			       extJustFactList.add(j);	           			
							}
	           		 }
	           	  }	           	 
	            }
			}
		}
		return extJustFactList;
	}
	
	
	/**
	 * Given an kboinstance returns eligible list of tmsc_justification
	 * @param ddbInstExt
	 * @return ArrayList
	 */
	public ArrayList<tmsc_justification> kboGetExtTriggerJust(ddb_inst ddbInstExt) {
		if(DataUtil.isNullorEmpty(ddbInstExt)){ return null;	}

			ArrayList<tmsc_justification> extRefList = new ArrayList<tmsc_justification>();
			tmsc_trigger trueTrigger;
			Object users;
			Enumeration tusers;
			tmsc_justification j;

			
			tmsc currTms =((ddbc_inst)ddbInstExt).ddb_get_ddb().ddb_get_tms();
			// Unlike kboGetExtUserJust, this searches only the instance's own TMS and requires the
			// fact to be in, not the justification status.
			if(currTms != null && (trueTrigger = currTms.tms_get_true_trigger()) != null){
				users = trueTrigger.tms_get_trigger_users();
				tusers = cons_cell_ImprovementUtil.elements(users);	
				while(tusers.hasMoreElements()){ 
					j = (tmsc_justification) tusers.nextElement();
					if(	(j.tms_get_jst_fact() instanceof ddbi_fact) && ((ddbi_fact)j.tms_get_jst_fact()).ddb_fact_in_p() &&
							(ddbInstExt == ((ddbi_fact)j.tms_get_jst_fact()).ddb_get_inst())){
						ddbc_kntype knType = (ddbc_kntype) j.tms_get_jst_owner().tms_get_knowledge_type();
						if((knType.equals(knowledge_type.C_SYNC))||(knType.equals(knowledge_type.C_SOFT_SYNC))){
	           			   extRefList.add(j);		           			
						}
					}
				} 			
			}
		return extRefList;
		}
	
	/**
	 * This method shall return the ddbi_fact bases on cstic and facet
	 * 
	 * @param inst
	 * @param cstic
	 * @param ddbcFacet
	 * @return fact
	 * @throws KBException
	 */
	public ddbi_fact getCurDdbFact(ddbc_inst inst, kb_cstic cstic, ddbc_facet ddbcFacet) throws KBException {
		
		if(DataUtil.isNullorEmpty(inst) || DataUtil.isNullorEmpty(cstic) ||
		   DataUtil.isNullorEmpty(ddbcFacet)){ return null;	}		   
		
		ddbi_fact curFact = null;				
		try {			
			curFact = inst.getCurrentFact(cstic, ddbcFacet);						
		} catch (exc_not_found e) { //Handle Specific Exceptions
			throw new KBException(e.getMessage(),e);
		} catch(exc_internal_error e){
			 logging.catching(e);
		}
		return curFact;
	}
	
	// This method shall return fact based on the binding provided
	public ddbi_fact getFactByBinding(ddbc_inst inst, kb_cstic cstic, ddbc_facet ddbcFacet, binding val) 
	throws KBException 
	{		
		// The cstic is not checked here and is passed to ddb_find_fact as given.
		if(DataUtil.isNullorEmpty(inst) || DataUtil.isNullorEmpty(ddbcFacet)){ return null;	}
		
		ddbi_fact curFact = null;
		ddb_fact curDdbFact = null;
		try {
			curDdbFact = inst.ddb_find_fact(cstic, ddbcFacet, val);
			// A found fact that is not a ddbi_fact yields null, the same as no fact.
			if(curDdbFact instanceof ddbi_fact){
			 curFact = (ddbi_fact) curDdbFact;
			}			
		} catch (exc_not_found e) {
			throw new KBException(e.getMessage(),e);
		}		
		return curFact;
	}
	
	public ArrayList getKboAgenda() {
		// The list is created lazily on first access; this getter is not synchronized.
		if(kboAgenda == null){
			kboAgenda = new ArrayList();
		}
		return kboAgenda;
	}

	/**
	 * Method adds the kbo Agenda entry to kbo agenda list
	 * 
	 * @param kboAgEntry
	 */
	public synchronized void addToKboAgenda(KboAgendaEntry kboAgEntry) {
		if(DataUtil.isNullorEmpty(kboAgEntry)){ return;	}
		// Entries are de-duplicated by equals; adding one already present does nothing.
		if(!getKboAgenda().contains(kboAgEntry)){
			getKboAgenda().add(kboAgEntry);
		}		
	}
	

	/*
 * Hands engine, command and order-mapping work to helpers built from this instance on first use,
 * and holds the agenda loop and interrupt state.
 */
 
	
	

	/**
	 * 
	 * @throws KBException
	 */
	public void doKboAgenda() throws KBException{

		String dokboagenda = "doKboAgenda";

		KboAgendaEntry curAgendaEntry = null;

		// A nested call returns at once without running anything. The outer loop keeps draining
		// the shared agenda, including entries added while an entry executes.
		if (!boolKboLoop) {
			try {
				boolKboLoop = true;
				while ( true ) {
					if ( getKboAgenda().size() > 0 ) {
						// Entries are taken from the head, so they run in the order they were
						// queued. Each entry is removed before it runs, so a failing entry is not
						// tried again on the next call.
						curAgendaEntry = (KboAgendaEntry) getKboAgenda().get(0);
						getKboAgenda().remove(0);
						// This may queue further entries, so the size is checked again on every
						// pass instead of walking a fixed snapshot.
						curAgendaEntry.kboExecuteFn();
						if (getKboAgenda().isEmpty())
						{
							// Promotions are released only after the agenda is drained and no PMS
							// cycle is active. While a cycle is still counted, they stay in place.
							if ( getActivePmsCycleCount() == 0 ) {
					            //release all promotions
					            ddbx_release_all_promotion();
					          }
							break;
						}
					} else {
						break;
					}
				}
			} catch (Exception e) {

				// When the failure comes before the first entry is taken, curAgendaEntry is null
				// and the message names no entry. A failure after the last entry ran names that
				// last entry.
				String msg = "[KBO] : Error while synchronizing " + 
					((null == curAgendaEntry)?" ": curAgendaEntry.toString());
				if(logging.beError()){
					logging.errorT(e.getClass().getName()
							+ " occured in " + dokboagenda + " in " + logging.getClass().getName());
				}

				throw new KBException(msg, 
						ExceptionUtil.getRootCause(e));
			}	
			catch (Throwable e){
				
				// Errors are wrapped the same way as exceptions, so callers get only KBException
				// from this method, carrying the root cause.
				String msg = "[KBO] : Error while synchronizing " + 
					((null == curAgendaEntry)?" ": curAgendaEntry.toString());
				if(logging.beError()){
					logging.errorT(e.getClass().getName()
							+ " occured in " + dokboagenda + " in " + logging.getClass().getName());
				}
				
				throw new KBException(msg, 
						ExceptionUtil.getRootCause(e));
				
			} finally {
				// This runs on success and on failure, after the in-loop release. Resetting the
				// flag here lets the next call run even after an entry threw.
				if (getActivePmsCycleCount() == 0) {
					// release all promotions
					ddbx_release_all_promotion();

				}
				boolKboLoop = false;
			}
		}

	}

	/**
	 * 
	 * @param id
	 */
	public void kboInterrupt( int id ) {
		// Each call pushes a new control at the head, so the same id may appear more than once in
		// the list.
		KboInterruptControl ctrl = new KboInterruptControl( id );
		seqInterruptControls = cons_cell_ImprovementUtil.
			cons( ctrl, seqInterruptControls );
	}

	/**
	 * 
	 * @param id
	 */
	public void kboContinue( int id ) {

		KboInterruptControl ctrl = null;
		boolean isInterrupted = false;
		Enumeration ctrls = 
			cons_cell_ImprovementUtil.
			elements( seqInterruptControls );

		// This finds the first control with this id. An id that was never interrupted leaves the
		// list and the agenda unchanged.
		while ( ctrls.hasMoreElements() ) {
			ctrl = (KboInterruptControl) ctrls.nextElement();
			if ( ctrl.kboGetCtrlId() == id ) {
				isInterrupted = true;
				break;
			}
		}
		if ( isInterrupted ) {
			seqInterruptControls = 
				cons_cell_ImprovementUtil.
				delete( ctrl, seqInterruptControls );

			// The agenda resumes only when the last outstanding interrupt is released and entries
			// are waiting.
			if ( !cons_cell_ImprovementUtil.nilp( seqInterruptControls ) ) {
				return;
			}

			if ( getKboAgenda().isEmpty() ) {
				return;
			}

			doKboAgenda();
		}
	}

	
	/**
	 * This routine returns the author of the given value of the cstic
	 * @param cstic
	 * @param value
	 * @return
	 */
	public String getCsticAuthor(Cstic cstic, String value) {
		// Returns null for a null or empty cstic instead of asking the engine.
		if(DataUtil.isNullorEmpty(cstic))
			return null;
		return cstic.getValueDBAuthor(value);
	}

	
	/**
	 * 
	 * @param instNames
	 * @param mciGroupId
	 * @throws KBSyncException
	 */
	public void syncInstances(String[] instNames, String mciGroupId)
		throws KBSyncException 
	{
		try{	
			
			// Delta bean population is switched on only around the helper call.
			activateRemoteDeltaBeanPopulation();	
			getInstanceOfKboCommandHelper().syncInstances(instNames, mciGroupId);
			deactivateRemoteDeltaBeanPopulation();
		}catch(Throwable e){	
			// Rethrows the original throwable unchanged.
			throw e;	
		}	
	}	

	/**
	 * 
	 * @param instName
	 * @return
	 */
	public String getMCIGroupId(String instName) 
	{
		// The lookup goes by semi instance id, so every name that maps to the same semi id gets
		// the same group. Returns null when none is registered.
		String semiInstName = KbUtils.getSemiInstId(instName);
		
		return (String) mapSyncInsts.get(semiInstName);
	}

	/**
	 * 
	 * @param instNames
	 * @throws KBSyncException
	 */
	public void removeSyncInsts(String [] instNames) 
		throws KBSyncException 
	{	
		activateRemoteDeltaBeanPopulation();	
		getInstanceOfKboCommandHelper().removeSyncInsts(instNames);
		deactivateRemoteDeltaBeanPopulation();
	}

	/**
	 * 
	 * @param mciGroupId
	 * @return
	 * @throws KBSyncException
	 */
	public String[] getSyncInsts(String mciGroupId) 
		throws KBSyncException 
	{	
		return getInstanceOfKboCommandHelper().getSyncInsts( mciGroupId) ;
	}


	/**
	 * 
	 * @param newConfig
	 */
	public void loadInstanceChanges(Config newConfig)
	{
		if (DataUtil.isNullorEmpty(newConfig)) {
			return;
		}
		kb_type type;
		Instance[] insts = newConfig.getInstances();
		boolean bypass_filter = false;
		for (int i = 0; i < insts.length; i++) {
			ddbc_inst inst = (ddbc_inst) insts[i].getDdbInst();
			boolean isRoot = insts[i].isRootInstance();
			// Root and orchestrated instances skip the listener and sub-configuration path below.
			bypass_filter = isRoot || inst.ddbx_get_orch_inst() != null;

			// For a plain non-root instance, the listener is told first. A sub-configuration is
			// then created when the class type requires it.
			if (!bypass_filter) {
				// notify the listener of the new instance
				getKbInstanceListener().instanceCreated(
						new ConfigEvent(newConfig, insts[i]));

				type = inst.ddb_get_inst_type();
				if (type instanceof oo_class && isSubConfigCreationRequired((oo_class) type)) {
					kboCreateInst((oo_class) type, inst);
				}
			} else {
				// Root instances get no listener event and no initial sync here.
				if (!isRoot) {
					try {
						getKbInstanceListener().instanceCreated(
								new ConfigEvent(newConfig, insts[i]));
						performInitialSync(inst.ddbx_get_orch_inst());
					}
					catch (VirtualMachineError vme) {
						throw vme;
					} 
					catch (ThreadDeath td) {
						throw td;
					} 
					catch (Throwable t) {
						logging.catching(t);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param config
	 */
	public void buildSalesRelevantStructures(Config config) {

		OrderMappingHelper orderMapperHelper = getInstanceOfOrderMappingHelper();

		// liste ve hashmaplerde temizlik
		orderMapperHelper.getPartsArrayList().clear();
		orderMapperHelper.getInstsArrayList().clear();
		orderMapperHelper.getCsticValsArrayList().clear();
		orderMapperHelper.getConditionsArrayList().clear();
		orderMapperHelper.isrootInstanceAdded = false;
		getMappingTable().clear();

		orderMapperHelper.init();
		orderMapperHelper.buildSalesStructures(config);

	}

	// referanslar ilk ihtiyac durumunda bir kez olusturulur
	public OrderMappingHelper getInstanceOfOrderMappingHelper() {

		// Created on the first call and reused afterwards. Each helper is constructed with this
		// manager.
		if (orderMapperHelper == null) {
			orderMapperHelper = new OrderMappingHelper(this);
		}
		return orderMapperHelper;
	}

	public KboCommandHelper getInstanceOfKboCommandHelper() {
		// Created once on first use, like the other helpers.
		if (cmdHelper == null) {
			cmdHelper = new KboCommandHelper(this);
		}
		return cmdHelper;
	}

	public KboEngineHelper getInstanceOfKboEngineHelper() {
		if (engineHelper == null) {
			engineHelper = new KboEngineHelper(this);
		}
		return engineHelper;
	}

	
	public HashMap getSyncInstsMap() {
		return mapSyncInsts;
	}

	 
	public HashMap<Config, String> getConfigNamesMap() {
		return mapConfigNames;
	}

	public Object getConfigSession() {
		return configSession;
	}
	
	

	/**
	 * KB engine helper metotlarini cagiran fonksiyonlar.
	 *  
	 * @param config
	 * @param instanceType
	 * @param trigger
	 * @param owner
	 * @param cons_strategy
	 */
	
	public void createNonPartInstance(Config config, InstanceType instanceType,
			tmsc_trigger trigger, explc_owner owner,
			int cons_strategy) {

		getInstanceOfKboEngineHelper().createNonPartInstance(config, instanceType,
				trigger, owner, cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param trigger
	 * @param owner
	 * @param cons_strategy
	 */
	public void setCsticInvisible(ddbc_inst inst,
			kb_cstic cstic,
			tmsc_trigger trigger,
			explc_owner owner,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().setCsticInvisible(inst,
				cstic,
				trigger,
				owner,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param trigger
	 * @param owner
	 * @param cons_strategy
	 */
	public void setCsticRequired(ddbc_inst inst,
			kb_cstic cstic,
			tmsc_trigger trigger,
			explc_owner owner,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().setCsticRequired(inst,
				cstic,
				trigger,
				owner,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param cstic_val
	 * @param trigger
	 * @param cons_strategy
	 */
	public void setCsticDefault(ddbc_inst inst,
			kb_cstic cstic,
			cstic_value cstic_val,
			tmsc_trigger trigger,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().setCsticDefault(inst,
				cstic,
				cstic_val,
				trigger,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param cstic_val
	 * @param trigger
	 * @param cons_strategy
	 */
	public void setPersistentDefault(ddbc_inst inst,
			kb_cstic cstic,
			cstic_value cstic_val,
			tmsc_trigger trigger,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().setPersistentDefault(inst,
				cstic,
				cstic_val,
				trigger,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param dom
	 * @param trigger
	 * @param owner
	 * @param cons_strategy
	 */
	public void restrictDomain( ddbc_inst inst,
			kb_cstic cstic,
			domain dom,
			tmsc_trigger trigger,
			explc_owner owner,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().restrictDomain(inst,
				cstic,
				dom,
				trigger,
				owner,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param dom
	 * @param owner
	 */
	public void unrestrictDomain(ddbc_inst inst,
			kb_cstic cstic,
			domain dom,
			explc_owner owner) {
		getInstanceOfKboEngineHelper().unRestrictDomain(inst,
				cstic,
				dom,
				owner);
	}

	/**
	 * 
	 * @param inst
	 * @param decomp_item
	 * @param owner
	 * @param trigger
	 * @param cons_strategy
	 * @throws KBException
	 */
	public void createInstance( Instance inst,
			kb_decomp_item decomp_item,
			explc_owner owner,
			tmsc_trigger trigger,
			int cons_strategy)
	throws KBException {
		getInstanceOfKboEngineHelper().createInstance(inst,
				decomp_item,
				owner,
				trigger,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param new_type
	 * @param owner
	 * @param trigger
	 * @param cons_strategy
	 * @throws KBException
	 */
	public void specialize( Instance inst,
			InstanceType new_type,
			explc_owner owner,
			tmsc_trigger trigger,
			int cons_strategy)
	throws KBException {

		getInstanceOfKboEngineHelper().specialize(inst,
				new_type,
				owner,
				trigger,
				cons_strategy);
	}

	/**
	 * KBO COMMAND HELPER metotlari
	 */

	/**
	 * 
	 * @param instance
	 * @param positionId
	 * @return
	 * @throws KBException
	 */
	public DecompItem getDecompItem( Instance instance,
			String positionId)
	throws KBException {

		return getInstanceOfKboCommandHelper().getDecompItem(instance,
				positionId);
	}

	/**
	 * 
	 * @param instance
	 * @param specTypeId
	 * @return
	 */
	public InstanceType getSpecType(Instance instance,
			int specTypeId) {

		return getInstanceOfKboCommandHelper().getSpecType(instance,
				specTypeId);
	}
	
	
	public void setCsticValues(Instance inst,
			kb_cstic cstic,
			cstic_value value,
			explc_owner owner,
			tmsc_trigger trigger,
			int cons_strategy)
	throws KBException {

		getInstanceOfKboEngineHelper().setCsticValues(inst,
				cstic,
				value,
				owner,
				trigger,
				cons_strategy);
	}

	/**
	 * Sets the config data of the given config through the command helper.
	 * 
	 * @param config
	 * @param isContextReqd
	 * @return
	 */
	public IConfigInfoData setConfigData(Config config, boolean isContextReqd) {
		return getInstanceOfKboCommandHelper().setConfigData(config, isContextReqd);
	}
	
	

	/**
	 * 
	 * @param instId
	 * @return
	 * @throws KBSyncException
	 */
	public Instance[] getSharedInstances(String instId) throws KBSyncException
	{
		return getInstanceOfKboCommandHelper().getSharedInstances(instId);
	}
	
	
	/**
	 * 
	 * @param semiInstName
	 * @return
	 * @throws KBSyncException
	 */
	public ddb_inst[] getSharedDdbInstances(String semiInstName) throws KBSyncException 
	{
		return getInstanceOfKboCommandHelper().getSharedDdbInstances(semiInstName);
	}


	/**
	 *	Verilen instance icin part instance'larini doner.
	 *
	 * 	@param instance
	 * 	@return
	 */
	public Instance[] getPartInstances(Instance instance)
	{
		return getInstanceOfKboCommandHelper().getPartInstances(instance);

	}
	
		/**
	 *	Verilen instance icin satisla ilgili part instance'larini doner.
	 *
	 * 	@param instance
	 * 	@return
	 */
	public Instance[] getSalesStruPartInstances(Instance instance)
	{
		return getInstanceOfKboCommandHelper().getSalesSturPartInstances(instance);

	}

	
	/**
	 * Verilen instance icin pozisyon degerine gore part instance'larini doner.
	 * @param instance
		 * @param position
		 * @return
	 */
	public Instance[] getPartInstancesAt(Instance instance, String position)
	{
		return getInstanceOfKboCommandHelper().getPartInstancesAt(instance,position);
	}
	
	//---------------------------------------------------------------------
	//   Trace functions
	//---------------------------------------------------------------------
	/**
	 * 
	 * @return
	 */
	public String[] getTraceSystemModules() {

		return getKbTrace().getTraceSystemModules();
	}
	
	/**
	 * 
	 * @param traceModuleName
	 */
	public void addTraceOutputModule(String traceModuleName) {

		getKbTrace().addTraceOutputModule(traceModuleName);
	}

	/**
	 * 
	 * @param traceModuleName
	 */
	public void deleteTraceOutputModule(String traceModuleName) {

		getKbTrace().deleteTraceOutputModule(traceModuleName);
	}
	

	 /**
	 * 
	 * @return
	 */
	public String[] getTraceInputModules() {

		return getKbTrace().getTraceInputModules();
	}
	
	 /**
	 * 
	 * @return
	 */
	public String[] getTraceOutputModules() {

		return getKbTrace().getTraceOutputModules();
	}

	/**
	 * 
	 * @return
	 */
	public Integer getTraceInputLevel() {

		return getKbTrace().getTraceInputLevel();
	}
	
	/**
	 * 
	 * @return
	 */
	public Integer getTraceOutputLevel() {

		return getKbTrace().getTraceOutputLevel();
	}
	
	/**
	 * 
	 * @param traceLevel
	 */
	public void setTraceInputLevel(Integer traceLevel) {

		getKbTrace().setTraceInputLevel(traceLevel);
	}

	/**
	 * 
	 * @param traceLevel
	 */
	public void setTraceOutputLevel(Integer traceLevel) {

		getKbTrace().setTraceOutputLevel(traceLevel);
	}

	 
	/**
	 * Deletes the trace tree
	 */
	public void deleteTrace() {
		
		getKbTrace().deleteTrace();

	}
	
	public void setCsticValues(Cstic cstic,
			ICsticValueData[] value,
			boolean isLocaleDependent,
			Config configuration,
			explc_owner owner) 
	throws KBOException, IpcCommandException
	{
		getInstanceOfKboEngineHelper().setCsticValues(cstic,
				value,
				isLocaleDependent,
				configuration,
				owner);
	}
	
	/**
	 * 
	 * @param instance
	 * @param csticNames
	 * @param owner
	 * @throws IpcCommandException
	 */
	public void clearCsticValues(Instance instance, String[] csticNames, expl_owner owner)
		throws IpcCommandException {
		if(DataUtil.isNullorEmpty(instance))
			return;

		Config config = null;
		ddbc_inst ddbInst = null;

		// orkestre edilmis ve LATERAL olmayan instance'lar icin
		// son shared instance uzerinde calisilir
		Instance lastInstance = null;

		if (!DataUtil.isNullorEmpty(instance)) {
			config = instance.getConfig();
			OrchestratedInstance orchInst = getOrchestratedInstanceManager()
					.getOrchestratedInstance(instance);

			// Orchestrated instances other than LATERAL are read and cleared through their last
			// shared instance. LATERAL and non-orchestrated instances use the given instance
			// itself.
			if ((orchInst != null)
					&& (orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
							.intValue()))
				lastInstance = getOrchestratedInstanceManager()
						.getOrchestratedInstance(instance)
						.getLastSharedInstance();
			else
				lastInstance = instance;
		}

		// When no owner is given, the configuration's user owner is used for the deletions.
		if (DataUtil.isNullorEmpty(owner) && !DataUtil.isNullorEmpty(config)){
			owner = config.getSceConfig().tms_get_user_owner();
		}
		// A null or empty name array clears nothing.
		if(!DataUtil.isNullorEmpty(csticNames)){
	    	
	    	for(int i = 0; i < csticNames.length; i++){
	    		
	    		
	    		 
	    			// Names with no matching cstic, or whose cstic has no engine instance, are
	    			// skipped without error.
	    			Cstic cstic = getCstic(lastInstance, csticNames[i]);
	    			
	    			ddbInst = DataUtil.isNullorEmpty(cstic) ? null : (ddbc_inst)cstic.getInstance().getDdbInst();
					if(!DataUtil.isNullorEmpty(cstic) && !DataUtil.isNullorEmpty(ddbInst)){
						   kb_cstic kbCstic = cstic.getKbCstic();
	    			
					read_only_sequence seq = ddbInst.ddb_get_values(kbCstic); 
				    Enumeration elts = seq.elements();
				    // The array is sized from the sequence length. Each value is deleted under the
				    // owner right after it is read.
				    cstic_value[] cvalues = new cstic_value[seq.length()];
			
					// fill cvalues array
			 
					for(int j = 0; elts.hasMoreElements(); j++){
					    cvalues[j]=(cstic_value) elts.nextElement(); 
					    ddbInst.ddb_del_val(kbCstic, cvalues[j], owner);
					}
  				}
		  
	    	}
	    }
	}
	
	 

	/**
	 * 
	 * @param instance
	 * @param csticName
	 * @param value
	 * @return
	 * @throws KBOException
	 */
	public IJustificationData[] getValueJustifications( Instance instance, String csticName, String value) throws KBOException
	{
		return getInstanceOfKboCommandHelper().getValueJustifications(instance, csticName, value);
	}
	
	/**
	 * 
	 * @param instance
	 * @param csticName
	 * @return
	 * @throws KBOException
	 */
	public IJustificationData[] getDomainJustifications(Instance instance, String csticName) throws KBOException
	{
		return getInstanceOfKboCommandHelper().getDomainJustifications(instance, csticName);
	}
	
	/**
	 * 
	 * @param instance
	 * @return
	 * @throws KBOException
	 */
	public IJustificationData[] getInstanceJustifications(Instance instance) throws KBOException
	{
		return getInstanceOfKboCommandHelper().getInstanceJustifications(instance);
	}
	
	/**
	 * 	 
	 * @param instance
	 * @return
	 * @throws KBOException
	 */
	public IJustificationData[] getSpecializationJustifications(Instance instance) throws KBOException
	{
		return getInstanceOfKboCommandHelper().getSpecializationJustifications(instance);
	}
	
	
	/**
	 * Calls the method that activates the given trace
	 * 
	 * @param trace
	 */
	public void activateTrace(Trace trace) {
		
		getKbTrace().activateTrace(trace);
	}
	 
	/**
	 * This routine retrieves the actual value of the ADT instance
	 * @param cstic
	 * @param csticValue
	 * @return
	 */
	public String getActualADTValue(Cstic cstic , String csticValue) {
		return getInstanceofKBUtils().getActualADTValue(cstic,csticValue);
	}

	public String getSessionID() {
		return sessionID;
	}
	
	public void removeSynchronizedFacts(ddbc_inst curDdbInst)
	{  
		
		getInstanceOfKboEngineHelper().removeSynchronizedFacts(curDdbInst);
	}
	
	
	/**
	 * map instance to external references
	 * 
	 * @param inst
	 * @param extRefs
	 */
	public void mapExtRefListToInst(ddbc_inst inst, ArrayList extRefs) {
		
		// Replaces any list already stored for the same instance.
		mapInstExtUsers.put(inst, extRefs);
	}

	/**
	 * Konfigurasyon aggregated valuesi incrementalOperation is done using this method
	 * 
	 * @param inst
	 * @param cstic
	 * @param incr
	 * @param withdrawn_p
	 */
	public void kboIncrCsticVal(
			ddbc_inst inst,
			kb_cstic cstic,
			double incr,
			boolean withdrawn_p
			) {
		getInstanceOfKboEngineHelper().kboIncrCsticVal(
                inst, 
        		cstic,
                incr, 
                withdrawn_p);


	}
	
	
	
	 /**
	 * 
	 * @param unsharedInstCsticBean
	 * @param mappedInstCStics
	 * @throws KBOException
	 */
	public void unSyncAggrCstics(KboInstCsticBean unsharedInstCsticBean,
			ArrayList mappedInstCStics) 
	throws KBOException 
	{ 
		// Nothing is done when either argument is null or empty.
		if(DataUtil.isNullorEmpty(unsharedInstCsticBean) ||
		   DataUtil.isNullorEmpty(mappedInstCStics))
		{
			return;
		}
		
		// paylasimi kaldirilan cstic yalnizca kendi katkisini tutar,
		// bu katki diger eslenmis cstic'ten dusulur
					
		ddbc_inst curInst = null;
		ddbc_inst unsharedInst = null;
		
		kb_cstic curCstic = null;
		kb_cstic unsharedCstic = null;
		
		KboInstCsticBean curBean = null;
		
		double incrToRemove = 0d;
		
		unsharedInst = (ddbc_inst) unsharedInstCsticBean.getDdbInst();
		unsharedCstic = unsharedInstCsticBean.getKbCstic();
		
		// The unshared cstic is cut back to its own contribution only when it has an aggregation
		// variable. Otherwise incrToRemove stays 0 and the loop below exits at once.
		if((unsharedInst.ddb_get_in_c_variable(unsharedCstic))!= null)
		{
			OrchestratedInstance orchInst = unsharedInst.ddbx_get_orch_inst();
			incrToRemove = orchInst.getAggCsticInstanceContribution(unsharedInstCsticBean.getEalCstic());
				
			double aggrCsticVal = ((float_value)unsharedInst.ddb_get_val(unsharedCstic)).get_value();
			// Example: aggregated value 10 and own contribution 4 give decr 6, so the value drops
			// by 6 to 4. When the value already equals the contribution, no increment is sent.
			double decr = aggrCsticVal - incrToRemove;
			if(decr != 0){	
				getInstanceOfKboEngineHelper().incrementValue(unsharedInst,unsharedCstic,-decr,true);
			}
		}
			
			
		// The contribution is subtracted from the first mapped cstic other than the unshared one,
		// and later entries are left untouched. Continuing the example, a partner holding 10 drops
		// to 6.
		for(int i=0; i<mappedInstCStics.size(); i++)
		{
			if(incrToRemove==0){
				break;
			}					
			curBean = (KboInstCsticBean) mappedInstCStics.get(i);		

			if(curBean.equals(unsharedInstCsticBean)) 
			{
				continue;
			}
			
			curInst = (ddbc_inst) curBean.getDdbInst();
			curCstic = curBean.getKbCstic();
			
			// yalnizca balancing veya aggregating cstic'lerden dusulebilir
			if(!KbUtils.isBalOrAggr(curCstic)){
				throw new KBOException("Cstic:" + curCstic.kb_get_cstic_ext_form() + " is not aggregating kind");
				
			}
			
			getInstanceOfKboEngineHelper().incrementValue(curInst,curCstic,-incrToRemove,true);	
			break;
		}
	}
	

	/**
	 * This routine returns the cstic value's instance Id 
	 * @param value
	 * @param config
	 * @return
	 */

	public String getValueInstanceId(String value, Config config) {
		return getInstanceOfKboEngineHelper().getValueInstanceId(value,config);

	}

	/**
	 * Read MCIGroupID sync edilmis instancelar 
	 * silip, MCIGroupID destroy ediliyor.
	 * 
	 * @param mciGroupId
	 * @throws KBSyncException
	 */
	
	public void destroyMCIGroup(String mciGroupId) 
		throws KBSyncException 
	{
		activateRemoteDeltaBeanPopulation();	
		
		// An empty group skips removal. removeSyncInsts also switches delta bean population on and
		// off itself.
		String[] syncInstIDs = getSyncInsts(mciGroupId);
		if(!DataUtil.isNullorEmpty(syncInstIDs)){
			removeSyncInsts(syncInstIDs);	
		}
		deactivateRemoteDeltaBeanPopulation();	
	}

	public boolean isSuppressAggrSync() {
		return suppressAggrSync;
	}

	public void setSuppressAggrSync(boolean ss) {
		suppressAggrSync = ss;
	}
	
		 

	/**
	 * Returns whether profiling is enabled
	 * @returns true or false
	 */
	public boolean isProfilingEnable() {
		KboCommandHelper kboCmdHelper = getInstanceOfKboCommandHelper();
		return kboCmdHelper.isProfilingEnable();
		
	}
	
	/**
	 * Starts profiling for the given config
	 *
	 */
	public void pmsStartProfiling(String configId) {
		KboCommandHelper kboCmdHelper = getInstanceOfKboCommandHelper();
		kboCmdHelper.pmsStartProfiling(configId);
		}

	/**
	 * Stops profiling for the given config
	 *
	 */
	public void pmsStopProfiling(String configId) {
		KboCommandHelper kboCmdHelper = getInstanceOfKboCommandHelper();
		kboCmdHelper.pmsStopProfiling(configId);
		
	}

	/**
	 * Discards profiling for the given config
	 *
	 */
	public void pmsDiscardProfiling(String configId) {
		KboCommandHelper kboCmdHelper = getInstanceOfKboCommandHelper();
		kboCmdHelper.pmsDiscardProfiling(configId);
					
	}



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
        tmsi_fact triggerFact;

        for (tmsc_justification just : m_ext_justs) {
        	externalTriggerFacts = just.tms_get_jst_trigger();

        	extFacts = cons_cell_ImprovementUtil.elements(externalTriggerFacts);

        	for (; extFacts.hasMoreElements();) {
        		triggerFact = (tmsi_fact) extFacts.nextElement();
        		if (triggerFact.equals(fromFact)) {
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



	public String[] getDynamicDomain(Cstic cstic, boolean isLangDependent) {

		if (null == cstic) {
			return null;
		}

		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager()
				.getOrchestratedInstance(cstic.getInstance());

		domain currDom = null;

		// With no orchestrated instance, or a lateral one, the engine domain is used. Otherwise
		// the orchestrated cstic's domain applies when the cstic is orchestrated.
		if (orchestratedInstance == null
				|| orchestratedInstance.getOrchestrationType() == KnowledgeBaseConstants.LATERAL) {
			currDom = getCsticDomain(cstic);
		} else {
			OrchestratedCstic orchestratedCstic = orchestratedInstance
					.getCstic(cstic.getName());
			if (orchestratedCstic == null
					|| orchestratedInstance == null) {
				currDom = getCsticDomain(cstic);
			} else {
				currDom = orchestratedCstic.getCsticDomain();
			}
		}

		// The domain is rendered in the session language and the cstic's value format.
		return cstic
				.getType()
				.getDomainFor(
						currDom,
						isLangDependent,
						cstic.getInstance().getConfig().getSession()
								.getLanguage(), cstic.getValueFormat());
	}

	public domain getDynamicDomainObject(Cstic cstic) {

		if (null == cstic) {
			return null;
		}

		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager()
				.getOrchestratedInstance(cstic.getInstance());

		domain currDom = null;

		// Same domain selection as getDynamicDomain, but the raw domain is returned without
		// formatting.
		if (orchestratedInstance == null
				|| orchestratedInstance.getOrchestrationType() == KnowledgeBaseConstants.LATERAL) {
			currDom = getCsticDomain(cstic);
		} else {
			OrchestratedCstic orchestratedCstic = orchestratedInstance
					.getCstic(cstic.getName());
			if (orchestratedCstic == null
					|| orchestratedInstance == null) {
				currDom = getCsticDomain(cstic);
			} else {
				currDom = orchestratedCstic.getCsticDomain();
			}
		}

		return currDom;
	}

	public boolean isOrchestratedCstic(Cstic cstic) {
		if (null == cstic) {
			return false;
		}

		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager()
				.getOrchestratedInstance(cstic.getInstance());
		if (orchestratedInstance == null) {
			return false;
		}

		OrchestratedCstic orchestratedCstic = orchestratedInstance
				.getCstic(cstic.getName());
		if (orchestratedCstic != null) {
			return true;
		}
		return false;
	}

	public String[] getDynamicDomain(Cstic cstic, domain dom,
			boolean isLangDependent) {
		if (null == cstic) {
			return null;
		}

		return cstic.getType().getDomainFor(
				dom,
				isLangDependent,
				cstic.getInstance().getConfig().getSession().getLanguage(),
				cstic.getValueFormat());

	}

	/**
	 * Simple retrieval of the domain using the underlying technology.
	 * 
	 * @param cstic
	 *            The characteristic.
	 * @return The domain for the characteristic using the underlying
	 *         technology.
	 */
	private domain getCsticDomain(Cstic cstic) {
		domain dom = null;

		CsticType type = cstic.getType();
		Instance csticInst = cstic.getInstance();

		// We have a user preference.
		if (type.isUserDomainPreviewed()) {
			dom = csticInst.getDdbInst().ddb_get_user_dom(cstic.getKbCstic());
		} else {
			dom = csticInst.getDdbInst().ddb_get_dom(cstic.getKbCstic());
		}

		return dom;
	}


	public boolean hasClassicalSharedInstance(ddbc_inst inst) {

		OrchestratedInstance orchInst = inst.ddbx_get_orch_inst();
		if (orchInst == null
				|| orchInst.getOrchestrationType() == KnowledgeBaseConstants.LATERAL) {
			return false;
		}

		ddb_inst[] sharedInstances = orchInst.getSharedDdbcInsts();

		if (sharedInstances == null) {
			return false;
		}

		for (ddb_inst sharedInstance : sharedInstances) {

			// The instance itself is excluded by reference comparison; only another shared
			// instance with a classical config counts.
			if (inst != sharedInstance) {
				if (sharedInstance.ddb_get_cfg() != null
						&& sharedInstance.ddb_get_cfg().getEALConfig() != null) {

					if (sharedInstance.ddb_get_cfg().getEALConfig()
							.isClassical()) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public String[] getCsticGroups(Cstic cstic) {

		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager()
				.getOrchestratedInstance(cstic.getInstance());

		// For non-lateral orchestrated instances the groups come from the orchestrated cstic
		// instead of the cstic type.
		if (orchestratedInstance == null
				|| orchestratedInstance.getOrchestrationType() == KnowledgeBaseConstants.LATERAL) {

			return cstic.getType().getCsticGroups();

		} else {
			OrchestratedCstic orchestratedCstic = orchestratedInstance
					.getCstic(cstic.getName());

			if (orchestratedCstic == null) {
				return cstic.getType().getCsticGroups();
			}
			return orchestratedCstic.getCsticGroups();
		}

	}

	public boolean isSynchronizationTriggeredByUserAction(ddbi_fact fact,
			ddbc ddb) {

		// look for external fact that triggered this one
		ddb_fact extFact = getExternalFact(fact);
		// The result is true only when the triggering fact carries a user justification; with no
		// triggering fact it is false.
		if (null != extFact) {
			return ddbc.ddb_has_justification_of_type(extFact,
					knowledge_type.C_USER, false);
		}
		return false;

	}

	/*
	 * tries to find external fact that triggered this fact
	 */
	public ddb_fact getExternalFact(ddbi_fact fact) {
		Object fJustifications = fact.tms_get_fact_justifications();
		Enumeration fJstEnum = cons_cell_ImprovementUtil.elements(fJustifications);

		// Only sync and soft-sync justifications are considered. One whose trigger is null or
		// empty is passed over, and the search goes on with the next justification.
		while (fJstEnum.hasMoreElements()) {
			tmsc_justification curr_jst = (tmsc_justification) fJstEnum
					.nextElement();
			if (null != curr_jst
					&& (knowledge_type.C_SYNC.equals(curr_jst
							.tms_get_jst_owner().tms_get_knowledge_type()) || knowledge_type.C_SOFT_SYNC
							.equals(curr_jst.tms_get_jst_owner()
									.tms_get_knowledge_type()))) {
				// Take the first sync trigger
				tmsc_trigger extTriggerFacts = curr_jst.tms_get_jst_trigger();
				if (null != extTriggerFacts && extTriggerFacts.length() > 0) {
					// There may be more than one trigger fact; use the first
					// one and ignore additional triggers.
					Enumeration extTriggerFactsEnum = extTriggerFacts
							.elements();
					if (extTriggerFactsEnum.hasMoreElements()) {
						return (ddb_fact) extTriggerFactsEnum
								.nextElement();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the length of the given sequence, or 0 if it is null.
	 */
	public int getJustsLength(read_only_sequence seq) {
		if (seq == null) {
			return 0;
		}

		return seq.length();
	}

	/**
	 * Returns whether the cstic is conflicting, using the orchestrated cstic
	 * for non-lateral orchestrated instances.
	 * 
	 * @param cstic
	 * @param instance
	 * @return
	 */
	public boolean getCsticConflicting(Cstic cstic, Instance instance) {
		boolean isCsticConflicting = true;
		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager()
				.getOrchestratedInstance(instance);

		if (orchestratedInstance == null
				|| orchestratedInstance.getOrchestrationType() == KnowledgeBaseConstants.LATERAL) {

			return cstic.isConflicting();

		} else {

			OrchestratedCstic orchestratedCstic = orchestratedInstance
					.getCstic(cstic.getName());
			if (orchestratedCstic != null && orchestratedInstance != null) {
				return orchestratedCstic.isConflicting();
			} else {
				return cstic.isConflicting();
			}

		}
	}

	/**
	 * Check the completeness for the cstic which inside the shared instance, if
	 * the same cstic exists in two instance, and if for one of the cstic is
	 * incomplete, make them incomplete
	 * 
	 * @param cstic
	 * @param instance
	 * @param isCsticRequired
	 * @return
	 */
	public boolean getCsticCompletness(Cstic cstic, Instance instance,
			boolean isCsticRequired) {
		boolean isCsticCompletness = true;

		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager()
				.getOrchestratedInstance(instance);

		if (orchestratedInstance == null
				|| orchestratedInstance.getOrchestrationType() == KnowledgeBaseConstants.LATERAL) {
			return isCompletness(cstic, isCsticRequired);

		} else {
			OrchestratedCstic orchestratedCstic = orchestratedInstance
					.getCstic(cstic.getName());
			if (orchestratedInstance == null || orchestratedCstic == null) {
				return isCompletness(cstic, isCsticRequired);
			} else {
				Cstic[] cstics = orchestratedCstic.getSharedCstics();
				for (Cstic acstic : cstics) {
					if (false == isCompletness(acstic, isCsticRequired)) {
						isCsticCompletness = false;
						break;
					}
				}
				isCsticCompletness = isCsticCompletness && isCompletness(cstic, isCsticRequired);
				return isCsticCompletness;
			}
		}
	}

	/**
	 * Only a required cstic can be incomplete. Null or no values count as missing, and so does a
	 * single blank value: {" "} is missing, while {"a", " "} has values.
	 */
	private boolean isCompletness(Cstic cstic, boolean isCsticRequired) {
		String[] values = cstic.getValues();
		boolean hasValues = values != null && values.length > 0;
		if (values != null && values.length == 1) {
			for (String value : values) {
				hasValues = value.trim().length() != 0;
			}
		}
		if (isCsticRequired && !hasValues) {
			return false;
		}
		return true;
	}

	/**
	 * Returns whether the cstic is conflicting, using the orchestrated cstic
	 * for lateral orchestrated instances and the instance otherwise.
	 * 
	 * @param cstic
	 * @param instance
	 * @return
	 */
	public boolean getCsticConflicte(Cstic cstic, Instance instance) {
		boolean isCsticConflicting = true;

		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager()
				.getOrchestratedInstance(instance);

		// Unlike getCsticConflicting, the orchestrated cstic is consulted only for lateral
		// instances; in every other case the instance-level conflict state is returned.
		if (orchestratedInstance == null
				|| orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL) {
			return instance.isConflicting();

		} else {
			OrchestratedCstic orchestratedCstic = orchestratedInstance
					.getCstic(cstic.getName());
			if (orchestratedInstance == null || orchestratedCstic == null) {
				return instance.isConflicting();
			} else {
				return orchestratedCstic.isConflicting();
			}
		}
	}

	public OrchestratedCstic[] getCsticsInGroup(Instance instance,
			String groupName) {
		// Unlike the other lookups, this creates the orchestrated instance when none exists yet.
		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager()
				.findOrCreateOrchestratedInstance(instance);

		return orchestratedInstance.getCstics(groupName);

	}

	public boolean isSubConfigCreationAttemptRequired(String productName,
			String productType) {

		ProductKbInfo kbInfo = getKbInUse(productName, productType);
		// An unknown product always needs an attempt; a known one needs it only when it has its
		// own knowledge base.
		if (kbInfo == null) {
			// the product was not yet initialized
			return true;
		}

		return kbInfo.hasOwnKb();
	}

	public boolean isGroupConflicting(Instance instance, String groupName) {
		return kbUtils.isGroupConflicting(instance, groupName);
	}

	public boolean isGroupRequired(Instance instance, String groupName) {
		return kbUtils.isGroupRequired(instance, groupName);
	}

	public String getDataModel() {
		return dataModel;
	}

	public void setDataModel(final String dataModel) {
		this.dataModel = dataModel;
	}

	public IProductEngine getProductEngine() {
		// The engine is created once from the data model set at that time; a later setDataModel
		// does not replace it.
		if (prodEngine == null) {
			prodEngine = IProductEngineFactory.getFactory().getProductEngine(
					dataModel);
		}
		return prodEngine;
	}



	public KnowledgeBase getKnowledgeBaseforInstance(ddb_inst inst) {
		if (mapInstToKB == null) {
			return null;
		}
		return mapInstToKB.get(inst);
	}

	/**
	 * Make a note of the most suitable K-base for the instance.
	 * 
	 * @param ddbInst
	 * @param kb
	 */
	public KnowledgeBase addKnowledgeBaseforInstance(
			ddbc_inst ddbInst, KnowledgeBase kb) {
		// The map is created on the first add. The previous knowledge base of the instance is
		// returned, and the new one replaces it.
		if (mapInstToKB == null) {
			mapInstToKB = new HashMap<ddb_inst, KnowledgeBase>();
		}
		return mapInstToKB.put(ddbInst, kb);
	}

	/**
	 * Determine and store the KnowledgeBase that will be used on the instance
	 * if it is reloaded, but proceed only if the sub-KB check on reload is
	 * switched on.
	 *
	 * @param ddbInst The instance to work on.
	 */
	public void determineKbForFutureUse(ddbc_inst ddbInst) {
		if (engine_settings.checkSubkbOnReload()) {
			KnowledgeBase kb = this.getInstanceofKBUtils().determineKbForInst(
					ddbInst);
			// A null result is not stored, so a knowledge base noted earlier for the instance
			// stays in place.
			if (kb != null) {
				this.addKnowledgeBaseforInstance(ddbInst, kb);
			}
		}
	}

	/**
	 * Remove the noted K-base for the instance.
	 * 
	 * @param ddbInst
	 */
	public KnowledgeBase removeKnowledgeBaseforInstance(
			final ddbc_inst ddbInst) {
		// Before any add there is no map, so null is returned.
		if (mapInstToKB == null) {
			return null;
		}
		return mapInstToKB.remove(ddbInst);
	}

	/**
	 * Returns the live map, which is null until the first add.
	 */
	public Map getInstToKBMap() {
		return mapInstToKB;
	}

	public void createSubConfigsForElgibleInstances() {
		if (!DataUtil.isNullorEmpty(mapInstToKB)) {
			Iterator<Entry<ddb_inst, KnowledgeBase>> instToKB = mapInstToKB
					.entrySet().iterator();
			while (instToKB.hasNext()) {
				Entry<ddb_inst, KnowledgeBase> entry = instToKB.next();
				// The cast holds for entries added through addKnowledgeBaseforInstance, which only
				// accepts ddbc_inst keys.
				getInstanceOfKboEngineHelper().createSubConfigAndSync(
						(ddbc_inst) entry.getKey(), entry.getValue());
			}
		}
	}

	public boolean isSubConfigCreationRequired(ddbc_inst inst) {
		kb_type type = inst.ddb_get_inst_type();
		// Only instances typed by an oo_class can need a sub-configuration; any other type yields
		// false.
		if (type instanceof oo_class) {
			oo_class ooClass = (oo_class) type;
			return isSubConfigCreationRequired(ooClass);
		}
		return false;
	}

	/**
	 * Exclude the given values of the cstic on the instance via the
	 * KboEngineHelper.
	 * 
	 * @param inst
	 * @param cstic
	 * @param exclDom
	 */
	public void kboExcludedValues(ddbc_inst inst, kb_cstic cstic, domain exclDom) {
		getInstanceOfKboEngineHelper().kboExcludeValues(inst, cstic, exclDom);
	}

	/**
	 * Perform the shared instance/cstic excluded values synchronization.
	 * 
	 * @param syncKboINstCstics
	 *            List of cstics of other instances of the same class combined
	 *            via excluded values facts.
	 * @param exclDom
	 *            Domain of the excluded values.
	 * @param fromDdbInst
	 *            Instance where the excluded values fact originated.
	 * @param fromCStic
	 *            Cstic where the excluded values fact originated.
	 */
	public void performExcludedValuesSync(
			ArrayList<KboInstCsticBean> syncKboINstCstics, domain exclDom,
			ddbc_inst fromDdbInst, kb_cstic fromCStic) {
		performExcludedValuesSync(syncKboINstCstics, exclDom, fromDdbInst,
				fromCStic, null);
	}

	/**
	 * Same as above with an explicit trigger. If the trigger is null, the
	 * singleton trigger of the excluded values fact is used.
	 * 
	 * @param syncKboINstCstics
	 * @param exclDom
	 * @param fromDdbInst
	 * @param fromCStic
	 * @param trigger
	 */
	public void performExcludedValuesSync(
			ArrayList<KboInstCsticBean> syncKboINstCstics, domain exclDom,
			ddbc_inst fromDdbInst, kb_cstic fromCStic, tmsc_trigger trigger) {

		// A null or empty list ends the sync before the domain is checked.
		if (DataUtil.isNullorEmpty(syncKboINstCstics)) {
			return;
		}

		try {
			ddbi_fact fromFact = null;
			String msg = null;
			ArrayList<KboInstCsticBean> curSyncList = new ArrayList<KboInstCsticBean>();
			int syncKboCsticsSize = syncKboINstCstics.size();

			// An unconstrained or empty exclusion domain excludes nothing, so no fact is looked up
			// and no instance is touched.
			if (!exclDom.util_unconstrained_domain_p() && !exclDom.empty_p()) {

				// Find the current fact justifying the exclusion.
				fromFact = getCurDdbFact(fromDdbInst, fromCStic,
						ddbc_facet.C_EXCLUDED_VALS);
				// Without a current excluded-values fact on the source instance there is nothing
				// to justify the copies, so no target instance receives the exclusion.
				if (fromFact == null) {
					return;
				}

				// A caller-supplied trigger takes precedence; only a null trigger is replaced by
				// the source fact's singleton trigger.
				if (trigger == null) {
					trigger = fromFact.tms_get_singleton_trigger(fromFact
							.ddb_get_variable().ddb_get_ddb().ddb_get_tms());
				}

				// Exclude the values from all other instances in the list.
				for (int i = 0; i < syncKboCsticsSize; i++) {

					KboInstCsticBean curKboBean = syncKboINstCstics.get(i);
					ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();
					kb_cstic curCStic = curKboBean.getKbCstic();

					// The source instance is skipped so the values are only excluded on the other
					// instances in the list.
					if (!curDdbInst.equals(fromDdbInst)) {

						// Make sure the cstic exists in the instance.
						if (curDdbInst.ddb_get_in_c_variable(curCStic) == null) {
							curDdbInst
									.ddb_find_or_create_in_c_variable(curCStic);
						}

						expl_owner syncOwner = null;
						curDdbInst.ddb_get_ddb();

						// When every justification of the source fact is soft, the soft sync owner
						// is used so the copied exclusion stays soft on the target; otherwise the
						// regular sync owner records it.
						if (ddbc.ddb_has_all_soft_justifications(fromFact)) {
							syncOwner = curDdbInst.ddb_get_ddb()
									.getSoftSyncOwner();
						} else {
							syncOwner = curDdbInst.ddb_get_ddb().getSyncOwner();
						}

						// Exclude the values.
						curDdbInst.ddb_exclude_vals(curCStic, exclDom,
								(explc_owner) syncOwner, trigger, tmse_jtype.C_TRUE_ASSUMPTION);
					}
				}
			}
		} finally {

		}
	}

	/**
	 * Add a new agenda entry to the reload agenda data structure.
	 * 
	 * @param domainRestrictionEntry
	 */
	public void addToReloadAgenda(KboAgendaEntry domainRestrictionEntry) {
		// Null or empty entries are not queued.
		if (DataUtil.isNullorEmpty(domainRestrictionEntry)) {
			return;
		}
		getReloadAgenda().add(domainRestrictionEntry);
	}

	/**
	 * The list is created on first use, and callers receive the live list.
	 */
	public List<KboAgendaEntry> getReloadAgenda() {
		if (this.reloadAgenda == null) {
			this.reloadAgenda = new ArrayList<KboAgendaEntry>();
		}
		return this.reloadAgenda;
	}


	public String getMRuleAuthorForPersDflts(Cstic cstic, String value,
			String author) {

		cstic_value sceValue = cstic.ealToSceValue(value);
		ddb_inst ddbInst = cstic.getInstance().getDdbInst();
		kb_cstic kbCstic = cstic.getKbCstic();
		knowledge_type knType = ddbInst.getMRuleAuthorForPersDflts(kbCstic,
				sceValue, author);
		// When no knowledge type is found, the passed-in author is returned unchanged.
		if (knType != null) {
			author = knType.ddb_get_db_value();
		}

		return author;
	}

	/**
	 * This method deletes unsupported facts in all instances in each
	 * configuration.
	 * 
	 * @throws com.sap.sxe.sys.exc.exc_access_error
	 * @throws com.sap.sxe.sys.exc.exc_illegal_type_arg
	 * @throws com.sap.sxe.sys.exc.exc_unknown_inst
	 * @throws com.sap.sxe.sys.exc.exc_not_found
	 */
	public void deleteUnsupportedFactsInAllConfigs()
			throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst,
			exc_not_found {

		// All load-owner justifications of every config are retracted in the first loop.
		// Synchronization and agenda processing run only in the second loop, after all configs
		// have lost those justifications.
		Config[] allConfigs = getAllConfigs();
		try {
			// Simulation mode covers both loops, and the finally block switches it off even when
			// retraction or agenda processing throws.
			setSimulationMode(true);

			for (int i = 0; i < allConfigs.length; i++) {
				Config currConfig = allConfigs[i];

				if (null == currConfig) {
					continue;
				}

				// get SCE configuration from SCEConfig
				cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
				if (null == sceConfig) {
					logging.warningT(MessageFormat.format("configuration {0} is no longer valid. " +
							"This could be expected modeling behavior or potential bug. " +
							"Should be confirmed with SSC Modeling team", currConfig));
					continue;
				}

				ddbc ddb = sceConfig.cfg_get_ddb();
				if (null != ddb) {
					ddb.ddbx_get_load_owner().tms_retract_all_justifications(
							ddb.ddb_get_tms());
				}
			}

			for (int i = 0; i < allConfigs.length; i++) {
				Config currConfig = allConfigs[i];

				if (null == currConfig) {
					continue;
				}

				// get SCE configuration from SCEConfig
				cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
				if (null == sceConfig) {
					logging.warningT(MessageFormat.format("configuration {0} is no longer valid. " +
							"This could be expected modeling behavior or potential bug. " +
							"Should be confirmed with SSC Modeling team", currConfig));
					continue;
				}

				// Signal interrupted agenda processing, then synchronize and
				// process the agenda.
				ddbc ddb = sceConfig.cfg_get_ddb();

				// An interrupted agenda is reported as an error before the config is synchronized
				// and its agenda is run again.
				if ((null != ddb)
						&& (ddb.ddb_get_pmsw().pms_interrupted_p()))
						ddb.ddbx_signal_error(
								"ddb_simulate_fact_del",
								"PMS agenda processing interrupted");
				if (null != ddb) {
					ddb.tms_synchronize();
					ddb.ddb_get_pmsw().pms_do_agenda();
				}
			}

		} finally {
			setSimulationMode(false);
		}

	}

	/**
	 * Switch the simulation mode of all configs of the session on or off.
	 * 
	 * @param simMode
	 * @return
	 */
	public boolean setSimulationMode(boolean simMode) {
		boolean returnMsg = true;
		Config[] allConfigs = getAllConfigs();
		if (true == simMode) {
			// switch the simulation mode on for every valid config
			for (Config cfg : allConfigs) {
				cfg_imp sceConfig = (cfg_imp) cfg.getSceConfig();
				if (null == sceConfig || cfg.isCloseInitiated()) {
					logging.warningT(MessageFormat.format("configuration {0} is no longer valid. " +
							"This could be expected modeling behavior or potential bug. " +
							"Should be confirmed with SSC Modeling team", cfg));
					continue;
				}
				// The call comes before "&& returnMsg" so every config is still switched on after
				// one reports false. The result is true only if all valid configs accepted
				// simulation mode.
				returnMsg = sceConfig.cfg_get_ddb().ddbx_set_simulation_mode(
						simMode) && returnMsg;
			} // end of all configs
			return returnMsg;
		} // end of simulation true
		else {
			// perform the checks if ok change property values
			for (Config cfg : allConfigs) {
				cfg_imp sceConfig = (cfg_imp) cfg.getSceConfig();
				if (null == sceConfig || cfg.isCloseInitiated()) {
					logging.warningT(MessageFormat.format("configuration {0} is no longer valid. " +
							"This could be expected modeling behavior or potential bug. " +
							"Should be confirmed with SSC Modeling team", cfg));
					continue;
				}
				ddbc ddb = sceConfig.cfg_get_ddb();

				// return after first configuration which is not in the
				// simulation mode
				if (!ddb.ddbx_simulation_mode_p()) {
					return true;
				}

				ddb.setSimulationMode(simMode);
			} // end of all configs

			// Simulation mode is turned off
			for (Config cfg : allConfigs) {
				cfg_imp sceConfig = (cfg_imp) cfg.getSceConfig();
				if (null == sceConfig || cfg.isCloseInitiated()) {
					continue;
				}

				ddbc ddb = sceConfig.cfg_get_ddb();
				ddb.ddbx_tms_msg_continue();
			} // end of all configs

			for (Config cfg : allConfigs) {
				cfg_imp sceConfig = (cfg_imp) cfg.getSceConfig();
				if (null == sceConfig || cfg.isCloseInitiated()) {
					continue;
				}

				ddbc ddb = sceConfig.cfg_get_ddb();
				ddb.set_simulation_process(simMode);
			} // end of all configs
		}
		return true;
	}

	
	/**
	 * @return the salesStructureUpdateHandler
	 */
	public ISalesStructureUpdateHandler getSalesStructureUpdateHandler() {
		return salesStructureUpdateHandler;
	}

	/**
	 * @param salesStructureUpdateHandler the salesStructureUpdateHandler to set
	 */
	public void setSalesStructureUpdateHandler(
			ISalesStructureUpdateHandler salesStructureUpdateHandler) {
		this.salesStructureUpdateHandler = salesStructureUpdateHandler;
	}
	

	/*
 * Central helper for a session's configurations. It maps instances to their shared instance IDs,
 * syncs facets across shared instances, drives checks and TMS message processing over all open
 * configs, and runs the UDC prime-number initialization after a reload.
 */

	/**
	 * Retrieves Instance Id: <li/>Returns Shared Instance Id <li/>If no Shared
	 * Instance, then Instance's own Id is returned.
	 * 
	 * @param inst
	 * @return
	 */
	public String getInstanceId(Instance inst) {
		//1. Get the OrchestratedInstance for the given instance
		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
        
        //2. If there is an orchestrated instance for the instance, then get the first shared instance if the
        // orchestration is not a lateral orchestration, else return the same instance passed as arg
        Instance visibleInst = null;
        //3. If we get valid instance , return it otherwise return the instance passed as an argument.
        if ( orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL.intValue() ) {
            // Non-lateral orchestrations are identified by their first shared instance. Lateral
            // ones fall through and keep the instance's own ID.
            visibleInst = orchestratedInstance.getFirstSharedInstance();
        }
        // Covers three cases: no orchestration, a lateral orchestration, or an orchestration
        // without any shared instance.
        if ( visibleInst == null) {
            visibleInst = inst;
        }
        return getSemiInstName((ddbc_inst)visibleInst.getDdbInst());
	} 
	
	/**
	 * Copies a boolean facet of the given cstic from one DDB instance to all other active shared instances.
	 */
	public void performBooleanFacetSync(ddbc_inst[] sharedDdbcInsts, ddbc_inst fromDdbInst, ddbc_facet facet, binding facetBinding, String csticName) {
		// Nothing to sync without targets or a source instance.
		if( DataUtil.isNullorEmpty(sharedDdbcInsts) || DataUtil.isNullorEmpty(fromDdbInst) ) { return; }
        
        // The source cstic is resolved once and reused for every target.
        kb_cstic fromKbCstic = fromDdbInst.ddb_get_inst_cstic(csticName);
        ArrayList extRefList = new ArrayList();
        for (ddbc_inst curDDBInst : sharedDdbcInsts) {
			// Skip the source itself, inactive instances, and instances that do not carry the
			// cstic.
			if (curDDBInst != fromDdbInst) {
				if (curDDBInst.ddb_inst_in_p()) {
					kb_cstic curCstic = curDDBInst.ddb_get_inst_cstic(csticName);
					if( curCstic != null ) {
						doBooleanFacetSync(facetBinding, extRefList, facet, fromDdbInst, fromKbCstic, curDDBInst, curCstic);
					}
				}
			}
        }
	}
	private void doBooleanFacetSync(binding valueToSet, ArrayList extRefList, ddbc_facet facet, ddbc_inst fromDdbInst, kb_cstic fromKbCstic, ddbc_inst curDdbInst, kb_cstic curCStic) {
		// The target cstic needs a variable before a facet can be set on it.
		if( curDdbInst.ddb_get_in_c_variable(curCStic) == null ) {
			curDdbInst.ddb_find_or_create_in_c_variable(curCStic);
		}
		// Only a source fact with exactly this binding is propagated. If there is none, the target
		// is left unchanged.
		ddbi_fact from_fact = getFactByBinding(fromDdbInst, fromKbCstic, facet, valueToSet);
		if(null != from_fact) {
			
			// add inference properties based on orchestrations. 
		  	expl_owner syncOwner = (curDdbInst.ddb_get_ddb().getSyncOwner());
		  	
		  	// Each target facet is justified by the source fact's singleton trigger, so the TMS
		  	// keeps it only while the source fact holds. Facet IDs 4, 5, 6 and 10 go to required,
		  	// invisible, nil and no-input respectively.
		  	switch (facet.ddb_get_facet_id())
            {
                case ddbc_facet.C_REQ_INT:
                    
			       curDdbInst.ddb_set_cstic_req(curCStic, (explc_owner) syncOwner,	from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
		       break;
                case ddbc_facet.C_INV_INT:
               		
		       curDdbInst.ddb_set_cstic_invisible(curCStic, (explc_owner) syncOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
		       break;
                case ddbc_facet.C_NIL_INT:
               		
		       curDdbInst.ddb_set_cstic_nil(curCStic, (explc_owner) syncOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
		       break;
		              
                case ddbc_facet.C_NOINP_INT:
               		
		       curDdbInst.ddb_set_cstic_noinput(curCStic, (explc_owner) syncOwner,  from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
		       break;
		      // Any other facet ID sets nothing and is only logged.
		      default :
		      logging.warningT("doBooleanFacetSync : in-correct facet value "+ facet) ;
		      return;
		      
		    }

		}
	}

	public boolean isInstanceSalesRelevant(Instance inst) {
	  boolean isSalesRelevant = false;
		// Lookup only; unlike getInstanceId, this never creates an orchestrated instance.
		OrchestratedInstance orchestratedInstance = getOrchestratedInstanceManager().getOrchestratedInstance(inst);
		// Non-lateral orchestrations decide sales relevance themselves. Otherwise the instance's
		// own flag is used.
		if ( orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL ) {
		  isSalesRelevant = orchestratedInstance.isSalesRelevant();
		} else {
		  isSalesRelevant = inst.isSalesRelevant();
		}
		return isSalesRelevant;
	}
	
	public List<String> getSalesADTNames() {
	    List<String> adtList = new ArrayList<String>();
	    
	    // These constants are the fallback used when the session cannot supply the relationship
	    // types.
	    IItemRelationshipTypeInfo salesHard = ItemRelationshipTypeInfo.SALES_HARD;
	    IItemRelationshipTypeInfo salesSoft = ItemRelationshipTypeInfo.SALES_SOFT;
	    
        // Any failure, including an unset session, is only logged, and the fallback types are
        // kept.
        try {
            Collection<IItemRelationshipTypeInfo> relTypes = configSession.getAllRelationshipTypes();
            if (relTypes != null){
                for (IItemRelationshipTypeInfo relation: relTypes){
                    if (relation != null){
                        if ("SALES_HARD".equals(relation.getReltionshipType()))
                            salesHard = relation;
                        else if ("SALES_SOFT".equals(relation.getReltionshipType())) 
                            salesSoft = relation;
                    }
                }
            }
        }
        catch (Exception ex){
            logging.warningT(ex.getMessage());
        }
        
        // The result always has four entries in this order: hard from, hard to, soft from, soft
        // to.
        adtList.add(salesHard.getFromADTCsticName());
        adtList.add(salesHard.getToADTCsticName());        
        adtList.add(salesSoft.getFromADTCsticName());
        adtList.add(salesSoft.getToADTCsticName());
	    
	    return adtList;
	}
	
	/**
	 * This Method is used to Set the Check enabled property in all Configs.
	 * @param check
	 */
	public void setCheckEnabledOnAllConfigs(boolean check) {
		// In the first pass, every config's flag and propagation state is set before any check
		// runs in the second pass.
		Config[] allConfigs = getAllConfigs();
		for (Config subConfig :  allConfigs) {
			if (subConfig.getSceConfig() != null ) {
				subConfig.setCheckEnabledKbo(check);
				if( subConfig.isCheckEnabled() )	{ subConfig.getSceConfig().pms_continue(); }
				else							{ subConfig.getSceConfig().pms_interrupt(); }
			}
		}
		// The list is read again, so configs that appeared during the first pass also get the flag
		// before checking.
		allConfigs = getAllConfigs();
		for (Config subConfig :  allConfigs) {
			if (subConfig.getSceConfig() != null ) {
				subConfig.setCheckEnabledKbo(check);
				if( subConfig.isCheckEnabled() ) { subConfig.check(); }// Check only if check enabled is set to true;
			}
		}
	}
	
	
		
	/**
	 * Is cstic in this instance to be excluded from the XCM/SXM outputs.
	 * @param cstic An sce Cstic
	 * @param forExternalConfig 
	 * @return boolean True->cstic to be excluded, False->cstic to be included
	 */
	public boolean excludeCstic( Cstic cstic, boolean forExternalConfig ){
		// A null cstic is never excluded. For external configs nothing is excluded.
		if( cstic!=null ) {
			//Check if cstic is invisible and user wants to exclude invisible cstic from output
			if( cstic.isInvisible() ) {
				// For invisible cstics the decision stops here, even if the cstic is also an ADT.
				return ( !forExternalConfig && engine_settings.isExcludeInvisibleCsticsFromOutput() );
			}
			
		    if (cstic.getType().isADT()) {
                return (!forExternalConfig && engine_settings.isExcludeAdtCsticsFromOutput());
            }
		}
		return false;		
	}
	
	
	/**
	 * Interrupts the pms of all open configs, processes the tms messages and continues the pms again.
	 */   
	   	
	public void process_tms_msgs(int interruptId) {
		// Propagation is paused with the same ID that is used to resume it below. Configs that are
		// closing or have no DDB are skipped.
		Config[] allConfigs = getAllConfigs();
		for(Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null != sceConfig) {
				if (!config.isCloseInitiated()) {
					ddbc currDDb = sceConfig.cfg_get_ddb();
					if (null != currDDb){
						pmsw pms = currDDb.ddb_get_pmsw();
						pms.pms_interrupt(interruptId);
					}
				}
			}
		}
        
        process_tms_msgs();

		allConfigs = getAllConfigs();
		for(Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null != sceConfig) {
				if (!config.isCloseInitiated()) {
					ddbc currDDb = sceConfig.cfg_get_ddb();
					if (null != currDDb){
						pmsw pms = currDDb.ddb_get_pmsw();
						pms.pms_continue(interruptId);
					}
				}
			}
		}		
	}	
	
	public void process_tms_msgs() {
		Config[] allConfigs = getAllConfigs();
		for(Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null != sceConfig ) {
				if (!config.isCloseInitiated()) {
					ddbc currDDb = sceConfig.cfg_get_ddb();
					if (null != currDDb){
						currDDb.ddbx_process_tms_msgs(currDDb);
					}
				}				
			}
		}
	}
	
	/**
	 * Method which is used to set the config name of the given configuration after restore.
	 * @param oldConfigName :- Name of the configuration before restore.
	 * @param ealConfig :- The EAL config whose name is to be set. 
	 */
	public void setConfigNameAfterRestore(String oldConfigName, Config ealConfig) {
		// Classical configs keep their names. The root config decides when present, otherwise the
		// config itself decides.
		if( (rootConfig != null && rootConfig.isClassical()) || (rootConfig == null && ealConfig.isClassical()) ) {
			return;
		}
		
		int indexOfHyphen = oldConfigName.indexOf("-");
		if (indexOfHyphen == -1) {
			// With a root config present, a name without a hyphen is accepted for non-SME storage
			// or for a blank name, as for an SME root. Without a root config this case always
			// throws.
			if( (rootConfig != null && !isSMEStorage(ealConfig)) || (rootConfig != null && oldConfigName.trim().length() == 0) ) {
                //For root instance of SME storage, we will have old name = "" => do not throw error.
				return;
			}
			throw new exc_internal_error("Critical error: Did not find - in config name: " +  oldConfigName);
		}
		
		// The number before the first hyphen is reused, e.g. "12-X" gives 12. A non-numeric prefix
		// makes parseInt throw NumberFormatException.
		int origConfigNumber = Integer.parseInt(oldConfigName.substring(0, indexOfHyphen));
		createConfigName(ealConfig, origConfigNumber);
		
		// Raising the counter to the restored number keeps later counter values at or above every
		// restored number.
		if(origConfigNumber > configNameCounter) {
			configNameCounter = origConfigNumber;
		}
	}
	
	/**
	 * Method checks if the passed config is associated to SME Storage
	 * @param ealConfig the config object to be checked with
	 * @return isSMEStorage
	 */
	public boolean isSMEStorage(Config ealConfig) {
		
		// Only a storage number of 30 counts as SME storage.
		int storageNo = ealConfig.getKnowledgeBase().getKb().kb_storage();
      
		if(storageNo == 30){
			return true;
		}

		return false;  
	}
    
    
    public IPrimeNumberService getUdcPrimeNumberService(){
        // Created on the first call and reused after that.
        if ( null == udcPrimeNumberService) {
            udcPrimeNumberService = new PrimeNumberService();
        }
        return udcPrimeNumberService;
    }
    /**
     * Initializes all UDCs based on the PrimeNumber Algorithm 
     * @throws IpcCommandException 
     */
  	public void initializeUdsNumberInAllConfigs() throws IpcCommandException {
        // Runs only when UDC restore or user-domain calculation is active.
        if ((engine_settings.isUdcRestoreActive()) || (engine_settings.isUserDomCalcActive())) {
            // The config list is taken once. Configs created while the loop runs are not visited.
            Config[] allConfigs = getAllConfigs();
            setUdsCalcEnabled(true);
            try {
                // Processing one reloading DDB can queue justifications in another, so passes
                // repeat until every reloading DDB's queue is empty.
                do {
                    for (Config config : allConfigs) {
                        cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
                        if (null != sceConfig) {
                            if (!config.isCloseInitiated()) {
                                ddbc currDDb = sceConfig.cfg_get_ddb();
                                if (null != currDDb && currDDb.isReloadInProgress()) {
                                    if (engine_settings.isUdcRestoreActive()) {
                                        try {
                                            initializeUdsNumber(currDDb);
                                        } finally {
                                            // The match caches are cleared after each restore
                                            // pass, even on failure, so the next DDB starts
                                            // matching afresh.
                                            if (matchedUdsRelevantCstics != null) {
                                                matchedUdsRelevantCstics.clear();
                                            }
                                            if (positiveUdsFacts != null) {
                                                positiveUdsFacts.clear();
                                            }
                                            if (udsIndex != null) {
                                                udsIndex.clear();
                                            }
                                        }
                                    } else {
                                        initializeUdsNumber(currDDb.ddb_get_tms());
                                    }
                                }
                            }
                        }
                    }
                } while (containsUnInitializedUdsJustifications(allConfigs));
            } finally {
                // Banned defaults last for the whole run and are released once at the end, also
                // when an exception escapes.
                clearBannedDefaults();
            }
        }
  	}

  	/**
     * This method is used to verify if all the uninitialized UDC relevant justification from tms has been processed and if not iterate again. This
     * will ensure, even if from one ddb reload we add a justification from another ddb reload, we would process it again until the tms queue is
     * empty.
     * @param allConfigs
     * @return
     */
    private boolean containsUnInitializedUdsJustifications(Config[] allConfigs) {
        for (Config config : allConfigs) {
            cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
            if (null != sceConfig) {
                if (!config.isCloseInitiated()) {
                    ddbc currDDb = sceConfig.cfg_get_ddb();
                    if (null != currDDb && currDDb.isReloadInProgress()) {
                        Queue<TmsJustification> udsJustificaiton = currDDb.ddb_get_tms().getUserDomRelevantJustifications();
                        if (null != udsJustificaiton && !udsJustificaiton.isEmpty()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
 	public void initializeUdsNumber(TmscBase tms) {
		Queue<TmsJustification> justQueue = tms.getUserDomRelevantJustifications();
		// The queue may grow while it is drained, and the loop runs until it is empty. Null
		// entries are dropped.
		while (!justQueue.isEmpty()) {
			TmsJustification j = justQueue.remove();
			if( j!= null) {
    			//Initialize the Uds Number of the justification which initiates a value change
                j.initUdsNumber();
                
                processUdcFactsInAllConfigs(1);
            }

		}

	}
   	
 	/**
  	 * Method to run the Prime algorithm on restore, all justifications in the root configuraion.
  	 * @param currDDb
  	 * @throws IpcCommandException 
  	 */
  	public void initializeUdsNumber(ddbc currDDb) throws IpcCommandException {
  	    //pre-populate data for UDC Restore optimization before tms queue gets filled
  	    matchPositiveUdsFactsInAllConfigs();
  	    // Known positive-UDS facts are matched and processed before the queue is drained, so the
  	    // loop below starts from them.
  	    processUdcFactsInAllConfigs(1);
  	    //Ensure initialization is done for all the loop justifications because loop justifications are picked up only from tms not anywhere else. 
  		TmscBase tms = currDDb.ddb_get_tms();
  		Queue<TmsJustification> justQueue = tms.getUserDomRelevantJustifications();
  		while (!justQueue.isEmpty()) {
  			TmsJustification j = justQueue.remove();
  			if( j!= null) {
  			    //Initialize the Uds Number of the justification which initiates a value change
                j.initUdsNumber();
                tmsc_justification just = (tmsc_justification)j;
      			ddbi_fact fact = (ddbi_fact)just.tms_get_jst_fact();
      			/* For default facts, a default whose value fact was promoted by the current justification is
                 * added to the set of promoted defaults, so that it is not promoted again during the
                 * re-calculation cycle; this can lead to cyclic behavior in case of ambiguous preset situation in config.
                 */
      			ddbc_s_fact promotedDefaultFact = null;				
      			// The default must be recorded before the fact is matched, so it cannot be
      			// promoted again later in this run.
      			knowledge_type knowledgeType = (knowledge_type)just.tms_get_jst_owner().tms_get_knowledge_type();
      			if(knowledgeType.equals(ddbc_kntype.C_DEFAULT)){
                    promotedDefaultFact = getPromotedDefaultFact(fact);
                    if(null!=promotedDefaultFact){
                    	addToSetOfPromotedDefault(promotedDefaultFact);
                    }
      			}
      			//Match the current fact with the driving fact
  				currDDb.ddbMatchFact(fact);
  
  				// Only facts that survived matching get value inferences.
  				if (fact.ddb_fact_in_p()) {
  					ddbc_facet facet = fact.ddb_get_facet();
  					ddbc_variable factVariable = fact.ddb_get_variable();
  					if ((factVariable instanceof ddbc_sr_c_variable) && (facet != null)) {
  						if (facet.equals(ddbc_facet.C_VAL)) {
  							fact.ddb_get_variable().ddbx_add_s_inferences(fact.ddb_get_facet(), (cstic_value) fact.ddb_get_binding(), fact);
  						}
  					}
  				}
  				//Recalculate all positive uds facts again because of the matching cstics to the driving fact in the previous process. 
                matchPositiveUdsFactsInAllConfigs();
  
                // Each justification is followed by a re-match and a new prime pass, because
                // matching can expose further positive-UDS facts.
                processUdcFactsInAllConfigs(1);
  			}
  		}
          //Recalculate all positive uds facts one last time
          matchPositiveUdsFactsInAllConfigs();
    }

    /**
     * During the Re-playing of Justifications in UDC algorithm, @see initializeUdsNumber, there might be scenarios in configuration where default
     * fact needs to be repromoted after the default driving fact has been unpromoted by a conflicting preset driver. To ensure we do not create
     * ambiguous re-promotion/preset situations we block defaults once promoted to make sure they cannot be re-promoted once demoted. This method
     * ensures that the set of ban defaults from re-promotion by UDS algorithm is cleared.
     */
    private void clearBannedDefaults() {
        // After this, every default is eligible for re-promotion again.
        if (null != defaultsBannedFromRePromotion) {
            defaultsBannedFromRePromotion.clear();
        }
    }

    /**
     * During the Re-playing of Justifications in UDC algorithm, @see initializeUdsNumber the default fact which is promoted will be added to a set
     * of banned default facts for re-promotion. This is to prevent from creating ambiguous default/preset situations in configurations where a
     * default fact driver was unpromoted due to an unrelated preset, but default promotion actually needs to be prevented for ambiguity situation
     * which can cause cycles in the configuration.
     * 
     * @param defaultFact -- The default fact promoted during UDC re-initialization.
     * @return true if it is first time that the default fact is being added.
     */
    private boolean addToSetOfPromotedDefault(ddbc_s_fact defaultFact) {
        // The set is created lazily. The caller ignores the returned flag.
        if (null == defaultsBannedFromRePromotion) {
            defaultsBannedFromRePromotion = new HashSet<ddbc_s_fact>();
        }
        return defaultsBannedFromRePromotion.add(defaultFact);
    }
    /**
     * This method is to be used to ask if a default fact can be re-promoted during UDC re-initialization or not. 
     * @see initializeUdsNumber(ddbc)
     * @param defaultFact
     * @return
     */
    public boolean isDefaultEligibleForRePromotion(ddbc_s_fact defaultFact) {
        // With no set, nothing has been banned yet.
        if (null == defaultsBannedFromRePromotion) {
            return true;
        } else {
            return !defaultsBannedFromRePromotion.contains(defaultFact);
        }
    }
    
    /**
     * Returns the default fact that alone triggered the given value fact, or null if there is none.
     * @param fact
     * @return
     */
    private ddbc_s_fact getPromotedDefaultFact(ddbi_fact fact) {
		// The result is non-null only for a value fact whose variable has a default, whose first
		// justification has exactly one trigger, and where that trigger is a default fact.
		if (ddbc_facet.C_VAL.equals(fact.ddb_get_facet())) {
			ddbc_variable factVariable = fact.ddb_get_variable();
			if (null != factVariable) {
				binding defaultFacetBinding = factVariable.ddb_get_property(ddbc_facet.C_DEFAULT);
				
				if (null != defaultFacetBinding) {
					Object factJustifications = fact.tms_get_fact_justifications();
					Enumeration<?> e = cons_cell_ImprovementUtil.elements(factJustifications);
					if (e.hasMoreElements()) {
						tmsc_justification just = (tmsc_justification) e.nextElement();
						tmsc_trigger factTrigger = just.tms_get_jst_trigger();
						if (factTrigger.length() == 1) {
							ddbi_fact triggerFact = (ddbi_fact) factTrigger.first();
							if (ddbc_facet.C_DEFAULT.equals(triggerFact.ddb_get_facet())) {
								return (ddbc_s_fact) triggerFact;
							} else {
								return null;
							}
						} else {
							return null;
						}
					} else {
						return null;
					}
				}
			}
		}
		return null;
	}
	  
	  /**
	  * Matches the facts with positive uds in all configs, repeating until no new cstic or fact was matched.
	  * @throws IpcCommandException 
	  */

	  private void matchPositiveUdsFactsInAllConfigs() throws IpcCommandException {
		  // Fixed-point loop: a full pass is repeated whenever a new cstic or fact was recorded.
		  // The sets only grow, and only new entries set the flag.
		  boolean nextCyleRequired = false;
		  do {
			  nextCyleRequired = false;
			  Config[] allConfigs = getAllConfigs();
              for (int i = 0; i < allConfigs.length; i++) {
                  
                  Config currConfig = allConfigs[i];
                  // Null configs are skipped. Configs without an engine config are only logged.
                  if (null != currConfig) {
                      cfg_imp sceConfig = (cfg_imp) currConfig.getSceConfig();
                      if (null == sceConfig) {
                          logging.warningT("configuration "+currConfig+" is no longer valid. "+
                                          "This could be expected modeling behavior or potential bug. "+
                                          "Should be confirmed with SSC Modeling team");
                      } else {                    
                          ddbc ddb = sceConfig.cfg_get_ddb();
                          if (null != ddb) {
                              long startTime = System.currentTimeMillis();
                              List<ddbc_sr_c_variable> udsRelevantCstics = new ArrayList<ddbc_sr_c_variable>();
                              List<TmsFactI> positiveUdsOnlyFacts = ddb.getFactsWithPositiveUds(udsRelevantCstics);
                              for (ddbc_sr_c_variable udsCstic : udsRelevantCstics) {
                                  if (null == matchedUdsRelevantCstics) {
                                      matchedUdsRelevantCstics = new HashSet<ddbc_sr_c_variable>();
                                  }
                                  if (!matchedUdsRelevantCstics.contains(udsCstic)) {
                                      // Each UDS-relevant cstic is processed for deleted facts
                                      // only once per cache lifetime.
                                      ddb.cVarForDeletedFacts(udsCstic);
                                      matchedUdsRelevantCstics.add(udsCstic);
                                      nextCyleRequired = true;
                                  }
                              }
                              try {
                                  startTime = System.currentTimeMillis();
                                  for (TmsFactI tmsFact : positiveUdsOnlyFacts) {
                                      if (!(tmsFact instanceof ddbi_fact)) {
                                          continue;
                                      }
                                      ddbi_fact fact = (ddbi_fact) tmsFact;
                                      // Facts that are not current are accepted only if they are
                                      // TO or default facts.
                                      if (fact.ddb_fact_in_p() && (fact.ddbx_fact_current_p() || (fact instanceof ddbc_to_fact) || (fact instanceof ddbc_s_fact))) { //not current facts are allowed only for TO facts and DEFAULT facts
                                          if (null == positiveUdsFacts) {
                                              positiveUdsFacts = new HashSet<ddbi_fact>();
                                          }
                                          // its possible to have same Loader Fact connected to new C::value facts
                                          if (!positiveUdsFacts.contains(fact)) {
                                              // retract facts
                                              fact.ddbx_match_fact(ddb);
                                              // if fact is already retracted, then continue
                                              if (!fact.ddb_fact_in_p()) {
                                                  // Matching can retract the fact. Retracted facts are
                                                  // not recorded, so they get no inferences.
                                                  continue;
                                              }
                                              ddbc_facet facet = fact.ddb_get_facet();
                                              ddbc_variable factVariable = fact.ddb_get_variable();
                                              if ((factVariable instanceof ddbc_sr_c_variable) && (facet != null)) {
                                                  if (facet.equals(ddbc_facet.C_VAL)) {
                                                      factVariable.ddbx_add_s_inferences(fact.ddb_get_facet(), (cstic_value) fact.ddb_get_binding(), fact);
                                                  }
                                              }
                                              positiveUdsFacts.add(fact);
                                              nextCyleRequired = true;
                                          }
                                          
                                      }
                                      
                                  }
                              } catch (Throwable t) {
                                  // Any failure, including an Error, is wrapped as an
                                  // IpcCommandException carrying the original cause.
                                  logging.errorT("!!error while deleting loader facts!! " + t.getMessage());
                                  throw new IpcCommandException("Error retracting Loader only facts [failure in UDC Prime algorithm]", t);
                              }
                              
                              positiveUdsOnlyFacts.clear();
                          }
                      }
                  }
              }
		  } while (nextCyleRequired);
	  }

	/*
 * Coordinates engine work that must span every configuration at once: staged fact activation, UDS
 * calculation, and removal of facts and conflicts owned only by the loader.
 */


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
