package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.po.poc_po;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.xnumeric_interval;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Facet whose facts bind domains. Inferences are drawn only for the C_DOM and C_QTY_DOM facets;
 * any other instance only records and orders its domain facts.
 */
class ddbc_domain_facet extends ddbc_facet implements Serializable
{
    ddbc_domain_facet(String name, int t100_index, int serialization_id)
    {
        super(name, t100_index, serialization_id);
    }

    /**
     * Adds a domain to the variable. A domain that already has a fact only gets another
     * justification and is returned as it is. A new domain is pushed, justified, checked against
     * the dynamic po facts, merged into the current domain and used for inferences, in that order.
     */
    @Override
    protected ddbi_fact ddbx_add_binding(ddbc_variable variable,
            binding binding, explc_owner owner, tmsc_trigger trigger, int jtype,
            boolean isReplaceVal)
    {
        ddbc ddb = variable.ddb_get_ddb();
        domain dom = (domain)binding;
        ddbc_rd_facts facts =
            (ddbc_rd_facts)variable.ddbx_find_or_create_facet_facts(this);
        ddbc_rd_fact fact = null;

        // with user domain calculation active, look for the fact in the
        // dynamic po first
        if(engine_settings.isUserDomCalcActive() && variable instanceof ddbc_sr_c_variable)
        {
          fact = ((ddbc_sr_c_variable)variable).findFactInDynamicPo(dom);
        }
        // no fact found in the dynamic po
        if (fact == null)
        {
          if (variable instanceof ddbc_sr_c_variable)
          {
            fact = facts.lookUpFactByBinding((domain)binding);
          }
          else
          {
            fact =
                (ddbc_rd_fact)facts.ddbx_find_by_binding(dom);
          }
        }

        if (fact != null)
        {
            // domain already present
            fact.ddbx_trc_msg(ddb, ddbc_trc.C_CONFIRMED_FACT_BY_OWNER, owner);
            // A reused fact goes through no po completion and draws no inferences, so its status
            // stays as it was.
            fact.ddbx_justify(ddb, owner, trigger, jtype, false);
            return fact;
        }

        // determine the current domain fact before the new one is added
        ddbi_fact currentDomainFact =
            facts.ddbx_find_by_status(ddbc_status.C_CURRENT);

        // create a new fact and make a proper justification with the input
        // value as a trigger.
        fact = new ddbc_rd_fact(ddb, dom);

        if (ddb.ddb_get_tms().isUdcMatchingInProgress())
        {
            // During user domain matching the second argument is false; otherwise the two-argument
            // push is used.
            facts.push(fact, false);
        }
        else
        {
            facts.ddbx_find_by_binding(dom);
            facts.push(fact);
        }

        fact.ddbx_trc_msg(ddb, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);

        // Everything up to ddbx_tms_msg_continue runs between interrupt and continue, so a return
        // added in between would skip the continue.
        ddb.ddbx_tms_msg_interrupt();
        fact.ddbx_justify(ddb, owner, trigger, jtype, false);

        // check for an empty intersection with the current dynamic domain facts
        checkAndInsertEmptyDomain(ddb, variable, dom, fact, trigger);

        // Determine and add the "right" fact to the po's by insert
        // into po and make current
        ddbx_complete_domain_po(ddb, variable, facts, dom, fact, isReplaceVal);

        // Add domain specific inferences
        ddbx_add_domain_inferences(ddb, variable, dom, fact, currentDomainFact,
            isReplaceVal);
        ddb.ddbx_tms_msg_continue();

        return fact;
    }

    
    /**
     * Same as the overload below, with isReplaceVal false.
     */
    protected void ddbx_add_domain_inferences(ddbc ddb,
            ddbc_variable variable, domain dom, ddbi_fact fact,
            ddbi_fact currentDomainFact)
    {
       ddbx_add_domain_inferences(ddb, variable, dom, fact, currentDomainFact, false);
    }

    protected void ddbx_add_domain_inferences(ddbc ddb,
        ddbc_variable variable, domain dom, ddbi_fact fact,
        ddbi_fact currentDomainFact, boolean isReplaceVal)
    {
        // Only the plain domain facet and the quantity domain facet draw inferences.
        if (this.equals(ddbc_facet.C_DOM))
        {
            if (!fact.ddbx_fact_current_p())
            {
                // no inference from screened facts.
                return;
            }
            // set nil or add a conflict if dom is empty

            if (dom.empty_p())
            {
                // After an empty domain the checks below still run.
                ddbx_make_empty_dom_inference(ddb, variable, fact, isReplaceVal);
            }

            // verify existing values in restricting domains.
            if (variable instanceof ddbc_mr_c_variable)
            {
                ddbx_verify_ex_values_in_restr_dom(ddb, variable, dom, fact);
            }
            // infer new value if the current domain is a singleton.
            cstic_value value = (cstic_value)dom.utilx_singleton_p();

            // Only a domain holding exactly one value yields a value inference.
            if (value != null)
            {
                ddbx_infer_val_from_singleton(ddb, variable, value, fact);
            }
            // Once the dom is calculated, remove the current dom from the value
            // of excl_vals and store the reminder back in dom
            domain excludeDom = 
                (domain)variable.ddb_get_property(C_EXCLUDED_VALS);
            // The excluded values are applied only when both sets are non-empty, and the result is
            // added only when it is non-empty and constrained. The new C_DOM fact depends on both
            // the exclusion fact and this domain fact.
            if (null != excludeDom && !excludeDom.empty_p())
            {
                domain newDom =
                    ((ddbc_c_variable)variable)
                        .ddbx_get_complement_of_current_dom(excludeDom);
                if (null != newDom && !newDom.empty_p() &&
                    !newDom.util_unconstrained_domain_p())
                {
                    ddb_fact exclusionFact =
                        variable.ddb_find_fact(ddbc_facet.C_EXCLUDED_VALS,
                            excludeDom);
                    tmsc_trigger trigger =
                        ddb.ddbx_get_trigger(
                            exclusionFact,
                            fact.tms_get_singleton_trigger(ddb.ddb_get_tms()));
                    explc_owner owner = (explc_owner)ddb.ddb_get_tms()
                        .tms_find_or_create_owner(ddbc_kntype.C_DDB,
                            ddbc_segment.C_SINGLETON_DOMAIN, null,
                            explc_owner.C_FACTORY);
                    variable.ddb_add_property(ddbc_facet.C_DOM, newDom, owner,
                        trigger, tmse_jtype.C_JUSTIFICATION);
                }
            }
        }
        else if (this.equals(ddbc_facet.C_QTY_DOM))
        {
            // verify that qty does not exceed upper bound.
            if (dom.empty_p())
            {
                // An empty quantity domain becomes a conflict against this domain fact.
                ddb.ddbx_add_conflict(ddbc_segment.C_EMPTY_POS_DOMAIN_CONFLICT,
                    variable.ddb_get_observable(), fact);
            }
            else if (dom instanceof xnumeric_interval)
            {
                xnumeric_interval num_dom = (xnumeric_interval)dom;
                ddbx_verify_qty_le_upper_bnd(ddb, variable, num_dom, fact);

                // allow parts with quantity 1 to bypass the requirement stage
                if (num_dom.equals(ddbc.C_SINGLETON_ONE))
                {
                    ddbx_infer_req_part(ddb, variable, fact);
                }
            }
        }
    }

    /* Returns whether the given fact stems from user domain calculation.
     * Facts in the dynamic domain po or added during matching count as such;
     * otherwise every justification trigger of the fact must come from a
     * user domain fact.
     */
    protected boolean isCausedByUserDomCalculation(ddbi_fact fact, ddbc ddb)
    {
        // if domain calculation is active
        if (engine_settings.isUserDomCalcActive() &&
            fact instanceof ddbc_rd_fact)
        {
            // Facts in the dynamic domain po, and any fact checked while matching is in progress,
            // count as user domain facts without looking at their justifications.
            if (((ddbc_rd_fact)fact).po_find_po_p() instanceof DdbcDynamicDomainPO ||
                ddb.ddb_get_tms().isUdcMatchingInProgress())
            {
                return true;
            }
            Object justs = fact.tms_get_fact_justifications();
            Enumeration<?> e = cons_cell_ImprovementUtil.elements(justs);

            // A fact without justifications skips this loop and counts as caused by user domain
            // calculation.
            while (e.hasMoreElements())
            {
                tmsc_justification just = (tmsc_justification)e.nextElement();
                tmsc_trigger trigger = just.tms_get_jst_trigger();
                if (ddbc.isAnyTriggerFactFromUserDom(trigger, null, ddb) == false)
                    return false;
            }
            return true;
        }
        // Always false when user domain calculation is off or the fact is not a ddbc_rd_fact.
        return false;
    }

    protected void ddbx_make_empty_dom_inference(ddbc ddb,
            ddbc_variable variable, ddbi_fact fact, boolean isReplaceVal)
    {
        /*
         * With a classical valuator service or classical shared instances
         * a conflict is pushed, otherwise the variable is set to nil
         */
        if (ddb.ddb_get_evcl_service() != null ||
            hasClassicalSharedInstances(fact))
        {
            ddb.ddbx_add_conflict(ddbc_segment.C_RESTR_DOMAIN_CONFLICT,
                variable.ddb_get_observable(), fact);
        }
        else
        {
            ddbx_set_nil(ddb, variable, fact, isReplaceVal);
        }

    }

    /**
     * Same as the overload below, with isReplaceVal false.
     */
    protected void ddbx_set_nil(ddbc ddb, ddbc_variable variable,
            ddbi_fact fact)
    {
        ddbx_set_nil(ddb, variable, fact, false);
    }

    protected void ddbx_set_nil(ddbc ddb, ddbc_variable variable,
            ddbi_fact fact, boolean isReplaceVal)
    {
        explc_owner owner = (explc_owner)ddb.ddb_get_tms()
            .tms_find_or_create_owner(ddbc_kntype.C_DDB,
                ddbc_segment.C_EMPTY_DOMAIN, null, explc_owner.C_FACTORY);
        tmsc_trigger trigger =
            fact.tms_get_singleton_trigger(ddb.ddb_get_tms());

        // Nil is owned by the empty-domain segment owner and depends only on the empty domain
        // fact, so it goes away when that fact loses support.
        variable.ddb_add_property(ddbc_facet.C_NIL_P, ddbc.C_TRUE, owner,
            trigger, tmse_jtype.C_JUSTIFICATION, false, isReplaceVal);
    }
    
    /**
     * Does nothing when the variable has no value facts.
     */
    protected void ddbx_verify_ex_values_in_restr_dom(ddbc ddb,
            ddbc_variable variable, domain dom, ddbi_fact dom_fact)
    {
        ddbi_fact_container facts =
            variable.ddbx_get_facet_facts(ddbc_facet.C_VAL);

        if (facts != null)
        {
            ddbxx_verify_ex_values_in_restr_dom(ddb, variable, facts, dom,
                dom_fact);
        }
    }

    protected void ddbxx_verify_ex_values_in_restr_dom(ddbc ddb,
            ddbc_variable variable, ddbi_fact_container facts, domain dom,
            ddbi_fact dom_fact)
    {
        Enumeration e = facts.elements();
        while (e.hasMoreElements())
        {
            ddbi_fact fact = (ddbi_fact)e.nextElement();
            bdt_value value = (bdt_value)fact.ddb_get_binding();
            // Each value outside the domain gets its own conflict, pairing that value fact with
            // the domain fact.
            if (!dom.util_member_p(value))
            {
                ddb.ddbx_add_conflict(ddbc_segment.C_RESTR_DOMAIN_CONFLICT,
                    variable.ddb_get_observable(), fact, dom_fact);
            }
        }
    }

    /**
     * Returns null and infers nothing when the non-classical path finds no required fact. On that
     * path the value depends on both the domain fact and the required fact.
     */
    protected ddb_fact ddbx_infer_val_from_singleton(ddbc ddb,
            ddbc_variable variable, cstic_value value, ddbi_fact dom_fact)
    {
        tmsc_trigger trigger = null;

        /*
         * Without a classical valuator service or classical shared instances
         * the value is only inferred if the part is already required
         */
        if (ddb.ddb_get_evcl_service() == null &&
            !hasClassicalSharedInstances(dom_fact))
        {
            ddbi_fact rfact =
                variable.ddbx_find_fact(ddbc_facet.C_REQ_P, ddbc.C_TRUE);
            if (rfact == null)
            {
                return null;
            }
            trigger =
                ddb.ddbx_get_trigger(dom_fact,
                    rfact.tms_get_singleton_trigger(ddb.ddb_get_tms()));
        }
        else
        {
            trigger = dom_fact.tms_get_singleton_trigger(ddb.ddb_get_tms());
        }

        explc_owner owner = (explc_owner)ddb.ddb_get_tms()
            .tms_find_or_create_owner(ddbc_kntype.C_DDB,
                ddbc_segment.C_SINGLETON_DOMAIN, null, explc_owner.C_FACTORY);

        return variable.ddb_add_property(ddbc_facet.C_VAL, value, owner,
            trigger, tmse_jtype.C_JUSTIFICATION);
    }

    /**
     * False when the fact, its instance, the instance's ddb or the KBO manager is null.
     */
    private boolean hasClassicalSharedInstances(ddbi_fact fact)
    {
        if (null != fact)
        {
            ddbc_inst inst = (ddbc_inst)fact.ddb_get_inst();
            if (null != inst && null != inst.m_ddb)
            {
                KBOManager kboManager = inst.m_ddb.getKBOManagerRef();
                if (null != kboManager)
                {
                    return kboManager.hasClassicalSharedInstance(inst);
                }
            }
        }
        return false;
    }

    /**
     * Add a conflict if some existing quantity is out of range, or fail if
     * instances beyond the limit are not allowed.
     */
    protected void ddbx_verify_qty_le_upper_bnd(ddbc ddb,
            ddbc_variable variable, xnumeric_interval dom, ddbi_fact dfact)
    {
        ddbi_fact_container facts =
            variable.ddbx_get_facet_facts(ddbc_facet.C_QTY);
        // no quantity yet: nothing can exceed the bound
        if (facts == null)
        {
            return;
        }
        Enumeration e = facts.elements();
        while (e.hasMoreElements())
        {
            ddbi_fact fact = (ddbi_fact)e.nextElement();
            numeric_value value = (numeric_value)fact.ddb_get_binding();

            // Every existing quantity above the domain is handled. With the setting on, each one
            // adds a conflict. With it off, the first one throws and the rest are not checked.
            if (dom.lt(value))
            {
                // check if instances beyond max limit allowed in case of BOM
                // explosion
                if (engine_settings.isInstancesBeyondLimitAllowedofBOM())
                {
                    ddb.ddbx_add_conflict(ddbc_segment.C_POS_DOMAIN_CONFLICT,
                        variable.ddb_get_observable(), fact, dfact);
                }
                else
                {
                    throw new MissingConfigurationException("The maximum number of instances within the BOM of instance " +
                        fact.ddb_get_inst() +
                        " has exceeded the limit, please contact the system administrator.");
                }
            }
        }
    }

    protected void ddbx_infer_req_part(ddbc ddb, ddbc_variable variable,
            ddbi_fact dom_fact)
    {
        if (!(variable instanceof ddbc_p_variable))
        {
            ddb.ddbx_signal_error("ddbx_infer_req_part", "non p_variable");
        }
        explc_owner owner = (explc_owner)ddb.ddb_get_tms()
            .tms_find_or_create_owner(ddbc_kntype.C_DDB,
                ddbc_segment.C_SINGLETON_DOMAIN, null, explc_owner.C_FACTORY);
        tmsc_trigger trigger =
            dom_fact.tms_get_singleton_trigger(ddb.ddb_get_tms());

        // Agenda arguments are ordered instance, observable, then an empty class query sequence.
        Object[] args = new Object[3];
        args[0] = variable.ddb_get_inst();
        args[1] = variable.ddb_get_observable();
        args[2] = kb_class_query_seq.C_EMPTY;

        ddbc_agenda_entry entry =
            new ddbc_agenda_entry(ddbc_agenda_entry.C_INFER_REQ_PART,
                args, owner, trigger, tmse_jtype.C_JUSTIFICATION);

        ddb.ddbx_push_fix_part_agenda_entry(entry);
    }

    /**
     * Matching is enabled exactly when user domain matching is not in progress.
     */
    protected void ddbx_complete_domain_po(ddbc ddb, ddbc_variable variable,
            ddbi_fact_container facts, domain dom, ddbc_rd_fact fact)
    {
        ddbx_complete_domain_po(ddb, variable, facts, dom, fact, 
            !ddb.ddb_get_tms().isUdcMatchingInProgress(), false);
    }
    
    /**
     * Same as above, passing isReplaceVal through.
     */
    protected void ddbx_complete_domain_po(ddbc ddb, ddbc_variable variable,
        ddbi_fact_container facts, domain dom, ddbc_rd_fact fact, boolean isReplaceVal)
    {
         ddbx_complete_domain_po(ddb, variable, facts, dom, fact, 
             !ddb.ddb_get_tms().isUdcMatchingInProgress(), isReplaceVal);
    }

    /**
     * Merges the new fact into the current domain. If there is no current fact, the new fact
     * becomes current. If the new domain is narrower, it replaces the current one. If it is wider,
     * it is screened. If neither contains the other, their intersection becomes current. For
     * example, {A,B} and {B,C} give {B}.
     */
    protected void ddbx_complete_domain_po(ddbc ddb, ddbc_variable variable,
            ddbi_fact_container facts, domain dom, ddbc_rd_fact fact, boolean matchFact, boolean isReplaceVal)
    {
        // if dom is the current fact do nothing.
        // if dom is a minimal fact make it current.
        // For each current fact curr_dom that does not include dom
        // => make curr_dom screened.

        ddbc_rd_fact curr_fact =
            (ddbc_rd_fact)facts.ddbx_find_by_status(ddbc_status.C_CURRENT);

        // no matching while user domain matching is in progress
        matchFact = matchFact && !ddb.ddb_get_tms().isUdcMatchingInProgress();
        
        if (curr_fact == null)
        {
            fact.ddbx_make_fact_current(ddb,matchFact);
            return;
        }
        if (curr_fact == fact)
        {
            return;
        }

        domain curr_dom = (domain)curr_fact.ddb_get_binding();

        if (dom.le(curr_dom))
        {
            // The new value is already present in "curr_fact", the "curr_fact"
            // is screened and new fact is made current
            curr_fact.ddbx_make_fact_screened(ddb);
            fact.ddbx_make_fact_current(ddb, matchFact);
            checkAndInsertEmptyDomain(ddb, variable);
        }
        else if (curr_dom.le(dom))
        {
            // old domain is included in new one, and therefore
            // no changes are required of the current situation
            fact.ddbx_make_fact_screened(ddb);
        }
        else
        {
            // create the intersection domain
            domain new_dom = (domain)curr_dom.intersection(dom);
            explc_owner owner = ddb.ddbx_get_po_int_owner();

            // To justify we need to make the justification on the current fact
            // and any newly added fact.
            tmsc_trigger trigger_1 =
                curr_fact.tms_get_singleton_trigger(ddb.ddb_get_tms());
            // The intersection depends on both the current fact and the new fact.
            tmsc_trigger trigger = ddb.ddbx_get_trigger(fact, trigger_1);

            // first check if there is an existing domain fact with this new domain

            ddbc_rd_fact domFact =
                checkForExistingDomainFact(variable, new_dom, owner,
                    trigger);

            if (null == domFact)
            {
                // domain is not there, create a new one
                facts.ddbx_find_by_binding(new_dom);
                domFact = new ddbc_rd_fact(ddb, new_dom);
                facts.push(domFact);
                
                domFact.ddbx_trc_msg(ddb, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);
                domFact.ddbx_justify(ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
                curr_fact.ddbx_make_fact_screened(ddb);
                fact.ddbx_make_fact_screened(ddb);
                domFact.ddbx_make_fact_current(ddb, matchFact);
                // Inferences for the intersection are drawn only here. The caller's inference call
                // receives the new fact, which is screened at this point and is therefore skipped.
                checkAndInsertEmptyDomain(ddb, variable, new_dom, domFact, trigger);
                // if not during matching insert inferences
                if (matchFact)
                {
                    ddbx_add_domain_inferences(ddb, variable, new_dom, domFact,
                        null, isReplaceVal);
                }          
            }
            else
            {
                // existing domain fact is handled here
                domFact.ddbx_justify(ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
                poc_po sourcePo = domFact.po_find_po_p();
                
                // a fact of the dynamic domain po only gets the justification
                if (!(sourcePo instanceof DdbcDynamicDomainPO))
                {
                  // Otherwise the current fact and the new fact keep their status.
                  curr_fact.ddbx_make_fact_screened(ddb);
                  fact.ddbx_make_fact_screened(ddb);
                  domFact.ddbx_make_fact_current(ddb, matchFact);
                }                
            }
        }
    }

    /**
     * This method reinstates screened minimal facts. If there are more than one
     * screened minimal facts, they are made current and updated w.r.t. po.
     */
    protected void ddbx_reinstate_screened_facts(ddbc ddb,
            ddbc_variable variable, ddbi_fact_container facts)
    {

        // With no minimal screened facts nothing changes and the empty-domain check is skipped.
        ddbc_fact_seq mfacts = facts.ddbx_get_minimal_in_facts();
        if (mfacts.length() == 0)
        {
            return;
        }
        else if (mfacts.length() == 1)
        {
            //make this current
            ddbc_rd_fact domFact = (ddbc_rd_fact)mfacts.first();
            // A single fact is made current directly, without po completion, and only a singleton
            // binding infers a value.
            domFact.ddbx_make_fact_current(ddb);
            
            if ( null != domFact.m_binding)
            {
              cstic_value value = (cstic_value)domFact.m_binding.utilx_singleton_p();
              if (value != null)
              {
                  ddbx_infer_val_from_singleton(ddb, variable, value, domFact);
              }
            }
        }
        else
        {
            // Several minimal facts are merged one by one, so the current domain ends up as their
            // intersection. User domain facts are left out of this merge.
            Enumeration e = mfacts.elements();
            while (e.hasMoreElements())
            {
                ddbc_rd_fact fact = (ddbc_rd_fact)e.nextElement();
                if (!fact.isUserDomainFact())
                    ddbx_complete_domain_po(ddb, variable, facts,
                        (domain)fact.ddb_get_binding(), fact);
            }
        }
        checkAndInsertEmptyDomain(ddb, variable);
    }

    /**
     * Same as the overload above, with isReplaceVal false.
     */
    @Override
    protected ddbi_fact ddbx_add_binding(ddbc_variable variable,
            binding binding, explc_owner owner, tmsc_trigger trigger, int jtype)
    {
       return ddbx_add_binding(variable, binding, owner, trigger, jtype, false);
    }
    
    /**
     * With user domain calculation active, intersects the current domain with
     * the current dynamic po facts and adds an empty domain fact wherever the
     * intersection is empty.
     * (Only applicable for Single Level Domain Calculation)
     */
    protected boolean checkAndInsertEmptyDomain(ddbc ddb, ddbc_variable var)
    {
      if(!this.equals(ddbc_facet.C_DOM))
      {
        return false;
      }
      if(var instanceof ddbc_sr_c_variable &&
          engine_settings.isUserDomCalcActive())
      {
        ddbc_sr_c_variable variable = (ddbc_sr_c_variable) var;
        // Tests the binding of the variable's current property fact, not a passed domain.
        ddbc_rd_fact fact = (ddbc_rd_fact) variable.ddbx_get_property(this);
        boolean hasConflict = false;
       
        if(this.equals(ddbc_facet.C_DOM))
        {
          Collection<ddbc_rd_fact> dynamicFacetFacts = variable.
              getCurrentDynamicPOFacts();
          if(!DataUtil.isNullorEmpty(dynamicFacetFacts))
          {
            for(ddbc_rd_fact dynamicFacetFact : dynamicFacetFacts)
            {
              // The call comes before the || so that every dynamic fact is checked. Putting
              // hasConflict first would stop after the first conflict.
              hasConflict = addConflictIfRequired(ddb, fact.m_binding,
                    fact, variable, dynamicFacetFact) || hasConflict;
            }
          }
        }
        return hasConflict;
      }
      return false;
    }
    
    /**
     * Same as the overload below, with updateVarAfterMovement false.
     */
    protected boolean checkAndInsertEmptyDomain(ddbc ddb, ddbc_variable var, domain dom,
                        ddbc_rd_fact fact, tmsc_trigger userDomTrigger)
    {      
      return checkAndInsertEmptyDomain(ddb, var, dom, fact, userDomTrigger, false);
    }
    
    /**
     * With user domain calculation active, intersects the given domain with
     * the current dynamic po facts and adds an empty domain fact wherever the
     * intersection is empty.
     * (Only applicable for Single Level Domain Calculation)
     */
    protected boolean checkAndInsertEmptyDomain(ddbc ddb, ddbc_variable var, domain dom,
                  ddbc_rd_fact fact, tmsc_trigger userDomTrigger, boolean updateVarAfterMovement)
    {
      if(!this.equals(ddbc_facet.C_DOM))
      {
        return false;
      }
      if(var instanceof ddbc_sr_c_variable &&
          engine_settings.isUserDomCalcActive())
      {
        ddbc_sr_c_variable variable = (ddbc_sr_c_variable) var;
       
        // A null domain falls back to the variable's current domain, and a null current domain is
        // an internal error.
        if (dom == null)
        {
          dom = variable.ddb_get_dom();
          if (dom == null)
          {
            throw new exc_internal_error("Current dynamic domain cannot be null " +
          variable.m_inst + ":" + variable.m_cstic);
          }
        }
        // no need to add empty domain if empty domain is sent
        if (dom.empty_p())
        {
          // An empty domain already conflicts, so no second empty fact is added.
          return false;
        }

        if (fact == null)
        {
          fact = (ddbc_rd_fact) variable.ddbx_get_property(this);
        }
        boolean hasConflict = false;

        if (this.equals(ddbc_facet.C_DOM))
        {
          Collection<ddbc_rd_fact> dynamicFacetFacts =
              variable.getCurrentDynamicPOFacts();
          if (!DataUtil.isNullorEmpty(dynamicFacetFacts))
          {
            for (ddbc_rd_fact dynamicFacetFact : dynamicFacetFacts)
            {
                // The call stays before the || for the same reason as above, so every dynamic fact
                // is checked.
                hasConflict =
                    addConflictIfRequired(ddb, dom, fact, variable,
                        dynamicFacetFact) || hasConflict;
            }
          }
        }
        return hasConflict;
      }
      return false;
    }
    


    private boolean addConflictIfRequired(ddbc ddb, domain dom,
        ddbc_rd_fact fact, ddbc_sr_c_variable variable,
        ddbi_fact currDomFact)
    {
      // Only dynamic facts with a non-zero status and at least one justification are intersected.
      // Returns true only when the intersection is empty.
      if (currDomFact.tms_get_fact_status() != tmse_status.C_UNDECIDED &&
          !cons_cell_ImprovementUtil.nilp(currDomFact.tms_get_fact_justifications()))
      {
        domain currDom = (domain)currDomFact.ddb_get_binding();
        if (currDom!=null) {
            domain newDomain = (domain)currDom.intersection(dom);
    
            if (newDomain.empty_p())
            {
              //Get Active Level dom fact
              ddbc_rd_facts domFacts = (ddbc_rd_facts)
            variable.ddbx_find_or_create_facet_facts(ddbc_facet.C_DOM);
              ddbi_fact currentDynDomFact = domFacts.ddbx_find_by_status(ddbc_status.C_CURRENT);
              explc_owner owner = ddb.ddbx_get_po_int_owner();
              tmsc_trigger trigger_1 =
            fact.tms_get_singleton_trigger(ddb.ddb_get_tms());
              // The empty domain depends on both the dynamic fact and the checked domain fact.
              tmsc_trigger trigger = ddb.ddbx_get_trigger(currDomFact, trigger_1);
              ddbc_rd_fact emptyDomainFact = null;
    
              emptyDomainFact = checkForExistingDomainFact(variable, newDomain, owner, trigger);
              // if empty domain fact does not exist already then make new and insert into po else justify it
              if (null == emptyDomainFact)
              {
                emptyDomainFact = new ddbc_rd_fact(ddb, newDomain);
                domFacts.ddbx_find_by_binding(newDomain);
                // The new empty fact replaces the current C_DOM fact, so the variable's domain
                // becomes empty.
                domFacts.push(emptyDomainFact);
                emptyDomainFact.ddbx_trc_msg(ddb, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);
                emptyDomainFact.ddbx_justify(ddb, owner, trigger,
                            tmse_jtype.C_JUSTIFICATION, false);
                if (currentDynDomFact != null)
                {
                  ((ddbc_rd_fact)currentDynDomFact).ddbx_make_fact_screened(ddb);
                }
                emptyDomainFact.ddbx_make_fact_current(ddb);
              }
              else
              {
                emptyDomainFact.ddbx_justify(ddb, owner, trigger,
                            tmse_jtype.C_JUSTIFICATION, false);
              }
              // isReplaceVal is true here, so the empty domain leads to a conflict or nil through
              // ddbx_make_empty_dom_inference.
              ddbx_add_domain_inferences(ddb, variable, newDomain, emptyDomainFact, null, true);
              return true;
            }
        }
        return false;
      }
      return false;
    }
    /**
     * Check for existing domain elements in reference level po as well as in
     * active level po. The existing fact or its justification will be pushed.
     */
    protected ddbc_rd_fact checkForExistingDomainFact(ddbc_variable variable, domain newDom, explc_owner owner, tmsc_trigger trigger)
    {
      return checkForExistingDomainFact(null, variable, newDom, owner, trigger);
    }

    /**
     * Facts of the variable's own facet are searched before the dynamic po. A found fact is
     * justified at once, or queued in the map when one is given. Null means the caller must create
     * the fact.
     */
    protected ddbc_rd_fact checkForExistingDomainFact(Map<ddbc_rd_fact, List<Object[]>> justificatoinMap, 
        ddbc_variable variable, domain newDom,
        explc_owner owner, tmsc_trigger trigger)
    {
        ddbc ddb = variable.ddb_get_ddb();
        ddbc_rd_fact existingRDfact = null;
        if (variable instanceof ddbc_sr_c_variable)
        {
          existingRDfact = (ddbc_rd_fact)((ddbc_sr_c_variable) variable).ddb_find_fact(
              ddbc_facet.C_DOM, newDom, true);
        }
        else {
          existingRDfact = (ddbc_rd_fact)variable.ddb_find_fact(ddbc_facet.C_DOM, newDom);
        }

        if (existingRDfact != null)
        {
          existingRDfact.ddbx_trc_msg(ddb, ddbc_trc.C_CONFIRMED_FACT_BY_OWNER, owner);
          if (null == justificatoinMap)
          {
            existingRDfact.ddbx_justify(ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
          }
          else 
          {
            UserDomainFacetHelper.addJustificationForDelayedProcessing(justificatoinMap,
                existingRDfact, ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION,
                    false);
          }
          return existingRDfact;
        }

        ddbc_rd_fact existingUDfact = null;
        if (variable instanceof ddbc_sr_c_variable)
        {
          existingUDfact = ((ddbc_sr_c_variable) variable).findFactInDynamicPo(newDom);
        }

        if (existingUDfact != null)
        {
          existingUDfact.ddbx_trc_msg(ddb, ddbc_trc.C_CONFIRMED_FACT_BY_OWNER, owner);
          if (null == justificatoinMap)
          {
            existingUDfact.ddbx_justify(ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
          }
          else 
          {
            UserDomainFacetHelper.addJustificationForDelayedProcessing(justificatoinMap,
                existingUDfact, ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION,
                    false);
          }
          return existingUDfact;
        }
        return null;
    }
}
