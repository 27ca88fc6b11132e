package com.sap.custdev.projects.fbs.slc.kbo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSessionClient;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.PrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbc_s_fact;
import com.sap.sce.engine.ddb.ddbc_sr_c_variable;
import com.sap.sce.engine.ddb.ddbc_to_fact;
import com.sap.sce.engine.ddb.ddbc_variable;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.TmsJustification;
import com.sap.sxe.tms.imp.TmscBase;
import com.sap.sxe.tms.imp.ssc.TmsFactI;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;

/**
 * Central helper for a session's configurations. It maps instances to their shared instance IDs,
 * syncs facets across shared instances, drives checks and TMS message processing over all open
 * configs, and runs the UDC prime-number initialization after a reload.
 */
public class KBOManager implements KnowledgeBaseConstants {
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KBOManager.class);

	/**
	 * When set, its classical flag decides whether restored config names are kept as they are.
	 */
	private Config rootConfig = null;
	/**
	 * Highest config number seen so far. A restore only ever raises it, never lowers it.
	 */
	private int configNameCounter = 0;
	private IConfigSessionClient configSession;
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
                case 4:
                    
			       curDdbInst.ddb_set_cstic_req(curCStic, (explc_owner) syncOwner,	from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), 32);
		       break;
                case 5:
               		
		       curDdbInst.ddb_set_cstic_invisible(curCStic, (explc_owner) syncOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), 32);
		       break;
                case 6:
               		
		       curDdbInst.ddb_set_cstic_nil(curCStic, (explc_owner) syncOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), 32);
		       break;
		              
                case 10:
               		
		       curDdbInst.ddb_set_cstic_noinput(curCStic, (explc_owner) syncOwner,  from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), 32);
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
	
    private IPrimeNumberService udcPrimeNumberService;
  	private ArrayList<UdsNumber> udsIndex;
    
    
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
	 * These caches persist across matching calls until the caller clears them. This keeps a cstic
	 * or fact from being matched twice in one restore pass.
	 */
	private HashSet<ddbi_fact> positiveUdsFacts;
	private HashSet<ddbc_sr_c_variable> matchedUdsRelevantCstics;
	private HashSet<ddbc_s_fact> defaultsBannedFromRePromotion;
	  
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

}
