package com.sap.custdev.projects.fbs.slc.kbo.helpers;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISplInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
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
import com.sap.sce.engine.ddb.ddbc_c_variable;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_facets;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb.ddbi_fact_container;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.CsticValueFormat;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Trace;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.boolean_value_imp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class KboEngineHelper implements KnowledgeBaseConstants {
	/**
	 * Owns the sync-instance map, specialization details, configuration maps and every
	 * perform*Sync operation used here. Most methods call it without a null check, so it must be
	 * set through the constructor.
	 */
	private KBOManager kboManager = null;  

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(COMP_KBO_MANAGER);
 
	 /**
	 * Constructor of the class
	 */
	public KboEngineHelper(KBOManager kboManager) {
		this.kboManager = kboManager;
	}
	
	/**
	* Call the sub configuration including creation, synchronization etc for the specified DDB instance.
	* @param objCls oo_class - Object Type
	* @param super_ddb_inst ddbc_inst - parent DDB instance
	*/
	public void kboCreateInst (oo_class objCls, ddbc_inst super_ddb_inst) {
		// Public callback for instance creation. It bails out quietly on bad input; the only
		// exception it raises is the KBException that wraps a failed initial synchronization.
		if(DataUtil.isNullorEmpty(objCls) || DataUtil.isNullorEmpty(super_ddb_inst)) {
			return;
		}
		//If the instance has been deleted, then return
		if (!super_ddb_inst.ddb_inst_in_p()) {
			logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboCreateInst"));
			return;
		}
		
		//If the instance belongs to classical KB, then return
		boolean isClassical = kboManager.getInstanceofKBUtils().belongsToClassical(super_ddb_inst);
		if(isClassical) {
			return;
		}
		
		// While a reload is in progress, no subordinate configuration is built. If an effective
		// date is set, the manager only records which knowledge base applies to this instance, and
		// the method returns either way.
		if (kboManager.isReloadInProgress()) {
			if (kboManager.getKbEffectiveDate() != null) {
				// determine the knowledge base for the effective date
				kboManager.determineKbForFutureUse(super_ddb_inst);
			}
			return;
		}
		
		// Starts with a fresh subtrace. It is replaced by one derived from the root
		// configuration's trace when that trace exists, so the subordinate configuration's tracing
		// follows the root.
		Trace subTrace = kboManager.getInstanceofKBUtils().getNewSubtraceObj();
		Config subConfig = null;
		// The class name, the table name of the object type and the logical system of the
		// instance's knowledge base are the three keys passed to both the callback check and the
		// subordinate-configuration creation below.
		oo_class_key ookey = objCls.kb_get_external_form();
		object_type objType = ookey.kb_get_object_type();
		String typeName = objType.kbrtx_get_table_name();
		String logsys = super_ddb_inst.ddb_get_cfg().cfg_get_kb().kb_logsys();
		String className = ookey.kb_get_class_name();
		//Get the trace from root config object
		Trace trace = kboManager.getRootConfig().getTrace();
		if(!DataUtil.isNullorEmpty(trace)) {
			//create the subtrace file which can be used for entity config creation
			subTrace = kboManager.getInstanceofKBUtils().getSubTrace(trace.getSceTrace());
		}
		
		// check with the callback implementation if a subordinate configuration can be attempted
		boolean runSubConfig = kboManager.isSubConfigCreationAttemptRequired(className, typeName);
		if (!runSubConfig) {
			return;
		}
		
		//If no config is found for instance then create config through appropriate implementation
		if(super_ddb_inst.ddb_get_ddb().ddb_get_root_inst()!= null && (super_ddb_inst.ddb_get_ddb().ddb_get_root_inst() != super_ddb_inst
				|| super_ddb_inst.ddb_get_inst_type() != objCls)){
			kboManager.getOrchestratedInstanceManager().setTemporarySuperiorDdbcInst(super_ddb_inst);
			subConfig = kboManager.createSubordinateConfiguration(super_ddb_inst, className, typeName, logsys, subTrace);
		}
		
		// subConfig stays null when the condition above failed or creation produced nothing; in
		// both cases no mapping or synchronization follows.
		if(subConfig != null){
			// making sure that we check sub configurations that are created for instances
			subConfig.setAutoCheck(true);
			subConfig.check();
			//Initialize the global sub config hashmap which contains mapping between super config
			//& sub config mapping and also between super inst & sub config mapping. 
			kboManager.initializeConfigHashMap(super_ddb_inst.ddb_get_parent(), super_ddb_inst, subConfig);
			
			ddbc_inst[] mappedDdbINsts = new ddbc_inst[2];
			// The default group id is "DECOMP" followed by the semi instance name. An existing
			// group id on the orchestrated instance is kept only if it already starts with
			// "DECOMP". For example, for semi name "P1" an existing "DECOMPX" is kept, while any
			// other existing id is replaced by "DECOMPP1".
			String mciGroupId = "DECOMP"+ kboManager.getSemiInstName(super_ddb_inst); 
			OrchestratedInstance orchInst = super_ddb_inst.ddbx_get_orch_inst();
			if(orchInst != null){
				String existmciGroupId = orchInst.getMciGroupId();
				if(existmciGroupId != null	&& existmciGroupId.startsWith("DECOMP")) {
					mciGroupId = existmciGroupId;
				}
			}
			
			// The superior instance and the root of the new configuration go into the
			// sync-instance map under the same group id. getSharedDdbInstances groups instances by
			// this value.
			mappedDdbINsts[0] = super_ddb_inst;
			mappedDdbINsts[1] = (ddbc_inst)subConfig.getSceConfig().ddb_get_root_inst();
			
			//add the named instance to list so that syncinstances function works properly
			kboManager.getSyncInstsMap().put(kboManager.getSemiInstName(mappedDdbINsts[0]), mciGroupId);
			kboManager.getSyncInstsMap().put(kboManager.getSemiInstName(mappedDdbINsts[1]), mciGroupId);
			
			//below call will do intial synchronization of instances
			try {
					// The method has no throws clause, so KBException must be unchecked. Wrapping
					// lets a failed initial sync escape this engine callback.
					kboManager.performInitialSync(orchInst);
			} catch (KBOException e) {
				throw new KBException(e.getMessage(), e);
			}
			//load changes for newly created configuration
			kboManager.loadInstanceChanges(subConfig);
			
		}
	}
	
	/**
	* Delete synchronized facts(if any) of the specified DDB instance.
	* @param ddbInst ddbc_inst - A DDB instance 
	*/
	public void kboDeleteInst (ddbc_inst ddbInst) {
		// Same guards as kboCreateInst; a deleted or classical instance leaves every map
		// untouched.
		if(DataUtil.isNullorEmpty(ddbInst)) {
			return;
		}
		//If the instance has been deleted, then return
		if (!ddbInst.ddb_inst_in_p()) {
			logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboDeleteInst"));
			return;
		}
		
		//If the instance belongs to classical KB, then return
		boolean isClassical = kboManager.getInstanceofKBUtils().belongsToClassical(ddbInst);
		if(isClassical) {
			return;
		}

		// The semi name is read up front because removeKboMappings at the end clears the manager's
		// entries for this instance.
		String preInstName = kboManager.getSemiInstName(ddbInst);
		ddbc_inst rootDdbInst =ddbInst.ddb_get_ddb().ddb_get_root_inst();
		OrchestratedInstance orchestratedInstance = ddbInst.ddbx_get_orch_inst();
		
		// Zero means no orchestrated instance, so both the lateral and the decompositional branch
		// are skipped and only the map cleanup below runs.
		int orchestrationType = 0;
		
		if(orchestratedInstance != null) {
			orchestrationType = orchestratedInstance.getOrchestrationType();
			// A lateral member is handled entirely by deleteMCIInstance, which also removes its
			// specialization entry. The return skips the prefix cleanup and removeKboMappings
			// below.
			if (orchestrationType == LATERAL.intValue()) {
				deleteMCIInstance(ddbInst);
				return;
			}
			
			// Any non-lateral orchestrated membership marks the configuration as changed, even
			// when nothing further is removed.
			kboManager.setHasConfigChanged(true);
			Instance lastInstance = orchestratedInstance.getLastSharedInstance();
			
			// The count is taken before the last shared instance is removed. With two shared
			// instances, the last one is removed and its configuration is closed. With one, it is
			// removed but its configuration stays open.
			if(lastInstance != null && orchestrationType == DECOMPOSITIONAL.intValue()) {
				int numOfSharedInsts = orchestratedInstance.getSharedInstances().length;
				orchestratedInstance.removeSharedInstance(lastInstance);
				orchestratedInstance.removeSharedDdbcInst(ddbInst);
				//close the subordinate configuration only if there are more shared instances for this OI
				if(numOfSharedInsts > 1) {
					Config tempSubConfig = lastInstance.getConfig();
					
					// Skipping a configuration whose close has already started keeps it from being
					// closed a second time.
					if (!tempSubConfig.isCloseInitiated()) {
						if(kboManager != null)
							kboManager.closeConfig(tempSubConfig, true);
						else
							tempSubConfig.close(true);
					}
				}
			}
			
		}
		// Drops the specialization stack stored under this instance's semi name.
		kboManager.getSpecializationDetails().remove(preInstName);
		
		// Deleting the DDB root also removes every specialization key that starts with the root's
		// semi name. The keys are collected first and removed afterwards, because removing from a
		// HashMap while iterating its key set would fail the iterator.
		if(ddbInst.equals(rootDdbInst)){
			HashMap kboSpecMap= kboManager.getSpecializationDetails();
			Set kboSpecSet = kboSpecMap.keySet();
			Iterator specIter = kboSpecSet.iterator();
			String specKey= null;
			ArrayList<String> matchingSpecKeyList = new ArrayList<String>();
			while(specIter.hasNext()){
				specKey = (String)specIter.next();
				if(specKey.startsWith(preInstName)){
					matchingSpecKeyList.add(specKey);
				}
			}
			for(int i=0; i<matchingSpecKeyList.size();i++)
				kboSpecMap.remove(matchingSpecKeyList.get(i));
		}
		// clean the kboManager map entries of the deleted instance
		kboManager.removeKboMappings(ddbInst);
	}
	
	/**
	 * Deletes ddbInst from MCI group and triggers fact deletion and propagation to other facts
	 * @param ddbInst
	 */
	private void deleteMCIInstance(ddbc_inst ddbInst) {
		// For every c-variable of the instance and every facet used for synchronization, each fact
		// has its outgoing and then its incoming synchronization justifications retracted. Only
		// after that is the EAL instance removed from its orchestrated group. Any exception is
		// logged and swallowed, so kboDeleteInst still returns normally.
		try {
			String preInstName = kboManager.getSemiInstName(ddbInst);
			kboManager.getSpecializationDetails().remove(preInstName);
			ddbc ddb = ddbInst.ddb_get_ddb();
			read_only_sequence cvars = ddbInst.ddb_get_c_variables();
			for (Enumeration cvarsEnum = cvars.elements(); cvarsEnum.hasMoreElements();) {
				ddbc_c_variable cvar = (ddbc_c_variable) cvarsEnum.nextElement();
				ddbc_facets csticFacets = ddbInst.ddb_get_facets_for_synchronization(cvar);
				for(int facet=0; facet<csticFacets.length(); facet++) {
					ddbi_fact_container valFacts = cvar.ddbx_get_facet_facts((ddbc_facet)csticFacets.elementAt(facet));
					if (valFacts != null) {
						for (Enumeration valFactsEnum = valFacts.elements(); valFactsEnum.hasMoreElements();) {
							ddbi_fact valFact = (ddbi_fact) valFactsEnum.nextElement();
							if (valFact != null) {
								deleteOutgoingingSynchronizations(valFact);
								deleteIncomingSynchronizations(valFact,ddb);
							}
						}
					}
				}
			}
			
			// remove this instance from OI
			Instance ealInst = ddbInst.ddb_get_cfg().getEALConfig().getInstance(ddbInst.ddb_get_inst_uid().intValue());
			kboManager.getOrchestratedInstanceManager().removeSyncInstance(ealInst);
		} catch (Exception e) {
			logging.errorT(e.getMessage());
		}
	}
	
	/**
	 * Retract the synchronizations from the fact to other instances
	 * @param from_fact
	 */
	private void deleteOutgoingingSynchronizations(ddbi_fact from_fact) {
		// Retracts each justification in getExtRefs from that justification's own TMS, one at a
		// time, wrapped in a one-element vector. An exception stops the remaining retractions for
		// this fact and is only logged.
		List<tmsc_justification> extRefs = from_fact.getExtRefs();
		try {
			for(tmsc_justification extRef : extRefs) {
				if(extRef != null) {
					extRef.tms_get_jst_fact();
					tmsc extTms = extRef.getFactTms();
					if(extTms != null) {
						vector justSeq = new vector();
						justSeq.push(extRef);
						extTms.tms_retract_justifications(justSeq);
					}
				}
			}
		} catch(Exception e) {
			logging.errorT(e.getMessage());
		}
	}
	
	/**
	 * Retract the external justifications of the fact
	 * @param from_fact
	 */
	private void deleteIncomingSynchronizations(ddbi_fact from_fact, ddbc ddb) {
		// Mirrors deleteOutgoingingSynchronizations for the fact's external justifications,
		// retracting each in the TMS that owns it.
		List<tmsc_justification> extJusts = from_fact.getExternalJustifications();
		try {
			for(tmsc_justification extJust : extJusts) {
				if(extJust != null) {
					tmsc extTms = extJust.getFactTms();
					if(extTms != null) {
						vector justSeq = new vector();
						justSeq.push(extJust);
						extTms.tms_retract_justifications(justSeq);
					}
				}
			}
		} catch(Exception e) {
			logging.errorT(e.getMessage());
		}
	}
	
	/**
	 * Do specialisation
	 * @param instCls oo_class
	 * @param splInst ddbc_inst
	 */
	public void kboSpecializeInst (oo_class instCls, ddbc_inst splInst) {
		if(DataUtil.isNullorEmpty(instCls) || DataUtil.isNullorEmpty(splInst)) {
			return;
		}
		
		//If the instance has been deleted, then return
		if (!splInst.ddb_inst_in_p()) {
			logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboSpecializeInst"));
			return;
		}
		// The semi name is the key of the specialization stack consulted below.
		String semiInstName = kboManager.getSemiInstName(splInst);
		
		// As in kboCreateInst, a reload only records the knowledge base for later use and performs
		// no specialization work.
		if (kboManager.isReloadInProgress()) {
			if (kboManager.getKbEffectiveDate() != null) {
				// determine the knowledge base for the effective date
				kboManager.determineKbForFutureUse(splInst);
			}
			return;
		}

		// When no stack exists under the instance's own semi name, the stack stored under its
		// orchestrated instance's name is used instead.
		Stack specStack = (Stack)kboManager.getSpecializationDetails().get(semiInstName);
		String parentClass = null;

		if(DataUtil.isNullorEmpty(specStack)){
			OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrchestratedInstance(splInst);
			if(orchInst!=null)
				specStack = (Stack)kboManager.getSpecializationDetails().get(orchInst.getName());
		}
		
		if(!DataUtil.isNullorEmpty(specStack)){
			ISplInfo splInfo = null;
			
			// Only the top entry of the stack is inspected. If its from-object key equals the text
			// of the new class, the method returns without recording or creating anything.
			splInfo = (ISplInfo)specStack.peek();
			
			if( splInfo != null){
				parentClass = splInfo.getFromObjKey();
			}
		}
		
		if(!DataUtil.isNullorEmpty(parentClass)){
			if(parentClass.equals(instCls.expl_get_text())){
				return;
			}
		}
		
		// Specialization data is recorded before the classical check, so classical instances are
		// still tracked even though no configuration is created for them.
		kboManager.updateSplnData(splInst,instCls.kb_get_external_form().kb_get_class_name(),instCls.kb_get_external_form().kb_get_object_type().kbrtx_get_table_name());		
					
		//If the instance belongs to classical KB, then return
		boolean isClassical = kboManager.getInstanceofKBUtils().belongsToClassical(splInst);
		if(isClassical) {
			return;
		}
		
		//Create the configuration for SPL instance
		kboCreateInst(instCls,splInst);
		String mciGroupId = null;
		OrchestratedInstance orchInst = splInst.ddbx_get_orch_inst();
		if (orchInst == null){
			return;
		}
		// Only a group id that exists and does not start with "DECOMP" leads to a resync here.
		// Decompositional groups were already synced inside kboCreateInst, and a null id leaves
		// mciGroupId null.
		String existmciGroupId = orchInst.getMciGroupId();
			if(existmciGroupId == null
				|| existmciGroupId.startsWith("DECOMP")) {
				}
			else {
				mciGroupId = existmciGroupId;
			}
		
		if(!DataUtil.isNullorEmpty(mciGroupId)){
			String[] mappedInstNames = null;
			try{
				// If the group cannot be resolved, a warning is logged and no synchronization
				// runs.
				mappedInstNames = kboManager.getSyncInsts(mciGroupId);
			}
			catch(KBSyncException e){
				logging.warningT(e.getMessage());
			}
			if(mappedInstNames != null) {
				// Names are resolved to DDB instances, but only the first one's orchestrated
				// instance is passed to performInitialSync.
				ddbc_inst[] ddbInsts = new ddbc_inst[mappedInstNames.length];
				for(int i=0; i<ddbInsts.length; i++) {
					ddbInsts[i] = kboManager.getDdbInstance(mappedInstNames[i]);
				}
				
				try {
					if(ddbInsts[0] != null)
						kboManager.performInitialSync(ddbInsts[0].ddbx_get_orch_inst());
				} catch (KBOException e) {
					throw new KBException(e.getMessage(), e);
				}
			}
		}
		
	}
	
	/**
	 * Do unspecialisation
	 * @param unsplInst ddbc_inst
	 */
	public void kboUnspecializeInst (ddbc_inst unsplInst) {
		if(DataUtil.isNullorEmpty(unsplInst)) {
			return;
		}
		//If the instance has been deleted, then return
		if (!unsplInst.ddb_inst_in_p()) {
			logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboUnspecializeInst"));
			return;
		}
		String semiInstName = kboManager.getSemiInstName(unsplInst);
		
		kboManager.updateUnsplnData(semiInstName);
		
		//If the instance belongs to classical KB, then return
		boolean isClassical = kboManager.getInstanceofKBUtils().belongsToClassical(unsplInst);
		if(isClassical) {
			return;
		}
		
		
		// Only a non-root member of a decompositional group has its subordinate configuration
		// closed. Other instances end after the unspecialization data is updated.
		OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager().findOrchestratedInstance(unsplInst);
		if(orchestratedInstance != null && !unsplInst.isRootInstance() 
				&& orchestratedInstance.getOrchestrationType() == DECOMPOSITIONAL.intValue()) {
			//Close the config here
			Instance lastInstance = orchestratedInstance.getLastSharedInstance();
			
			if(lastInstance != null) {
				kboManager.getKbInstanceListener().updateTraceListeners(lastInstance.getConfig());
				// Trace listeners are updated from the last shared instance's configuration first.
				// The configuration is then closed and removed from the configuration-names map,
				// so the map no longer refers to a closed configuration.
				Config subConfig = lastInstance.getDdbInst().ddb_get_cfg().getEALConfig();
				kboManager.closeConfig(subConfig, true);
				//Remove mapping between sub configuration and super config
				kboManager.getConfigNamesMap().remove(subConfig);
			}
		}
	}
	
	/**
	* Separate facets shall be stored for the partitioning/decomposition relationship, but they shall be kept in sync with those for the aggregation-relationship.
	* Thus one instance needs to be identified as the main one
	* @param inst ddbc_inst - A DDB instance
	* @param cstic kb_cstic - A characteristc variable
	* @param value  cstic_value - Value to be set
	* @param isSetOrReplace boolean - If true then set the value(s) else replace the exisiting value(s)
	*/
	public void kboSetReplaceCsticVal(ddbc_inst inst, kb_cstic cstic, cstic_value value, boolean isSetOrReplace) {
		// Value changes are synchronized only for instances that still exist and belong to an
		// orchestrated group. Object-typed characteristics (whose type descriptor is an oo_class)
		// are never synchronized here.
		if(inst == null || cstic == null) {
			return;
		}		
		//If the instance has been deleted, then return
		if (!inst.ddb_inst_in_p()) {
			logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboSetReplaceCsticVal"));
			return;
		}
		String csticName = cstic.kb_get_cstic_ext_form();
		
		if(cstic.kb_get_type_descriptor() instanceof oo_class) {
			return;
		}
		
		OrchestratedInstance orchInst = inst.ddbx_get_orch_inst();
		if(orchInst != null) {
			// The single value is wrapped in a set. performValSync takes the source instance so it
			// can distinguish it among the shared instances, and the flag chooses set versus
			// replace.
			cstic_value_set valSet = new cstic_value_set();	
			valSet.add(value);
			
			kboManager.performValSync(orchInst.getSharedDdbcInsts(), inst, valSet, isSetOrReplace, csticName);
		}	
	}
	
	/**
	* Delete conflicting value by owner.
	* @param inst ddbc_inst - A DDB instance
	* @param cstic kb_cstic - A characteristic variable
	* @param value cstic_value - Value to be deleted
	* @param owner explc_owner - An owner object
	*/
	public void kboDelConflValByOwner(ddbc_inst inst, kb_cstic cstic, cstic_value value, explc_owner owner) {
		// Deletes conflicting values directly in this instance only, with no cross-instance
		// synchronization. Errors are logged when the error level is on and never propagate.
		try {
			if(inst == null || cstic == null) {
				return;
			}
			//If the instance has been deleted, then return
			if (!inst.ddb_inst_in_p()) {
				logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboDelConflValByOwner"));
				return;
			}
			
			if(!(cstic.kb_get_type_descriptor() instanceof oo_class)) {
					inst.ddb_del_confl_vals_by_owner(cstic,value,owner);
			}
		} catch (Exception e) {
			if(logging.beError()){
				logging.errorT("Exception : "+ e);
			}
		}
	}
	
	/**
	* Delete the fact unconditionallly.
	* @param old_fact ddbi_fact - An old fact
	*/
	public void kboDelFactUncond(ddbi_fact old_fact) {
		((ddbc_inst)old_fact.ddb_get_inst()).ddb_del_fact_uncond(old_fact);
		((ddbc_inst)old_fact.ddb_get_inst()).ddb_get_ddb().ddbx_process_tms_msgs();
	}

	/**
	 * Perform synchronization for default fact
	 * @param inst ddbc_inst
	 * @param cstic kb_cstic
	 * @param value cstic_value
	 */
	public void kboSetCsticDefaultVal(ddbc_inst inst, kb_cstic cstic, cstic_value value ) {
			// Synchronizes a default value to every shared characteristic of the same name in the
			// instance's orchestrated group.
			if(inst == null || cstic == null) {
				return;
			}
			//If the instance has been deleted, then return
			if (!inst.ddb_inst_in_p()) {
				logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboSetCsticDefaultVal"));
				return;
			}
			if(!(cstic.kb_get_type_descriptor() instanceof oo_class)) {
				String csticName = cstic.kb_get_cstic_ext_form();
				
				OrchestratedInstance orchInst = inst.ddbx_get_orch_inst();
				// getSharedCstics returns null when there is no orchestrated instance or no
				// orchestrated characteristic with this name, which makes the method a no-op.
				ArrayList instCsticsEntry = getSharedCstics(orchInst, csticName);
				if(instCsticsEntry != null && !instCsticsEntry.isEmpty()) {
					Iterator iter = instCsticsEntry.iterator();
					KboInstCsticBean curBean = null;
					KboInstCsticBean excludeBean = null;
					
					// The bean belonging to the calling instance becomes excludeBean and is passed
					// along so that performDefaultFacetSync can leave out the source. excludeBean
					// stays null if no bean matches.
					while(iter.hasNext()){
						curBean = (KboInstCsticBean)iter.next();
						if (!curBean.getDdbInst().equals(inst)) continue;
						excludeBean = curBean;
						break;
					}
					
					cstic_value_set valSet = new cstic_value_set();	
					valSet.add(value);
					
					kboManager.performDefaultFacetSync(instCsticsEntry, excludeBean, valSet);
				}

			}
	}
	
	/**
	* Restrict the domain for a cstic
	* @param inst ddbc_inst - An instance
	* @param cstic kb_cstic - A Characteristic
	* @param dom domain - Domain object 	
	*/
	public void kboRestrictDom(ddbc_inst inst, kb_cstic cstic, domain dom) {
		// Passes the restricted domain and the source instance to performDomSync for all shared
		// characteristics of this name.
		try {
			if(inst == null || cstic == null) {
				return;
			}			
			//If the instance has been deleted, then return
			if (!inst.ddb_inst_in_p()) {
				logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboRestrictDom"));
				return;
			}
			String csticName = cstic.kb_get_cstic_ext_form();
			
			OrchestratedInstance orchInst = inst.ddbx_get_orch_inst();
			ArrayList instCsticsEntry = getSharedCstics(orchInst, csticName);
			if(instCsticsEntry != null && !instCsticsEntry.isEmpty()) {
				kboManager.performDomSync(instCsticsEntry, dom, inst, cstic);
			}	
		} catch (Throwable e) {
			throw e;
		}
	}
	
	/**
	 * Perform synchronization for visibility of cstic
	 * @param inst ddbc_inst
	 * @param cstic kb_cstic
	 * @param invisible boolean
	 */ 
	public void kboSetCsticInv(ddbc_inst inst, kb_cstic cstic, boolean invisible) {
			// The four public boolean-facet methods differ only in the facet passed: invisible,
			// required, no-input and nil.
			kboSetCsticBolleanFacet(inst, cstic, ddbc_facet.C_INV_P, invisible);
	}
	
	/**
	 * Perform synchronization for the Boolean facet specified
	 * @param fromInst
	 * @param cstic
	 * @param facet
	 * @param binding
	 */
	private void kboSetCsticBolleanFacet (ddbc_inst fromInst, kb_cstic cstic, ddbc_facet facet, boolean binding) {
		// The shared guards apply. The debug message carries the facet name instead of a method
		// name.
		if(DataUtil.isNullorEmpty(fromInst) || DataUtil.isNullorEmpty(cstic)) {
			return;
		}
		//If the instance has been deleted, then return
		if (!fromInst.ddb_inst_in_p()) {
			logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", facet.ddb_get_name()));
			return;
		}
		String csticName = cstic.kb_get_cstic_ext_form();
		
		OrchestratedInstance orchInst = fromInst.ddbx_get_orch_inst();
		
		// The Java boolean is converted to the engine's boolean value before being synced across
		// the group's shared DDB instances. Without an orchestrated instance nothing happens.
		if(orchInst != null)
			kboManager.performBooleanFacetSync(orchInst.getSharedDdbcInsts(), fromInst, facet, boolean_value_imp.get_boolean_value(binding), csticName);
	}
	/**
	 * Perform synchronization for Required facet
	 * @param inst
	 * @param cstic
	 * @param required
	 */
	public void kboSetCsticReq(ddbc_inst inst, kb_cstic cstic, boolean required) {
			kboSetCsticBolleanFacet(inst, cstic, ddbc_facet.C_REQ_P, required);
	}

	/**
	 * Perform synchronization for No Input facet
	 * @param inst
	 * @param cstic
	 * @param isNoInput
	 */
	public void kboSetCsticNoInp( ddbc_inst inst, kb_cstic cstic, boolean isNoInput ){
			kboSetCsticBolleanFacet( inst, cstic, ddbc_facet.C_NOINP_P, isNoInput );
	}
	
	/**
	 * Perform synchronization for No Value facet
	 * @param inst
	 * @param cstic
	 * @param readonly
	 */
	public void kboSetCsticNilp( ddbc_inst inst, kb_cstic cstic, boolean readonly ){
		 kboSetCsticBolleanFacet( inst, cstic, ddbc_facet.C_NIL_P, readonly );
	}
	
	/**
	* Deletes the unspecified state of the cstic using the class owner of the DDB.
	 **/
	
	public void kboDelCsticUnspecified(ddbc_inst inst, kb_cstic cstic){
		// Removes the unspecified state directly in this instance, with the DDB's class owner as
		// owner. Object-typed characteristics are skipped, and errors are logged and swallowed.
		try{	
			if(inst == null || cstic == null) {
				return;
			}			
			//If the instance has been deleted, then return
			if (!inst.ddb_inst_in_p()) {
				logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboDelConflValByOwner"));
				return;
			}
			if(cstic.kb_get_type_descriptor() instanceof oo_class) {
				return;
			}
			
			inst.ddb_del_cstic_unspecified(cstic, inst.ddb_get_ddb().ddbx_get_class_owner());
		} catch (Exception e) {
			if(logging.beError()){
				logging.errorT("Exception : "+ e);
			}
		}
	}
	
	/**
	 * Creates a non-part instance of instanceType in the configuration's DDB. The owner defaults
	 * to the DDB's external system owner. With a null config, a missing type or trigger, or jtype
	 * 0, nothing is created and no error is reported.
	 */
	public void createNonPartInstance(Config config, InstanceType instanceType, tmsc_trigger trigger, explc_owner owner , int jtype) {
		ddbc ddb = null;
		ddb_inst ddbInst = null;
		if(config != null) {
			ddb = ((cfg_imp)config.getSceConfig()).cfg_get_ddb();
			if(owner == null) {
				owner = (explc_owner)ddb.ddb_get_external_system_owner();
			}
			if(instanceType!= null && trigger != null && owner != null && jtype!=Integer.parseInt("0") )
			{
				ddb.ddb_make_non_part_inst((oo_class)instanceType.getSceType(), owner, trigger, jtype);
			}
		}
		
	}
	
	/**
	 * When the parent has a subordinate configuration, the new instance is created under that
	 * configuration's root. Otherwise it is created under the parent in the parent's own
	 * configuration, at position posNbr.
	 */
	public void createInstance(Instance parent, String posNbr, tmsc_trigger trigger, explc_owner owner, int jtypeW){
		Instance superParentInstance = parent;
		Config subordinateConfig = kboManager.getSubordinateConfiguration(superParentInstance);
		if (subordinateConfig != null) {
			subordinateConfig.createInstance(subordinateConfig.getRootInstance(), posNbr);
		}else{
			Config superConfig = superParentInstance.getConfig();
			superConfig.createInstance(superParentInstance, posNbr);
		}
	}

	/**
	 * The owner defaults to the external system owner. Without a trigger or with jtype 0, the
	 * untriggered engine call is used instead of failing.
	 */
	public void setCsticInvisible(ddbc_inst inst, kb_cstic cstic, tmsc_trigger trigger, explc_owner owner, int jtype){
		if(inst != null && cstic != null) {
			if(owner == null) {
				owner = (explc_owner)inst.ddb_get_ddb().ddb_get_external_system_owner();
			}
			if(trigger == null || owner == null || jtype == Integer.parseInt("0")) {
				inst.ddb_set_cstic_invisible(cstic, owner);
			} else {
				inst.ddb_set_cstic_invisible(cstic, owner, trigger, jtype);
			}
		}
	}
	
	/**
	 * Same owner and trigger fallback as setCsticInvisible, applied to the required facet.
	 */
	public void setCsticRequired(ddbc_inst inst, kb_cstic cstic, tmsc_trigger trigger, explc_owner owner, int jtype){
		if(inst != null && cstic != null) {
			if(owner == null) {
				owner = (explc_owner)inst.ddb_get_ddb().ddb_get_external_system_owner();
			}
			if(trigger == null || owner == null || jtype == Integer.parseInt("0")) {
				inst.ddb_set_cstic_req(cstic, owner);
			} else {
				inst.ddb_set_cstic_req(cstic, owner, trigger, jtype);
			}
		}
	}
	
	/**
	 * Takes no owner. A missing trigger or jtype 0 selects the untriggered ddb_set_default call.
	 */
	public void setCsticDefault(ddbc_inst inst, kb_cstic cstic, cstic_value value, tmsc_trigger trigger, int jtype){
		if(inst != null && cstic != null) {
			if(trigger == null || jtype == Integer.parseInt("0")) {
				inst.ddb_set_default(cstic, value);
			} else {
				inst.ddb_set_default(cstic, value, trigger, jtype);
			}
		}
	}
	
	/**
	 * Same trigger fallback as setCsticDefault, but uses the engine's ddb_set_cstic_default calls.
	 */
	public void setPersistentDefault(ddbc_inst inst, kb_cstic cstic, cstic_value value, tmsc_trigger trigger, int jtype){
		if(inst != null && cstic != null) {
			if(trigger == null || jtype == Integer.parseInt("0")) {
				inst.ddb_set_cstic_default(cstic, value);
			} else {
				inst.ddb_set_cstic_default(cstic, value, trigger, jtype);
			}
		}
	}

	/**
	 * A characteristic that KbUtils reports as not restrictable only produces a KBO028 error log
	 * naming the fully qualified instance and characteristic; no exception is thrown.
	 */
	public void restrictDomain(ddbc_inst inst, kb_cstic cstic, domain dom, tmsc_trigger trigger, explc_owner owner, int jtype){
		String msg = null;
		if(inst != null && cstic != null) {
			//check restrictability
			if (!kboManager.getInstanceofKBUtils().isCsticRestrictable(cstic)) {
				msg = kboManager.getInstanceofKBUtils().formMessage("KBO028", kboManager.getFullyQualifiedInstanceName(inst)+ "."+cstic.kb_get_cstic_ext_form());
				logging.errorT(msg);
				return;
			}
			if(owner == null) {
				owner = (explc_owner)inst.ddb_get_ddb().ddb_get_external_system_owner();
			}
			if(trigger == null || owner == null || jtype == Integer.parseInt("0")) {
				inst.ddb_restrict_dom(cstic, dom, owner);
			} else {
				inst.ddb_restrict_dom(cstic, dom, owner, trigger, jtype);
			}
		}
	}
	
	/**
	 * An access error from the engine is logged and swallowed, so callers never see a failed
	 * deletion.
	 */
	public void unRestrictDomain(ddbc_inst inst, kb_cstic cstic, domain dom, explc_owner owner){
		if(inst != null && cstic != null) {
			if(owner == null) {
				owner = (explc_owner)inst.ddb_get_ddb().ddb_get_external_system_owner();
			}
			try {
				inst.ddb_del_dom(cstic, dom, owner);
			} catch (exc_access_error e) {
				logging.errorT(e.getMessage());
			}
		}
	}	

	/**
	 * Unlike the lenient setters above, this method throws KBException when the trigger, owner or
	 * justification type is missing, and also when the engine returns no part instance. The new
	 * instance itself is not returned.
	 */
	public void createInstance(Instance inst, kb_decomp_item decomp_item, explc_owner owner, tmsc_trigger trigger, int jtype) throws KBException {
		if(DataUtil.isNullorEmpty(decomp_item) || DataUtil.isNullorEmpty(inst)) {
			return;
		}
		ddbc_inst newDdbInst = null;
		ddbc_inst ddbInst = (ddbc_inst)inst.getDdbInst();
		if(decomp_item != null && ddbInst != null) {
			//Check for owner, justification type and trigger
			if(trigger == null || owner == null || jtype == Integer.parseInt("0")) {
				String err = kboManager.getInstanceofKBUtils().formMessage("KBO016");
				throw new KBException(err);
			} else {
				newDdbInst = (ddbc_inst)ddbInst.ddb_make_part_inst(decomp_item, owner, trigger, jtype);
				if(newDdbInst == null) {
					String err = kboManager.getInstanceofKBUtils().formMessage("KBO020");
					throw new KBException(err);
				}
			}
		}
	}
	/**
	 * Specialise an instance
	 * @param inst
	 * @param newType
	 * @throws KBException
	 */
	public void specialize(Instance inst, InstanceType newType, explc_owner owner, tmsc_trigger trigger, int jtype) throws KBException {
		if(DataUtil.isNullorEmpty(newType) || DataUtil.isNullorEmpty(inst)) {
			return;
		}
		String msg = null;
		// For a non-lateral group, the specialization is applied to the last shared DDB instance
		// in the chain. For a lateral group or an ungrouped instance, it is applied to the
		// instance's own DDB instance.
		OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager().getOrchestratedInstance(inst);
		ddbc_inst ddbInst = null;
		if(orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL.intValue()) {
			ddbInst = orchestratedInstance.getLastSharedDdbcInst();
		} else {
			ddbInst = (ddbc_inst)inst.getDdbInst();
		}
		// Every exception is wrapped in KBException, including the KBException thrown just below
		// for missing arguments, which therefore arrives wrapped a second time.
		try {
			if(ddbInst != null && newType != null) {
				if(trigger == null || owner == null || jtype == Integer.parseInt("0")) {
					msg = kboManager.getInstanceofKBUtils().formMessage("KBO020");
					throw new KBException(msg);
				} else {
					ddbInst.ddb_specialize_inst((oo_class)newType.getKbType(), owner, trigger, jtype);
				}
			}
		} catch (Exception e) {
			throw new KBException(e.getMessage(), e);
		}
	}

	/**
	 * Set insert cstic vales
	 * @param cstic
	 * @param value
	 * @param owner
	 * @param trigger
	 * @param jtype
	 */
	public void setCsticValues(Instance inst, kb_cstic cstic, cstic_value value, explc_owner owner, tmsc_trigger trigger, int jtype ) {
		// Sets or replaces one value through the triggered engine call. A missing trigger, owner
		// or jtype 0 raises KBException instead of falling back.
		try{
			if(DataUtil.isNullorEmpty(cstic) || DataUtil.isNullorEmpty(inst)) {
				return;
			}
			
			ddbc_inst ddbInst = (ddbc_inst)inst.getDdbInst();
			
			if(ddbInst != null && cstic != null) {
				if(trigger == null || owner == null || jtype == Integer.parseInt("0")) {
					String err = kboManager.getInstanceofKBUtils().formMessage("KBO020");
					throw new KBException(err);
				} else {
					ddbInst.ddb_set_or_replace_val(cstic, value, owner, trigger, jtype);
				}
			}
			
		} catch (Throwable e){
			throw e;
	}
	}
	
	/**
	 * Set set\replace cstic values
	 * @param cstic
	 * @param csticValues
	 * @param owner
	 */
		public void setCsticValues(Cstic cstic, ICsticValueData[] csticValues, boolean isLocaleDependent, Config config, explc_owner owner) throws KBOException, IpcCommandException {
			// Either clears all values or converts the given names to locale-neutral form and
			// writes them. Multi-valued characteristics only receive new values; single-valued
			// ones go through setValues.
			try{
				if(DataUtil.isNullorEmpty(cstic)) {
					return;
				}			
				StringBuilder msg = new StringBuilder();
				String location = "setCsticValues(...)"; //$NON-NLS-1$
		        logging.entering(location);
	            try{
					// clear all values if no value name is passed
	            	if(DataUtil.isNullorEmpty(csticValues)){
						cstic.clearValues();
		        		logging.debugT("characteristic " + cstic.getName() + ": all values cleared");
						return;
					}
					else
						if(csticValues.length == 1){
							ICsticValueData csticValueContainer = csticValues[0];
							String valueName = csticValueContainer.getValueName();
							
							if(valueName.trim().length() == 0){
								cstic.clearValues();
				        		logging.debugT("characteristic " + cstic.getName() + ": all values cleared");
								return;
							}
						}
				} catch(Exception e) {
	            	msg.append(cstic.getName() + ": Could not delete values");
	    			logging.errorT(msg.toString());
	                logging.throwing(e);
	                throw new KBOException(msg.toString(),e);
	            }
			
				String []valueNamesNeutral;
				String valueName;
				CsticValueFormat format;
				cstic_value csticVal;
				valueNamesNeutral = new String[csticValues.length];
				// A per-value format of "T" or "F" overrides the flag, and the override carries
				// over to later values because the parameter itself is reassigned. For example,
				// with inputs [a with "T", b with no format], both a and b are converted from
				// locale-dependent form.
				for(int i=0; i<csticValues.length;i++){
					ICsticValueData csticValueContainer = csticValues[i];
					valueName = csticValueContainer.getValueName();
					String formatValueS = csticValueContainer.getFormatValue();
					if(!DataUtil.isNullorEmpty(formatValueS)) {
						if(formatValueS.equals("T")) {
							isLocaleDependent = true;
						}
						else if(formatValueS.equals("F")) {
							isLocaleDependent = false;
						}
					}
					if(isLocaleDependent){
						format = cstic.getValueFormat();
						valueName = format.toIndependent(valueName);
					}
					valueNamesNeutral[i] = valueName;
				}		
							
				// Assigned values that are not default values are collected as strings. A
				// requested name is written only if it is not already in that list, so existing
				// values are never removed and duplicates are not added again.
				if(cstic.isMultiValued()) {
					// collect the assigned values that are not default values
					List<String> assValList = new ArrayList<String>();
				    read_only_sequence csticVAlSeq = cstic.getInstance().getDdbInst().ddb_get_values(cstic.getKbCstic());
				    Enumeration elts = csticVAlSeq.elements();
				    cstic_value assCsticVal = null;
				    int j = 0;
				    while(elts.hasMoreElements()){
				    	assCsticVal = (cstic_value)elts.nextElement();
				    	if(!KbUtils.isDefaultValue((ddbc_inst)cstic.getInstance().getDdbInst(), cstic.getKbCstic(), assCsticVal)) {
				    		assValList.add(assCsticVal.toString());
				    	}
				    	j++;
				    }
				    
				    for (int i = 0; i < valueNamesNeutral.length; i++) {
					    valueName = valueNamesNeutral[i];
					    //add in the local assigned value list, if it is different from the value to delete
					    if( assValList.isEmpty() || !assValList.contains(valueName) ) {        
							try{
								// Instance-valued (ADT) characteristics parse a configuration id
								// from the value name and resolve the instance id through
								// getValueInstanceId before conversion.
								if(cstic.getType().isADT()) {
									Config valueConfig = kboManager.getConfig(kboManager.parseConfigId(valueName));
									String valueInstId = this.getValueInstanceId(valueName, valueConfig);
									csticVal = cstic.ealToSceValue(valueInstId, valueConfig);
									
								}
							    else {
									csticVal =cstic.ealToSceValue(valueName);
								}
							    ddbc_inst ddbInst = (ddbc_inst)cstic.getInstance().getDdbInst();
							    if(ddbInst != null) ddbInst.ddb_set_or_replace_val(cstic.getKbCstic(), csticVal, owner); 
								logging.debugT("Characteristic " + cstic.getName() + ": inserted value " +valueName);
							}catch (exc_unknown_inst e) {
								Object[] args = new Object[] {valueName.indexOf("$") >= 0 ? valueName.substring(valueName.indexOf("$")) : valueName,cstic.getName(),cstic.getInstance().toString()}; //$NON-NLS-1$
								EalSession.warning(this, "WarningADTCsticValueNotFound", args, e);
								logging.errorT(e.getMessage());
								logging.throwing(e);
								throw new KBOException(cstic.getName() + " : " + e.toString(),e); //$NON-NLS-1$
							} catch(Exception e) {
								msg.append(cstic.getName() + ": could not insert value=" + valueName); //$NON-NLS-1$
								msg.append("\n root cause : "+ e.getMessage());
								logging.errorT(msg.toString());
								logging.throwing(e);
								throw new KBOException(msg.toString(),e);
							} 
						}
					}			    	
				}
				else { // single-valued
					try	{
							// setValues may throw IpcCommandException for an invalid value. That
							// exception is rethrown unchanged below, while every other failure is
							// wrapped in KBOException with the list of values.
							this.setValues(cstic, valueNamesNeutral, owner, cstic.getInstance());
						if(logging.beDebug()) {
							StringBuffer valueNames = new StringBuffer ();
							for(String currentValueName : valueNamesNeutral) {
								valueNames.append(currentValueName);
								valueNames.append(":"); //$NON-NLS-1$
							}
							logging.debugT("Characteristic " + cstic.getName() + ": set values " +valueNames);
						}
					} catch (IpcCommandException ice){
						// rethrow
						throw ice;
					}catch (Exception e) {
						String valuesAsString = "";
						if (valueNamesNeutral.length>0)
							valuesAsString = Arrays.toString(valueNamesNeutral);
						msg.append(cstic.getName() + ": could not set values " + valuesAsString); //$NON-NLS-1$
						msg.append("\n root cause : "+ e.getMessage()); //$NON-NLS-1$
						logging.errorT(msg.toString());
						logging.throwing(e);
						throw new KBOException(msg.toString(),e);
					}
				}
				logging.exiting(location); //$NON-NLS-1$
			}
			catch (Throwable e) {
				throw e;
			}
		}

	/**
	 * Turns a value name into the internal instance id used for ADT values. Null or empty input,
	 * or a null config, returns the name unchanged without parsing. A name already prefixed with
	 * the configuration's name and "$" is parsed directly.
	 */
	public String getValueInstanceId(String valueName, Config config){
		if(DataUtil.isNullorEmpty(valueName) || DataUtil.isNullorEmpty(config)) return valueName;

		if(!valueName.startsWith(kboManager.getConfigName(config)+"$")) {
			Instance valueInst = kboManager.getInstance(valueName);
			if(!DataUtil.isNullorEmpty(valueInst)) {
				Instance lastInstance =  null;
				// findOrCreateOrchestratedInstance may create a group as a side effect. For a
				// non-lateral group, the value is redirected to the fully qualified name of the
				// last shared instance.
				OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(valueInst);
				if(orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != LATERAL.intValue()) {
					lastInstance = orchestratedInstance.getLastSharedInstance();
					valueName = kboManager.getFullyQualifiedInstanceName(lastInstance);
				} else lastInstance = valueInst; 
			}
		}
		// The name must contain "$" by this point; otherwise an error is logged and null is
		// returned instead of a parsed id.
		if (valueName.indexOf("$") == -1)
		{
			logging.errorT("Format of instance id in the value argument is not correct in method: getValueInstanceId(...)"); //$NON-NLS-1$
			return null;
		}

		return kboManager.parseInternalInstanceId(valueName);
	}
	
	/**
	 * Writes each value through ddb_set_or_replace_val with the given owner and no trigger.
	 * Returns silently if any argument is null or empty.
	 */
	private void setValues(Cstic cstic, String[] values, expl_owner owner, Instance inst) throws IpcCommandException {
		
		if(DataUtil.isNullorEmpty(cstic) || DataUtil.isNullorEmpty(values) || DataUtil.isNullorEmpty(inst) || DataUtil.isNullorEmpty(owner)) {
			return;
		}
		cstic_value cvalue = null;

		String nilString = CsticType.getNilString();
		for (int i=0; i<values.length; i++) {
			
			// The nil string is skipped only when more than one value is given. For example,
			// ["nil"] is written, but ["a","nil"] writes only "a".
			if (values.length==1 || !values[i].equals(nilString) ) {
				if(cstic.getType().isADT()) {
					Config valueConfig = kboManager.getConfig(kboManager.parseConfigId(values[i]));
					String valueInstId = this.getValueInstanceId(values[i], valueConfig);
					cvalue = cstic.ealToSceValue(valueInstId, valueConfig);
				} else {
					cvalue = cstic.ealToSceValue(values[i]);
				}
				
				// Validate cstic value
				if(cvalue == null) {
					throw new IpcCommandException("Value being set [" +values[i]+ "] for cstic [" +cstic+ "] is not valid");
				}
				    ddbc_inst ddbInst = (ddbc_inst)inst.getDdbInst();
				    if(ddbInst != null && cstic != null) ddbInst.ddb_set_or_replace_val(cstic.getKbCstic(), cvalue, owner);
			}
		}	   
	}
	
	/**
	 * Retracts the instance's outgoing synchronization references first (MCI-specific mode) and
	 * then its incoming external justifications.
	 */
	public void removeSynchronizedFacts(ddbc_inst curDdbInst) {
		if(DataUtil.isNullorEmpty(curDdbInst)) {
			return;
		}	
		removeExtFactRefs(curDdbInst, true);
		removeExtFactJusts(curDdbInst);
	}
	
	/**
	 * This method will return all DDB instances that are in the same sync group as the given instance.
	 * @param semiInstId The semi instance name
	 * @return ddbc_inst instances matching
	 * @throws KBSyncException
	 */
	public ddbc_inst[] getSharedDdbInstances(String semiInstId) throws KBSyncException {

		// Throws KBSyncException for an empty id or an id with no DDB instance.
		if(DataUtil.isNullorEmpty(semiInstId)) {		throw new KBSyncException (kboManager.getInstanceofKBUtils().formMessage("KBO018", semiInstId));				}
		if(DataUtil.isNullorEmpty(kboManager.getDdbInstance(semiInstId))){	throw new KBSyncException(kboManager.getInstanceofKBUtils().formMessage("KBO019", semiInstId));				}


			ddbc_inst[] instances = null;

			// All instances registered under the same group id are returned, including the one
			// asked about. If the id has no group, no entry equals null and the result is null
			// rather than an empty array.
			String mciGroupId = (String)kboManager.getSyncInstsMap().get(semiInstId);

			ArrayList instList = new ArrayList();

			Set entries = kboManager.getSyncInstsMap().entrySet();
			Iterator entryIter = entries.iterator();
			String instId = null;
			Map.Entry entry = null;
			ddbc_inst inst = null;
			while(entryIter.hasNext()){
				entry = (Map.Entry) entryIter.next();
				if((entry.getValue()).equals(mciGroupId)){
					instId = (String)entry.getKey();
					inst = kboManager.getDdbInstance(instId);
					instList.add(inst);
				}
			}

			if (!instList.isEmpty()) {
			instances = new ddbc_inst[instList.size()];
			instances = (ddbc_inst[]) instList.toArray(instances);
			}
			return instances;
	}

	public void removeExtFactJusts(ddbc_inst inst)	{
		if(DataUtil.isNullorEmpty(inst)) {
			return;
		}
		
		// Retracts only those external user justifications whose justified fact lies on an
		// instance of the same sync group. If the group lookup fails, it is logged and nothing is
		// retracted.
		ArrayList<tmsc_justification> extUserJustifications = kboManager.kboGetExtUserJust(inst);
		ddbc_inst[] syncInstances;

		// this will get all name matching instances from other configs
		try {syncInstances = getSharedDdbInstances(kboManager.getSemiInstName(inst));} catch (KBSyncException e) {syncInstances = null; logging.errorT(e.getMessage());}
		if(extUserJustifications != null && !extUserJustifications.isEmpty()) {
			for (tmsc_justification extJust : extUserJustifications) {
				ddbi_fact extJustFact= (ddbi_fact)(extJust.tms_get_jst_fact());
				ddbc_inst extUserInst = (ddbc_inst) extJustFact.ddb_get_inst();
				
				boolean deleteFact = false;
				if(syncInstances != null) {
					for (int i=0; i<syncInstances.length; i++) {
						if(extUserInst.equals(syncInstances[i])) {
							deleteFact = true;
							break;
						}
					}
				}
				if (deleteFact) {
					tmsc extTms = extJust.getFactTms();
					if(null != extTms){
						vector justSeq = new vector();
						justSeq.push(extJust);
						extTms.tms_retract_justifications(justSeq);
					}	
				}
			}
		}
	}

	/**
	 * Retracts the justifications with external triggers whose triggering facts belong to
	 * instances shared with the given instance.
	 * @param inst
	 */
	public void removeExtFactRefs(ddbc_inst inst, boolean isMCISpecific	)	{
		if(DataUtil.isNullorEmpty(inst)) {
			return;
		}	
		if (!inst.ddb_inst_in_p()) {
			return;
		}	

		// When isMCISpecific is false, the loop body never runs and nothing is retracted.
		ArrayList<tmsc_justification> justificationsWithExtTrigger = kboManager.kboGetExtTriggerJust(inst);

		for(tmsc_justification justWithExtTrig : justificationsWithExtTrigger) {
			if(justWithExtTrig != null && isMCISpecific) {
				tmsc_trigger triger = justWithExtTrig.tms_get_jst_trigger();
				Enumeration triggerElements = triger.elements();
				// Scans the trigger's elements. At the first triggering fact that is not deleted
				// and lies on a shared instance, the justification is retracted and the scan of
				// that trigger stops.
				while (triggerElements.hasMoreElements()) {
					Object triggerElement = triggerElements.nextElement();
					if (triggerElement instanceof ddbi_fact){
						ddbi_fact triggeringFact = (ddbi_fact)triggerElement;
						ddbc_inst[] syncInstances = null; // find matching instances
						// The shared instances are looked up again for every triggering fact.
						try {syncInstances = getSharedDdbInstances(kboManager.getSemiInstName(inst));} catch (KBSyncException e) {logging.errorT(e.getMessage());}

						boolean deleteFact = false;
						if(syncInstances != null) {
							for (int i=0; i<syncInstances.length; i++) {
								if(!triggeringFact.ddbx_fact_deleted_p() && triggeringFact.ddb_get_inst().equals(syncInstances[i])) {
									deleteFact = true;
									break;
								}
							}
						}
						if (deleteFact) {
							tmsc extTms = justWithExtTrig.getFactTms();
							if(null != extTms){
								vector justSeq = new vector();
								justSeq.push(justWithExtTrig);
								extTms.tms_retract_justifications(justSeq);
							}	
							break;
						}
					}
				}
			}
		}
	}
	
		/**
		 * Applies the increment with the DDB's sync owner and its TMS true trigger, so the synced
		 * increment does not depend on any particular fact.
		 */
		public void incrementValue( ddbc_inst inst, kb_cstic cstic, double incr, boolean withdrawn_p ){
			if(DataUtil.isNullorEmpty(inst) || DataUtil.isNullorEmpty(cstic)) {
				return;
			}	
			if (!inst.ddb_inst_in_p()) {
				return;
			}	
			tmsc_trigger trueTrigger = inst.ddb_get_ddb().ddb_get_tms().tms_get_true_trigger();
			expl_owner syncOwner = inst.ddb_get_ddb().getSyncOwner();
			inst.ddb_incr_val( cstic, incr, syncOwner, trueTrigger, withdrawn_p );
		}

		/**
		 * Perform synchronization for the increment value
		 * @param inst
		 * @param cstic
		 * @param incr
		 * @param withdrawn_p
		 */
		public void kboIncrCsticVal(ddbc_inst inst, kb_cstic cstic, double incr, Boolean withdrawn_p) {
			try{	
				// An increment of zero is a no-op, as are a null instance or characteristic.
				if(inst == null  || cstic == null || incr == 0)  return;
	
				//If the instance has been deleted, then return
				if (!inst.ddb_inst_in_p()) {
					logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboIncrCsticVal"));
					return;
				}
				String csticName = cstic.kb_get_cstic_ext_form();
				
				OrchestratedInstance orchInst = inst.ddbx_get_orch_inst();
				ArrayList instCsticsEntry = getSharedCstics(orchInst, csticName);
				if(instCsticsEntry != null && !instCsticsEntry.isEmpty()) {
					Iterator iter = instCsticsEntry.iterator();
					ddbc_inst curInst = null;
					kb_cstic curCstic = null;
					KboInstCsticBean curBean = null;
					while(iter.hasNext()){
						curBean = (KboInstCsticBean)iter.next();
						curInst = (ddbc_inst) curBean.getDdbInst();
						// Each live shared instance gets an input c-variable for the
						// characteristic if it has none yet, so the increment has somewhere to go.
						if(curInst.ddb_inst_in_p()){
							curCstic = curBean.getKbCstic();
							curInst.ddb_get_val(curCstic);
							if(curInst.ddb_get_in_c_variable(curCstic) == null) {
								curInst.ddb_find_or_create_in_c_variable(curCstic);
							}
							
							// The source instance is not incremented again. Instead, incr is added
							// to the aggregation contribution stored for its characteristic in the
							// orchestrated instance; for example, 3 plus an incr of 2 is stored as
							// 5. Every other live instance receives the same increment through
							// incrementValue.
							if(curInst.equals(inst)) {
								for(Instance ealInstance : orchInst.getSharedInstances()) {
									if(ealInstance.getDdbInst() == inst) {
										double curContribInt = orchInst.getAggCsticInstanceContribution(ealInstance.getCstic(csticName));
										curContribInt +=incr;
										orchInst.addAggCsticInstanceContribution(ealInstance.getCstic(csticName), curContribInt);
									}
								}
								continue;
							}
							incrementValue(curInst, curCstic, incr, withdrawn_p);
						}
					}
				}
			}
			catch (Throwable e){
				throw e;
			}
		}

/**
 * Returns null when there is no orchestrated instance or no orchestrated characteristic with this
 * name. Otherwise it returns one bean per shared Cstic of the first match, carrying its instance,
 * DDB instance, Cstic and knowledge-base characteristic.
 */
private ArrayList<KboInstCsticBean> getSharedCstics(OrchestratedInstance orchInst, String csticName) {
		if(orchInst == null) {
			return null;
		}
		OrchestratedCstic[] orchCstics = orchInst.getCstics();
		ArrayList<KboInstCsticBean> instCsticsEntry = null;
		for(OrchestratedCstic oc : orchCstics) {
			if(oc.getName().equals(csticName)) {
				instCsticsEntry = new ArrayList<KboInstCsticBean>(oc.getSharedCstics().length);
				for(Cstic sc : oc.getSharedCstics()) {
					KboInstCsticBean bean = new KboInstCsticBean(sc.getInstance(), sc.getInstance().getDdbInst(), sc, sc.getKbCstic());
					instCsticsEntry.add(bean);
				}
				break;
			}
		}
		return instCsticsEntry;
	}
	
	public void createSubConfigAndSync(ddbc_inst inst, KnowledgeBase kb) {
		// Only a successfully created subordinate configuration is registered and synchronized.
		Config subConfig = kboManager.getInstanceofKBUtils().createSubConfigForInstance(inst, kb);
		if(subConfig != null) {
			initKboforSubconfig(inst, subConfig);
		}
	}
	
	/**
	 * initializes KB(KIDL) required for sub_config creation and perform intial sync
	 *
	 * @param super_ddb_inst ddbc_inst - parent DDB instance
	 * @param subConfig Config - sub configuration  
	 */
	
	public void initKboforSubconfig (ddbc_inst super_ddb_inst, Config subConfig) {

		//Initialize the global sub config hashmap which contains mapping between super config
		//& sub config mapping and also between super inst & sub config mapping. 
		kboManager.initializeConfigHashMap(super_ddb_inst.ddb_get_parent(), super_ddb_inst, subConfig);

		ddbc_inst[] mappedDdbINsts = new ddbc_inst[2];
		// The group choice is the reverse of kboCreateInst. An id already in the sync map is kept
		// only if it does not start with "DECOMP". For example, an existing "LAT1" puts both roots
		// into "LAT1", while no id or "DECOMPZ" gives "DECOMP" followed by the semi name.
		String mciGroupId = "DECOMP"+ kboManager.getSemiInstName(super_ddb_inst); //$NON-NLS-1$

		String existmciGroupId = (String)kboManager.getSyncInstsMap().get(kboManager.getSemiInstName(super_ddb_inst));

		if(existmciGroupId == null
				|| existmciGroupId.startsWith("DECOMP")) {
		}

		else {
			mciGroupId = existmciGroupId;
		}

		mappedDdbINsts[0] = super_ddb_inst;
		mappedDdbINsts[1] = (ddbc_inst)subConfig.getSceConfig().ddb_get_root_inst();

		// Both roots are mapped before the orchestrated decomposition is added, so the group
		// lookup below finds them.
		kboManager.getSyncInstsMap().put(kboManager.getSemiInstName(mappedDdbINsts[0]), mciGroupId);
		kboManager.getSyncInstsMap().put(kboManager.getSemiInstName(mappedDdbINsts[1]), mciGroupId);

		//Create orchestrated instance for decomposition
		if(!kboManager.localDeltaBeanManagerIsNull())
			kboManager.getOrchestratedInstanceManager().addOrchestratedInstanceDecomposition(super_ddb_inst, subConfig.getSceConfig().ddb_get_root_inst());

		//below call will do intial synchronization of instances 
		if(!DataUtil.isNullorEmpty(mciGroupId)){
			String[] mappedInstNames = null;
			try{
				// A failed group lookup is only a warning. When it succeeds, only the first
				// resolved instance's orchestrated instance is synced.
				mappedInstNames = kboManager.getSyncInsts(mciGroupId);
			}
			catch(KBSyncException e){
				logging.warningT(e.getMessage());
			}
			if(mappedInstNames != null) {
				ddbc_inst[] ddbInsts = new ddbc_inst[mappedInstNames.length];
				for(int i=0; i<ddbInsts.length; i++) {
					ddbInsts[i] = kboManager.getDdbInstance(mappedInstNames[i]);
				}


				try {
					if(ddbInsts[0] != null)
						kboManager.performInitialSync(ddbInsts[0].ddbx_get_orch_inst());
				} catch (KBOException e) {
					throw new KBException(e.getMessage(), e);
				}
			}
		}

		//load changes for newly created configuration
		kboManager.loadInstanceChanges(subConfig);

		//set autocheck
		subConfig.setAutoCheck(true);
		// Unlike kboCreateInst, auto-check and the check run last, after the initial sync and
		// after instance changes have been loaded.
		subConfig.check();
	}
	/**
	* @param inst ddbc_inst(Instance)
	* @param cstic kb_cstic(Cstic)
	* @param dom domain (excluded domain facts)
	*/
	public void kboExcludeValues (ddbc_inst inst, kb_cstic cstic, domain dom) {
		try{	
			if(inst == null  || cstic == null) {
				return;
			}
			//If the instance has been deleted, then return
			if (inst.ddb_inst_in_p()) {
				String csticName = cstic.kb_get_cstic_ext_form();
				OrchestratedInstance orchInst =inst.ddbx_get_orch_inst();
				ArrayList instCsticsEntry= getSharedCstics(orchInst, csticName);
				//To get trigger objects
				ddbi_fact excludedDomainFact = null;
				tmsc_trigger trigger = null;
				//Get excluded domain fact which is to be inserted again for synching instances
				excludedDomainFact = kboManager.getFactByBinding(inst, cstic, ddbc_facet.C_EXCLUDED_VALS, dom);
				if(excludedDomainFact == null){
					String err = kboManager.getInstanceofKBUtils().formMessage("KBO020");
					throw new KBException(err);
				}else {
					 trigger = excludedDomainFact.tms_get_singleton_trigger(inst.ddb_get_ddb().ddb_get_tms());	
				}
				if(instCsticsEntry != null && !instCsticsEntry.isEmpty()) {
					kboManager.performExcludedValuesSync(instCsticsEntry, dom, inst, cstic, trigger);
				}	
			} else {
				// A deleted instance only logs a debug message and nothing is synchronized.
				logging.debugT(kboManager.getInstanceofKBUtils().formMessage("KBO032", "kboExcludeDom"));
				return;
			}
		} catch (Throwable e){
			throw e;
		}
	}
}
