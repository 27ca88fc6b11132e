package com.sap.custdev.projects.fbs.slc.kbo;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Trace;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.trace;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class KBOManager implements KnowledgeBaseConstants {
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KBOManager.class);
	/**
	 * List of kbo agendas
	 */
	private ArrayList kboAgenda  = null;
	
	private boolean isReloadInProgress = false;
	
	/**
	 * Arraylist of newly created configs
	 */
	private ArrayList ArrayListOfNewConfigs = null;
	
	private KbUtils kbUtils = null;
	
	private HashMap mapSyncInsts = new HashMap<>();
	
	private Queue<Config> confiBeingClosed;
	private boolean isAnyConfigBeingClosed;
	
	private Config[] configs = null;
	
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
					curDdbInst.ddb_set_or_replace_val(curCStic, valueToSet, kboOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), 32);
				} else {
					curDdbInst.ddb_set_val(curCStic, valueToSet, (explc_owner) kboOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()), 32);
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
		ddbc_inst ddb_inst = (ddbc_inst)super_child_inst;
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
						Cstic[] cstics1 = orchestratedCstic.getSharedCstics();	
						
						// The bean list holds every cstic shared with this orchestrated cstic, so
						// each balanced or aggregated cstic below is unsynced against the full
						// group.
						mappedInstCStics = new ArrayList<KboInstCsticBean>();
						
						for(Cstic cstic:cstics1)
						{							
							KboInstCsticBean csticBean = new 
								KboInstCsticBean(cstic.getInstance(), 
										cstic.getInstance().getDdbInst(), 
										cstic, cstic.getKbCstic());
							
							mappedInstCStics.add(csticBean);
						}				
						
						for(Cstic cstic:cstics1)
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
	
}
