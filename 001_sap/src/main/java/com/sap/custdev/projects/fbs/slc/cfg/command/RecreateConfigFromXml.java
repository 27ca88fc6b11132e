/*
 * Rebuilds engine configurations from a configuration XML document, given as a string or a DOM,
 * and returns the id of the new root configuration. Every executeCommand overload ends in
 * executeCommand(Document, String), which creates a fresh KBOManager and calls
 * recreateConfigurations to create one engine config per CONFIGURATION element, record parent,
 * child and sub-configuration links under new names, link decompositions and synchronise MCI
 * groups. Afterwards it restores the sales context and trace, reassigns ADT characteristic values
 * read from the XML, attaches listeners, restores task state, drains the reload agenda, runs the
 * check and processes facts. Fields such as doc, kboMgr, oldToNewConfigNames and
 * kbValidFromDateStr carry state between these steps, and the three-argument overloads set the KB
 * date before delegating.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBTrace;
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.kbo.exception.ConfigReloadException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.InvalidTaskException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBSyncException;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.ConfigLoaderAuthorHelper;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.ConfigLoaderHelper;
import com.sap.custdev.projects.fbs.slc.kbo.listeners.KbInstanceListener;
import com.sap.custdev.projects.fbs.slc.kbo.util.ConfigLoaderConstants;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.XMLUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Trace;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.kb_subkb_imp;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_merged_task;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_desc_package_info;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.language;
import com.sap.vmc.exception.BaseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * RecreateConfigFromXml to re-create configuration from xml
 */
public class RecreateConfigFromXml extends SCECommand implements
        ConfigLoaderConstants, RecreateConfigCommand {
    
    /**
     * Message code handed to a config's load error handler, with the value, characteristic and
     * instance names, when a restored ADT value cannot be set.
     */
    private final int CFG_EXT_HANDLE_INVALID_ADT_VALUE = 245;
	/**
	 * Message code added to the root config's load error handler when the instance that owns a
	 * sub-configuration cannot be found.
	 */
	private final int CFG_EXT_HANDLE_INSTANCE_NOT_CREATED = 766;

	/**
	 * Component name used for the logging handle, for startMonitoring and for the entering/exiting
	 * location string.
	 */
	private static String            compRecreateConfigFromXml = RecreateConfigFromXml.class.getName();
    /**
     * Logging handle
     */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compRecreateConfigFromXml);
    /**
     * Supplies setUserParams for initIPCParams; the check step calls the static
     * ConfigLoaderHelper.performCheck rather than going through this field.
     */
    private ConfigLoaderHelper configLoaderHelper = new ConfigLoaderHelper();
    /**
     * Created anew on each run of executeCommand(Document, String); the private helpers read this
     * field rather than their own argument, so it must be set before recreateConfigurations and
     * the lookups run.
     */
    private KBOManager kboMgr = null;
    /**
     * Document being restored. recreateConfigurations removes nested CONFIGURATION elements from
     * it while mapping sub-configurations, so after each configuration it swaps in a fresh deep
     * copy of the unmodified input.
     */
    private Document doc = null;
    /**
     * Id returned by createAndSetConfigId for the first configuration processed;
     * recreateConfigurations returns this value.
     */
    private String rootConfigId = null;
    /**
     * Becomes true after the first configuration is made root, so later passes do not replace the
     * root; nothing in this class sets it back to false.
     */
    private boolean isRootConfigCreated = false;
    /**
     * Old-to-new configuration name pairs recorded after each configuration is created; cleared by
     * initIPCParams at the start of every run.
     */
    private Hashtable configNameHolder = new Hashtable();
	/**
	 * ADT characteristics of restored instances mapped to the "value~author" strings read for them
	 * from the XML.
	 */
	private Map<Cstic, List<String>> adtCsticMap;
	/**
	 * Maps each configuration name found in the XML to the name the engine gave the recreated
	 * config. Created lazily by updateCfgNames and cleared by initIPCParams; used to rename ADT
	 * values and to look up restored instances.
	 */
	private Map<String, String> oldToNewConfigNames;
	/**
	 * KB valid-from date as a string. The three-argument overloads set it; otherwise the first
	 * pass of recreateConfigurations fills it from the config session. At the end of a run a
	 * non-null value selects creating sub-configs and checking again, instead of setting the
	 * effective date.
	 */
	private String kbValidFromDateStr = null;
   
	/**
     * Constructor for RecreateConfigFromXml
     *
     * @param configSessionManager
     */
    public RecreateConfigFromXml(ConfigSessionManager configSessionManager) {
        // SCECommand keeps the session manager, which this class reads as configSessionManager.
        super(configSessionManager);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.sap.custdev.projects.fbs.slc.cfg.command.ConfigCommand#executeCommand
     * (java.lang.String)
     */
    @Override
    public String executeCommand(String configXml) throws IpcCommandException {
        // Delegates with no old config id.
        return executeCommand(configXml,null);
    }
    
    /**
     * Execute RecreateConfigFromXml command with oldConfigId
     * @param configXml
     * @param configId
     * @return new ConfigId String
     * @throws IpcCommandException
     */
    @Override
    public String executeCommand(String configXml, String configId)
            throws IpcCommandException {
        // The try covers both parsing and the whole restore, so an IpcCommandException from the
        // restore is also wrapped again with this parsing message.
        try {
            Document xmlDoc = XMLUtil.stringToDocument(configXml);
            return executeCommand(xmlDoc, configId);
        }
        catch (Exception e) {
            // The message appends the cause's message when there is a cause, else the exception's
            // own message; the same pattern is used by the other handlers below.
            String text = "Could not create XML document from string : "; 
            if(e.getCause()!=null) {
            	text+=e.getCause().getMessage();
            }
            else {
            	text+=e.getMessage();
            }    
            if (logging.beDebug()) {
                logging.debugT(text);
            }
            logging.throwing(e);            
            throw new IpcCommandException(text,e);            
        }
    }
    
    /**
     * Delegates with no old config id.
     */
    @Override
    public String executeCommand(Document xmlDoc) throws IpcCommandException {
        return executeCommand(xmlDoc,null);
    }      
    
    /**
	 * Execute RecreateConfigFromXml command with oldConfigId
	 * @param xmlDoc
	 * @param configId
	 * @return new ConfigId String
	 * @throws IpcCommandException
	 */
    @Override
    public String executeCommand(Document xmlDoc, String configId) throws IpcCommandException {

		// A null document returns null before monitoring starts or the session is touched.
		if (null == xmlDoc) {
			return null;
		}
        startMonitoring (compRecreateConfigFromXml);
        
		String subLocation = compRecreateConfigFromXml + "executeCommand{..}";
		logging.entering(subLocation);
		
		String newConfigId="";

        try{
			
        	// Stored in the field because recreateConfigurations and collectADTValues read the
        	// document from there.
        	doc = xmlDoc;

            // Initialize IPC parameters
            IConfigSession configSessionObj = configSessionManager.getConfigSession();
            // The manager registered for the current rich config id is captured before the order
            // mapper is reset, so its sales context and trace can be carried over later.
            KBOManager oldKBOMgr=configSessionManager.getKBOManager(configSessionObj.getRichConfigId());
            // A new manager is built on the same config session; all later steps work on this one.
            kboMgr = new KBOManager(configSessionObj);
            // Sets user parameters, language, EAL session and a first config context; that context
            // is replaced later in this method.
            initIPCParams(kboMgr, configSessionObj.getLanguage());
            kboMgr.setDataModel(configSessionManager.getPricingDatamodel());
			
            // Clears recorded changes before the restore begins.
            kboMgr.resetDelta();
            
            // This flag determines that sales structure can also be
            // re-created
            kboMgr.setRestoreInProgressForSalesStructure(true);
            // Lock re-load process
			kboMgr.setReloadInProgress(true);
            
            // The MCI root class name comes from the session manager.
            kboMgr.setMCIRootClassName(configSessionManager.getMCIRootClassName());
            
            // Resets the order mapper for the given id; the config session is then fetched again
            // so the code below works on the current session object.
            configSessionManager.resetOrderMapperHandler(configId);
            // Refresh configsession object to fetch completely new
            // configsession object
            IConfigSession cfgSession = configSessionManager
                    .getConfigSession();
                      
            // Configure Members and Recreate Config.
            newConfigId = recreateConfigurations(configId);

            // Prefer the sales context of the old KBO manager, if it has one
            Hashtable salesContext=(Hashtable)cfgSession.getContext();
            // With an old manager, a non-empty sales context from it replaces the session's
            // context, and its trace levels, modules and active state are copied to the new
            // manager.
            if(null!=oldKBOMgr){
				Hashtable oldSalesContext=oldKBOMgr.getConfigContext();
				if(null!=oldSalesContext && !oldSalesContext.isEmpty()){
				salesContext=oldSalesContext;
				}
				/* Trace handling for re-created config */
                applyTraceSettings(oldKBOMgr,kboMgr);

           }
           // The chosen context is applied only after all configurations exist.
           kboMgr.setConfigContext(salesContext);


            // Runs after recreation because the instance lookup needs both the created instances
            // and the old-to-new names filled in during recreation.
            adtCsticMap = collectADTValues(doc, kboMgr);
            if (!DataUtil.isNullorEmpty(adtCsticMap)) {
            	Set<Cstic> keySet = adtCsticMap.keySet();
                for (Cstic cstic : keySet) {
                	List<String> csticValueList = adtCsticMap.get(cstic);
	                if (DataUtil.isNullorEmpty(csticValueList))
	                    continue;
	                for (String csticValueWithAuthor : csticValueList) {
	                	String csticValues = "";
	                	String csticAuthor= "";
	                	
	                	// Entries are encoded as "value~author" by collectADTValues. For example,
	                	// "C1$2(P)~USER" gives value "C1$2(P)" and author "USER". With an empty
	                	// author the trailing part is dropped by split, so the author stays "". An
	                	// entry holding only "~" splits to no parts and is skipped.
	                	String[] valueAndAuthor = csticValueWithAuthor.split("~");
	                	// Skips the entry when split yields no parts.
	                	if(DataUtil.isNullorEmpty(valueAndAuthor))
	                		continue;
	                	if(valueAndAuthor.length > 0)
	                		csticValues = valueAndAuthor[0];
	                	if(valueAndAuthor.length > 1)
	                		csticAuthor = valueAndAuthor[1];
	                		
	                 	ICsticValueData[] csticValueDataArray = new ICsticValueData[1];
	                 	// parseConfigId takes the configuration part of the value. When that
	                 	// configuration was renamed, everything before the first "$" is replaced;
	                 	// "C1$2(P)" with C1 mapped to CFG5 becomes "CFG5$2(P)".
	                 	String oldConfigName = kboMgr.parseConfigId(csticValues);
	        			String newConfigName = oldToNewConfigNames.get(oldConfigName);
	                 	if (!DataUtil.isNullorEmpty(newConfigName)) {
	        		  		int seperatorIndex = csticValues.indexOf("$");
	        		  		String instanceSuffix = csticValues.substring(seperatorIndex);
	        		  		csticValues = newConfigName + instanceSuffix;
	                 	}
    		            
    		            // The author string is turned into an explanation owner using the ddb of
    		            // the characteristic's own configuration, so each value keeps its original
    		            // author.
    		            expl_owner owner = KbUtils.getExplOwnerForDbValue(csticAuthor, ((cfg_imp)cstic.getInstance().getConfig().getSceConfig()).cfg_get_ddb());

	                 	// One value is assigned per call, using a single-element array.
	                 	csticValueDataArray[0] = new CsticValueData();
	                 	csticValueDataArray[0].setValueName(csticValues);
		                // A failed assignment only logs a warning and adds a load message; the
		                // loop continues with the next value.
		                try {
		                	kboMgr.setCsticValues(cstic, csticValueDataArray,false,cstic.getInstance().getConfig(),(explc_owner)owner);
		                } catch (BaseException e) {
                          logging.warningT("Could not assign value to ADT characteristic : " + e.getMessage());
                          cstic.getInstance().getConfig().getLoadErrorHandler().add_message("W", CFG_EXT_HANDLE_INVALID_ADT_VALUE, csticValues, cstic.getName(), cstic.getInstance().getFullName() , null , cstic.getInstance().getFullName() , cstic.getName());
		                }
	                }
                }
            }
            
            // Reload mode is turned off before listeners are attached and task state is restored.
            kboMgr.setReloadInProgress(false);

            // Listeners are registered only after every configuration and instance exists.
            initKbListener(newConfigId);           
            
            // For each configuration the ddb enters reload mode and its task state is restored, or
            // the next task is started.
            Config[] allConfigs = kboMgr.getAllConfigs();
            for (int i = 0; i < allConfigs.length; i++) {
            	// Get Cfg_imp from each config
        		cfg_imp sceConfig = (cfg_imp) allConfigs[i].getSceConfig();
        		ddbc ddb = sceConfig.cfg_get_ddb();
				ddb.setReloadInProgress(true);
        		// The total number of tasks decides the path: more than one restores loaded and
        		// used tasks, otherwise the next task is started directly.
        		int numberOfTasks = sceConfig.cfg_get_all_tasks().size();

        		// Set tasks instead of executing next task, only if there are multiple tasks to be considered
        		if (numberOfTasks > 1) {

					// Copy currently loaded tasks in a String array
					ArrayList<kbrti_pms_task> loadedTasks = sceConfig.cfg_get_loaded_tasks();
					// Stays null when nothing is loaded, which leads to the ddb_start_next_task
					// branch.
					String loadedTaskArr[] = null;
					if (!DataUtil.isNullorEmpty(loadedTasks)) {
						loadedTaskArr = new String[loadedTasks.size()];
						for (int c = 0; c < loadedTasks.size(); c++) {
							kbrti_pms_task task = loadedTasks.get(c);
							if (null != task) {
								// A null task leaves a null slot in the array.
								loadedTaskArr[c] = task.expl_get_text();
							}
						}
					}
					
					// Fetch all the used tasks
					Set<String> usedTasks = ddb.getAllUsedTasks();
					
					// Used tasks are set first with no rematch; the loaded tasks are then set a
					// second time with the ddb's rematch flag raised.
					if (!DataUtil.isNullorEmpty(usedTasks)) {
						// Set the used tasks (without any rematch)
						sceConfig.cfg_set_loaded_tasks(usedTasks.toArray(new String[usedTasks.size()]), true);
					}
					
					// Set the same tasks again with rematch (as they were loaded when uploading config)
					if (!DataUtil.isNullorEmpty(loadedTaskArr)) {
						// The finally block lowers the rematch flag even if setting the tasks
						// throws.
						try {
							ddb.setPmsRematchInProgress(true);
							sceConfig.cfg_set_loaded_tasks(loadedTaskArr, true);
						}
						finally {
							ddb.setPmsRematchInProgress(false);
						}
						
					}
					else {
						// Old file case - no tasks are loaded. Perform next task
						// for immediate sync
						ddb.ddb_start_next_task();
					}
        		}
        		
        		// This is only for old files, since in old file case, there will
				// be only one task and kbrt_set_loaded_tasks will not be called
        		else {
        			// A single task means setting loaded tasks has no effect here, so the next
        			// task is started for immediate sync.
        			ddb.ddb_start_next_task();
        		}
            }
            
			//Execute domain restriction agenda before checking
			// Check whether any KboAgenda entry creaded for domain restriction
			if (kboMgr.getReloadAgenda().size() != 0) {
				// Entries run in FIFO order: each is removed before it runs, and the loop
				// continues until the list is empty. Null entries are dropped.
				List<KboAgendaEntry> reloadAgenda = kboMgr.getReloadAgenda();
				while (!reloadAgenda.isEmpty()) {
					KboAgendaEntry domainRestrictionEntry = reloadAgenda
							.remove(0);
					if (domainRestrictionEntry != null) {
						domainRestrictionEntry.kboExecuteFn();
					}
				}
			}

			// The new domain can only block facts which were loaded using
			// loader tool.
			// As soon as we start a FOR_LOADER_ fact and activate a new domain
			// we kill the
			// FOR_LOADER_ fact and add the new domimain.The counterpart fact we
			// were pointing
			// to it should not have same DDB_ID hence we need to call the check
					ConfigLoaderHelper configLoaderHelper = this.configLoaderHelper;
					// Runs the check on the new manager after the agenda has been drained.
					ConfigLoaderHelper.performCheck(kboMgr);
			
			/**
			 * Changes related to customer/partner(udc/udr)
			 */
			if(engine_settings.isUdcRestoreActive()){
				kboMgr.initializeUdsNumberInAllConfigs();
				kboMgr.activeTypeOfFactsInConfigs();
				kboMgr.setReloadInProgress(false);
				kboMgr.deleteLoaderOnlyFactsInAllConfigs();
				if(!engine_settings.isUserDomCalcActive()){
					kboMgr.setUdsCalcEnabled(false);
				}
			}else{
				if(!engine_settings.isUserDomCalcActive()){
					kboMgr.deleteUnsupportedFactsInAllConfigs();
					kboMgr.setReloadInProgress(false);
				}else{
					kboMgr.deleteUnsupportedFactsInAllConfigs();
					kboMgr.initializeUdsNumberInAllConfigs();
					kboMgr.activeTypeOfFactsInConfigs();
					kboMgr.setReloadInProgress(false);
				}
			}  
            
			// An explicit KB date leads to creating sub-configs for eligible instances and
			// checking again; otherwise the effective date is set from the session's KB date.
			if(kbValidFromDateStr != null) {				
				kboMgr.createSubConfigsForElgibleInstances();
				ConfigLoaderHelper configLoaderHelperCheck = this.configLoaderHelper;
				ConfigLoaderHelper.performCheck(kboMgr);
			}
			else {
				SAPDate kbValidFromDate = getSapDate(configSessionManager.getConfigSession().getKbFromData());
				kboMgr.setKbEffectiveDate(kbValidFromDate);
			}
			
			/*
			* Related to customer/partner domain relevance
			* Purpose: Process the UDC facts only once corresponding CO_MPONENT facts
			*                 are restored.
			*/
			kboMgr.processUdcFactsInAllConfigs(1);
            // Marks the normal exit before returning the new root id.
            logging.exiting(subLocation);            
            return newConfigId;

        } catch (ConfigReloadException e) {
            // Same message pattern as below; this path also clears reload mode before rethrowing,
            // and the finally block clears it again.
            String text = "Could not re-generate config from xml : "; 
            if(e.getCause()!=null) {
            	text+=e.getCause().getMessage();
            }
            else {
            	text+=e.getMessage();
            }    
            if (logging.beDebug()) {
                logging.debugT(text);
            }
            logging.throwing(e);
            kboMgr.setReloadInProgress(false);
            throw new IpcCommandException(text,e);
        } catch (Exception e) {
            // Any other failure is wrapped in IpcCommandException with the message built from the
            // cause or the exception.
            String text = "Could not re-generate config from xml : "; 
            if(e.getCause()!=null) {
            	text+=e.getCause().getMessage();
            }
            else {
            	text+=e.getMessage();
            }    
            if (logging.beDebug()) {
                logging.debugT(text);
            }
            logging.throwing(e);
            throw new IpcCommandException(text,e);
        } 
        finally{
        	// Runs on success and on failure, undoing the two flags raised at the start of the
        	// restore.
        	kboMgr.setReloadInProgress(false);
            kboMgr.setRestoreInProgressForSalesStructure(false);
        }
    }
    
    /**
     * Builds a new Trace on the new manager's EAL session with the old trace's input and output
     * levels and modules. It is activated only if the old one was active, after the new manager's
     * KB trace is deactivated. Nothing happens when the old root config has no trace.
     */
    private void applyTraceSettings(KBOManager oldKBOMgr,KBOManager newKboMgr) {
		Trace oldTrace=oldKBOMgr.getRootConfig().getTrace();
 		if(null!=oldTrace && !DataUtil.isNullorEmpty(newKboMgr)){
 			 EalSession ealSession=newKboMgr.getEALSession();
 			 Trace newTrace=new Trace(ealSession);
 			 newTrace.setInputLevel(oldTrace.getInputLevel());
 			 newTrace.setOutputLevel(oldTrace.getOutputLevel());
 			 for(String inModule : oldTrace.getInputModules()){
				newTrace.addInputModule(inModule);
 			 }

 			 for(String outModule : oldTrace.getOutputModules()){
 			 	newTrace.addOutputModule(outModule);
 			 }
 			if(oldTrace.isActive()){
 				 newKboMgr.deactivateKbTrace();
 				 newTrace.activate();
 				 newKboMgr.activateTrace(newTrace);
 			 }
 		 }
	}

	/**
	 * Prepares the new manager: user parameters, language, EAL session and an initial config
	 * context. Any failure in the middle block is wrapped in ConfigReloadException.
	 */
	private void initIPCParams(KBOManager kboMgr, language sessionLanguage)
            throws ConfigReloadException, IpcCommandException {

		configLoaderHelper.setUserParams(kboMgr);

		// Get current Session params
		EalSession ealSession = new EalSession(sessionLanguage);
		// Both name maps are cleared so a second run on the same object starts with no mappings
		// from the previous one.
		configNameHolder.clear();
		if (oldToNewConfigNames != null) {
			oldToNewConfigNames.clear();
		}

		try {
			// Set parameters into KBOManager
			if(ealSession.getLanguage() != null && !ealSession.getLanguage().toString().equals("")) {
				kboMgr.setLanguage(ealSession.getLanguage().toString());
			}else {
				kboMgr.setLanguage("EN"); // kb's pick language in this format only
			}
			// Set EALSession in KBO Manager
			kboMgr.setEalSession(ealSession);

			// The instance listener is requested here so it exists before the configurations are
			// created.
			kboMgr.getKbInstanceListener();
		} catch (Exception e) {
			throw new ConfigReloadException(e);
		}

		try {
            // ConfigReloadException from getContext is rethrown unchanged.
            kboMgr.setConfigContext(ConfigLoaderHelper.getContext());
        }catch (ConfigReloadException e) {
            throw e;
		}
	}
   
    /**
     * Adds the manager's KB instance listener to every configuration and to every instance of each
     * configuration.
     */
    private void initKbListener(String configId) {
    	Config[] configs = kboMgr.getAllConfigs();
		for (int k = 0; k < configs.length; k++) {
			configs[k].addConfigListener(kboMgr.getKbInstanceListener());
			Instance instances[] = configs[k].getInstances();
			for (int p = 0; p < instances.length; p++) {
				instances[p].addInstanceListener(kboMgr.getKbInstanceListener());
			}
		}
    }
    
    /**
     * Replaces the leading "~" placeholder in keys with the new configuration name. With flag 0
     * the values are ArrayLists of child names and each child loses its first character as well;
     * any other flag treats the values as sub-config name strings and leaves them as they are.
     * Keys without "~", renamed in earlier passes, stay unchanged. Example: "~$3(PUMP)" with
     * "CFG7" becomes "CFG7$3(PUMP)".
     */
    private void updateInstNames(Hashtable nameMapping,String newConfigName,int flag) {
        if(flag == 0) {
            // replace leading '~' by the new config name in the keys
            for(Enumeration parentInstNames = nameMapping.keys(); parentInstNames.hasMoreElements();) {
                String parentInstName = (String)parentInstNames.nextElement();
                if(parentInstName.startsWith("~")) {
                    // The old key is removed and the same list is stored again under the renamed
                    // key.
                    ArrayList childInstNames = (ArrayList)nameMapping.get(parentInstName);
                    nameMapping.remove(parentInstName);
                    parentInstName = parentInstName.substring(1);
                    parentInstName = newConfigName + parentInstName;
                    int size = childInstNames.size();
                    String[] newChildInstNames = new String[size];
                    for(int i =0; i < size; i++) {
                        String newChildInstName = (String)childInstNames.get(i);
                        // Drops the first character, the placeholder added when the name was
                        // built, and puts the new configuration name in front.
                        newChildInstName = newChildInstName.substring(1);
                        newChildInstName = newConfigName + newChildInstName;
                        newChildInstNames[i] = newChildInstName;
                    }
                    // The list is cleared and refilled rather than replaced, so any other holder
                    // of the same list sees the new names.
                    childInstNames.clear();
                    for(int i =0; i < newChildInstNames.length; i++) {
                        childInstNames.add(newChildInstNames[i]);
                    }
                    nameMapping.put(parentInstName,childInstNames);
                }
            }            
        }
        else {
            // replace leading '~' by the new config name in the keys
            for(Enumeration compInstNames = nameMapping.keys(); compInstNames
            .hasMoreElements();) {
                String compInstName = (String) compInstNames.nextElement();
                if(compInstName.startsWith("~")) {
                    // The value keeps its "~" prefix; only the key is renamed here.
                    String subConfigName = (String)nameMapping.get(compInstName);
                    nameMapping.remove(compInstName);
                    compInstName = compInstName.substring(1);
                    compInstName = newConfigName + compInstName;
                    nameMapping.put(compInstName, subConfigName);
                }
            }
        }
        
    }
    
    /**
     * Records the first new name seen for the old configuration name, then rewrites every
     * sub-config value whose name, minus its first character, equals the old name. Example: with
     * old "C2" and new "CFG8", the value "~C2" becomes "CFG8", with no prefix.
     */
    private void updateCfgNames(Hashtable childToSubcfgMapping, String oldConfigName, String newConfigName) {
        if(null == oldToNewConfigNames) {
        	oldToNewConfigNames = new HashMap<String, String>();
        }
        
        // A name already mapped is kept, so the first mapping for an old name wins.
        if(!oldToNewConfigNames.containsKey(oldConfigName)) {
        	oldToNewConfigNames.put(oldConfigName, newConfigName);
        }

        for(Enumeration compInstNames = childToSubcfgMapping.keys(); compInstNames
            .hasMoreElements();) {
            String compInstName = (String) compInstNames.nextElement();
            String subConfigName = (String) childToSubcfgMapping
                    .get(compInstName);
            // The first character is dropped before comparing with the old name.
            subConfigName = subConfigName.substring(1);
            if (subConfigName.equals(oldConfigName)) {
                childToSubcfgMapping.put(compInstName, newConfigName);
            }
        }
    }
    
    /**
     * For every parent and each of its children, links the child instance to the sub-configuration
     * recorded for it. The link is made only when the parent's configuration, both instances and
     * the sub-configuration all resolve. Linking sets up the namespace mapping, detaches the
     * listener, puts both ddb instances in one synchronisation group, runs the first sync and
     * drops the child's own knowledge base.
     */
    private void initializeKBDecompManager(KBOManager kboMgr,
            Hashtable parentToChild, Hashtable partInstToSubconfig) {
        Enumeration keys = parentToChild.keys();
        String key = null;
        String subCfg = null;

        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            ArrayList partInsts = (ArrayList) parentToChild.get(key);
            for (int i = 0; i < partInsts.size(); i++) {
                // The sub-config name comes from the child-to-subconfig table, which by now holds
                // renamed keys and values.
                subCfg = (String) partInstToSubconfig.get(partInsts.get(i));

                if (key != null) {
                    // The configuration name is taken from the parent's full instance name.
                    String cfgName = kboMgr.parseConfigId(key);
                    Config config = kboMgr.getConfig(cfgName);
                    if (config != null) {
                        // Get the parent instance
                        Instance parentInstance = getInstance(key);
                        Instance childInstance = getInstance((String) partInsts
                                .get(i));
                        Config cfg = kboMgr.getConfig(subCfg);

                        if (cfg != null && parentInstance != null
                                && childInstance != null) {

                            // Based on various other conditions, set the
                            // namespace mapping as per done in multi-level
                            // sub-config handling on save
                            kboMgr.initializeConfigHashMap(parentInstance,
                                    childInstance, cfg);

                            // Make the synchronisationmechanism independent of
                            // the instance listener when the instance is
                            // created while loading
                            cfg.getRootInstance().removeInstanceListener(
                                    kboMgr.getKbInstanceListener());

                            // Make the SyncMgr independent of the
                            // ConfigListener
                            cfg.removeConfigListener(kboMgr
                                    .getKbInstanceListener());

                            // Slot 0 holds the child instance in the parent configuration, slot 1
                            // the root instance of its sub-configuration.
                            ddbc_inst[] mappedDdbINsts = new ddbc_inst[2];
                            // Construct the MCI group id from the name of
                            // the child instance
                            String mciGroupId = "DECOMP"
                                    + kboMgr.getSemiInstName((ddbc_inst) childInstance
                                            .getDdbInst());


                            // Add check if instance is part of existing
                            // mcigroup(in case of multiple decomposition of
                            // same instance). If yes retain same mciGroupId.
                            String existmciGroupId = (String) kboMgr.getSyncInstsMap().get(
                                    kboMgr.getSemiInstName((ddbc_inst) childInstance
                                            .getDdbInst()));
                            if (existmciGroupId != null
                                    && existmciGroupId.startsWith("DECOMP")) {
                                mciGroupId = existmciGroupId;
                            }

                            mappedDdbINsts[0] = (ddbc_inst) childInstance
                                    .getDdbInst();
                            mappedDdbINsts[1] = (ddbc_inst) cfg
                                    .getSceConfig().ddb_get_root_inst();

                            // Map these instance ids to groupid in the
                            // sycinstsmapping table so that sycmanipulated can
                            // lock the mci groups for performing synchronous
                            // instance handling
                            kboMgr.getSyncInstsMap().put(
                                    kboMgr.getSemiInstName(mappedDdbINsts[0]), mciGroupId);
                            // Both instances are registered under the same group id.
                            kboMgr.getSyncInstsMap().put(
                                    kboMgr.getSemiInstName(mappedDdbINsts[1]), mciGroupId);

                            try {
                                kboMgr
                                        .performInitialSync(mappedDdbINsts[0]
                                                .ddbx_get_orch_inst());
                            } catch (KBOException e) {
                                // A KBOException from the first sync is rethrown as KBException
                                // with the same message.
                                throw new KBException(e.getMessage(), e);
                            }

                            // The child instance's knowledge base is removed once its
                            // sub-configuration is synchronised.
                            kboMgr
                                    .removeKnowledgeBaseforInstance((ddbc_inst) childInstance
                                            .getDdbInst());
                        }
                    }
                }
            }
        }

    }
    
    /**
     * Scans the element children of a PARTS node for those holding a nested CONFIGURATION. For
     * each match it records child name "~$NR(OBJ_KEY)" from the first INST, finds the parent
     * through PARENT_NR, stores "~" plus the sub-config name for the child, and removes the nested
     * CONFIGURATION from the document. The container of child names is then stored under the last
     * parent name found.
     */
    private void updateSubConfigMappings(NodeList subInstList, NodeList subConfigs, ArrayList container, String parentInstName, Hashtable parentToChildMapping, Hashtable instToSubconfigMapping) {
        Element subElement = null;
        Node compInst = null;
        String childInstName = null;
        String subConfigName = null;
        for (int j = 0; j < subInstList.getLength(); j++) {

            if (subInstList.item(j).getNodeType() == Node.ELEMENT_NODE) {

                subElement = (Element) subInstList.item(j);
                subConfigs = subElement
                        .getElementsByTagName("CONFIGURATION");
                // Parts without a nested configuration are skipped.
                if (subConfigs.getLength() > 0) {
                    compInst = subElement
                            .getElementsByTagName("INST").item(0);
                    // Example: NR "2" and OBJ_KEY "MOTOR" give "~$2(MOTOR)"; updateInstNames later
                    // replaces "~" with the configuration's new name.
                    childInstName = "~"
                            + "$"
                            + ((Element) compInst)
                                    .getAttribute("NR")
                            + "("
                            + ((Element) compInst)
                                    .getAttribute("OBJ_KEY") + ")";

                    // Get the parent inst name of the current instance
                    // maintain
                    // a list of parent vs all children.
                    Element currentRoot = null;
                    // Get the root instance
                    if(subElement.getParentNode().getNodeName().equals("CONFIGURATION")) {
                        currentRoot = (Element) subElement
                        .getParentNode();
                    }
                    else if(subElement.getParentNode().getParentNode().getNodeName().equals("CONFIGURATION")) {
                        currentRoot = (Element) subElement
                        .getParentNode().getParentNode();
                    }
                    else {
                        currentRoot = (Element) subElement
                        .getParentNode().getParentNode().getParentNode();
                    }

                    // PARENT_NR holds a bare instance number; if no INST in the enclosing
                    // configuration matches it, that bare number remains the parent key.
                    parentInstName = subElement.getAttribute("PARENT_NR");
                    NodeList instances = currentRoot
                            .getElementsByTagName("INST");
                    for (int k = 0; k < instances.getLength(); k++) {
                        Node parentInstance = instances
                                .item(k);
                        // Figure out if the instance name is same as
                        // the current instnr
                        String instId = ((Element) parentInstance)
                                .getAttribute("NR");
                        // The first INST with a matching NR wins, and its name is built in the
                        // same "~$NR(OBJ_KEY)" form as the children.
                        if (instId.equals(parentInstName)) {
                            parentInstName = "~"
                                    + "$"
                                    + ((Element) parentInstance)
                                            .getAttribute("NR")
                                    + "("
                                    + ((Element) parentInstance)
                                            .getAttribute("OBJ_KEY")
                                    + ")";

                            break;
                        }
                    }
                    // If the instance belongs to the non parts portion
                    // then it can not have children and hence the parent
                    // name is the child name itself in such cases.
                    if (subElement.getNodeName().equals(
                            "NON_PARTS")) {
                        // A NON_PARTS instance is its own parent.
                        parentInstName = childInstName;
                    }
                    // Get the name of the configuration
                    subConfigName = ((Element) subConfigs
                            .item(0)).getAttribute("NAME");
                    // Removing the nested configuration keeps it out of the outer configuration's
                    // XML element converted later in the pass; recreateConfigurations restores the
                    // document from its copy after each pass.
                    subConfigs.item(0).getParentNode()
                            .removeChild(subConfigs.item(0));

                    container.add(childInstName);
                    instToSubconfigMapping.put(childInstName, "~"
                            + subConfigName);
                }
            }
        }

        // maintain a list of parent vs all children
        if (parentInstName != null) {
            // When no part holds a sub-configuration, the parent name passed in is used as the
            // key, and nothing is stored if it is null.
            parentToChildMapping.put(parentInstName, container);
        }
    }
    
	/**
	 * Collects all the instances which have ADT CStics assigned values.
	 * 
	 * @param xmlDoc
	 * @param kboMgr
	 * @return
	 */
	public Map<Cstic, List<String>> collectADTValues(Document xmlDoc, KBOManager kboMgr) throws IpcCommandException {

		// Returns null when either input is null or when no ADT value is found, because the map is
		// created only when the first value is added.
		Map<Cstic, List<String>> adtCsticData = null;
		
		if(null == xmlDoc || null == kboMgr)
			return adtCsticData;
		
		// Covers every CONFIGURATION element in the document, nested ones included.
		NodeList configNodeList = xmlDoc.getElementsByTagName("CONFIGURATION");
		if(null == configNodeList)
			return adtCsticData;
		
		int len = configNodeList.getLength();
		for(int i = 0; i < len; i++){
			if(configNodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
				Element configElement = (Element)configNodeList.item(i);
				// Null when the configuration has no direct INST child.
				List<Node> instNodeList = getConfigInstanceElements(configElement);
				if(null == instNodeList)
					continue;
				
				for(Node instNode : instNodeList){
					if(null == instNode)
						continue;
					
					if(instNode.getNodeType() == Node.ELEMENT_NODE){
						Element instElement = (Element)instNode;
						// The instance is looked up by its recreated name; instances that do not
						// resolve are skipped.
						Instance inst = getInstance(configElement, instElement, kboMgr);
						if(null == inst)
							continue;

						// Characteristics are read both directly under the instance's CSTICS and
						// under SPECIALIZATION/CSTICS.
						Node csticsNode = XMLUtil.findNode(XMLUtil.getChildren(instElement), "CSTICS");
						List<Node> csticNodeList = null;
						if(null != csticsNode)
							csticNodeList = XMLUtil.findNodes(XMLUtil.getChildren(csticsNode), "CSTIC"); 
						
						if(null != csticNodeList)
							adtCsticData = populateCsticData(adtCsticData, inst, csticNodeList);
						
						Element specilizationNode = (Element)XMLUtil.findNode(XMLUtil.getChildren(instElement), "SPECIALIZATION");
						List<Node> specCsticNodeList = null;
						if(null != specilizationNode){
							Node specCsticsNode = XMLUtil.findNode(XMLUtil.getChildren(specilizationNode), "CSTICS");
							if(null != specCsticsNode)
								specCsticNodeList = XMLUtil.findNodes(XMLUtil.getChildren(specCsticsNode), "CSTIC");
							
							if(null != specCsticNodeList)
								adtCsticData = populateCsticData(adtCsticData, inst, specCsticNodeList);	
						}
						
					}
				}
			}
		}
		
		return adtCsticData;
	}
	
	/**
	 * 
	 * @param adtCsticData
	 * @param inst
	 * @param csticNodeList
	 * @return
	 */
	private static Map<Cstic, List<String>> populateCsticData(Map<Cstic, List<String>> adtCsticData, Instance inst, List<Node> csticNodeList) {
		
		// Only element nodes are read.
		for(Node csticNode : csticNodeList){
			
			if(csticNode.getNodeType() == Node.ELEMENT_NODE){
				Element csticElement = (Element)csticNode;
				String csticName = csticElement.getAttribute("CHARC");
				String csticValue = csticElement.getAttribute("VALUE");
				String csticAuthor = csticElement.getAttribute("AUTHOR");

				//Get the cstic object of the name read from Xml
				Cstic cstic = inst.getCstic(csticName);
				// Only names the instance knows whose type is ADT are collected.
				if(cstic != null && cstic.getType() != null && cstic.getType().isADT()) {
					
					if(null == adtCsticData)
						adtCsticData = new HashMap<Cstic, List<String>>();
					
					// All values of one characteristic collect in a single list, in document
					// order.
					List<String> csticValueList = adtCsticData.get(cstic);
					if(csticValueList == null) {
                        csticValueList = new ArrayList<String>();
                        adtCsticData.put(cstic, csticValueList);                                    
					}
					// Encoded as "value~author". A missing AUTHOR attribute yields an empty string
					// from DOM getAttribute, so the entry ends with "~".
					csticValueList.add(csticValue+"~"+csticAuthor);
				}
			}
		}
		
		return adtCsticData;
	}
	
	/**
	 * Lists the root INST, then the INST inside each PART under PARTS, then each INST directly
	 * under NON_PARTS. Only direct children are searched at each level, and without a root INST
	 * the result is null.
	 */
	private static List<Node> getConfigInstanceElements(Element configElement){
		
		List<Node> instList = null;

		NodeList children = XMLUtil.getChildren(configElement);
		Node rootNode = XMLUtil.findNode(children, "INST");
		if(null != rootNode){
			instList = new ArrayList<Node>();
			instList.add(rootNode);
		}
		else
			return instList;
		
		Node parts = XMLUtil.findNode(children, "PARTS");
		if(null != parts){
			List<Node> partsChildren = XMLUtil.findNodes(XMLUtil.getChildren(parts), "PART");
			if(null != partsChildren)
				for(Node part : partsChildren){
					Node partInstNode = XMLUtil.findNode(XMLUtil.getChildren(part), "INST");
					if(null != partInstNode)
						instList.add(partInstNode);
				}
		}
		
		Node nonParts = XMLUtil.findNode(children, "NON_PARTS");
		if(null != nonParts){
			List<Node> nonPartsChildren = XMLUtil.findNodes(XMLUtil.getChildren(nonParts), "INST");
			for(Node nonPartInst : nonPartsChildren)
				if(null != nonPartInst)
					instList.add(nonPartInst);
		}
		
		return instList;
	}
	
	/**
	 * Builds the full instance name from the configuration's new name, the INST's NR and OBJ_KEY.
	 * Example: configuration "C1" mapped to "CFG5", NR "3" and OBJ_KEY "GEAR" give "CFG5$3(GEAR)".
	 */
	private Instance getInstance(Element configElement, Element instElement, KBOManager kboMgr) {
		
		String oldConfigName = configElement.getAttribute("NAME");
		// Relies on oldToNewConfigNames having been filled during recreation.
		String newConfigName = oldToNewConfigNames.get(oldConfigName);
		String instFirstName = newConfigName + "$" +instElement.getAttribute("NR");
		String instLastName = "(" + instElement.getAttribute("OBJ_KEY") + ")";
		return kboMgr.getInstance(instFirstName + instLastName);
	}
    
    /**
     * For NON_PARTS elements, looks at every INST below them that holds a nested CONFIGURATION.
     * Each such instance records its "~$NR(OBJ_KEY)" name, its sub-config name with a "~" prefix
     * and a new single-entry child list under its parent key. The nested CONFIGURATION is then
     * removed from the document.
     */
    private void updateSubConfigMappingsNP(NodeList subInstList, NodeList subConfigs, ArrayList container, String parentInstName, Hashtable parentToChildMapping, Hashtable instToSubconfigMapping) {
        Element subElement = null;
        Node compInst = null;
        String childInstName = null;
        String subConfigName = null;
        for (int j = 0; j < subInstList.getLength(); j++) {

            if (subInstList.item(j).getNodeType() == Node.ELEMENT_NODE) {

                subElement = (Element) subInstList.item(j);
                // getElementsByTagName returns all descendant INST elements, not only direct
                // children.
                NodeList subInstances = subElement.getElementsByTagName("INST"); 
            
                for(int t =0; t < subInstances.getLength(); t++) {
                    compInst = subInstances.item(t);
                subConfigs = ((Element) compInst)
                        .getElementsByTagName("CONFIGURATION");
                if (subConfigs.getLength() > 0) {
                    childInstName = "~"
                            + "$"
                            + ((Element) compInst)
                                    .getAttribute("NR")
                            + "("
                            + ((Element) compInst)
                                    .getAttribute("OBJ_KEY") + ")";

                    // Get the parent inst name of the current instance
                    // maintain
                    // a list of parent vs all children.
                    Element currentRoot = null;
                    // Get the root instance
                    if(subElement.getParentNode().getNodeName().equals("CONFIGURATION")) {
                        currentRoot = (Element) subElement
                        .getParentNode();
                    }
                    else if(subElement.getParentNode().getParentNode().getNodeName().equals("CONFIGURATION")) {
                        currentRoot = (Element) subElement
                        .getParentNode().getParentNode();
                    }
                    else {
                        currentRoot = (Element) subElement
                        .getParentNode().getParentNode().getParentNode();
                    }

                    // The search below uses this instance's own NR, so the INST it finds carries
                    // the same number as this instance.
                    parentInstName = ((Element) compInst).getAttribute("NR");
                    NodeList instances = currentRoot
                            .getElementsByTagName("INST");
                    for (int k = 0; k < instances.getLength(); k++) {
                        Node parentInstance = instances
                                .item(k);
                        // Figure out if the instance name is same as
                        // the current instnr
                        String instId = ((Element) parentInstance)
                                .getAttribute("NR");
                        if (instId.equals(parentInstName)) {
                            parentInstName = "~"
                                    + "$"
                                    + ((Element) parentInstance)
                                            .getAttribute("NR")
                                    + "("
                                    + ((Element) parentInstance)
                                            .getAttribute("OBJ_KEY")
                                    + ")";

                            break;
                        }
                    }
                    // Get the name of the configuration
                    subConfigName = ((Element) subConfigs
                            .item(0)).getAttribute("NAME");
                    // Removed for the same reason as in updateSubConfigMappings.
                    subConfigs.item(0).getParentNode()
                            .removeChild(subConfigs.item(0));

                    // The shared container also collects this child.
                    container.add(childInstName);
                    instToSubconfigMapping.put(childInstName, "~"
                            + subConfigName);
                    ArrayList cont = null;
                    // maintain a list of parent vs all children
                    if (parentInstName != null) {
                        // A new list holding only this child is stored, replacing any list already
                        // under the same parent key.
                        cont = new ArrayList();
                        cont.add(childInstName);
                        parentToChildMapping.put(parentInstName, cont);
                    }
                }
                    }
            }
        }

       
    }
    
    /**
     * This methods handles synchronous instances handling
     * @param kboMgr 
     * @param cloneMCIElement
     * @throws IpcCommandException
     */
    private void handleSynchInstances (KBOManager kboMgr , Element cloneMCIElement) throws IpcCommandException {
       
        // For each MCI element, turns every MCIREF into a semi instance name, using CFGNAME,
        // already rewritten to new names, and the numeric CFGINSTNR. The names are then
        // synchronised as one group.
        NodeList mciNodes = cloneMCIElement.getElementsByTagName("MCI");
            int i=0;
            while (i < mciNodes.getLength()) {
            Element currMciElement = (Element) mciNodes.item(i);
            NodeList mciRefs = currMciElement.getElementsByTagName("MCIREF");
            ArrayList<String> mciInstNames = new ArrayList<String>();
            for(int j=0;j<mciRefs.getLength();j++) {
                Element currMciInst = (Element)mciRefs.item(j);
                String mciConfigId = currMciInst.getAttribute("CFGNAME");
                String mciUid = currMciInst.getAttribute("CFGINSTNR");
                Config mciConfig = kboMgr.getConfig(mciConfigId);
                String mciInstName = null;
                // When the configuration is not found, a null name is added in its place.
                if(!DataUtil.isNullorEmpty(mciConfig)) {
                    Instance slaveInst = mciConfig.getInstance(Integer.valueOf(mciUid).intValue());
                    ddbc_inst slaveddbInst = (ddbc_inst)slaveInst.getDdbInst();
                    mciInstName = kboMgr.getSemiInstName(slaveddbInst);
                }
                mciInstNames.add(mciInstName);
            }
            String[] mcis = mciInstNames.toArray(new String[mciInstNames.size()]);
            
            try {
                // A sync failure is logged and rethrown as IpcCommandException, and the remaining
                // MCI groups are not processed.
                kboMgr.syncInstances(mcis, null);
            }
            catch(KBSyncException kbe) {
                String text = "Could not create MCIs "; 
                logging.debugT(text+kbe.getMessage());
                logging.throwing(kbe);
                throw new IpcCommandException(text+kbe.getMessage(),kbe);
            }
            i++;
            
        }
    }
    
    /**
     * Rewrites CFGNAME on every MCIREF in the cloned MCIS element that matches the old name; the
     * document itself is not changed. Example: CFGNAME "C2" with new name "CFG8" becomes "CFG8".
     */
    private void updateMciCfgNames(Element cloneMCIElement, String oldConfigName, String newConfigName) {
                
        // Modify the Configuration Names present in the MCIREF element
        NodeList mciRefList = cloneMCIElement.getElementsByTagName("MCIREF");

        for (int i = 0; i < mciRefList.getLength(); i++) {
            Element currMciRef = (Element) mciRefList.item(i);
            String currConfigName = currMciRef.getAttribute("CFGNAME");
            if (currConfigName.equals(oldConfigName)) {
                currMciRef.setAttribute("CFGNAME", newConfigName);
            }
        }
        
    }

    /**
	 * This method recreates configurations from the input xml
	 * 
	 * @return
	 * @throws ConfigReloadException
	 * @throws IpcCommandException
	 */
	private String recreateConfigurations(String oldConfigId) throws ConfigReloadException, IpcCommandException {

        // Deep copy taken before any nested CONFIGURATION is removed; each pass ends by replacing
        // doc with a fresh copy of it.
        Node docCopy = doc.cloneNode(true);

        /*
         * Get all the configuration nodes from the document also all the
         * configuration names.
         */
        Node config = null;
        Node topLevelPartsNode = null;
        NodeList partInsts = null;
        NodeList subConfigs = null;
        NodeList partsInsts = null;
        NodeList nonPartInsts = null;
        Element configElement = null;
        Element cloneMCIElement = null;
        
        // Clone the MCIS element so that its configuration names can be updated
        NodeList mcisNode = doc.getElementsByTagName("MCIS");
        
        // Only the first MCIS element is used. It is cloned because doc is replaced after every
        // pass, while the clone must keep the name changes made in each pass.
        if(mcisNode.getLength()>0) {
            Element mciElement = (Element)mcisNode.item(0);                   
            cloneMCIElement = (Element)mciElement.cloneNode(true); 
        }
        
        // Maintain relations between parent, child and subconfig
        Hashtable parentToChildMapping = new Hashtable();
        Hashtable instToSubconfigMapping = new Hashtable();

        // Holds every CONFIGURATION in document order, nested ones included; its length sets the
        // number of passes.
        NodeList configs = doc
                .getElementsByTagName("CONFIGURATION");
        int size = configs.getLength();
        String[] configNames = new String[size];
        String oldConfigName = null;
        ConfigLoaderAuthorHelper configLoaderAuthHelper = new ConfigLoaderAuthorHelper();

        EalSession ealSession = kboMgr.getEALSession();
        KbInstanceListener instListener = kboMgr.getKbInstanceListener();
        // The instance listener is added to the EAL session before any configuration is created.
        ealSession.addSessionListener(instListener);
        
        boolean traceEnabledFromClient=false;
        // Tracks whether the client already had an active trace before trace settings might be
        // created below.
        Trace oldTrace=configSessionManager.getTrace(ealSession);
  				
  		if(oldTrace != null && oldTrace.isActive()) {
  			traceEnabledFromClient=true;
  		}

        // Trace related settings
 		if (KBTrace.isLoggingEnabled()){
 			createTraceSettings();
 		}

        // The trace is fetched again after the settings may have been created. It is activated on
        // the manager only if the client had an active trace, and the KB trace listener is added
        // in any case.
        Trace trace = configSessionManager.getTrace(ealSession);
        if (trace != null) {
  					if(traceEnabledFromClient) {
  						if(trace.isActive()){
  							kboMgr.activateTrace(trace);
  						}
  					}
  			trace.addTraceListener(kboMgr.getKbTraceListener());
           }
        
        // Names are collected once, up front. Each pass then fetches the list again from the
        // current doc, which is a new object after each pass, and takes the first CONFIGURATION
        // with the matching NAME.
        for (int i = 0; i < size; i++) {
            configNames[i] = ((Element) configs.item(i))
                    .getAttribute("NAME");
        }
        for (int i = 0; i < size; i++) {
            configs = doc.getElementsByTagName("CONFIGURATION");
            for (int j = 0; j < size; j++) {
                if (configNames[i].equals(((Element) configs.item(j))
                        .getAttribute("NAME"))) {
                    config = configs.item(j);
                    break;
                }
            }

            oldConfigName = ((Element) config).getAttribute("NAME");

            // The child-name container is new for each configuration.
            ArrayList container = new ArrayList();
            configElement = (Element) config;

            // Iterate through all the configuration nodes get the part Inst
            // node and non part inst node for finding out the parent-child
            // relation and also decomposition details.

            partsInsts = configElement.getElementsByTagName("PARTS");
            nonPartInsts = configElement.getElementsByTagName("NON_PARTS");
            topLevelPartsNode = null;            
            
            String childInstName = null;
            String parentInstName = null;
            String subConfigName = null;
            // The first INST in document order is taken as the root. If it holds a nested
            // CONFIGURATION, the root is itself recorded as a child with a sub-config and becomes
            // the parent passed to the helpers.
            Element configRootInst = (Element) configElement.getElementsByTagName("INST").item(0);        	
            if(configRootInst.getElementsByTagName("CONFIGURATION").getLength() > 0) {
              	 childInstName = "~" + "$"
                         + configRootInst.getAttribute("NR")
                         + "("
                         + configRootInst.getAttribute("OBJ_KEY") + ")";
                 subConfigName = ((Element) configRootInst.getElementsByTagName("CONFIGURATION").item(0)).getAttribute("NAME");
                 instToSubconfigMapping.put(childInstName, "~" + subConfigName);
                 parentInstName = childInstName;
                 container.add(childInstName);
            }
            

            // Only the first PARTS element found is scanned.
            if (partsInsts.getLength() > 0) {
                topLevelPartsNode = partsInsts.item(0);
                partInsts = topLevelPartsNode
                        .getChildNodes();
                updateSubConfigMappings(partInsts, subConfigs, container, parentInstName, parentToChildMapping, instToSubconfigMapping);
            }
            if(nonPartInsts.getLength() > 0) {
                updateSubConfigMappingsNP(nonPartInsts, subConfigs, container, parentInstName, parentToChildMapping, instToSubconfigMapping);
            }

            Config ealConfig = null;

            ext_configuration extConfig = null;
            try {
                // Authors are updated in the XML element, which is then turned into an external
                // configuration; an IOException becomes ConfigReloadException.
                configLoaderAuthHelper.updateConfigElementForAuthors(configElement);
                extConfig = c_ext_cfg_imp.cfg_ext_from_xml_element(configElement);
            } catch (IOException e) {
            	throw new ConfigReloadException("Internal Error:",e);
			}

            // No need to create KB for instances which are created
			// with the sub-configurations. These sub-configurations will be
			// checked and restored later in KBInstanceListener.
			IConfigSession cfgSession = configSessionManager.getConfigSession();			
	        
	        // From the second pass on a root exists. The instance that owns this sub-configuration
	        // is then set as temporary superior for loading the sub knowledge base; if that
	        // instance cannot be found, the temporaries are cleared and a warning is logged and
	        // reported.
	        Config rootConfig =  kboMgr.getRootConfig(); 
			if(rootConfig != null) { 
				Set childInstsName = instToSubconfigMapping.keySet();
				Iterator iterator = childInstsName.iterator(); 
				while(iterator.hasNext()) {
					String instName = (String) iterator.next();
					String configName = (String) instToSubconfigMapping.get(instName);
					// Drops the first character before comparing with the external configuration's
					// name.
					configName = configName.substring(1);
					if(extConfig.get_name().equals(configName)) {
						Instance inst = kboMgr.getInstance(instName);
						if(inst == null) {
							kboMgr.getOrchestratedInstanceManager().setTemporarySuperiorInstance(null);
							kboMgr.getOrchestratedInstanceManager().setTemporarySuperiorDdbcInst(null);
							logging.warningT("Instance with instance name " + instName + " and its sub-configuration could not be restored.");
							rootConfig.getLoadErrorHandler().add_message("W", CFG_EXT_HANDLE_INSTANCE_NOT_CREATED, instName, null, null, null, instName, null);
							continue;
						}
						kboMgr.getOrchestratedInstanceManager().setTemporarySuperiorInstance(inst);
						kboMgr.getOrchestratedInstanceManager().setTemporarySuperiorDdbcInst((ddbc_inst)inst.getDdbInst());
					}
				}
			}
            
            // Get KnowledgeBase
			KnowledgeBase ealKb = null;
			// Get Trace
			Trace ealTrace = null;
			
			String productName=null;
			String productType=null;

			ealTrace = new Trace(ealSession);
			try {
				
				// Set KB Valid from date before getting KB
				if( kbValidFromDateStr == null ) {
    				kbValidFromDateStr = configSessionManager.getConfigSession().getKbFromData();
    			}
				
				SAPDate kbValidFromDate = getSapDate(kbValidFromDateStr);
			    if( kbValidFromDate != null ) {
			    	kboMgr.setKbEffectiveDate(kbValidFromDate);
				}
			    
				// The root configuration loads its KB by name, version, date and profile, with
				// product name and type from the root INST's OBJ_KEY and OBJ_TYPE. A
				// sub-configuration takes its version from the superior KB's package descriptor,
				// falls back to the date when no descriptor matches, and loads without a version
				// when there is no superior.
				if ( rootConfig == null) {	
					productName = configRootInst.getAttribute("OBJ_KEY");
					productType = configRootInst.getAttribute("OBJ_TYPE");
					ealKb = kboMgr.findOrLoadKnowledgeBase(null, null, extConfig.get_kb_name(), extConfig.get_kb_version(),
			                kbValidFromDate, extConfig.get_kb_profile_name(), null, productName, productType);
				}
				else  {
					// load the sub knowledgebase statically similar to that in kbo manager
					ddbc_inst super_ddb_inst = kboMgr.getOrchestratedInstanceManager().getTemporarySuperiorDbdcInst();
					kb superKB = super_ddb_inst == null ? null : super_ddb_inst.ddb_get_ddb().ddb_get_kb();
					String kb_name = extConfig.get_kb_name();
					String kbProfilename = extConfig.get_kb_profile_name();
					Instance tempInst = kboMgr.getOrchestratedInstanceManager().getTemporarySuperiorInstance();
					productName= tempInst == null? null : tempInst.getType().getName();
					productType= tempInst == null? null : tempInst.getType().getObjectType();
					if (superKB != null){// get the version from super
						kb_descriptor desc = getSubKBDescriptor(superKB, productName, productType, kb_name);
						if (desc != null) // get KB using version from DESC
							ealKb = kboMgr.findOrLoadKnowledgeBase(super_ddb_inst, null,null, kb_name, desc.kb_version(), null, kbProfilename,null, productName, productType);
						else // otherwise load by the valid-from date
							ealKb = kboMgr.findOrLoadKnowledgeBase(null, null, extConfig.get_kb_name(), null, kbValidFromDate, extConfig.get_kb_profile_name(), null, productName, productType);	
					}
					else
						// loading without version
						ealKb = kboMgr.findOrLoadKnowledgeBase(super_ddb_inst, null,null, kb_name, null, null,kbProfilename, null, null,null);
				}
				// A missing KB for the first configuration ends recreation with a null id; for
				// later configurations it is only logged here.
				if(ealKb == null) {
					logging.errorT("Reload process: KB not found: KB Name = "
							+ extConfig.get_kb_name() + " KB Date = "
							+ kbValidFromDateStr +" KB profile = "
							+ extConfig.get_kb_profile_name());
					if(i==0) {
						return null;
					}					
				}
			} catch (Exception kbEx) {
				throw new ConfigReloadException("Knowledgebase Error:",kbEx);
			}
			// The label for the check is "name:version:profile" from the external configuration.
			checkIfKBIsNull(ealKb,extConfig.get_kb_name()+":"+extConfig.get_kb_version()+":"+extConfig.get_kb_profile_name(),logging);

			// Create EAL Conf object.
			ealConfig = ealSession.createConfig(ealKb,extConfig,(Hashtable)cfgSession.getContext(), trace,kboMgr);
			
			 // Related to customer/partner domain
            kboMgr.setConfigNameAfterRestore(oldConfigName, ealConfig);
			
			try {
				checkIfConfigNull(ealConfig, logging);
				ealConfig.setConfigSession(kboMgr.getConfigSession());
				// Task data from the XML is applied only when the configuration has more than one
				// task.
				int numberOfTasks = ealConfig.getSceConfig().cfg_get_all_tasks().size();
				if (numberOfTasks > 1) {
					updateTasksData(configElement, ealConfig);
				}
                // The first pass registers the configuration with the session manager, reusing the
                // old id when one was given, and makes it the manager's root.
                if(i==0) {
	                // Set ealcfg to configsession and get instance ID from
					// configsession Object.
					
	                String createAndSetConfigId = configSessionManager
	                .createAndSetConfigId(ealConfig, kboMgr, oldConfigId, null);
	                rootConfigId = createAndSetConfigId;
	                kboMgr.setRootConfig(ealConfig);
                }
			} catch (IpcCommandException e) {
				String exc = "Error in re-creating eal config ";
				logging.errorT(exc);
				logging.throwing(e);
				throw e;
			}
			// isRootConfigCreated guarantees a root config is set after the first pass.
			if(!isRootConfigCreated) {
				kboMgr.setRootConfig(ealConfig);
			    isRootConfigCreated = true;
			}
						
			// Now update parent-child relation and instance-subconfig
			// relation with the new config name.

			// Now the parent-child relation and subconfig name has to be
			// updated
            String newConfigName = kboMgr.getConfigName(ealConfig);
            updateInstNames(parentToChildMapping,newConfigName,0);
            updateInstNames(instToSubconfigMapping,newConfigName,1);
            updateCfgNames(instToSubconfigMapping,oldConfigName,newConfigName);
            configNameHolder.put(oldConfigName,newConfigName);
            //Update the MCIREF references with recreated config names
            if(mcisNode.getLength() > 0 ) {
                updateMciCfgNames(cloneMCIElement,oldConfigName,newConfigName);                
            }              
            // Starts the next pass from an unmodified copy, since this pass removed nested
            // configurations from doc.
            doc = (Document) docCopy.cloneNode(true);
        }
        
        // Runs after all passes because linking and MCI synchronisation need every configuration
        // and instance to exist.
        initializeKBDecompManager(kboMgr, parentToChildMapping, instToSubconfigMapping);        
        if(cloneMCIElement != null) {
            handleSynchInstances(kboMgr,cloneMCIElement);  
        }
        return rootConfigId ;
	}

	/**
	 * This method is used to get subKB descriptor
	 * @param superKB
	 * @param productName
	 * @param productType
	 * @param kb_name
	 * @return
	 */
	private kb_descriptor getSubKBDescriptor(kb superKB, String productName, String productType, String kb_name){
		// Prepares the superior KB's package info for this session and searches local descriptors
		// for the product. It falls back to the global descriptors when there are none, then
		// returns the first descriptor whose KB name matches, or null.
		kb_subkb_imp SuperKBDowncast = (kb_subkb_imp) superKB;
		kb_desc_package_info packageInfo;
		SuperKBDowncast.setupPackageInfo(kboMgr.getSessionID());
		packageInfo = SuperKBDowncast.getPackageInfo();
		kb_descriptor_seq descriptors = null;		
		Enumeration kbs_enum;
		if (productName != null && productType != null) {
			descriptors = packageInfo.getLocalDescriptors(productName, productType);
		}
		if (descriptors == null || descriptors.length() == 0) {
			descriptors = packageInfo.getGlobalDescriptors();
		}
		kbs_enum = descriptors.elements();
		if(kb_name !=null && !DataUtil.isNullorEmpty(kbs_enum)) {
			kbs_enum = descriptors.elements();
			while(kbs_enum.hasMoreElements()) {
				kb_descriptor desc = (kb_descriptor)kbs_enum.nextElement();
				if(desc.kb_name().equals(kb_name))
					return desc;
			}
		}
		return null;
	}
	
	/**
	 * This method is used to get all the used tasks from xml and set the same in ddbc before performing initial sync.
	 * 
	 * @param configElement
	 * @param config
	 * @throws IpcCommandException
	 */
	private void updateTasksData(Element configElement, Config config) throws IpcCommandException {
   	
		// Used task names go into the ddb's used-task list; loaded task names are set on the
		// merged task, and an invalid name becomes IpcCommandException.
		Set<String> usedTasks = getUsedTasksSet(configElement);
		List<String> loadedTasks = getLoadedTaksList(configElement);
		
		// Set used tasks in the ddb, so that this can be used for rematch on further merging (add/revert) of tasks
		if (!DataUtil.isNullorEmpty(usedTasks)) {
			// Populate the used tasks from XML
			for (String taskName : usedTasks) {
				((cfg_imp)config.getSceConfig()).cfg_get_ddb().addToUsedTaskList(taskName);
			}
		}
		
		// Set loaded tasks (which were added by user in addition to used tasks)
		if (!DataUtil.isNullorEmpty(loadedTasks)) {
			kbrtc_pms_merged_task mergedTasks = ((cfg_imp)config.getSceConfig()).cfg_get_merged_task();
			try {
				mergedTasks.kbrt_set_loaded_tasks(loadedTasks.toArray(new String[loadedTasks.size()]));
			} catch (InvalidTaskException e) {
				throw new IpcCommandException("Invalid XML. Incorrect Tasks data: [" + loadedTasks + "] ", e);
			}
		}
	}

	/**
	 * This method retrieves list of tasks loaded in a given configuration from the input xml
	 * 
	 * @param configElement
	 * @return
	 */
	private List<String> getLoadedTaksList(Element configElement) {

		// Collects TASK_NAME from each TASK child of every LOADED_TASKS element under the
		// configuration, keeping order and duplicates.
		List<String> loadedTasksList = new ArrayList<String>();
		NodeList tasksNodes = configElement.getElementsByTagName("LOADED_TASKS");
		
		int len = tasksNodes.getLength();
		for(int i = 0; i < len; i++){
			if(tasksNodes.item(i).getNodeType() == Node.ELEMENT_NODE){
				Element tasksElement = (Element)tasksNodes.item(i);
				if(null != tasksElement){
                	
                	NodeList children = XMLUtil.getChildren(tasksElement);
				    List<Node> taskNodeList = XMLUtil.findNodes(children, "TASK");
				    for(Node taksNode : taskNodeList) {
				    	if(null != taksNode && taksNode.getNodeType() == Node.ELEMENT_NODE) {
				    		Element taskElement = (Element) taksNode;
				    		String taskName = taskElement.getAttribute("TASK_NAME");
				    		loadedTasksList.add(taskName);
				    	}
				    }
				}
			}
		}
		
		return loadedTasksList;
	}

	/**
	 * This method retrieves list of tasks used in a given configuration from the input xml
	 * 
	 * @param configElement
	 * @return
	 */
	private Set<String> getUsedTasksSet(Element configElement) {

		// Same scan over USED_TASKS; the set drops duplicate names.
		Set<String> usedTasksSet = new HashSet<String>();
		NodeList tasksNodes = configElement.getElementsByTagName("USED_TASKS");
		
		int len = tasksNodes.getLength();
		for(int i = 0; i < len; i++){
			if(tasksNodes.item(i).getNodeType() == Node.ELEMENT_NODE){
				Element tasksElement = (Element)tasksNodes.item(i);
				if(null != tasksElement){
                	
                	NodeList children = XMLUtil.getChildren(tasksElement);
				    List<Node> taskNodeList = XMLUtil.findNodes(children, "TASK");
				    for(Node taksNode : taskNodeList) {
				    	if(null != taksNode && taksNode.getNodeType() == Node.ELEMENT_NODE) {
				    		Element taskElement = (Element) taksNode;
				    		String taskName = taskElement.getAttribute("TASK_NAME");
				    		usedTasksSet.add(taskName);
				    	}
				    }
				}
			}
		}
		
		return usedTasksSet;
	}

	/**
	 * Get instance from the given name with configID$instanceId[$(CompName)]
	 * @param fullyQualifiedInstName
	 * @return instance
	 */
	private Instance getInstance(String fullyQualifiedInstName) {
		// The configuration is found from the name's configuration part, and the instance by the
		// internal id parsed from the same name.
		String cfgName = kboMgr.parseConfigId(fullyQualifiedInstName);
		Config config = kboMgr.getConfig(cfgName);
		return config.getInstance(kboMgr.parseInternalInstanceId(fullyQualifiedInstName));
	}

	
	@Override
	public String executeCommand(Document xmlDoc, String oldConfigId, String kbFromDate) throws IpcCommandException {
		// The date stays in the field after this call, so later runs on the same object reuse it.
		kbValidFromDateStr= kbFromDate;
		return executeCommand(xmlDoc, oldConfigId);
	}

	@Override
	public String executeCommand(String configXml, String oldConfigId, String kbFromDate) throws IpcCommandException {
		// Stores the date, then parses and restores as the two-argument overload does.
		kbValidFromDateStr= kbFromDate;
		return executeCommand(configXml, oldConfigId);
	}
}
