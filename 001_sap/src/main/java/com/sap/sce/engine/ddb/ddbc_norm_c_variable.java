package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.pms.pmsc;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_varcond;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.util.atomic_sequence_domain;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.util_api;
import com.sap.sxe.util.xnumeric_interval;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * base class for single and multi-valued polyclonal characteristics,
 * which store facts in the "normal" (Restriction, Value, Default, soft-sync-value)
 * facet.
 * In contrast to aggregating characteristics
 */
abstract class ddbc_norm_c_variable extends ddbc_c_variable {

	/**
	 * Values compared with entries of the cstic's table reference in screen-dependent inference.
	 */
	private static String C_SCREEN_DEP = "SCREEN_DEP",
						  C_INVISIBLE = "INVISIBLE",
						  C_NOINPUT = "NO_INPUT";
  								 
  /**
   * nil facts
   */

  protected ddbc_s_facts m_nil_p = null;

  /**
   * required facts
   */

  protected ddbc_s_facts m_req_p = null;

  /**
   * invisible fact
   */

  protected ddbc_s_facts m_inv_p = null;

  /**
   * no input fact
   */

  protected ddbc_s_facts m_noinp_p = null;			

  /**
   * default facts
   */

  protected ddbc_s_facts m_default;
  
 /**
   * Facts for facet excluded values; access only via getExcludedValuesFactContainer()
   */
  private ddbc_ed_facts m_excluded_vals;
    
  /**
   * unspecified fact
   */

  protected ddbc_s_facts m_unspecified = null;  

  /**
   * constructor for instance characteristics
   */
    
  protected ddbc_norm_c_variable(ddbc_inst inst, kb_cstic cstic,
                          ddbi_fact ex_fact) {
    super(inst, cstic, ex_fact);
    // m_default stays null until defaults exist; ddbx_has_default_facts treats null as having no
    // defaults.
    m_default = null;

  }

  /*
    methods of interface ddbi_variable
  */

  /**
   * do all facets of this aggregating variable aggregate
   * always returns <code>false</code>.
   */

  @Override
  protected boolean ddb_aggregating_p() {return false;}

  /*
    method from class ddbc_variable
  */

  /**
   * not allowed for non-restrictable variables
   */

  @Override
  protected void ddbx_enter_po_facts(ddbi_fact_container fs) {
    // Always throws, since this variable cannot hold restriction facts.
    throw new exc_access_error("ddbx_enter_po_facts: not allowed for "+
                               "non-restrictable cstics");
  }

  /**
   * init facts which restrict the domain of inst_cstic according
   * to the type pair constraints represented by po_facts
   *
   * Also checks whether there are any existing facts that do not
   * obey these constraints. If yes, a conflict is generated.
   *
   */

  protected void ddbx_init_type_cstic_dom(domain dom, ddbi_fact fact, explc_owner owner,
                                         tmsc_trigger trigger, int jtype) {
    // Only existing value facts are checked; no new facts are created here.
    ddbi_fact_container facts = ddbx_get_facet_facts(ddbc_facet.C_VAL);
    if (facts != null) ddbxx_verify_ex_values_in_static_dom(facts, dom, fact);
  } 

  /**
   * One conflict is recorded for each value fact outside dom, with dom_fact as the opposing fact.
   */
  protected void ddbxx_verify_ex_values_in_static_dom(ddbi_fact_container facts, domain dom, ddbi_fact dom_fact) {
    Enumeration e = facts.elements();
    while (e.hasMoreElements()) {
      ddbi_fact fact = (ddbi_fact) e.nextElement();
      bdt_value value = (bdt_value) fact.ddb_get_binding();
      if (!dom.util_member_p(value)) {
        ddb_get_ddb().ddbx_add_conflict(
           ddbc_segment.C_STATIC_DOMAIN_CONFLICT, m_cstic, fact, dom_fact);
      }
    }
   }
 
  /**
   * implement logic of facets
   */

  @Override
  public void ddbx_add_s_inferences(ddbc_facet facet, cstic_value value,
                                    ddbi_fact fact) {
    ddbx_add_s_inferences(facet, value, fact, false);                                
    }
    
    @Override
    protected void ddbx_add_s_inferences(ddbc_facet facet, cstic_value value,
                                         ddbi_fact fact, boolean isReplaceVal) {
    // During a reload with UDC restore active, a value fact with a negative UDS number on a single
    // restrictable variable is ignored entirely. No conflict, domain, excluded-value, pricing key
    // or unspecified check runs for it.
    if ( ddb_get_ddb().isReloadInProgress() && 
         engine_settings.isUdcRestoreActive() && this instanceof ddbc_sr_c_variable &&
         facet != null && facet.equals(ddbc_facet.C_VAL) && 
         (fact.getUdsNumber().signum() == -1)) {
      return;
    }                                    
    if (facet.equals(ddbc_facet.C_VAL)) {

      // A single-valued variable conflicts with every value fact of another binding whose fact
      // status is positive. When a value is being replaced this check is skipped.
      if (this instanceof ddbc_s_c_variable) {
        if (!isReplaceVal) {
		      ddbi_fact_container facts = ddbx_get_facet_facts(ddbc_facet.C_VAL);
	        Enumeration e = facts.elements();
	        while (e.hasMoreElements()) {
	            ddbi_fact cfact = (ddbi_fact) e.nextElement();
	            if (!value.equals(cfact.ddb_get_binding()) && cfact.tms_get_fact_status() > 0) {
	              ddb_get_ddb().ddbx_add_conflict(
	                  ddbc_segment.C_VALUE_CONFLICT, m_cstic, fact, cfact);
	        }      
	      }          	
        }
      } 
      else {
        // make screen dependent inference
        String[] table_ref = m_cstic.kb_get_table_ref();
        // A table reference starting with SCREEN_DEP is read as carrying the field name at index
        // 1.
        if (table_ref != null && table_ref[0].equals(C_SCREEN_DEP)) {
          ddbx_make_screen_dep_inference(table_ref[1], value, fact);
        }
      }                                      
      ddbi_fact nfact = ddbx_find_fact(ddbc_facet.C_NIL_P, ddbc.C_TRUE);
      if (nfact != null) {
          ddb_get_ddb().ddbx_add_conflict(
            ddbc_segment.C_NIL_VALUE_CONFLICT, m_cstic, fact, nfact);
      }
      // The checks below cast the value to bdt_value, so they run only for cstics with a bdt type
      // descriptor.
      if (m_cstic.kb_has_bdt_type_descriptor_p()) {
        // Single restrictable variables use their own check, which takes replacement into account.
        if (this instanceof ddbc_sr_c_variable) {
	        ((ddbc_sr_c_variable) this).ddbx_verify_new_value_in_dom(
	            (bdt_value) value, fact, isReplaceVal);
        }
        else {
	        ddbx_verify_new_value_in_dom((bdt_value) value, fact);
        }          
        ddbx_verify_new_value_not_in_excluded_values((bdt_value) value, fact);
        ddbx_maybe_set_pricing_key(value, fact);
      }
      /* 
        The value cannot be allowed to be unspecified anymore.
        We need to delete this fact.
      */
      if (value != null) {
                  
        String strValue = value.toString();
        if (strValue != null && !"".equals(strValue)) {        
          ddbi_fact fact_unspecified = ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE);
          if (fact_unspecified != null) {
            ddb_get_ddb().ddbx_signal_ext_update();
            fact_unspecified.ddbx_request_fact_del(m_inst.m_ddb, null);            	
          }
        }                
      }
      
      return;                                                
    }
    // A nil-p fact conflicts with every existing value and with a true required fact.
    if (facet.equals(ddbc_facet.C_NIL_P)) {
      ddbi_fact_container facts = ddbx_get_facet_facts(ddbc_facet.C_VAL);
      if (facts != null) {
        Enumeration e = facts.elements();
        while (e.hasMoreElements()) {
          ddbi_fact cfact = (ddbi_fact) e.nextElement();
          ddb_get_ddb().ddbx_add_conflict(
	          ddbc_segment.C_NIL_VALUE_CONFLICT, m_cstic, cfact, fact);
        }
      }
      ddbi_fact rfact = ddbx_find_fact(ddbc_facet.C_REQ_P, ddbc.C_TRUE);
      if (rfact != null) {
          ddbx_set_nil_required_conflict(rfact, fact);
      }                                                        
      return;
    }
    // A required fact conflicts with a true nil-p fact. For restrictable variables it also tries
    // to infer a value from a singleton domain.
    if (facet.equals(ddbc_facet.C_REQ_P)) {
      ddbi_fact nfact = ddbx_find_fact(ddbc_facet.C_NIL_P, ddbc.C_TRUE);
      if (nfact != null) {
          ddbx_set_nil_required_conflict(fact, nfact);
      }          
      if (this instanceof ddbc_sr_c_variable ||
           this instanceof ddbc_mr_c_variable) {
        ddbx_infer_val_from_singleton(fact);
      }                                                        
      return;
    }
    // An excluded value conflicts only with the value fact of the same binding.
    if (facet.equals(ddbc_facet.C_EXCLUDED_VAL)) {
      ddbi_fact_container val_facts = ddbx_get_facet_facts(ddbc_facet.C_VAL);
      if (val_facts != null) {
        ddbi_fact val_fact = val_facts.ddbx_find_by_binding(
                                                value); 
        if (val_fact != null) {
          ddb_get_ddb().ddbx_add_conflict(
            ddbc_segment.C_EXCLUDED_VALUE_CONFLICT,
              m_cstic, val_fact, fact);
        }
      }
      return;
    }                                            
   }

  /**
   * determine whether this variable takes only values in static
   * domain of the cstic. Create a conflict if the answer is no.
   */

  protected boolean ddbx_verify_new_value_in_dom(bdt_value value, ddbi_fact fact) {
    // Checks the value against the local domain of the type of every C_SPEC fact of the type
    // variable, and of each of that type's superclasses that has this cstic. A null local domain
    // places no restriction.
    ddbc_t_variable t_var = m_inst.ddb_get_t_variable();
    ddbi_fact_container to_facts = t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
    boolean result = true;                              
    Enumeration e = to_facts.elements();
    while (e.hasMoreElements()) {
      ddbi_fact to_fact = (ddbi_fact) e.nextElement();
      kb_type itype = (kb_type) to_fact.ddb_get_binding();
      oo_class_seq superClasses = itype.kb_get_superclasses();
      // An access error or class cast while checking one type fact drops the rest of that type's
      // checks. The loop then continues with the next type fact.
      try {
          Enumeration eSuperClass = superClasses.elements();
          while (eSuperClass.hasMoreElements()) {
          	Object data = eSuperClass.nextElement();
          	if (!(data instanceof kb_type)) continue;
          	kb_type superClass = (kb_type) data;
          if (!superClass.kb_has_cstic_p(m_cstic)) continue;
	        domain dom = superClass.kb_get_local_domain(m_cstic);
	        if ((dom != null) && (!dom.util_member_p(value))) {
	            ddb_get_ddb().ddbx_add_conflict(
	              ddbc_segment.C_STATIC_DOMAIN_CONFLICT, 
	                                             m_cstic, fact, to_fact);
            result = false;
	            // A superclass conflict ends only the superclass scan; the type's own local domain
	            // is still checked. A conflict on the type itself ends the whole check.
	            break;
	          }
          }
          if (itype.kb_has_cstic_p(m_cstic)) {
            domain dom = itype.kb_get_local_domain(m_cstic);
            if ((dom != null) && (!dom.util_member_p(value))) {
                ddb_get_ddb().ddbx_add_conflict(
                  ddbc_segment.C_STATIC_DOMAIN_CONFLICT, m_cstic, fact, to_fact);
                result = false;
                break;
            }	            
        }     
	    } catch (exc_access_error ea) {
        // ignore
      } catch (ClassCastException cc) {
        // ignore
      }             	    
               	              
    }    	                                
    return result;
  }
          
  /**
   * Set pricing key if this pricing characteristic has a value, which exists only within
   * the current type and a subset of the current type, is bound to a certain pricing key.
   */
 
  protected void ddbx_maybe_set_pricing_key(cstic_value value, ddbi_fact fact) {
    // Nothing is done unless the current type has a varcond for this value and the instance has a
    // pricing variable. The key's trigger combines the current-type fact with the value fact's
    // trigger.
    kb_type itype = m_inst.ddb_get_inst_type();
    kb_varcond vc = itype.kb_get_varcond(m_cstic, value);
    if (vc == null) return;
    ddbc_pricing_c_variable pr_var = m_inst.ddbx_get_pricing_c_variable();
    if (pr_var == null) return;
    symbol_value pkey = util_api.util_get_symbol_value(vc.kb_get_varcond());
    ddb_fact to_fact =
      m_inst.ddb_get_t_variable().ddb_find_fact(ddbc_facet.C_SPEC, itype);
    // The instance's current type must always have a C_SPEC fact; its absence is an internal
    // error, not a skip.
    if (to_fact == null) {
      throw new exc_internal_error(
        "ddbx_maybe_set_pricing_key:  "+
        "fact for current type of " + m_inst + " not found");
    }
    ddbc ddb = ddb_get_ddb();
	tmsc_trigger trigger =
	  ddb.ddbx_get_trigger(to_fact,
      fact.tms_get_singleton_trigger(ddb.ddb_get_tms()));
    pr_var.ddb_add_property(ddbc_facet.C_VAL, pkey, ddb.ddbx_get_class_owner(),
                            trigger, tmse_jtype.C_JUSTIFICATION);
  }

  protected void ddbx_maybe_set_pricing_key() {
    kb_type itype = m_inst.ddb_get_inst_type();
    ddbc_pricing_c_variable pr_var = m_inst.ddbx_get_pricing_c_variable();
    if (pr_var == null) return;
    ddbi_fact_container facts = ddbx_get_facet_facts(ddbc_facet.C_VAL);
    if (facts == null) return;
    Enumeration e = facts.elements();
    while (e.hasMoreElements()) {
      ddbi_fact valueFact = (ddbi_fact) e.nextElement();
      binding value = valueFact.ddb_get_binding();
    kb_varcond vc = itype.kb_get_varcond(m_cstic, (cstic_value) value);
    if (vc == null) continue;
    symbol_value pkey = util_api.util_get_symbol_value(vc.kb_get_varcond());
    ddb_fact to_fact =
      m_inst.ddb_get_t_variable().ddb_find_fact(ddbc_facet.C_SPEC, itype);
    if (to_fact == null) {
      throw new exc_internal_error(
        "ddbx_maybe_set_pricing_key:  "+
        "fact for current type of " + m_inst + " not found");
    }
    ddbc ddb = ddb_get_ddb();
	tmsc_trigger trigger =
	  ddb.ddbx_get_trigger(to_fact,
      valueFact.tms_get_singleton_trigger(ddb.ddb_get_tms()));
    pr_var.ddb_add_property(ddbc_facet.C_VAL, pkey, ddb.ddbx_get_class_owner(),
                            trigger, tmse_jtype.C_JUSTIFICATION);
    }                            
  }

 
  /**
   * this value corresponds to the name of a cstic c. 
   * Then make c invisible, if field_name equals "INVISIBLE", and require 
   * that c is not changed if field_name equals "NO_INPUT".
   */
  
  protected void ddbx_make_screen_dep_inference(String field_name,
                                                cstic_value value,
                                                ddbi_fact fact) {
    // The value's text is taken as a cstic name of the instance type. An unknown name, or a field
    // name other than INVISIBLE or NO_INPUT, adds nothing.
    String cstic_name = value.toString();
    kb_cstic target_cstic =
      m_inst.ddb_get_inst_type().kb_has_cstic_p(cstic_name);
    if (target_cstic == null) return;
    if (field_name.equals(C_INVISIBLE)) {
        m_inst.ddb_set_cstic_invisible(
                  target_cstic, 
                  ddb_get_ddb().ddbx_get_class_owner(),
                  fact.tms_get_singleton_trigger(
                                    ddb_get_ddb().ddb_get_tms()), 
                            tmse_jtype.C_JUSTIFICATION);                  
    }
    else if (field_name.equals(C_NOINPUT)) {
                  m_inst.ddb_set_cstic_noinput(
                  target_cstic, 
                  ddb_get_ddb().ddbx_get_class_owner(),
                  fact.tms_get_singleton_trigger(
                                    ddb_get_ddb().ddb_get_tms()), 
                                    tmse_jtype.C_JUSTIFICATION);                            
    }                                      
  }     
          
  /**
   * Infer value for non-aggregating r_variable variable if it requires an
   * input and if the domain is singleton (but the trigger is not equal false).
   */
   
  void ddbx_infer_val_from_singleton(ddbi_fact fact) {
    ddbc ddb = ddb_get_ddb();
    // No value is inferred from a singleton when an evcl service is present.
    if (ddb.ddb_get_evcl_service() != null) return;
    boolean foundValue = false;
    ddbi_fact_container dom_facts = ddbx_get_facet_facts(ddbc_facet.C_DOM);
    // The static domain facts are tried first. Only if none is a singleton, and user domain
    // calculation is active for a single restrictable variable, are the dynamic facets tried in
    // order; the first singleton wins.
    foundValue = inferValueFromSingleton(fact, ddb, dom_facts);
    if (foundValue) {
      return;
    } else if (this instanceof ddbc_sr_c_variable && engine_settings.isUserDomCalcActive()) {
      Collection<ddbc_rd_facts> listOfDynFacets = ((ddbc_sr_c_variable)this).getListofDynamicFacets();
      if (DataUtil.isNullorEmpty(listOfDynFacets)) {
        return;
      }
      Iterator<ddbc_rd_facts> dynFacetIterator = listOfDynFacets.iterator();
      while (dynFacetIterator.hasNext()) {
        ddbc_rd_facts dynPO = dynFacetIterator.next();
        foundValue = inferValueFromSingleton(fact, ddb, dynPO);
        if (foundValue) {
          break;
        }
      }
    }
  }

  /**
   * The value comes from the first singleton domain fact only, owned by the singleton-domain DDB
   * owner. A null container yields false.
   */
  private boolean inferValueFromSingleton(ddbi_fact fact, ddbc ddb,
      ddbi_fact_container dom_facts) {
    if (dom_facts != null) {
        Enumeration e = dom_facts.elements();
        while (e.hasMoreElements()) {
          ddbi_fact dom_fact = (ddbi_fact) e.nextElement();
          domain dom = (domain) dom_fact.ddb_get_binding();
          cstic_value value = (cstic_value) dom.utilx_singleton_p();
          if (value != null) {
            explc_owner owner = (explc_owner) ddb.ddb_get_tms().
            tms_find_or_create_owner(ddbc_kntype.C_DDB, 
                                           ddbc_segment.C_SINGLETON_DOMAIN,
                                           null, explc_owner.C_FACTORY);
            tmsc_trigger trigger = 
              ddb.ddbx_get_trigger(dom_fact, fact.tms_get_singleton_trigger(ddb.ddb_get_tms()));                               
            ddb_add_property(ddbc_facet.C_VAL, value, owner,
                                 trigger, tmse_jtype.C_JUSTIFICATION);
            return true;
          }                                
        }                               
      }    
    return false;                                            
  }  
       
  /**
   * set conflict between rfact (could be added, too) and justification of nil fact
   * if c is not truth-maintained (and previous check on whether a nil fact exists
   * has yielded no result).
   */
   
  private void ddbx_set_nil_required_conflict(ddbi_fact rfact, ddbi_fact nfact) { 
    ddbc ddb = ddb_get_ddb();
    // The nil-required conflict is recorded only when no evcl service is present.
    if (ddb.ddb_get_evcl_service() == null)  {
       ddb.ddbx_add_conflict(
    ddbc_segment.C_NIL_REQUIRED_CONFLICT, m_cstic, rfact, nfact);		      		      	
    }
  }                    

  /**
   * @return true if one of the following situations is given:
   * <ul>
   * <li> characteristic is not truth maintained, or multi-valued </li>
   * <li> prop eq <code>true</code> and trigger eq <code>false</code> </li>
   * <li> no props exist for this variable with facet different from val
   * and none of their justifications contains a user input </li>
   * <li> prop eq <code>true</code> and conflicting props with facets
   * val, nil-p, dom, or excl-val can be deleted and the new explc_owner
   * can own (former) conflict props.</li>
   * </ul>
   */

  @Override
  protected boolean ddbx_handle_soft_conflicts(ddbc_facet facet, binding binding, explc_owner owner, 
                                              tmsc_trigger trigger, int jtype, boolean isReplaceVal) {
    // Null from ddbx_get_conflicting_facts means nothing conflicts, so the new fact is accepted at
    // once. An empty sequence still runs the checks below.
    ddbc_fact_seq cfacts = ddbx_get_conflicting_facts(facet, binding);
    if (cfacts == null) return true;
    boolean conflictsDeleted;
    ddbc ddb = ddb_get_ddb();
    conflictsDeleted = true;
    // Deletion of conflicting facts is attempted only for a new value, not a replacement, only if
    // the ddb still permits soft resolution for this variable, and only if there is something to
    // delete. The generic default owner is tried first, then each fact is delegated to the
    // from-instance.
    if (!isReplaceVal && ddb.isSoftConflictResolutionAllowed(this) && !cfacts.isEmpty()) {
      conflictsDeleted = ddb.ddbx_request_facts_del(cfacts, ddb.ddbx_get_generic_default_owner());
      if (!conflictsDeleted) {
        conflictsDeleted = true;
        Iterator cfactsIterator = cfacts.iterator();
        while (cfactsIterator.hasNext()) {
          ddbi_fact sourceFact = (ddbi_fact)cfactsIterator.next(); 
          conflictsDeleted &= m_inst.ddb_delegate_del_to_fromInst(sourceFact, m_cstic, sourceFact.ddb_get_binding(), ddb.ddbx_get_generic_default_owner(),
                                                                  "ddbx_handle_soft_conflicts_hard_owner")
                              || sourceFact.tms_get_fact_status() == tmse_status.C_UNDECIDED;
        }        
      }      
    }      
    // A soft owner (default or soft-sync knowledge type) gives way to conflicts that could not be
    // removed. A hard owner goes on and is judged by its trigger.
    if (!conflictsDeleted && ddbx_is_soft_owner(owner)) {
      return false;
    }
    
    // A true trigger is replaced by the precondition trigger of the binding. The result therefore
    // reflects whether the value's precondition holds, not merely that the new fact was asserted.
    if (trigger.tms_true_trigger_p(ddb_get_ddb().ddb_get_tms())) {
      trigger = ddbx_get_precond_trigger(binding);
    }    
    
    // Once past the soft-owner check, the variable is banned from further soft conflict resolution
    // in this ddb. This happens whether or not any deletion was attempted.
    ddb.addToBannedSoftConflictResolution(this);
    
    return ddbc.ddbx_trigger_is_in_p(trigger);
    }

  private boolean ddbx_handle_soft_conflicts_hard_owner(Iterator cfacts, binding binding, 
                                                          tmsc_trigger trigger, boolean isRelaceVal) {
    ddbc ddb = ddb_get_ddb();                                                          
    ddbc_fact_seq visited_cfacts = new ddbc_fact_seq();
    while (cfacts.hasNext()) {
      ddbi_fact cfact = (ddbi_fact) cfacts.next();
      if (ddbx_is_non_default_fact(cfact)) return true;
      visited_cfacts.push(cfact);
    }
    if (!isRelaceVal) {
      ddb.ddbx_request_facts_del(visited_cfacts, ddb.ddbx_get_generic_default_owner());
      Iterator cfactsIterator = visited_cfacts.iterator();
      while (cfactsIterator.hasNext()) {
        ddbi_fact sourceFact = (ddbi_fact)cfactsIterator.next(); 
        m_inst.ddb_delegate_del_to_fromInst(sourceFact, m_cstic, sourceFact.ddb_get_binding(), ddb.ddbx_get_generic_default_owner(),
                                            "ddbx_handle_soft_conflicts_hard_owner");
      }
      ddb.ddbx_request_facts_del(visited_cfacts, (explc_owner) ddb.getSoftSyncOwner());
      ddb.addToBannedSoftConflictResolution(this);
    }
      
    if (trigger.tms_true_trigger_p(ddb_get_ddb().ddb_get_tms())) {
            trigger = ddbx_get_precond_trigger(binding);
      }                
    return ddbc.ddbx_trigger_is_in_p(trigger);                                                                 
  }  

  private boolean ddbx_handle_soft_conflicts_soft_owner(Iterator cfacts) {
    while (cfacts.hasNext()) {
      if (ddbx_is_non_default_fact((ddbi_fact) cfacts.next())) return false;
    }
    return true;
  }

  /**
   * Only default and soft-sync knowledge types count as soft owners.
   */
  private boolean ddbx_is_soft_owner(explc_owner owner) {
    tmsi_knowledge_type kn_type = owner.tms_get_knowledge_type();
    return (kn_type.equals(ddbc_kntype.C_DEFAULT) ||
            kn_type.equals(ddbc_kntype.C_SOFT_SYNC));
  }

  /**
   * Only s, rd and to facts can be non-defaulted. Any other fact type counts as defaulted.
   */
  private boolean ddbx_is_non_default_fact(ddbi_fact fact) {
    if (fact instanceof ddbc_s_fact) {
          return ((ddbc_s_fact) fact).ddbx_is_non_defaulted_value_fact();
        }
    if (fact instanceof ddbc_rd_fact) {
      return ((ddbc_rd_fact) fact).ddbx_is_non_defaulted_value_fact();
        }       
    if (fact instanceof ddbc_to_fact) {
          return ((ddbc_to_fact) fact).ddbx_is_non_defaulted_value_fact();
        }
    return false;

  }

  /**
   * Get facts that represent a value or a dom restriction different to
   * the one passed in binding in the case of facet eq val and binding is a
   * value; a fact that is an nil-p fact; facts that
   * represent a dom restriction that excludes binding;  a prop fact for
   * excluded values that excludes binding.
   */

  protected ddbc_fact_seq ddbx_get_conflicting_facts(ddbc_facet facet, binding binding) {
    // Returns null, never an empty sequence, when nothing conflicts, and also for any facet other
    // than VAL when there are no value facts.
    ddbc_fact_seq result = null;
    ddbi_fact cfact = null;
    ddbi_fact_container vfacts = ddbx_get_facet_facts(ddbc_facet.C_VAL);
    vfacts = ddbx_get_facet_facts(ddbc_facet.C_VAL);
    // For VAL, a single-valued variable conflicts with every value fact of a different binding.
    // Any variable also conflicts with a domain or excluded-value fact that rules the binding out,
    // and with the nil-p property.
    if (facet.equals(ddbc_facet.C_VAL)) {
      if (!ddb_multi_valued_p() && vfacts != null) {
        Enumeration e = vfacts.elements();
        while (e.hasMoreElements()) {
          cfact = (ddbi_fact) e.nextElement();
          if (!binding.equals(cfact.ddb_get_binding())) {
            if (result == null) {
              result = new ddbc_fact_seq();
            }    
            result.pushz(cfact);      
          }
        }
      }         
      cfact = ddbx_get_domain_conflict_fact((cstic_value) binding);
      if (cfact != null) {
        if (result == null) {
          result = new ddbc_fact_seq();
        }
        result.pushz(cfact);              
      }        
      cfact = ddbx_get_property(ddbc_facet.C_NIL_P);
      if (cfact != null) {
        if (result == null) {
          result = new ddbc_fact_seq();
        }
        result.pushz(cfact);              
      }      
      return result;
    }  
      if (vfacts == null) return null;
      // For NIL_P, every existing value fact conflicts. For DOM, the value facts outside the new
      // domain conflict. For EXCLUDED_VAL, only the value fact with that binding conflicts.
      if (facet.equals(ddbc_facet.C_NIL_P)) {
      result = ddbc_fact_seq.copy(vfacts.elements());
      }
      else if (facet.equals(ddbc_facet.C_DOM)) {
      domain new_dom = (domain) binding;
      Enumeration e = vfacts.elements();
      while (e.hasMoreElements()) {
        cfact = (ddbi_fact) e.nextElement();
        if (!new_dom.util_member_p((bdt_value) cfact.ddb_get_binding())) {
          if (result == null) {
        result = new ddbc_fact_seq();
          }    
	  result.pushz(cfact);	  
        }
      }
      }
      else if (facet.equals(ddbc_facet.C_EXCLUDED_VAL)) {
        cfact = vfacts.ddbx_find_by_binding(binding);
        if (cfact != null) {
      result = new ddbc_fact_seq();
      result.pushz(cfact);
        }
      }
    return result;
      }

  /**
   * @return <code>null</code> if the restricted domain already requires
   * the passed value to be in it or if some other fact requires the
   * passed value to be permitted. Else return the fact that would not
   * require the passed value to be in the final domain.
   */

  private ddbi_fact ddbx_get_domain_conflict_fact(cstic_value value) {
    	// A restrictable variable conflicts through its DOM property when the value is outside it;
    	// with no DOM property nothing conflicts. Other variables conflict through the
    	// excluded-value fact for that value.
    	if (ddb_restrictable_p()) { // restrictable
        ddbi_fact dfact = ddbx_get_property(ddbc_facet.C_DOM);
        if (dfact == null) return null;
        domain dom = (domain) dfact.ddb_get_binding();
        if (!dom.util_member_p((bdt_value) value)) {
    	    return dfact;
    	  }
    	  return null;  
  		} else 
      return ddbx_find_fact(ddbc_facet.C_EXCLUDED_VAL, value);
  }

  /**
   * @return the static domain of characteristic cstic in inst_type,
   * without excluded values.
   */

  @Override
  public domain ddb_get_dom() {
    oo_class itype = (oo_class) m_inst.ddb_get_inst_type();
    domain idom = itype.kb_get_domain(m_cstic);
    return ddb_filter_dom(itype, idom);
  }

  /**
   * The catalog domain is returned as is unless it is a sequence domain of a bdt-typed cstic with
   * excluded values or value preconditions. Only then is a filtered copy built.
   */
  domain ddb_filter_dom(oo_class itype, domain idom) {
    if (!(idom instanceof sequence_domain) ||
           !m_cstic.kb_has_bdt_type_descriptor_p()) {
      return idom;
    }
    domain exclDomain = m_inst.ddb_get_excluded_vals(m_cstic);
    evcl_service evs = m_inst.ddb_get_ddb().ddb_get_evcl_service();
    boolean value_preconds_exist = (evs == null) ? false :
      evs.evcl_cstic_has_value_preconditions_p(itype, m_cstic);
    if (exclDomain == null && !value_preconds_exist) return idom;
    return ddbx_filter_domain((sequence_domain) idom, itype, exclDomain, evs);
  }

  /**
   * Strip off excluded values from a sequence domain.
   * The stripped of domain is returned. A copy of the domain is
   * returned. The domain may not be altered (it is owned by the
   * kb_catalog).
   */
   
  protected domain ddbx_filter_domain(sequence_domain sdom, oo_class itype,
                                      domain exclDomain, evcl_service evs) {
      // The result starts from an empty domain of the cstic's type, so the catalog domain itself
      // is never changed.
      cstic_type_descriptor descriptor = m_cstic.kb_get_type_descriptor();
      domain result = ((bdt_type_imp) descriptor).make_empty_domain();
      ddbc_inst parent = (ddbc_inst) m_inst.ddb_get_parent();
      // A root instance has no parent, so precondition checks use the root instance as parent.
      if (parent == null) parent = ddb_get_ddb().ddb_get_root_inst();
      Enumeration e = sdom.elements();
      while (e.hasMoreElements()) {
      bdt_value value = null;
      boolean value_is_in_p = true;
      sequence_domain_element elt =
                              (sequence_domain_element) e.nextElement();
      // Only single values and singleton intervals can be filtered out; any other element is kept.
      // Example: {A, B, [1,5]} with A excluded gives {B, [1,5]}.
      if (elt instanceof bdt_value) value = (bdt_value) elt;
      else if (elt instanceof xnumeric_interval) {
        value = (bdt_value) ((xnumeric_interval)
                                elt).utilx_singleton_p();
      }
      if (value != null) {
        if (exclDomain != null) {
          value_is_in_p = !exclDomain.util_member_p(value);
        }
        if (value_is_in_p && evs != null) {
          value_is_in_p = (evs.evcl_value_precond_violated_p(m_inst,
            parent, itype, m_cstic, value) == null);
        }
      }
      if (value_is_in_p) {
        result.util_push(elt);
      }
    }
    return result;
  }
  
  public domain ddb_get_typical_dom() {
    oo_class itype = (oo_class) m_inst.ddb_get_inst_type();
    domain idom = itype.kb_get_typical_domain(m_cstic);
    return ddb_filter_dom(itype, idom);
  }  

  /**
   * generate facts that exclude values of dom.
   * Do nothing if dom is unconstrained. If dom is empty, then the nil-p
   * fact is emitted. If dom is an atomic sequence domain, the
   * values excluded from the corresponding static domain are added as facts.
   */

  @Override
  protected void ddbx_restrict_dom(domain dom, explc_owner owner,
                                    tmsc_trigger trigger, int jtype) {
    // Example: static domain {A, B, C} and dom {B} add excluded-value facts for A and C. A static
    // domain that is not an atomic sequence, or a dom of another kind, adds nothing.
    if (dom.util_empty_domain_p()) {
      ddb_add_property(ddbc_facet.C_NIL_P, ddbc.C_TRUE, owner,
                       trigger, jtype);
    }
    else if (dom.util_unconstrained_domain_p()) {
    }  
    else if (dom instanceof atomic_sequence_domain) {
      atomic_sequence_domain adom = (atomic_sequence_domain) dom;
      kb_type itype = ddb_get_inst().ddb_get_inst_type();
      domain static_dom = itype.kb_get_domain(m_cstic);
      if (!(static_dom instanceof atomic_sequence_domain)) return;
      atomic_sequence_domain astatic_dom = (atomic_sequence_domain)
                                                     static_dom;
      read_only_sequence diff =
        astatic_dom.set_difference(adom);
      Enumeration e = diff.elements();
      while (e.hasMoreElements()) {
        bdt_value val = (bdt_value) e.nextElement();
        ddb_add_property(ddbc_facet.C_EXCLUDED_VAL, val, owner, trigger,
                         jtype);
      }
    }
  }

  /**
   * generate a fact that excludes values of dom.
   * Do nothing if dom is unconstrained. If dom is empty, then the nil-p
   * fact is emitted. If dom is an atomic sequence domain, the first
   * value excluded from the corresponding static domain is added as fact.
   */

  @Override
  protected ddbi_fact ddbx_restrict_dom(domain dom, explc_owner owner,
                                          tmsc_trigger trigger, int jtype, 
                                          boolean isConfirmation) {
    // Unlike the void overload, only the first value of the difference is excluded. Example:
    // static {A, B, C} and dom {B} exclude A only, and that fact is returned.
    if (dom.util_empty_domain_p()) {
      return (ddbi_fact) ddb_add_property(ddbc_facet.C_NIL_P, ddbc.C_TRUE, owner,
                      trigger, jtype, isConfirmation);
    }
    else if (dom.util_unconstrained_domain_p()) {
      return null;
    }  
    else if (dom instanceof atomic_sequence_domain) {
      atomic_sequence_domain adom = (atomic_sequence_domain) dom;
      kb_type itype = ddb_get_inst().ddb_get_inst_type();
      domain static_dom = itype.kb_get_domain(m_cstic);
      if (!(static_dom instanceof atomic_sequence_domain)) return null;
      atomic_sequence_domain astatic_dom = (atomic_sequence_domain)
                                                     static_dom;
      read_only_sequence diff =
        astatic_dom.set_difference(adom);
      Enumeration e = diff.elements();
      if (e.hasMoreElements()) {
        bdt_value val = (bdt_value) e.nextElement();
        return (ddbi_fact) ddb_add_property(ddbc_facet.C_EXCLUDED_VAL, val, owner, trigger,
                         jtype, isConfirmation);
      }
    }
    return null;
  }  

  /**
   * Disallow value. Make a fact for this.
   * @param value to be disallowed
   * @param owner
   * @param trigger
   * @param jtype kind of justification
   */

  protected void ddbx_disallow_val(cstic_value value, explc_owner owner,
                                    tmsc_trigger trigger, int jtype) {
    ddb_add_property(ddbc_facet.C_EXCLUDED_VAL, value, owner, trigger,
                     jtype);
  }                                  

  /**
   * Disallow value. Make a fact for this.
   * @param value to be disallowed
   * @param owner
   * @param trigger
   * @param jtype kind of justification
   */

  protected ddbi_fact ddbx_disallow_val(cstic_value value, explc_owner owner,
                                   tmsc_trigger trigger, int jtype, 
                                   boolean isConfirmation) {
    return (ddbi_fact) ddb_add_property(ddbc_facet.C_EXCLUDED_VAL, value, owner,
                         trigger, jtype, isConfirmation);
  }                                                                  

  /**
   * Allow value.
   * This deletes the fact disallowing the value for the given
   * explc_owner and returns true if a fact was deleted
   * @param value to be allowed
   * @param owner  
   * @return false if no fact was deleted
   */

  protected boolean ddbx_allow_val(cstic_value value, explc_owner owner) {
    return ddb_del_property(ddbc_facet.C_EXCLUDED_VAL, value, owner); 
  }                                  

  /**
   * @return the complement of value in the static domain of cstic.
   * return <code>null</code> if value is not contained in the static
   * atomic sequence domain. The complement is the domain minus value.
   * Throw an exception if value is not a bdt value.
   */

  protected domain ddbx_get_complement_of_static_dom(cstic_value value) {
    // Example: static domain {A, B, C} and value B give a copy {A, C}. A value outside the static
    // domain, or a static domain that is not an atomic sequence, gives null.
    if (!(value instanceof bdt_value)) {
      throw new exc_unimplemented(
        "value exclusion for characteristic with abstract datatype");
    }
    bdt_value bvalue = (bdt_value) value;
    domain static_dom = m_inst.ddb_get_inst_type().kb_get_domain(m_cstic);
    if (static_dom.util_atomic_sequence_p() &&
                      static_dom.util_member_p(bvalue)) {
      return static_dom.utilx_copy_domain().util_delete(bvalue);
    }
    return null;
    }                                      

  /** 
    Get facts for default facet
  */
   
   
  protected ddbi_fact_container ddbx_get_default_facet_facts(ddbc_facet facet) {
    // Facets are compared by identity. Any facet other than C_DEFAULT signals an error and yields
    // null.
    if (facet == ddbc_facet.C_DEFAULT) {
      return m_default;  
    }
    else {
      ddbx_signal_error("ddbx_get_default_facet_facts", this, facet);
      return null;
    }  
  }    

   protected boolean ddbx_has_default_facts() {
    if (m_default == null) return false;
    else return (m_default.length() > 0);
   }
   
	/**
    * Re-add the old default value with the help of a fact.
    */
   protected boolean ddbx_re_promote_default_values() {
      ddbc ddb = ddb_get_ddb();
      if (ddb == null) return false;
      boolean isRepromoted = false;
      ddbi_fact_container value_facts_container = ddbx_find_or_create_facet_facts(ddbc_facet.C_VAL);
      Enumeration value_facts = value_facts_container.elements();
      ddbc_s_fact value_fact = null;

      ddbi_fact_container default_facts_container = 
		ddbx_find_or_create_facet_facts(ddbc_facet.C_DEFAULT);
      ddbc_s_fact default_fact = null;
      // For a single-valued variable, any value fact that did not come from a default blocks
      // re-promotion. With the full re-promotion switch on, the variable is still queued in
      // m_repromoted_variables_to_delete.
      if (!ddb_multi_valued_p()) {
         while (value_facts.hasMoreElements()) {
            value_fact = (ddbc_s_fact) value_facts.nextElement();
            if (!value_fact.ddbx_is_defaulted_value_fact()) {
               if (ddbc.m_fullRepromotionSwitch) {
                  ddb.m_repromoted_variables_to_delete.add(this);
               }
               return false;
            }
         }
         // all value facts are defaulted ones
         ddbc_s_facts fact_Container = (ddbc_s_facts)default_facts_container;
      	 ddbi_fact_container values = ddbx_find_or_create_facet_facts(ddbc_facet.C_VAL);
         // An empty default container skips both re-promotion and the FORCE_UNSPECIFIED capture,
         // and the method returns false.
         if (fact_Container.length() > 0) {
             Enumeration default_facts = default_facts_container.elements();
             boolean first = true;
	     while (default_facts.hasMoreElements()) {
                default_fact = (ddbc_s_fact) default_facts.nextElement();
                // The value should not be among the banned values:                
                if (values.ddbx_find_by_binding(default_fact.m_binding) == null) {
					// in single-valued variables, only one default could be (re) promoted
					boolean doRepromotion =  ddb.m_banned_defaults.add(default_fact);
					if (doRepromotion && (null == ddb.getKBOManagerRef() || ddb.getKBOManagerRef().isDefaultEligibleForRePromotion(default_fact))) {
						isRepromoted = ddbx_re_promote_default_value(default_fact, ddb, null);
						if (isRepromoted) {                  
							// Only the first default fact in the container queues the variable for
							// deletion. Later defaults set first to false before they are tried.
							if (ddbc.m_fullRepromotionSwitch && first) {
								// The variable should be deleted only if the first default value 
								// fact had to be added
								ddb.m_repromoted_variables_to_delete.add(this);
							}
							return true;
						}
					}
					first = false;
                } else {
                   // the values contain a corresponding fact/value, it can (re) allow the removal 
                   ddb.m_banned_defaults.remove(default_fact);
                   if (ddbc.m_fullRepromotionSwitch && first) {
                      ddb.m_repromoted_variables_to_delete.add(this);
                   }
                   return true;
                }
             }
             // no default value could be repromoted:
             //-------------------------------------------------
             // add the deletion inference to the KB operation:
             //-------------------------------------------------
             ddb.ddbx_capture_deletion_inferences(this,
                                         ddbc_deletion_inferences_agenda_entry.ddbc_deletion_inference_agenda_signal.FORCE_UNSPECIFIED);
             return false;
         }
      } else { 
	     // For a multi-valued variable every default fact is tried rather than stopping at the
	     // first. A failed re-promotion clears allOK, which keeps the variable out of
	     // m_repromoted_variables_to_delete.
	     Enumeration default_facts = default_facts_container.elements();
	     ddbi_fact_container values = ddbx_find_or_create_facet_facts(ddbc_facet.C_VAL);
	     isRepromoted = false;
	     boolean allOK = true;
	     while (default_facts.hasMoreElements()) {
    	    default_fact = (ddbc_s_fact) default_facts.nextElement();
        	// The value should not be among the banned values:                
            if (values.ddbx_find_by_binding(default_fact.m_binding) == null) {
            	boolean doRepromotion =  ddb.m_banned_defaults.add(default_fact);
            	if (doRepromotion) {	
	            	if (ddbx_re_promote_default_value(default_fact, ddb, null)) {
	                	isRepromoted = true;
	                } else {
	                   allOK = false;
	            	}
            	}
            } else {
	            // the values contain a corresponding fact/value, it can (re) allow the removal 
    		    ddb.m_banned_defaults.remove(default_fact);
	            isRepromoted = true;
			}
         }   
        	// We repromote all consistent ones
        	// Did something -> resolve capture the inference
            if (!isRepromoted) {
               ddb.ddbx_capture_deletion_inferences(this,
                                                     ddbc_deletion_inferences_agenda_entry.
                                                     ddbc_deletion_inference_agenda_signal.
                                                     FORCE_UNSPECIFIED);
            }
            if (allOK && ddbc.m_fullRepromotionSwitch) {
               ddb.m_repromoted_variables_to_delete.add(this);
            }
	  }
      return isRepromoted;
   }

	/**
    * Add the old default value as value fact.
    */
	protected boolean ddbx_re_promote_default_value(ddbc_s_fact default_fact,
						  ddbc ddb, tmsc_justification justification) {
		// A default owner of external knowledge type signals an external update before any fact
		// changes are made.
		explc_owner owner = ddb.ddbx_get_generic_default_owner();
		if(owner.expl_get_knowledge_type().is_external()) {
			ddb.ddbx_signal_ext_update();
		}
		// A default is only re-promoted while it is still inside the current domain, which already
		// has excluded values and violated value preconditions removed (see ddb_get_dom).
		if(this instanceof ddbc_sr_c_variable) {
		    if (! ((ddbc_sr_c_variable) this).ddb_get_dom().
		        util_member_p((sequence_domain_element) default_fact.ddb_get_binding())) {
			   return false;
			}		    
		}
		if (this instanceof ddbc_mr_c_variable) {
		  if (!((ddbc_mr_c_variable) this).ddb_get_dom().
		      util_member_p((sequence_domain_element) default_fact.ddb_get_binding())) {
		     return false;
		   } 
		}
		 // Making sure we check for soft conflicts before
		 // the value is inserted into the value facet container
		ddbx_get_conflicting_facts(ddbc_facet.C_VAL, default_fact.m_binding);
		// Conflicting value, domain and nil-p facts must be cleared first, using justification
		// kind 32, which is also passed to ddb_set_default below. If they cannot be cleared, the
		// default is not promoted.
		boolean result = ddbx_handle_soft_conflicts(ddbc_facet.C_VAL,
		  default_fact.m_binding, owner,default_fact.tms_get_singleton_trigger_no_create(), tmse_jtype.C_TRUE_ASSUMPTION, false);
      if(!result) 
         return false;
		// The default counts as re-promoted only if a value fact for its binding now exists.
		// ddb_set_default can leave no value fact, so success is judged by looking again
		// afterwards rather than by the call itself.
		ddbi_fact_container value_facts_container = ddbx_find_or_create_facet_facts(ddbc_facet.C_VAL);
		ddbi_fact existing_fact = value_facts_container.ddbx_find_by_binding(default_fact.ddb_get_binding());
		if (existing_fact != null){
			// A fact for exactly the same value was not deleted
			return true;
		}
		this.ddb_get_inst().ddb_set_default(m_cstic, default_fact.m_binding,
		                                                default_fact.tms_get_singleton_trigger(ddb.ddb_get_tms()),
		                                                tmse_jtype.C_TRUE_ASSUMPTION);
		// These can be a variety of reasons why there is no value
		if (value_facts_container.ddbx_find_by_binding(default_fact.ddb_get_binding()) == null){
			return false;
		}
		return true;
}
  
  /**
   * exclude values of dom for this cstic, and return 
   * the corresponding fact.
   * Do nothing if dom is empty. If dom is unconstrained, then the
   * nil-p fact is emitted. If dom is a sequence domain, a fact for
   * excluded values is emitted.
   */

  @Override
  protected ddb_fact ddb_exclude_dom(domain dom, explc_owner owner,
                                     tmsc_trigger trigger, int jtype) {
                                     return ddb_exclude_dom(dom, owner,
                                     trigger, jtype, false);
  }
  
  /**
   * exclude values of dom for this cstic, and return 
   * the corresponding fact.
   * Do nothing if dom is empty. If dom is unconstrained, then the
   * nil-p fact is emitted. If dom is a sequence domain, a fact for
   * excluded values is emitted.
   */

  @Override
  protected ddb_fact ddb_exclude_dom(domain dom, explc_owner owner,
                                     tmsc_trigger trigger, int jtype , boolean isConfirmationOnly) {
    // Excluding an unconstrained domain leaves no value possible, hence nil-p. A sequence domain
    // is excluded as one EXCLUDED_VALS fact bound to the whole domain. Other domain kinds add
    // nothing and return null.
    if (dom.util_empty_domain_p()) {
      return null;
    }  
    else if (dom.util_unconstrained_domain_p()) {
      return ddb_add_property(ddbc_facet.C_NIL_P,
                       ddbc.C_TRUE, owner, trigger, jtype, isConfirmationOnly);
    }
    else if (dom instanceof sequence_domain) {
      return ddb_add_property(ddbc_facet.C_EXCLUDED_VALS, dom, owner,
                              trigger, jtype, isConfirmationOnly);   
      }
    return null;                               
    }

    /**
     * Ensures that variable's excluded values search property is initialised
     *
     */
    protected void ensureExcludedValuesFactContainer() {
        // The excluded-values container is created lazily, once. Both variable and instance must
        // be in, and pms must hold an excluded-values search property for this cstic. Until then
        // m_excluded_vals stays null.
        if (ddb_variable_in_p() && ddb_get_inst() != null && ddb_get_inst().ddb_inst_in_p() && m_excluded_vals == null) {
            // excluded values are only set if metadata allows it
            if (hasValidExcludeValsSpType()) {
                initExcludedValues();
            }
        }
    }

    /**
     *
     * Create an initial excluded values search property
     *
     */
  protected void initExcludedValues() {
      ddbc_inst inst = m_inst;
      kb_cstic cstic = m_cstic;            
      ddbi_fact ex_fact = ddbx_get_exist_fact();
      ddbc ddb = inst.ddb_get_ddb();
      // Missing exist fact, ddb or cstic leaves m_excluded_vals null, so a later call to
      // ensureExcludedValuesFactContainer tries again.
      if ((null==ex_fact) 
      	|| (null==ddb)
      	|| (null==cstic)) return;
      cstic_type_descriptor descriptor = cstic.kb_get_type_descriptor();
      if (!(descriptor instanceof bdt_type_imp)) {
        m_excluded_vals = null;
        return;
      }
      // The initial fact binds an empty domain, so nothing is excluded yet. It is justified by the
      // init-dom owner with the exist fact's trigger.
      domain init_dom = ((bdt_type_imp) descriptor).make_empty_domain();
      ddbc_rd_fact fact = new ddbc_ed_fact(ddb, init_dom,
                                      ddbc_facet.C_EXCLUDED_VALS);
      m_excluded_vals = new ddbc_ed_facts(this, fact);
      explc_owner owner = ddb.ddbx_get_init_dom_owner();
      tmsc_trigger trigger =
         ex_fact.tms_get_singleton_trigger(ddb.ddb_get_tms());
      
      fact.ddbx_trc_msg(ddb, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);
      fact.ddbx_justify(ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
      fact.ddbx_make_fact_current(ddb);
  }
  
  /**
   * Checks whether a search property for excluded values exists for this
   * characteristic, so that the excluded values are not initialised unnecessarily.
   */
  private boolean hasValidExcludeValsSpType() {
      // Without pms there are no search properties, so no excluded-values container is created.
      ddbc ddb = m_inst.ddb_get_ddb();
      pmsc pms = ddb.ddb_get_pms();
      if (pms != null) {
          int sp_type = ddbx_get_sp_type(ddbc_facet.C_EXCLUDED_VALS);
          if (pms.pmsHasSp(sp_type, m_cstic)) {
              return true;
          }
      }
  	    return false;
  }
  
  /**
  	checks the new value does not exist in the excluded values of the variable;
  	if it exists a conflict is generated.
  
     */  
  protected boolean ddbx_verify_new_value_not_in_excluded_values(bdt_value value,
                                                             ddbi_fact fact) {
    // Each excluded-values domain containing the value adds its own conflict. The result is false
    // if any did.
    boolean result = true;
    
    if (getExcludedValuesFactContainer() != null) {
    	Enumeration e = getExcludedValuesFactContainer().elements();
    	while (e.hasMoreElements()) {
      	ddbi_fact dom_fact = (ddbi_fact) e.nextElement();
      	domain dom = (domain) dom_fact.ddb_get_binding();
      	if (dom.util_member_p(value)) {
      		ddb_get_ddb().ddbx_add_conflict(
      		  ddbc_segment.C_RESTR_DOMAIN_CONFLICT, m_cstic, fact, dom_fact);
      		   result = false;  
      	}
      }  
    }
    return result;
  }


	/**
	 * Value facts are read from the given variable, and conflicts are recorded against its
	 * observable, not this cstic. A variable without value facts adds nothing.
	 */
	protected void ddbx_verify_ex_values_not_in_excluded_dom(ddbc ddb,
											   ddbc_variable variable, domain exclDom, ddbi_fact domFact) {
		ddbi_fact_container facts = variable.ddbx_get_facet_facts(ddbc_facet.C_VAL);
		
		if (facts != null) {
			ddbxx_verify_ex_values_not_in_excluded_dom(ddb, variable, facts, exclDom, domFact);
		}
	}	
		
	private void ddbxx_verify_ex_values_not_in_excluded_dom(ddbc ddb, ddbc_variable variable,
													   ddbi_fact_container facts, domain exclDom, ddbi_fact domFact) {
		Enumeration e = facts.elements();
		while (e.hasMoreElements()) {
			ddbi_fact fact = (ddbi_fact) e.nextElement();
			bdt_value value = (bdt_value) fact.ddb_get_binding();
			if (exclDom.util_member_p(value)) {
				ddb.ddbx_add_conflict(
					ddbc_segment.C_EXCLUDED_VALUE_CONFLICT, variable.ddb_get_observable(), fact, domFact);
	        }
	    }
	}						  
    
    /**
     * Triggers the lazy creation; callers must still handle null.
     */
    protected ddbc_ed_facts getExcludedValuesFactContainer() {
        ensureExcludedValuesFactContainer();
    	return m_excluded_vals;
    }
    
  }
