package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IAssumptions;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictingAssumptionsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.Assumptions;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConflictingAssumptionsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.ExceptionUtil;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.expl.explc_assumption;
import com.sap.sce.engine.expl.fact_imp;
import com.sap.sce.engine.expl.justification_imp;
import com.sap.sce.engine.expli_assumption;
import com.sap.sce.engine.justification;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.front.base.Assumption;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Fact;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Justification;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.inthashtable;
import com.sap.sxe.tms.imp.tmsc_assumption;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.tms.tmsi_knowledge_type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class GetConflictingAssumptions extends SCECommand {

	private static String compGetConflictingAssumptions = GetConflictingAssumptions.class.getName();

	private inthashtable triggerFacts = new inthashtable();
	/**
	 * Keyed by conflictKey, this holds every distinct assumption set already turned into a
	 * container. Nothing shown clears it, so a repeated call on the same object emits no container
	 * for a set it has already recorded under the same key.
	 */
	private HashMap<String, List<AssumptionContainerList>> instCsticToAssumptionListId = new HashMap<String, List<AssumptionContainerList>>();

	/** The logging handle */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetConflictingAssumptions);

	public GetConflictingAssumptions(ConfigSessionManager configManager) {
		super(configManager);
	}

	/**
	 * Returns all conflicting assumptions for a configured product.
	 * 
	 * @param configId
	 * @return IConflictingAssumptionsContainer[]
	 * @throws IpcCommandException
	 */

	public IConflictingAssumptionsContainer[] executeCommand(String configId) throws IpcCommandException {
		startMonitoring(compGetConflictingAssumptions);
		try {
			String subLocation = compGetConflictingAssumptions + " executeCommand{..}";
			logging.entering(subLocation);

			/** get configuration from the configId */
			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);

			/** get KBO Manager */
			KBOManager kboMgr = getKBOManager(configId);
			// The KBO delta is reset before reading conflicts.
			if (!DataUtil.isNullorEmpty(kboMgr))
				kboMgr.resetDelta();

			boolean isModelClassical = config.isClassical();
			List<IConflictingAssumptionsContainer> conflictingAssumptions = new ArrayList<IConflictingAssumptionsContainer>();
			// Non-classical models are searched across every config of the KBO manager. A
			// classical config is searched alone, with no KBO manager, so its ids are unprefixed.
			if (!isModelClassical) {
				Config[] configs = kboMgr.getAllConfigs();
				int size = configs.length;
				for (int j = 0; j < size; j++) {
					config = configs[j];
					getConflictingStatements(conflictingAssumptions, config, kboMgr, null,
							null);
				}
			} else {
				getConflictingStatements(conflictingAssumptions, config,
						null, null, null);
			}

			logging.exiting(subLocation);
			// Callers get null, not an empty array, when nothing conflicts.
			if (conflictingAssumptions.isEmpty())
				return null;
			return conflictingAssumptions
			.toArray(new IConflictingAssumptionsContainer[conflictingAssumptions
					.size()]);
		} finally {
			endMonitoring(compGetConflictingAssumptions);
		}
	}

	/**
	 * Returns all conflicting assumptions for an instance in a configuration
	 * 
	 * @param configId
	 * @param instanceId
	 * @param csticName
	 * @return IConflictingAssumptionsContainer[]
	 * @throws IpcCommandException
	 */
	public IConflictingAssumptionsContainer[] executeCommand(String configId, String instanceId, String csticName)
			throws IpcCommandException {
		startMonitoring(compGetConflictingAssumptions);
		try {
			String subLocation = compGetConflictingAssumptions + " executeCommand{..}";
			logging.entering(subLocation);

			/** get configuration from the configId */
			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);

			/** get KBO Manager */
			KBOManager kboMgr = getKBOManager(configId);
			if (!DataUtil.isNullorEmpty(kboMgr))
				kboMgr.resetDelta();

			// With neither id nor cstic this falls back to the whole configuration. A cstic
			// without an instance id is rejected.
			if (instanceId == null && csticName == null)
				return executeCommand(configId);

			if (instanceId == null && csticName != null) {
				logErrorAndThrowException(logging, "Instance ID required with cstic name");
			}

			List<IConflictingAssumptionsContainer> conflictingAssumptions = new ArrayList<IConflictingAssumptionsContainer>();
			getConflictingStatementsforInstAndCstic(conflictingAssumptions, config, kboMgr, instanceId,
					csticName);

			logging.exiting(subLocation);
			if (conflictingAssumptions.isEmpty())
				return null;
			return conflictingAssumptions
			.toArray(new IConflictingAssumptionsContainer[conflictingAssumptions
					.size()]);

		} catch (VirtualMachineError vme) {
			throw vme;
		} catch (ThreadDeath td) {
			throw td;
		} catch (Error e) {
			if (logging.beError()) {
				logging.errorT("Error : " + e);
			}
			throw e;
		} catch (Exception e) {
			throw new IpcCommandException(ExceptionUtil.getRootCause(e));
		} finally {
			endMonitoring(compGetConflictingAssumptions);
		}
	}

	private List<AssumptionContainer> lstAssumptions;

	/**
	 * @param conflictingAssumptionsContainerList
	 * @param config
	 * @param kboMgr
	 * @param instanceId
	 * @param csticName
	 * @throws IpcCommandException 
	 */
	private void getConflictingStatementsforInstAndCstic(
			List<IConflictingAssumptionsContainer> conflictingAssumptionsContainerList, Config config,
			KBOManager kboMgr, String instanceId, String csticName) throws IpcCommandException {
		OrchestratedInstance orchInstance = null;
		final Instance[] sharedInstances;
		Instance instance;

		boolean classical = config.isClassical();

		if (classical) {
			// Classical instance ids must be numeric. kboMgr is cleared so ids and group ids carry
			// no config-name prefix.
			checkIfInstIsNumber(instanceId);
			instance = config.getInstance(Integer.parseInt(instanceId));
			kboMgr = null;
		} else {
			instance = kboMgr.getInstance(instanceId);
			orchInstance = kboMgr.getOrchestratedInstanceManager().getOrchestratedInstance(instance);
		}

		// Only decompositional orchestration spreads one logical instance over several shared
		// instances, all of which are searched. Otherwise just the requested instance is checked.
		if (orchInstance != null && orchInstance.getOrchestrationType() == KnowledgeBaseConstants.DECOMPOSITIONAL.intValue())
			sharedInstances = orchInstance.getSharedInstances();
		else {
			sharedInstances = new Instance[1];
			sharedInstances[0] = instance;
		}

	      for (Instance sharedInstance : sharedInstances) {
	          if (sharedInstance.isConflicting())
	          {
		        // In case of CSTIC only search is done.
		         if(csticName != null)
		         {
					Cstic cstic = sharedInstance.getCstic(csticName);
					if (null != cstic) {
						Justification[] conflicts = cstic.getConflictJustifications();
						if (conflicts != null) {
							// Numbering restarts at 0 for each shared instance, so group ids can
							// repeat across instances.
							int statementId = 0;
							for (Justification conflict : conflicts) {
								statementId = determineConflictingAssumptions(config,
										sharedInstance, conflictingAssumptionsContainerList, kboMgr,
										statementId, conflict, csticName);
							}
						}
					}
				} else {
					// In case only instance, all constants and characteristics
					// (both deterministic and probabilistic)
					// are traversed.
					traverseInstanceJustifications(config, sharedInstance, conflictingAssumptionsContainerList, kboMgr);
				}
	        }
	    }
	}

	/**
	 *       Traverse all justifications in and below the Instance (All constants and deterministic/probilistic characteristics).
	 * @param config
	 * @param instance
	 * @param conflictingAssumptionsContainerList
	 * @param kboMgr
	 * @throws IpcCommandException 
	 */
	private void traverseInstanceJustifications(Config config,
			Instance instance, List<IConflictingAssumptionsContainer> conflictingAssumptionsContainerList,
			KBOManager kboMgr) throws IpcCommandException {
		Justification[] conflicts = instance.getConflictJustifications();
		lstAssumptions = null;
		int statementId = conflictingAssumptionsContainerList.size();
		String grpId = null;
		for (Justification conflict : conflicts) {
			statementId = determineConflictingAssumptions(config, instance,
					conflictingAssumptionsContainerList, kboMgr,
					statementId, conflict);
		}
		
		// Dependency Traversal detail level is set.....find dependency path for each conflict container
		if ((engine_settings.getConflictTraceDetailLevel() & 2) == 2) {
			Justification[] djusts = Justification.getDependencyAncestors(conflicts);
			// The dependency text is applied only when the conflicts share exactly one dependency
			// ancestor.
			if (djusts != null && djusts.length == 1) {

				for (IConflictingAssumptionsContainer container : conflictingAssumptionsContainerList) {
					if (container.getConflictLongName() == null) 
							container.setConflictLongName(djusts[0].getLangDepName());
					if (container.getConflictLongText() == null) 
						container.setConflictLongText(ContainerUtil.getDescription(
																				null,
																				djusts[0].getDocumentation()));
				}
			}
		}
		
	
	}

	/**
	 * determines whether any conflicting asssumptions for given conflict on the instance
	 * @param config
	 * @param instance
	 * @param conflictingAssumptionsContainerList
	 * @param kboMgr
	 * @param statementId
	 * @param conflict
	 * @return
	 * @throws IpcCommandException 
	 */
	private int determineConflictingAssumptions(Config config, Instance instance,
			List<IConflictingAssumptionsContainer> conflictingAssumptionsContainerList, KBOManager kboMgr,
			int statementId, Justification conflict) throws IpcCommandException {

			return this.determineConflictingAssumptions(config, instance, conflictingAssumptionsContainerList, kboMgr, statementId, conflict, null);
	}

	/**
	 * Determines the conflicting assmptions on the cstic of an instance
	 * @param config
	 * @param instance
	 * @param conflictingAssumptionsContainerList
	 * @param kboMgr
	 * @param statementId
	 * @param conflict
	 * @param csticName
	 * @return
	 * @throws IpcCommandException 
	 */
	private int determineConflictingAssumptions(Config config,
			Instance instance,
			List<IConflictingAssumptionsContainer> conflictingAssumptionsContainerList,
			KBOManager kboMgr, int statementId, Justification conflict,
			String csticName) throws IpcCommandException {
		// lstAssumptions is a field, not a local. createConflictingAssumptionContainer reads it
		// later in this call, so it must be reassigned here before the walk and not touched
		// between the walk and that call.
		lstAssumptions = new ArrayList<AssumptionContainer>();

		// if traversedFacts is non-empty from the previous call of this
		// method, clear out the list of traversed facts for curent run.
		if (!triggerFacts.isEmpty()) {
			// triggerFacts is shared by the whole recursive walk of one conflict, so each fact's
			// justifications are expanded at most once. That also stops the walk from looping on
			// cyclic justifications. It is keyed by hashCode(), so two facts with equal hash codes
			// count as one. It is cleared here so facts seen for an earlier conflict are walked
			// again.
			triggerFacts.clear();
		}

		justification engineConflict = conflict.getEngineJustification();

		tmsc_justification just = engineConflict.getTMSJustification();
		justification_imp just_imp = justification_imp.expl_get_justification(just);
		Enumeration<?> facts = just_imp.expl_get_triggering_facts();
		while (facts.hasMoreElements()) {
			fact_imp factimp = (fact_imp) facts.nextElement();
			tmsi_fact fact = factimp.expl_get_tms_fact();
			Object factTraversed = triggerFacts
			.find(((Object) fact).hashCode());
			if (factTraversed == null)
			{
				triggerFacts.put(((Object) fact).hashCode(), fact);
				Object justifications = fact
				.tms_get_fact_justifications();
				traverseJustification(justifications, lstAssumptions, kboMgr);
			}
		}

		// Using "instance id"+cstic+ "conflict type" (concate_String) as hash map key
		// so that if there are duplicate conflicts they are not added again to the list      		
        // Find out the CSTIC if not provided by user and conflict contains CSTIC
		if(csticName == null && conflict.getFacts().length > 0)
		{
        	 Fact firstFact = conflict.getFacts()[0];

            // Only a first fact of observable type 1 supplies a cstic name for the key. Otherwise
            // the name stays null.
            csticName = (firstFact.getObservableType() == 1) ? firstFact.getObservableName()
                                                                : null;
        }
		
		
		// In orchestration, for decomposition compound instance id
		String instanceName = null;
		// The instance part of the key is the orchestrated name if there is one, then the KBO
		// fully qualified name, and otherwise the engine full name. This keeps keys unique across
		// configs on the KBO path.
		if (instance.getOrchestratedInstance() != null)
			instanceName = instance.getOrchestratedInstance().getName();
		else if (kboMgr != null)		// for non-orchestration or orchestration orchestration in case of KBO
			instanceName = kboMgr.getFullyQualifiedInstanceName(instance);
		else		// non-orchestration, classical 
			instanceName = instance.getFullName();
		
		// The parts are joined with no delimiter, and a missing cstic adds the text "null".
		// Example: instance "ROOT", cstic "COLOR", conflict type 3 give "ROOTCOLOR3".
		String conflictKey = instanceName + csticName
						+ engineConflict.expl_get_conflict_type().get_value();
		
		// create the container only if list is not empty.
		// Don't create the container with duplicate assumption ids in scenarios like:
		// if user calls same service consecutively without changing the model, assumption id must be same.  			
		if (lstAssumptions.size() > 0) {

			AssumptionContainerList lstAssumptionsCont = new AssumptionContainerList(
					lstAssumptions);

			List<AssumptionContainerList> assumptionGroupList = null;

			if (instCsticToAssumptionListId.containsKey(conflictKey)) 
				assumptionGroupList = instCsticToAssumptionListId.get(conflictKey);
			else 
				assumptionGroupList = new ArrayList<AssumptionContainerList>();

			    // contains() calls the new list's equals, which sorts both lists in place whenever
			    // their sizes match. So the order of lstAssumptions, and of the assumptions copied
			    // out below, can change here.
			    if (!assumptionGroupList.contains(lstAssumptionsCont)) {

				assumptionGroupList.add(lstAssumptionsCont);
				instCsticToAssumptionListId.put(conflictKey,
						assumptionGroupList);

				IConflictingAssumptionsContainer currentConflictAssumptionContainer = new ConflictingAssumptionsContainer();
				// Generate immutable group Id str and set it in assumption container
				statementId++;
				String grpId;
				if (kboMgr != null ) // KBO instance in decompositional orchestration
					grpId = kboMgr.getConfigName(config) + "|" + String.valueOf(statementId);
				else // SPRO instance, classcal instance in orchestration
					grpId = String.valueOf(statementId);

				createConflictingAssumptionContainer(conflictingAssumptionsContainerList, currentConflictAssumptionContainer, grpId,conflict);
			    }
		}
		return statementId;
	}
	
	private void createConflictingAssumptionContainer(List<IConflictingAssumptionsContainer> conflictingAssumptionsContainerList,
			IConflictingAssumptionsContainer currentConflictAssumptionContainer, String grpId, Justification conflict) {		
		
		
		// Copied in the list's current order, which the contains check above may have sorted.
		IAssumptions[] assumptionsArray = new Assumptions[lstAssumptions.size()];
		// copy back the imported or returned assumptions back into an array.
		for (int i = 0; i < lstAssumptions.size(); i++) 
			assumptionsArray[i] = lstAssumptions.get(i).getReturnAssumption();

		currentConflictAssumptionContainer.setGroupId(grpId);
		currentConflictAssumptionContainer.setAssumptions(assumptionsArray);
	    currentConflictAssumptionContainer.setConflictLongName(conflict.getLangDepName());    
		currentConflictAssumptionContainer.setConflictLongText(ContainerUtil.getDescription(
				null, conflict.getDocumentation()));
		// add the current assumption container list to the overall returning IConflictingAssumptionsContainer list
		conflictingAssumptionsContainerList.add(currentConflictAssumptionContainer);
	}


	/*
	 * This will help you build composite key for facts to be used as key in
	 * comparing if the fact is traversed or not.
	 */
	private final String getFactKey(Fact fact, Assumptions assumption) {
		final String FACT_KEY_DELIMITER = "|";
		// Besides building the key, this fills the display fields of the passed bean. The bean's
		// instance id comes from the first shared instance, while the key uses the fact's own
		// instance uid.
		assumption.setInstanceId(""+fact.getInstance().getFirstSharedInstance().getUid());
		assumption.setObservableType(""+fact.getObservableType());
		assumption.setObservableLname(fact.getObservableLangDepName());
		assumption.setObservableName(fact.getObservableName());
		assumption.setObservableValueLName(fact.getBindingLangDepName());
		assumption.setObservableValueName(fact.getBindingName());		
		
		// Example: fact uid 12, instance uid 3, observable type 1, name "Color", value "Red" give
		// "12|3|1|Color|Red".
		return (fact.getUid()) + FACT_KEY_DELIMITER
				+ (fact.getInstance().getUid()) + FACT_KEY_DELIMITER
				+ (fact.getObservableType()) + FACT_KEY_DELIMITER
				+ fact.getObservableLangDepName() + FACT_KEY_DELIMITER
				+ fact.getBindingLangDepName();
	}

	/**
	 * @param conflictingAssumptionsContainerList
	 * @param config
	 * @param kboMgr
	 * @param instanceId
	 * @param csticName
	 * @throws IpcCommandException 
	 */
	private void getConflictingStatements(
			List<IConflictingAssumptionsContainer> conflictingAssumptionsContainerList, Config config,
			KBOManager kboMgr, String instanceId, String csticName) throws IpcCommandException {

		if (config != null && config.isConflicting()) {
			if (instanceId != null) {
				Instance instance = kboMgr.getInstance(instanceId);
				if (instance.isConflicting()) {
					if (csticName != null) {
						IConflictingAssumptionsContainer currentConflictAssumptionContainer = new ConflictingAssumptionsContainer();

						String grpId = null;
						int statementId = 0;
						statementId++;
						if (kboMgr != null ) // KBO instance
							grpId = kboMgr.getConfigName(config) + "|" + String.valueOf(statementId);
						else // SPRO instance, classcal instance in orchestration
							grpId = String.valueOf(statementId);

						currentConflictAssumptionContainer.setGroupId(grpId);

						lstAssumptions = new ArrayList<AssumptionContainer>();
						Cstic cstic = instance.getCstic(csticName);
						Justification[] justCstic = cstic.getConflictJustifications();
						Object justifications = cons_cell.C_NIL;
						justifications = convertJustTojust(justifications, justCstic,
								config);
						if (!cons_cell_ImprovementUtil.nilp(justifications))
							traverseJustification(justifications, lstAssumptions, kboMgr);
					} else {
						// In case only instance, all constants and
						// characteristics (both deterministic and
						// probabilistic)
						// are traversed.
						traverseInstanceJustifications(config, instance, conflictingAssumptionsContainerList, kboMgr);
					}
				}
			} else {
				Instance[] insts = config.getInstances();
				int arraySize = insts.length;
				for (int i = 0; i < arraySize; i++) {
					if (insts[i].isConflicting()) {
						traverseInstanceJustifications(config, insts[i], conflictingAssumptionsContainerList, kboMgr);
					}
				}
			}
		}
	}

	/**
	 * This is our reverse traversal function.
	 * 
	 * @param justs
	 * @param lstAssumptions
	 * @param kboMgr
	 */
	private void traverseJustification(Object justs, List<AssumptionContainer> lstAssumptions, KBOManager kboMgr)
			throws IpcCommandException {
		final String ASSUMPTION_AUTHOR_DEFAULT = "D";
		final String ASSUMPTION_AUTHOR_USER = "U";
		Enumeration<?> e = cons_cell_ImprovementUtil.elements(justs);
		while (e.hasMoreElements()) {
			tmsc_justification just = (tmsc_justification) e.nextElement();
			tmsc_owner owner = just.tms_get_jst_owner();
			Config ealConfig = null;
			try{
			// A missing fact, instance or config anywhere along this chain is reported through
			// logErrorAndThrowException, not as a raw NullPointerException.
			ealConfig = ((ddb_fact)just.tms_get_jst_fact()).ddb_get_inst().ddb_get_cfg().getEALConfig();
			}catch(NullPointerException ex){
				logErrorAndThrowException(logging,ex);
			}
			tmsi_knowledge_type knType = owner.tms_get_knowledge_type();
			// User, default and procedure justifications are leaves: each becomes one returned
			// assumption and is not walked further. Sync kinds jump to the external fact held by
			// the KBO manager. Every other kind recurses into its triggering facts.
			if (((knType == knowledge_type.C_USER)
					|| (knType == knowledge_type.C_DEFAULT) || (knType == knowledge_type.C_PROCEDURE))
					) 
			{
				expli_assumption assu_int = new explc_assumption(
						(tmsc_assumption) just);
				Assumption assm = Assumption.getAssumption(assu_int, ((ddb_fact)just.tms_get_jst_fact())
						.ddb_get_inst().ddb_get_cfg().getEALConfig());
				Assumptions assumptionsCont = new Assumptions();
				// An engine assumption that cannot be resolved adds nothing to the list.
				if (null != assm) {
					int id = assm.getUid();
					String sid = Integer.toString(id);
					// With a KBO manager the id is prefixed with the config name, for example
					// "CFG1|17". Otherwise it is the bare uid "17". This keeps ids from different
					// configs apart.
					if (kboMgr != null ) // KBO instance
						assumptionsCont.setAsumptionId(kboMgr.getConfigName(ealConfig) + "|" + sid);
					else // SPRO instance, classcal instance in orchestration
						assumptionsCont.setAsumptionId(sid);
					
					// Only isUser() gives "U". Defaults and procedure-set values both get "D".
					String assumptionAuthor = (assm.isUser()) ? ASSUMPTION_AUTHOR_USER
							: ASSUMPTION_AUTHOR_DEFAULT;

					assumptionsCont.setAssumptionAuthor(assumptionAuthor);
					// compute the string for the fact
					Fact fact = assm.getFact();
					String lName = getFactKey(fact, assumptionsCont);
					
					if (kboMgr != null ) // KBO instance
						{
							String configId = kboMgr.getConfigName(ealConfig);
							assumptionsCont.setAssumptionLname(configId + "|" + lName);
							assumptionsCont.setConfigId(configId);
						}
					else // SPRO instance, classcal instance in orchestration
						assumptionsCont.setAssumptionLname(lName);
					
					AssumptionContainer assumptionCont = new AssumptionContainer();
					assumptionCont.setReturnAssumption(assumptionsCont);
					assumptionCont.setEngineAssumption(assm);
					lstAssumptions.add(assumptionCont);
				}
			} else if (knType == knowledge_type.C_SYNC || knType == knowledge_type.C_SOFT_SYNC)
		    {
		    	 tmsi_fact fact = ((tmsc_assumption) just).tms_get_jst_fact();
		    	 if(fact != null && fact instanceof ddbi_fact){
		    		 // Reached only for sync knowledge types, which need a KBO manager. On the
		    		 // classical path kboMgr is null.
		    		 ddbi_fact extFact = (ddbi_fact)kboMgr.getExternalFact((ddbi_fact)fact);
		    		 if (extFact != null){
		    			 Object factTraversed = triggerFacts.find(((Object) extFact).hashCode());
		    		     if (factTraversed == null)
		    		     {
		    		    	  triggerFacts.put(((Object) extFact).hashCode(), extFact);
		    		   		  Object justifications = ((tmsi_fact) extFact).tms_get_fact_justifications();
		    				  traverseJustification(justifications, lstAssumptions, kboMgr);
		    		     }
		    		 }
		    	 }
		    }
			else
			{
				justification_imp just_imp = justification_imp
				.expl_get_justification(just);
				Enumeration<?> facts = just_imp.expl_get_triggering_facts();
				while (facts.hasMoreElements()) {
					fact_imp factimp = (fact_imp) facts.nextElement();
					tmsi_fact fact = factimp.expl_get_tms_fact();
					Object factTraversed = triggerFacts.find(((Object) fact).hashCode());
					if (factTraversed == null)
					{
						triggerFacts.put(((Object) fact).hashCode(), fact);
						Object justifications = fact.tms_get_fact_justifications();
						traverseJustification(justifications, lstAssumptions, kboMgr);
					}
				}
			}
		}
	}

	/**
	 * @param justifications
	 * @param justifs
	 * @param config
	 * @return
	 */
	private Object convertJustTojust(Object justifications,
			Justification[] justifs, Config config) {

		for (int i = 0; i < justifs.length; i++) {
			Justification justif = justifs[i];

			tmsc_justification just = justif.getEngineJustification().getTMSJustification();
			// cons prepends, so the list comes out reversed: justifications a, b, c become (c b
			// a).
			justifications = cons_cell_ImprovementUtil.cons(just, justifications);
		}
		return justifications;
	}

	/**
	 * Pairs the bean that is returned with the engine assumption. Equality and hashing go only by
	 * the engine assumption's fact and the owning command object.
	 */
	private class AssumptionContainer {

		private IAssumptions returnAssumption;
		private Assumption engineAssumption;

		private void setReturnAssumption(
				IAssumptions returnAssumption) {
			this.returnAssumption = returnAssumption;
		}

		private IAssumptions getReturnAssumption() {
			return returnAssumption;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Mixing in the outer object means containers from different command objects never
			// match.
			result = prime * result + getOuterType().hashCode();
			result = prime * result
			+ ((engineAssumption.getFact() == null) ? 0 : engineAssumption.getFact().hashCode());
			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AssumptionContainer other = (AssumptionContainer) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (engineAssumption == null) {
				if (other.engineAssumption != null)
					return false;
				return false;
			} else if (other.engineAssumption == null) 
				return false;
			else if (!engineAssumption.getFact().equals(other.engineAssumption.getFact()))
				return false;

			return true;

		}

		private void setEngineAssumption(Assumption engineAssumption) {
			this.engineAssumption = engineAssumption;
		}

		private Assumption getEngineAssumption() {
			return engineAssumption;
		}

		private GetConflictingAssumptions getOuterType() {
			return GetConflictingAssumptions.this;
		}
	}

	/*
	 * This class has been added to facilitate comparing the assumption list. The reason being one list may be a super set of other list and even another list may be 
	 * non-super set of the current one.
	 */
	private class AssumptionContainerList {

		private static final long serialVersionUID = 5332384368225296900L;
		private List<AssumptionContainer> assumContList;

		private AssumptionContainerList(
				List<AssumptionContainer> assumContList) {
			this.assumContList = assumContList;
		}

		private GetConflictingAssumptions getOuterType() {
			return GetConflictingAssumptions.this;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			// ArrayList.hashCode depends on element order, and that order can differ from the
			// sorted order equals uses.
			result = prime * result
			+ ((assumContList == null) ? 0 : assumContList.hashCode());
			return result;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AssumptionContainerList other = (AssumptionContainerList) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (assumContList == null) {
				if (other.assumContList != null)
					return false;
				return false;
			} else if (other.assumContList == null)
			{
				return false;
			}    

			else if (assumContList.size() != other.assumContList.size())
				return false;
			AssumptionContainer assumCont = null;
			if (assumContList.size() > 0) {
				this.sortOnFactIdAsc();
				other.sortOnFactIdAsc();
				for (int i = 0; i < assumContList.size(); i++) {
					assumCont = assumContList.get(i);
					if (!assumCont.equals(other.assumContList.get(i)))
						return false;
				}

			}

			return true;
		}

		/* 
		 * Sorts the assumption containers in ascending order of their engine facts.
		 */
		private void sortOnFactIdAsc() {
			if ((this.assumContList != null) && this.assumContList.size() > 0) {
				Collections.sort(this.assumContList, new Comparator<AssumptionContainer>() {
					/*
					 * Compare the facts of the engine assumptions.
					 */
					@Override
					public int compare(AssumptionContainer o1, AssumptionContainer o2) {
						// Sorting needs a non-null engine assumption and fact in every element. It
						// reorders the shared list itself.
						return o1.engineAssumption.getFact().compareTo(o2.engineAssumption.getFact());
					}
				});
			}
		}
	}
}
