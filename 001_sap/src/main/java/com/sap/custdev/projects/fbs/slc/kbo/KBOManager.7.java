package com.sap.custdev.projects.fbs.slc.kbo;
import com.sap.custdev.projects.fbs.slc.helper.ISalesStructureUpdateHandler;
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
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class KBOManager implements KnowledgeBaseConstants {

	private String dataModel;

	private IProductEngine prodEngine;

	// Messages.
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KBOManager.class);

	/**
	 * Created on first use by getReloadAgenda.
	 */
	private ArrayList reloadAgenda = null;

	private KbUtils kbUtils = null;

	/**
	 * Null until the first knowledge base is added.
	 */
	private Map<ddb_inst, KnowledgeBase> mapInstToKB = null;

	private ISalesStructureUpdateHandler salesStructureUpdateHandler;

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
						ddb_fact extFact = (ddb_fact) extTriggerFactsEnum
								.nextElement();
						return extFact;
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
					if (false == isCompletness(cstic, isCsticRequired)) {
						isCsticCompletness = false;
						break;
					}
				}
				isCsticCompletness = isCompletness(cstic, isCsticRequired);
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
								(explc_owner) syncOwner, trigger, 32);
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
				ddb.tms_synchronize();
				ddb.ddb_get_pmsw().pms_do_agenda();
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
	
}
