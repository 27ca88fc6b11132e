package com.sap.custdev.projects.fbs.slc.kbo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSessionClient;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ISalesStructureUpdateHandler;
import com.sap.custdev.projects.fbs.slc.helper.SalesStructureUpdateHelper;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_s_fact;
import com.sap.sce.engine.ddb.ddbc_sr_c_variable;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.tms.imp.TmsJustification;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class KBOManager implements KnowledgeBaseConstants{
	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KBOManager.class);
	private IDeltaBean deltaIPC = null;
	private Config rootConfig = null;
	private EalSession ealSession = null;
	private String language = null;
	private InstanceUserDataBean specializationUserDataBean = null;
	private CsticFacet csticFacet = null;
	private ArrayList traceConfigFilters = new ArrayList();
	private HashMap kbConfigPairs=new HashMap();
	private ArrayList filterConfigPairArrayList = new ArrayList();
	private ArrayList filterKBPairArrayList = new ArrayList();
	private Properties customProperties = new Properties();
	private KbUtils kbUtils = null;	
	private HashMap mappingTable = new HashMap() ;
	private boolean hasConfigChanged = false; 
	private int configNameCounter = 0;	
	private int mciGroupCounter = 0;
	private HashMap<Config, String> mapConfigNames = new HashMap<Config, String>();
	private HashMap<String, ProductKbInfo> productKBInConfig = new HashMap<String, ProductKbInfo>();
	private IConfigSessionClient configSession;
	private long configChangeTime;
	private Hashtable<String, Long> configChangeCheckTable = null;
	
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

	private Config[] configs = null;
	private ISalesStructureUpdateHandler salesStructureUpdateHandler;
        private IPrimeNumberService udcPrimeNumberService;
	private ArrayList<UdsNumber> udsIndex;   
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
				configs = (Config[]) openConfigs.toArray(configs);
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
                            // Populate mode stays off while changes are collected and is switched
                            // on only after the containers are filled. resetDelta discards the
                            // bean only in that final mode.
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
			Set<String> csticSet = (Set) deltaIPC.getChangedCsticsIdsMap().get(instId);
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
			IInstanceData instCont = (IInstanceData) deltaIPC.getDeletedInstanceMap().get(instId);	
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
		String mciGroupId = null;
		// Ids are numbered from 1 per manager, giving "MCI1", "MCI2", and so on.
		mciGroupCounter++;
		mciGroupId = "MCI" + (mciGroupCounter);//$NON-NLS-1$
		return mciGroupId;
	}
	
	/**
	 * Returns the name of the config passed to the method
	 * @param config
	 * @return
	 */
	public String getConfigName(Config config){
		String configName = mapConfigNames.get(config);			
		return configName;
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
									32);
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
	

}
