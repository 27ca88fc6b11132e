package com.sap.sce.engine.ddb;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.imp.c_ext_cfg_cstic_val_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.sequence_domain_element;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public abstract class ddbc_inst implements ddb_inst, cleanable,
		trc_traceable_obj, comparable, sequence_domain_element, Serializable {

	// DDB Instances are "children" of a DDB
	protected ddbc m_ddb;

	/**
	 * Used as the key when reading this instance's characteristic values from the external
	 * configuration.
	 */
	protected java.lang.Integer m_uid;

	// type knowledge is stored in the variable
	protected kb_type m_curr_type;

	// reference to the keeper of the facts
	protected ddbc_t_variable m_t_var;

	protected OrchestratedInstance m_orch_inst;

	// maps the "from" specialization history to the "to" specialization history
	private HashMap<SpecHistory, SpecHistory> m_specHistory = new HashMap<>();

	/**
	 * returns fact data of the accepted specialization fact.
	 * as the Collection, the following shall be returned by this method :
	 * 0 (element 1) - which founds specialization source
	 * 1 (element 2) - class name for the referenced Instance
	 * 2 (element 3) - table name for the references Instance
	 * 3 (element 4) - class description of the referenced Instance
	 * 
	 * @return List of fact data of the accepted specialization fact for this Instance
	 */
	public ArrayList<String> getSpecScreenedFactData() {
		ArrayList<String> spec_details= null;
		ddbc_to_fact currentFact = null;
		// If no current fact is found, this placeholder built from the current type is what later
		// checks read.
		ddbc_to_fact last_spec_fact = new ddbc_to_fact(m_ddb, m_curr_type);
		String exist_kn_type = null;
		ArrayList<ddbc_to_fact> screened_facts = new ArrayList<ddbc_to_fact>();
		spec_details = new ArrayList(4);
		String current_kn_type = "";

		Enumeration e = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC)
				.elements();
		while (e.hasMoreElements()) {
			currentFact = (ddbc_to_fact) e.nextElement();

			if (!m_t_var.ddbx_get_exist_fact().equals(currentFact)) {
				if (currentFact.ddbx_get_status()
						.equals(ddbc_status.C_SCREENED)) {
					screened_facts.add(currentFact);
				}

				if (currentFact.ddbx_get_status().equals(ddbc_status.C_CURRENT)) {
					// If several facts are current, the last one enumerated wins.
					last_spec_fact = currentFact; //assuming single spec fact
					current_kn_type = ddbc
							.ddb_get_eff_knowledge_type(last_spec_fact)
							.ddb_get_db_value();
				}
			}
		}

		// current_kn_type stays "" when no current fact exists. In that case the result is an
		// empty list.
		if (current_kn_type.equals(ddbc_kntype.C_USER.ddb_get_db_value())
				|| current_kn_type
						.equals(ddbc_kntype.C_DEFAULT.ddb_get_db_value())) {
			if (screened_facts.size() > 0) {
				for (int i = 0; i < screened_facts.size(); i++) { // assuming single screened spec fact
					ddbc_to_fact curr_screen_fact = (ddbc_to_fact) screened_facts
							.get(i);

					Object justs = curr_screen_fact
							.tms_get_fact_justifications();

					Enumeration j = cons_cell_ImprovementUtil.elements(justs);
					while (j.hasMoreElements()) {
						tmsc_justification jst = (tmsc_justification) j
								.nextElement();

						String screened_kn_type = ((ddbc_kntype) jst
								.tms_get_jst_owner().tms_get_knowledge_type())
								.ddb_get_db_value();

						if (screened_kn_type.equals(ddbc_kntype.C_CSTR
								.ddb_get_db_value())
								|| screened_kn_type.equals(ddbc_kntype.C_USER
										.ddb_get_db_value())
								|| screened_kn_type
										.equals(ddbc_kntype.C_DEFAULT
												.ddb_get_db_value())) {
							// Entries are inserted at fixed positions 0 to 3. This gives the
							// documented order only when the list is empty at that point.
							spec_details.add(0, screened_kn_type);// knowledge type
							oo_class instCls = (oo_class) curr_screen_fact.m_binding;
							spec_details.add(1, instCls
									.kb_get_external_form().kb_get_class_name());// Class name
							spec_details.add(2, instCls
									.kb_get_external_form().kb_get_object_type()
									.kbrtx_get_table_name());// Instance table
							spec_details.add(3, instCls.expl_get_text(
								 language.C_ENGLISH));// Class Description
							// Leaves only the justification loop; the next screened fact is still
							// examined.
							break;
						}
					}
				}

			}

			// This fallback runs only when no screened fact produced an entry and the current fact
			// has more than one justification. It then reports the first non-KB owner of the exist
			// fact, paired with the current fact's class.
			if (DataUtil.isNullorEmpty(spec_details)
					&& cons_cell_ImprovementUtil.length(last_spec_fact
							.tms_get_fact_justifications()) > 1) {

				Object m_justifications = m_t_var.ddbx_get_exist_fact()
						.tms_get_fact_justifications();
				if (m_justifications != null) {
					Enumeration j = cons_cell_ImprovementUtil.elements(m_justifications);
					while (j.hasMoreElements()) {
						tmsc_justification jst = (tmsc_justification) j
								.nextElement();
						String jstOwner = ((ddbc_kntype) jst.tms_get_jst_owner()
								.tms_get_knowledge_type()).ddb_get_db_value();
						if (!jstOwner.equals(ddbc_kntype.C_KB
								.ddb_get_db_value())) {
							exist_kn_type = jstOwner;
							break;
						}
					}
				}

				if (exist_kn_type != null
						&& !exist_kn_type.equals(current_kn_type)) {

					spec_details.add(0, exist_kn_type);// knowledge type
					oo_class instCls = (oo_class) last_spec_fact.m_binding;
					spec_details.add(1, instCls
							.kb_get_external_form().kb_get_class_name());// Class name
					spec_details.add(2, instCls
							.kb_get_external_form().kb_get_object_type()
							.kbrtx_get_table_name());// Instance table
					spec_details.add(3, instCls.expl_get_text(
							 language.C_ENGLISH));// Class Description
				}
			}
		}

		return spec_details;
	}
	
	/**
	 * returns fact details for the current specialization
	 * 
	 * as the Collection, the following shall be returned by this method :
	 * 0 (element 1) - which founds specialization source
	 * 1 (element 2) - class name for the referenced Instance
	 * 2 (element 3) - table name for the references Instance
	 * 3 (element 4) - class description of the referenced Instance
	 * 
	 * @return List of fact data of the current specialization fact for this Instance
	 */
	public ArrayList<String> getSpecCurrentFactData() {
		ArrayList<String> spec_details = new ArrayList(4);

		Enumeration e = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC)
				.elements();
		while (e.hasMoreElements()) {
			ddbc_to_fact currrentFact = (ddbc_to_fact) e.nextElement();
			// Only the first current fact is reported. If none exists, the list is returned empty.
			if (!currrentFact.ddbx_get_status().equals(ddbc_status.C_CURRENT))
				continue;

			oo_class instCls = (oo_class) currrentFact.m_binding;
			spec_details.add(0, ddbc.ddb_get_eff_knowledge_type(currrentFact)
					.ddb_get_db_value());// knowledge type
			spec_details.add(1, instCls.kb_get_external_form()
					.kb_get_class_name());// Class name
			spec_details.add(2, instCls.kb_get_external_form()
					.kb_get_object_type().kbrtx_get_table_name());// Instance table
			spec_details.add(3, instCls.expl_get_text(
					 language.C_ENGLISH));// Class Description
			break;
		}

		return spec_details;
	}
	
	/**
	 * returns fact data of the accepted specialization fact.
	 * as the Collection, the following shall be returned by this method :
	 * 0 (element 1) - which founds specialization source
	 * 1 (element 2) - class name for the referenced Instance
	 * 2 (element 3) - table name for the references Instance
	 * 3 (element 4) - class description of the referenced Instance
	 * 
	 * @return List of fact data of the accepted specialization fact for this Instance
	 */
	public List getSpecFactsData() {
		String author = null;
		ddbc_to_fact currentFact = null;
		List specList = new ArrayList();
		ArrayList<ddbc_to_fact> linkedFacts;

		Enumeration e = m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC)
				.elements();
		while (e.hasMoreElements()) {
			currentFact = (ddbc_to_fact) e.nextElement();

			// A current fact is taken as accepted only if getConsideredAuthor finds a qualifying
			// justification for it.
			if (currentFact.ddbx_get_status().equals(ddbc_status.C_CURRENT)
					&& getConsideredAuthor(currentFact) != null) {// accepted spec fact
				linkedFacts = new ArrayList<ddbc_to_fact>();

				// Check for lower fact links
				linkedFacts = getFactLinks(currentFact, linkedFacts);

				// A current fact with no lower links adds nothing at all, not even its own entry.
				if (!DataUtil.isNullorEmpty(linkedFacts)) {
					// Walks the links backwards, so the fact collected last by getFactLinks is
					// reported first. The accepted fact itself is appended after all of them.
					for (int i = linkedFacts.size(); i > 0; i--) {
						ArrayList spec_details = new ArrayList(4);
						ddbc_to_fact nextfact = (ddbc_to_fact) linkedFacts
								.get(i - 1);

						author = getConsideredAuthor(nextfact);
						if (author != null) {
							oo_class instCls = (oo_class) nextfact.m_binding;

							spec_details.add(0, author);// knowledge type
							spec_details.add(1, instCls.kb_get_external_form()
									.kb_get_class_name());// Class name
							spec_details.add(
									2,
									instCls.kb_get_external_form()
											.kb_get_object_type()
											.kbrtx_get_table_name());// Instance
																		// table
							spec_details.add(3, instCls.expl_get_text(
									 language.C_ENGLISH));// Class description

							specList.add(spec_details);
						}
					}

					// This tests the whole result list, not just this fact's entries. So once an
					// earlier current fact has added entries, the rejection check is skipped for
					// later ones.
					if (specList.size() == 0) {// else make additional check for the rejection
						ArrayList spec_details = new ArrayList(4);
						String current_kn_type = ddbc.ddb_get_eff_knowledge_type(
								currentFact).ddb_get_db_value();
						String exist_kn_type = null;

						if (cons_cell_ImprovementUtil.length(currentFact
								.tms_get_fact_justifications()) > 1) {

							Object m_justifications = m_t_var
									.ddbx_get_exist_fact()
									.tms_get_fact_justifications();
							if (m_justifications != null) {
								Enumeration j = cons_cell_ImprovementUtil
										.elements(m_justifications);
								while (j.hasMoreElements()) {
									tmsc_justification jst = (tmsc_justification) j
											.nextElement();
									String jstOwner = ((ddbc_kntype) jst
											.tms_get_jst_owner()
											.tms_get_knowledge_type())
											.ddb_get_db_value();
									if (!jstOwner.equals(ddbc_kntype.C_KB
											.ddb_get_db_value())) {
										exist_kn_type = jstOwner;
										break;
									}
								}
							}

							if (exist_kn_type != null
									&& !exist_kn_type.equals(current_kn_type)) {

								spec_details.add(0, exist_kn_type);// knowledge type
								oo_class instCls = (oo_class) currentFact.m_binding;
								spec_details
										.add(1,
												instCls.kb_get_external_form()
														.kb_get_class_name());// Class
																				// name
								spec_details
										.add(2,
												instCls.kb_get_external_form()
														.kb_get_object_type()
														.kbrtx_get_table_name());// Instance
																					// table
								spec_details.add(3, instCls.expl_get_text(
										 language.C_ENGLISH));// Class description

								specList.add(spec_details);
							}

						}
					}

					if (specList.size() > 0) { // add the accepted fact
						ArrayList inst_details = new ArrayList(4);
						oo_class instCls = (oo_class) currentFact.m_binding;
						inst_details.add(0, ddbc.ddb_get_eff_knowledge_type(
								currentFact).ddb_get_db_value());// knowledge
																	// type
						inst_details.add(1, instCls.kb_get_external_form()
								.kb_get_class_name());// Class name
						inst_details.add(2, instCls.kb_get_external_form()
								.kb_get_object_type().kbrtx_get_table_name());// Instance
																				// table
						inst_details.add(3, instCls.expl_get_text(
								 language.C_ENGLISH));// Class description

						specList.add(inst_details);
					}

				}
			}
		}

		return specList;
	}

	// retrieve the fact links
	/**
	 * collects the fact links, for an supplied specialization fact.
	 * 
	 * @param fact : specialization fact
	 * @param factLinks : related links
	 * @return factLinks : contained fact links for the specialization
	 */
	private ArrayList<ddbc_to_fact> getFactLinks(ddbc_to_fact fact,
			ArrayList<ddbc_to_fact> factLinks) {

		Enumeration en = fact.pox_lower_elements();
		while (en.hasMoreElements()) {
			ddbc_to_fact nextFact = (ddbc_to_fact) en.nextElement();
			// Each fact is added once, but recursion still descends through facts already seen. A
			// shared lower fact is therefore walked again without being duplicated. The resulting
			// order is depth-first pre-order.
			if (!factLinks.contains(nextFact))
				factLinks.add(nextFact);
			getFactLinks(nextFact, factLinks);
		}

		return factLinks;
	}

	
	/**
	 * verifies if there is any Specialization fact which has been considered.
	 * 
	 * @param fact : fact to be verified
	 * @return : none "null" value if applicable
	 */
	private String getConsideredAuthor(ddbc_to_fact fact) {
		String consideredBy = null;
		ddbc_to_fact currentFact = fact;
		Object justs = currentFact.tms_get_fact_justifications();

		// The exist fact never counts as considered. Otherwise the first justification owned by
		// constraint, user, DDB or default knowledge decides the author, and null means none of
		// them applied.
		if (!m_t_var.ddbx_get_exist_fact().equals(currentFact)) {
			Enumeration j = cons_cell_ImprovementUtil.elements(justs);
			while (j.hasMoreElements()) {
				tmsc_justification jst = (tmsc_justification) j.nextElement();
				String author = ((ddbc_kntype) jst.tms_get_jst_owner()
						.tms_get_knowledge_type()).ddb_get_db_value();

				if (author.equals(ddbc_kntype.C_CSTR.ddb_get_db_value())
						|| author.equals(ddbc_kntype.C_USER.ddb_get_db_value())
						|| author.equals(ddbc_kntype.C_DDB.ddb_get_db_value())
						|| author.equals(ddbc_kntype.C_DEFAULT.ddb_get_db_value())) {

					consideredBy = author;
					break;
				}
			}
		}

		return consideredBy;
	}

	/**
	 * Loads the class
	 * @param specList
	 * @param force_load
	 * @param instAuthor
	 */
	void ddbx_load_specializations(List specList, boolean force_load, String instAuthor) {
		if (!DataUtil.isNullorEmpty(specList)) {
			expl_owner owner = ddbx_load_owner((String) specList.get(0)
					.toString());

			// Loading is skipped when the owner equals the DDB's current load owner, unless
			// force_load is set.
			if (!owner.equals(m_ddb.ddbx_get_load_owner()) || force_load) {
				kbrti_internal kb = m_ddb.ddbx_get_kb();

				// specList is one four-element entry as built by the getSpec methods. Element 2
				// selects the object type, and elements 3 and 1 form the class key.
				object_type otype = object_type.kbrtx_get_object_type((String) specList
						.get(2));
				oo_class_key key_imp = (oo_class_key) kb.kb_make_class_key(
						otype, (String) specList.get(3).toString(),
						(String) specList.get(1).toString());

				oo_class oo_class = null;
				if (key_imp != null) {
					oo_class = key_imp.kb_find_oo_class();
				}

				if (oo_class != null) {
					// Read before ddb_specialize_inst, so this is the class the instance has
					// before specialization.
					oo_class curr_inst_type_cls = (oo_class) m_curr_type
							.kb_expand_type().first();
					ddb_get_eff_knowledge_type(
							kb_type_observable.C_TYPE, ddbc_facet.C_SPEC,
							ddb_get_inst_type());

					// check for knowledge type
					if (owner.expl_get_knowledge_type() == knowledge_type.C_USER) {
						
						// Get the Instance Specialization History Information
						SpecHistory fromInstSpecHist = KbUtils.getSpecHistory(
								curr_inst_type_cls, instAuthor);
						//Get the Class Specialization History Information
						SpecHistory toInstSpecHist = KbUtils.getSpecHistory(oo_class);
						
						// History is recorded only for user-owned specializations. A second load
						// from the same "from" history replaces the earlier "to" entry.
						m_specHistory.put(fromInstSpecHist, toInstSpecHist);
					}

					ddb_specialize_inst(oo_class, owner);
				}
			}
		}
	}

	public HashMap getSpecCstics(c_ext_cfg_imp cfg_ext, List specList) {
		HashMap typeCsticsMap = new HashMap();
		List specFactsData = specList;
		// Fetched before the empty check, so get_cstics_values(m_uid) is called even when specList
		// is null or empty.
		ArrayList<c_ext_cfg_cstic_val_imp> xmlcstics = Collections.list(cfg_ext
				.get_cstics_values(m_uid).elements());

		if (DataUtil.isNullorEmpty(specFactsData))
			return typeCsticsMap;

		for (int i = 0; i < specFactsData.size(); i++) {
			ArrayList<String> currSpec = ((ArrayList) specFactsData.get(i));

			ArrayList<c_ext_cfg_cstic_val_imp> selectedCstics = new ArrayList<c_ext_cfg_cstic_val_imp>();
			// create class-key
			kbrti_internal kb = m_ddb.ddbx_get_kb();
			object_type otype = object_type.kbrtx_get_object_type("KLAH");
			// Only element 1 of each spec entry is used here. The object type and the first key
			// part are fixed.
			oo_class_key key_imp = (oo_class_key) kb.kb_make_class_key(otype,
					"300", (String) currSpec.get(1).toString());

			oo_class oo_class = null;
			if (key_imp != null)
				oo_class = key_imp.kb_find_oo_class();// get corresponding class

			if (oo_class != null) {// Find only maintained classes
				kb_cstic_seq typeCstics = oo_class.kb_get_cstics();
				ArrayList<kb_cstic> typeCsticsList = Collections.list(typeCstics
						.elements());

				// Iterates over a copy so that removing matches from xmlcstics does not disturb
				// this loop. The copy is taken from the already reduced list, so a characteristic
				// claimed by an earlier spec class is not offered to later ones.
				ArrayList<c_ext_cfg_cstic_val_imp> xmlcsticsClone = (ArrayList) xmlcstics
						.clone();
				for (int j = 0; j < typeCsticsList.size(); j++) {
					kb_cstic currTypeCstic = typeCsticsList.get(j);
					for (int p = 0; p < xmlcsticsClone.size(); p++) {
						c_ext_cfg_cstic_val_imp currXmlCstic = xmlcsticsClone
								.get(p);
						// Matches a class characteristic to a configuration characteristic by
						// comparing the text of the class characteristic with get_charc().
						if (currTypeCstic
								.expl_get_text()
								.equals(currXmlCstic.get_charc())) {
							selectedCstics.add(currXmlCstic);
							xmlcstics.remove(currXmlCstic);
						}
					}
				}
			}

			// selectedCstics can only be non-empty when oo_class was found, so oo_class is
			// non-null here. Two classes with the same text share one key, and the later one
			// replaces the earlier.
			if (!DataUtil.isNullorEmpty(selectedCstics))
				typeCsticsMap.put(oo_class.expl_get_text(), selectedCstics);
		}

		return typeCsticsMap;
	}

	/**
	 * Sets the orch_inst.
	 * @param ot_import The orch_inst to set
	 */
	public void ddbx_set_orch_inst(OrchestratedInstance ot_import) {
		m_orch_inst = ot_import;
	}


	public OrchestratedInstance ddbx_get_orch_inst() {
		return m_orch_inst;
	}
	
	/**
	 * returns SpecHistory
	 * returns SpecHistory for the instance defined.
	 * SpecHistory for an instance defines the from and to 
	 * specialization i.e. history of sucessful 
	 * specializations on children class of an instance.
	 * 
	 * @return map from the "from" SpecHistory to the "to" SpecHistory
	 */
	public HashMap<SpecHistory, SpecHistory> ddbx_get_SpecHistory(){
		return m_specHistory;
	}
	

	
	/**
	 * setSpecHistory
	 * sets SpecHistory information for the from specialization instance which
	 * successfully specializes to the to instance, unless the to instance
	 * already has an entry.
	 * @param fromInstSpecHist from specialization Instance
	 * @param toInstSpecHist successful specialization instance
	 * 
	 */
	public void ddbx_set_specHistory(SpecHistory fromInstSpecHist, SpecHistory toInstSpecHist)
	{
		// The pair is stored only when toInstSpecHist has no non-null entry of its own as a "from"
		// key.
		if (m_specHistory.get(toInstSpecHist) == null) {
			m_specHistory.put(fromInstSpecHist, toInstSpecHist);
		}
	}

	

	
	public boolean find_cstic(kb_cstic cstic) {
		Enumeration csticEnum = ddb_get_inst_cstics().elements();
		while (csticEnum.hasMoreElements()) {
			kb_cstic kbCstic = (kb_cstic) csticEnum.nextElement();
			// Compares by reference, so an equal but distinct characteristic object does not
			// match.
			if (kbCstic == cstic) {
				return true;
			}
		}

		return false;
	}

	public ddbc_facets ddb_get_facets_for_synchronization(ddbc_c_variable cvar) {
		ddbc_facets cvar_facets = null;

		// The subclass variants are tested before the ddbc_c_variable base case, which catches any
		// other kind. A null cvar falls through and yields null.
		if (cvar instanceof ddbc_sagg_c_variable) {
			cvar_facets = ((ddbc_sagg_c_variable) cvar)
					.ddb_get_variable_facets();
		} else if (cvar instanceof ddbc_sr_c_variable) {
			cvar_facets = ((ddbc_sr_c_variable) cvar).ddb_get_variable_facets();
		} else if (cvar instanceof ddbc_sv_c_variable) {
			cvar_facets = ((ddbc_sv_c_variable) cvar).ddb_get_variable_facets();
		} else if (cvar instanceof ddbc_mr_c_variable) {
			cvar_facets = ((ddbc_mr_c_variable) cvar).ddb_get_variable_facets();
		} else if (cvar instanceof ddbc_c_variable) { // CV facets
			cvar_facets = ((ddbc_c_variable) cvar).ddb_get_variable_facets();
		}
		return cvar_facets;
	}

	public boolean isRootInstance() {
		// Compares by reference with the DDB's root instance.
		return (m_ddb.ddb_get_root_inst() == this);
	}

	// Removes the facts for the conflict value
	public void ddb_del_confl_vals_by_owner(kb_cstic cstic,
			cstic_value value, explc_owner owner) {
		// Search for the c-variable for the cstic
		ddbc_c_variable c_var = ddb_find_or_create_in_c_variable(cstic);

		((ddbc_s_c_variable) c_var).ddbx_del_confl_vals_by_owner(value, owner);

		// check for other conflicts
		ddb_fact new_fact = c_var.ddb_find_fact(ddbc_facet.C_VAL, value);
		// After the owner's facts for the value are removed, conflicts are registered again. Each
		// pairing is between the fact still held for the value and every other value fact with a
		// positive status.
		ddbi_fact_container facts = c_var.ddbx_get_facet_facts(ddbc_facet.C_VAL);
		Enumeration e = facts.elements();
		while (e.hasMoreElements()) {
			ddbi_fact cfact = (ddbi_fact) e.nextElement();
			if (!value.equals(cfact.ddb_get_binding())
					&& cfact.tms_get_fact_status() > 0) {
				ddb_get_ddb().ddbx_add_conflict(ddbc_segment.C_VALUE_CONFLICT,
						cstic, new_fact, cfact);
			}
		}
	}

	// Delete the fact from the TMS
	public void ddb_del_fact_uncond(ddbi_fact old_fact) {
		old_fact.ddbx_del_fact_uncond(m_ddb);
	}

}
