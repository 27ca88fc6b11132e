package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.unconstrained_domain;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;

/**
 * Base for instances in the ddb. Each accessor rejects a null cstic, verifies the instance, then
 * looks up its c-variable. A null c-variable means the cstic is not in c-space: if find_cstic
 * confirms it belongs to the instance, static knowledge base data or an empty result is returned,
 * otherwise exc_access_error is thrown.
 */
public abstract class ddbc_inst
	    implements ddb_inst, cleanable,
	    trc_traceable_obj,
	    comparable, sequence_domain_element, Serializable {
	protected ddbc m_ddb;

	@Override
	public read_only_sequence ddb_get_values(kb_cstic cstic) 
			throws exc_unknown_inst,exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_values");
			}
			// The cstic belongs to the instance but has no c-variable, so it has no values and an
			// empty list is returned.
			return new linked_list();
		} else if (!(c_var instanceof ddbc_norm_c_variable)
				&& !(c_var instanceof ddbc_sagg_c_variable)) {
			throw new exc_access_error(toString() + "." + cstic.toString());
		} else {
			// Only norm and sagg variables carry a value facet.
			return c_var.ddb_get_properties(ddbc_facet.C_VAL);
		}
	}

	@Override
	public domain ddb_get_dom(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			// A cstic without a bdt type descriptor gets an empty domain and never reaches the
			// find_cstic check.
			if (!cstic.kb_has_bdt_type_descriptor_p()) {
				return ((bdt_type_imp) cstic.kb_get_type_descriptor())
					.make_empty_domain();
			} else if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_dom");
			} else {
				oo_class itype = (oo_class) ddb_get_inst_type();
				domain idom = itype.kb_get_domain(cstic);
				return idom;
			}
		} else {
			return c_var.ddb_get_dom();
		}
	}

	/**
	 * Gets the user domain restriction set on the attribute variable for domain restriction mode
	 *  
	 * @param cstic kb_cstic
	 * @return domain
	 */
	@Override
	public domain ddb_get_user_dom(kb_cstic cstic) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}
		// other kinds of cstic have no separate user domain
		if(cstic.kb_get_kind() != 3) {
			return ddb_get_dom(cstic);
		}
		
		// check cstic has type
		if (!cstic.kb_has_bdt_type_descriptor_p()) {
			throw new exc_access_error(toString() + "." + cstic.toString());
		}

		ddbx_verify_inst_in();
		//get the service resource attribute variable
		ddbc_sr_c_variable c_var = (ddbc_sr_c_variable) ddb_get_in_c_variable(cstic);

		if (c_var == null) {
			// no c_var for cstic -> if cstic belongs to instance return its domain
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_user_dom");
			} else {
				return ddb_get_dom(cstic);
			}
		} else {
			return c_var.ddb_get_user_dom();
		}
	}
	
	@Override
	public domain ddb_get_typical_dom(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}
		if (!cstic.kb_has_bdt_type_descriptor_p()) {
				throw new exc_access_error(toString() + "." + cstic.toString());
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_typical_dom");
			} else {
				// if cstic is not in c-space, return its domain
				return ddb_get_dom(cstic);
			}
		} else {
			if (c_var instanceof ddbc_norm_c_variable) {
				return ((ddbc_norm_c_variable) c_var).ddb_get_typical_dom();
			} else {
				throw new exc_access_error(toString() + "." + cstic.toString());
			}
		}
	}

	// method which will be used by other callers 
	public domain ddb_get_disallowed_values(kb_cstic kbCstic) throws exc_unknown_inst, exc_not_found, exc_access_error {

		// Uses the current domain, not the user domain.
		return ddb_get_disallowed_values(kbCstic, false);
	}

	/**
	 * If isUserDomainPeviewOn is set, the disallowed domain of restrictable cstics is
	 * calculated against the user domain instead of the current domain
	 */
	public domain ddb_get_disallowed_values(kb_cstic kbCstic ,
			boolean isUserDomainPeviewOn)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (kbCstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		if (!kbCstic.kb_has_bdt_type_descriptor_p()) {
			throw new exc_access_error(toString() + "." + kbCstic.toString());
		}

		ddbx_verify_inst_in();
		bdt_type_imp descr = (bdt_type_imp)kbCstic.kb_get_type_descriptor();
		
		domain disallowedDom = descr.create_atomic_domain();

		ddbc_c_variable c_var = null;
		
		c_var = ddb_get_in_c_variable(kbCstic);

		// Outside c-space nothing is disallowed, so the empty atomic domain is returned.
		if (c_var == null) {
			if (!find_cstic(kbCstic)) {
				throw new exc_access_error(kbCstic + " not found in method ddb_get_disallowed_values");
			} else {
				return disallowedDom;
			}
		} else {
			if (c_var instanceof ddbc_norm_c_variable) {
				
				boolean isRestrictable = c_var.ddb_restrictable_p();
				if (isRestrictable) { // For restrictable charcs domain is returned
					
					domain currentDom = null;
					
					if(isUserDomainPeviewOn) {
						currentDom = ddb_get_user_dom(kbCstic);
					}
					else {
					 	currentDom = ddb_get_dom(kbCstic);
					}
					
					 disallowedDom = ddbGetDisalwdValsForRestrCstic(
							 kbCstic, descr, disallowedDom, c_var, currentDom);
					
				} else {
					// For non retrictable charcs Ex facet value is added to disallowed domain
					disallowedDom = ddbx_get_excluded_values(c_var, descr);
				}
			} else {
				throw new exc_access_error(toString() + "." + kbCstic.toString());
			}
		}
			return disallowedDom;
	}

	/**
	 * The result depends on the kind of cstic. Structured cstics (non-empty, constrained static
	 * domain) get the difference of the static and current domains from
	 * DomainUtil.ddbx_diff_domain. Independent cstics get their excluded values if there are any,
	 * else the positive domain diffed with the current domain. If no difference is computed, the
	 * disallowedDom passed in is returned unchanged.
	 */
	private domain ddbGetDisalwdValsForRestrCstic(
			kb_cstic kbCstic,
			bdt_type_imp descr,
			domain disallowedDom,
			ddbc_c_variable c_var,
			domain currentDom) {

		domain staticDom = ddb_get_inst_type().kb_get_domain(kbCstic);
		ordered_set  setDifference  = null;

		domain excludedValues = ddbx_get_excluded_values(c_var, descr);
		//Structured restrictable charcs
		if (!staticDom.empty_p() && staticDom.util_unconstrained_domain_p() == false) {
			// If either domain is not a sequence_domain, setDifference stays null and the caller's
			// empty domain is returned. In this branch excludedValues is computed but ignored.
			if (currentDom instanceof sequence_domain && staticDom instanceof sequence_domain) {
				setDifference = DomainUtil.ddbx_diff_domain(
						(sequence_domain)staticDom, (sequence_domain) currentDom);
			}
		} else {// Independent restrictable charcs
			
			// First check for if exclusion is present. If present Disallowed values are
			// calculated based on excluded values fact. Dynamic restriction facts
			// are harmless in this case.
			if (excludedValues != null && !excludedValues.util_empty_domain_p()) {
				// Exclusions take precedence, so dynamic restriction facts are not consulted at
				// all.
				return excludedValues;
			} else {
				sequence_domain positiveDom = ddbx_get_positive_dom(c_var, descr);
				//Positive domain is not empty and currentDom is not empty & not unconstrained
				if (!positiveDom.empty_p()
					&& c_var instanceof ddbc_sr_c_variable
					&& !currentDom.empty_p()
					&& !currentDom.util_unconstrained_domain_p() 
					&& currentDom instanceof sequence_domain) {
						setDifference = DomainUtil.ddbx_diff_domain(positiveDom, (sequence_domain)currentDom);
					}
				}
		}

		// The result is copied into a fresh atomic domain, not into the caller's instance. The
		// cast assumes create_atomic_domain returns an ordered_set.
		if(setDifference != null) {
			// Create disallowed values domain from the ordered set
			disallowedDom = descr.create_atomic_domain();
			((ordered_set)disallowedDom).copy(setDifference);
		}
		return disallowedDom;
}

	/**
	 * Union of every C_DOM fact binding that is a constrained domain. Service resource variables
	 * also add the current fact of each dynamic facet. With no such facts the result is an empty
	 * atomic domain.
	 */
	private sequence_domain ddbx_get_positive_dom(
			ddbc_c_variable c_var,
			bdt_type_imp descr) {
		sequence_domain includeDom = descr.create_atomic_domain();
							
		ddbc_facets applicableFacets = c_var.ddb_get_variable_facets();
		
			if (applicableFacets.memberp(ddbc_facet.C_DOM)) {
				ddbi_fact_container restricDomFacts = c_var.ddbx_get_facet_facts(ddbc_facet.C_DOM);

				if (restricDomFacts != null) {
					//To loop over the domain restriction facts
					Enumeration domFactsEnum = restricDomFacts.elements();
					while (domFactsEnum.hasMoreElements()) {
						ddbi_fact domFact = (ddbi_fact) domFactsEnum.nextElement();
						if (domFact != null) {
							binding domBinding = domFact.ddb_get_binding();
							// Unconstrained domains are skipped, so they never enter the union.
							// Null facts and non-domain bindings are ignored too.
							if ((null != domBinding)&&(domBinding instanceof domain)&&!(domBinding instanceof unconstrained_domain)) {
							includeDom = (sequence_domain) includeDom.util_union((domain)domBinding);
							}
						}
					}
				}
			}
		
		// For service resource variables also add the current dynamic restriction facts
		if (c_var instanceof ddbc_sr_c_variable) {
			//Get all Resource Descriptor Facts from the Service ResourceVariable.
			Collection<ddbc_rd_facts> dynamicFacets = ((ddbc_sr_c_variable)c_var).getListofDynamicFacets();

			if (!DataUtil.isNullorEmpty(dynamicFacets)) {
				for (ddbc_rd_facts dynamicFacet : dynamicFacets) {
					/* Get the current fact using ddbx_find_by_status*/
					ddbi_fact domFact = dynamicFacet.ddbx_find_by_status(ddbc_status.C_CURRENT);
					if (domFact != null) {
						binding domBinding = domFact.ddb_get_binding();
						if ((null != domBinding)&&(domBinding instanceof domain)&&!(domBinding instanceof unconstrained_domain)) {
						includeDom = (sequence_domain) includeDom.util_union((domain)domBinding);
						}
					}
				}
			}
		}

		return includeDom;
	}

	
/**
 * Union of single excluded values (C_EXCLUDED_VAL, bdt_value bindings turned into singletons) and
 * excluded domains (C_EXCLUDED_VALS, domain bindings). Unlike the positive domain, unconstrained
 * domains are not filtered out here.
 */
private domain ddbx_get_excluded_values(
			ddbc_c_variable c_var, bdt_type_imp descr) {
		domain excludeDom = descr.create_atomic_domain();

		ddbc_facets applicableFacets = c_var.ddb_get_variable_facets();

		// exclusion of single values
		if (applicableFacets.memberp(ddbc_facet.C_EXCLUDED_VAL)) {
			ddbi_fact_container excludedValueFacts = c_var.ddbx_get_facet_facts(ddbc_facet.C_EXCLUDED_VAL);
			if (excludedValueFacts != null) {
				// To loop over the excluded value facts
				Enumeration valFactsEnum = excludedValueFacts.elements();
				while (valFactsEnum.hasMoreElements()) {
					ddbi_fact valFact = (ddbi_fact) valFactsEnum.nextElement();
					if (valFact != null) {
						binding valBinding = valFact.ddb_get_binding();
						if ((null != valBinding) && (valBinding instanceof bdt_value)) {
							// Union the singleton values
							sequence_domain singletonValDom = ((sequence_domain) excludeDom)
									.util_singleton_from_value((bdt_value) valBinding);
							excludeDom = excludeDom.util_union(singletonValDom);
						}
					}
				}
			}
		}
		// exclusion of domains
		if (applicableFacets.memberp(ddbc_facet.C_EXCLUDED_VALS)) {
			ddbi_fact_container excludedDomainFacts = c_var.ddbx_get_facet_facts(ddbc_facet.C_EXCLUDED_VALS);

			if (excludedDomainFacts != null) {
				// To loop over the excluded domain facts
				Enumeration domFactsEnum = excludedDomainFacts.elements();
				while (domFactsEnum.hasMoreElements()) {
					ddbi_fact domFact = (ddbi_fact) domFactsEnum.nextElement();
					if (domFact != null) {
						binding domBinding = domFact.ddb_get_binding();
						if ((null != domBinding) && (domBinding instanceof domain)) {
							excludeDom = excludeDom.util_union((domain) domBinding);
						}
					}
				}
			}
		}

		return excludeDom;
	}

	public domain ddb_get_excluded_vals (kb_cstic kbCstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (kbCstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		if (!kbCstic.kb_has_bdt_type_descriptor_p()) {
			throw new exc_access_error(toString() + "." + kbCstic.toString());
		}
		ddbx_verify_inst_in();
		
		bdt_type_imp descr = (bdt_type_imp)kbCstic.kb_get_type_descriptor();
		
		ddbc_c_variable c_var = ddb_get_in_c_variable(kbCstic);
		if( c_var != null) {
			return ddbx_get_excluded_values(c_var, descr);
		} else {
			// cstic not in c-space: it must still belong to the instance
			if (!find_cstic(kbCstic)) {
				throw new exc_access_error(kbCstic + " not found in method ddb_get_excluded_domain");
			} else {
				// Unlike the c-space case, this empty domain comes from make_empty_domain.
				return descr.make_empty_domain();
			}
		}
	}

	
	@Override
	public boolean ddb_cstic_req_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_cstic_req_p");
			} else {
				return ddb_get_inst_type().kb_get_required_for_config_p(cstic);
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			// The flag is true exactly when a C_REQ_P fact exists. The fact's binding is not read.
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_REQ_P);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else if (c_var instanceof ddbc_agg_c_variable) {
			return ddb_get_inst_type()
				.kb_get_required_for_config_p(cstic);
		} else {
			throw new exc_access_error(toString() + "." + cstic.toString());
		}
	}

	@Override
	public boolean ddb_cstic_invisible_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_cstic_invisible_p");
			} else {
				return ddb_get_inst_type().kb_get_invisibility_p(cstic);
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			// The flag is true exactly when a C_INV_P fact exists.
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_INV_P);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else if (c_var instanceof ddbc_agg_c_variable) {
			return ddb_get_inst_type()
				.kb_get_invisibility_p(cstic);
		} else {
			throw new exc_access_error(toString() + "." + cstic.toString());
		}
	}

	@Override
	public boolean ddb_cstic_nil_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_cstic_nil_p");
			} else {
				// should not ask this - must not be nil
				return false;
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_NIL_P);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else {
			throw new exc_access_error(toString() + "." + cstic.toString());
		}
	}

	@Override
	public boolean ddb_cstic_noinput_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				// exc_access_error is thrown without being declared here, so it must be an
				// unchecked exception.
				throw new exc_access_error(cstic + " not found in method ddb_cstic_noinput_p");
			} else {
				return ddb_get_inst_type().kb_get_user_input_forbidden_p(cstic);
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_NOINP_P);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else if (c_var instanceof ddbc_agg_c_variable) {
			return true;
		} else {
			// Variables of any other class are treated as an internal error, not an access error.
			throw new exc_internal_error("Invalid cstic variable " + toString() + "." + cstic.toString());
		}
	}

	public boolean ddb_cstic_unspecified_p(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_cstic_unspecified_p");
			} else {
				return ddb_get_inst_type().kb_get_user_input_forbidden_p(cstic);
			}
		} else if (c_var instanceof ddbc_norm_c_variable) {
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_UNSPECIFIED_VAL);
			if (fact == null) {
				return false;
			} else {
				return true;
			}
		} else if (c_var instanceof ddbc_agg_c_variable) {
			return true;
		} else {
			throw new exc_internal_error("Invalid cstic variable " + toString() + "." + cstic.toString());
		}
	}

	@Override
	public float_value ddb_get_all_offers(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_all_offers");
			} else {
				// Only kind 5 cstics have offers. Outside c-space the total is zero.
				if (cstic.kb_get_kind() != 5) {
					throw new exc_access_error(toString() + "." + cstic.toString());
				} else {
					return ddbc.C_FLOAT_ZERO;
				}
			}
		} else if (!(c_var instanceof ddbc_bal_c_variable)) {
			throw new exc_access_error(toString() + "." + cstic.toString());
		} else {
			// A missing C_ALL_OFF fact means nothing is offered, so the result is zero. Otherwise
			// the binding must be a float_value.
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_ALL_OFF);
			if (fact == null) {
				return ddbc.C_FLOAT_ZERO;
			} else {
				return (float_value) fact.ddb_get_binding();
			}
		}
	}

	@Override
	public float_value ddb_get_all_requires(kb_cstic cstic)
			throws exc_unknown_inst, exc_not_found, exc_access_error {
		if (cstic == null) {
			throw new IllegalArgumentException("cstic not specified");
		}

		ddbx_verify_inst_in();
		ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

		if (c_var == null) {
			if (!find_cstic(cstic)) {
				throw new exc_access_error(cstic + " not found in method ddb_get_all_requires");
			} else {
				if (cstic.kb_get_kind() != 5) {
					throw new exc_access_error(toString() + "." + cstic.toString());
				} else {
					return ddbc.C_FLOAT_ZERO;
				}
			}
		} else if (!(c_var instanceof ddbc_bal_c_variable)) {
			throw new exc_access_error(toString() + "." + cstic.toString());
		} else {
			// A missing C_ALL_REQ fact gives zero. Otherwise the binding must be a float_value.
			ddbi_fact fact = c_var.ddbx_get_property(ddbc_facet.C_ALL_REQ);
			if (fact == null) {
				return ddbc.C_FLOAT_ZERO;
			} else {
				return (float_value) fact.ddb_get_binding();
			}
		}
	}

	@Override
	public void ddb_set_val(kb_cstic cstic, cstic_value value,
							expl_owner owner)
			throws exc_access_error, exc_illegal_type_arg,
						   exc_unknown_inst, exc_not_found {
		// The owner must be an explc_owner, or this cast throws. The value is set under the TMS
		// true trigger with jtype 32.
		ddb_set_val(cstic, value, (explc_owner)owner,
						m_ddb.ddb_get_tms().tms_get_true_trigger(),
						32);
	}

	public void ddb_set_val(kb_cstic cstic, cstic_value value,
							explc_owner owner,
							tmsc_trigger trigger, int jtype)
			throws exc_unknown_inst, exc_not_found, exc_access_error, exc_illegal_type_arg {
		// Delegates to the six-argument overload with false as the final argument.
		ddb_set_val(cstic, value, owner, trigger, jtype, false);
	}

}
