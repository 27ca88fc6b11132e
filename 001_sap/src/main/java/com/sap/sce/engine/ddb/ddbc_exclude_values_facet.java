/*
 * Records excluded-value domains on a variable and keeps one of them current. ddbx_add_binding
 * finds or creates the variable's fact for a domain. A known domain is only justified again. A new
 * one is pushed and justified, merged with the current fact by ddbx_complete_domain_po, then
 * turned into a DOM restriction by ddbx_add_domain_inferences. The merge and inference run between
 * the context's TMS message interrupt and continue calls.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;

/*-----------------------------------------------------------------------------
  machinery for excluded domain representation
-----------------------------------------------------------------------------*/

public class ddbc_exclude_values_facet
  extends ddbc_domain_facet
  {

  private static final long serialVersionUID = 1L;

    static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_exclude_values_facet.class.getName());

    ddbc_exclude_values_facet(
    String name,
    int    t100_index,
    int    serialization_id)
    {
      super (name, t100_index, serialization_id);
    }


   protected ddbi_fact ddbx_add_binding(
    ddbc_variable     var, 
    binding              bind, 
    explc_owner     owner,
    tmsc_trigger trig, 
    int                 jtype)
   {
     // Delegates to the six-argument form with isReplaceVal set to false.
     return ddbx_add_binding(var, bind, owner, trig, jtype, false);
   }


  protected void ddbx_complete_domain_po(
    ddbc                 ddbc_ctx, 
    ddbc_variable          var, 
    ddbi_fact_container    fc, 
    domain                 dom, 
    ddbc_rd_fact      df_new  ) 
  {
    // The first fact found with CURRENT status is the one the new domain is compared with.
    ddbc_rd_fact df_current = (ddbc_rd_fact) fc.ddbx_find_by_status (ddbc_status.C_CURRENT);

    // With no current fact yet, the new fact simply becomes current.
    if (df_current == null)
    {
      df_new.ddbx_make_fact_current(ddbc_ctx);
      return;
    }

    domain d_current = (domain) df_current.ddb_get_binding();

    explc_owner ko = ddbc_ctx.ddbx_get_po_int_owner ();

    // A new domain that is le the current one adds nothing, so only the new fact is screened.
    if (dom.le(d_current))
    {
      df_new.ddbx_make_fact_screened (ddbc_ctx); }

    else {

      // A new domain covering the current one replaces it: the old fact is screened and the new
      // one becomes current.
      if (d_current.le(dom))
      {
        df_current.ddbx_make_fact_screened(ddbc_ctx);
        df_new.ddbx_make_fact_current(ddbc_ctx);
      }

      else
      {
        // Neither domain is le the other, so they merge. Example: current {A} and new {B} give the
        // union {A, B}, which becomes current.
        domain dom_new = d_current.util_union(dom);

        // A fact that already exists for the union is reused, so repeating the same merge adds no
        // second fact.
        ddbc_ed_fact new_fact = (ddbc_ed_fact) fc.ddbx_find_by_binding(dom_new);

        // reuse the existing fact for the union, else create a new one, and inference it
        if (new_fact == null)
        {
          new_fact = new ddbc_ed_fact (ddbc_ctx, dom_new, ddbc_facet.C_EXCLUDED_VALS);

          fc.push(new_fact);
        }

        // determine trigger 
        tmsc_trigger ct_current  = df_current.tms_get_singleton_trigger(ddbc_ctx.ddb_get_tms());
        // The union's trigger is derived from the new fact and the current fact's singleton
        // trigger.
        tmsc_trigger et     = ddbc_ctx.ddbx_get_trigger(df_new, ct_current);

        new_fact.ddbx_trc_msg(ddbc_ctx, ddbc_trc.C_NEW_FACT_BY_OWNER, ko);

        new_fact.ddbx_justify(ddbc_ctx,ko,et, tmse_jtype.C_JUSTIFICATION, 
                              false);

        // screen new & current 
        df_current.ddbx_make_fact_screened(ddbc_ctx);
        // Both inputs are screened so that only the union is left to be made current.
        df_new.ddbx_make_fact_screened(ddbc_ctx);

        // set the new fact to be current
        new_fact.ddbx_make_fact_current(ddbc_ctx);
      }
    }
  }

    /**
   * Adds excluded domain inferences.
   */
  protected void ddbx_add_domain_inferences (
    ddbc      ddb,
    ddbc_variable  var,
    domain bnd,
    ddbi_fact    fact,
    explc_owner owner)
    {
      // Runs only when this facet is C_EXCLUDED_VALS and the variable is a ddbc_norm_c_variable;
      // otherwise nothing is inferred.
      if (this.equals(ddbc_facet.C_EXCLUDED_VALS) && var instanceof ddbc_norm_c_variable)
      {
        // Restrictable variables get a narrowed DOM; the others only have their excluded values
        // checked against the excluded domain.
        if (((ddbc_norm_c_variable)var).ddb_restrictable_p())
        {
          // An empty excluded domain removes nothing, so there is nothing to infer.
          if (bnd.empty_p())
          {
              return;
          }
          
          ddbi_fact domFact  = null;
          // The complement is first taken against the variable's static domain.
          domain    set_diff = ((ddbc_c_variable)var).ddbx_get_complement_of_static_dom(bnd);
          
          // If that gives null or an unconstrained domain, the complement is taken against the
          // user-domain fact when it is constrained, and otherwise against the DOM fact.
          if (null == set_diff || set_diff.util_unconstrained_domain_p())
          {
            domFact  = getUserDomainFact(var);
            domain userDomain = null;
            if (null != domFact)
              userDomain =  (domain) domFact.ddb_get_binding();
            if (userDomain == null || userDomain.util_unconstrained_domain_p())
            {
              domFact = getDomainFact(var);
            }
            set_diff = ((ddbc_c_variable)var).ddbx_get_complement_of_dom((domain)domFact.ddb_get_binding(), bnd);
          }
          if (set_diff==null)
          {
            return;
          }
          tmsc_trigger trigger;
          // The trigger joins the excluded fact's singleton trigger with the domain fact used for
          // the complement, or with the excluded fact itself when the static complement was
          // enough.
          if (domFact != null)
            trigger = ddb.ddbx_get_trigger(domFact, 
                      fact.tms_get_singleton_trigger(ddb.ddb_get_tms()));
          else
            trigger = ddb.ddbx_get_trigger(fact, 
                                           fact.tms_get_singleton_trigger(ddb.ddb_get_tms()));
          // The excluded values end up as a DOM property that holds the remaining values.
          var.ddb_add_property(ddbc_facet.C_DOM, 
                               set_diff,
                               owner,
                               trigger,
                               tmse_jtype.C_JUSTIFICATION);
        }
        else
          ((ddbc_norm_c_variable)var).ddbx_verify_ex_values_not_in_excluded_dom(
            ddb, var, bnd, fact);
      }
    }
  
  
  /**
   * Retrieves the fixed domain fact on the variable.
   */
  private ddbi_fact getDomainFact (
    ddbc_variable variable)
  {
    return variable.ddbx_get_property (ddbc_facet.C_DOM);
  }
  
  /**
   * Retrieves the dynamic user specific domain fact on the variable.
   */
  private ddbi_fact getUserDomainFact(
    ddbc_variable variable)
  {
    // A user domain fact exists only for a ddbc_sr_c_variable with a non-empty dynamic facet list;
    // such a variable must also be a UserDomainFacetHelper or the cast fails.
    if (variable instanceof ddbc_sr_c_variable &&  
        !DataUtil.isNullorEmpty(((UserDomainFacetHelper)variable).getListofDynamicFacets())  ){
          return ((ddbc_sr_c_variable)variable).getUserdDomainFact();
    }
    return null;
    
  }
  
    protected ddbi_fact ddbx_add_binding(
    ddbc_variable     var, 
    binding              bind, 
    explc_owner     owner,
    tmsc_trigger trig, 
    int jtype, 
    boolean isReplaceVal)
  {
    ddbc           ddbc_ctx = var.ddb_get_ddb();
    domain         excludedDom    = (domain) bind;
    ddbc_ed_facts factsContainer = ((ddbc_norm_c_variable)var).getExcludedValuesFactContainer();
    // Creates the excluded-values container first, so the facet lookup below finds it.
    if (factsContainer == null ) 
      ((ddbc_norm_c_variable)var).initExcludedValues();
    ddbc_ed_facts df             = (ddbc_ed_facts) var.ddbx_find_or_create_facet_facts(C_EXCLUDED_VALS); 
    ddbc_ed_fact excludedDomainFact = (ddbc_ed_fact) df.ddbx_find_by_binding(excludedDom);
    
    // The same domain asserted again is only justified again by this owner; merging and inference
    // are not repeated.
    if (excludedDomainFact != null)
    {
      excludedDomainFact.ddbx_trc_msg(ddbc_ctx, ddbc_trc.C_CONFIRMED_FACT_BY_OWNER, owner);
      excludedDomainFact.ddbx_justify(
          ddbc_ctx, owner, trig, jtype, false);
      
      return excludedDomainFact; 
    }
    
    excludedDomainFact   = new ddbc_ed_fact(ddbc_ctx, excludedDom, ddbc_facet.C_EXCLUDED_VALS);
    // add new fact to domain container 
    df.push(excludedDomainFact);
    excludedDomainFact.ddbx_trc_msg(ddbc_ctx, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);
    // required since justify fact is called in normal context as well 
    ddbc_ctx.ddbx_tms_msg_interrupt();
    excludedDomainFact.ddbx_justify(ddbc_ctx, owner,trig, jtype, false);

    ddbx_complete_domain_po (ddbc_ctx, var, df, excludedDom, excludedDomainFact);   
    
    //add domain inferences
    ddbx_add_domain_inferences (
          ddbc_ctx,
          var,
          excludedDom,
          excludedDomainFact,
          owner);
 
    
    // Resumes the messages paused before justification, once merging and inference are done.
    ddbc_ctx.ddbx_tms_msg_continue();
    return excludedDomainFact; 
  }
  
  
    protected ddb_fact ddbx_infer_val_from_singleton(ddbc ddbc_ctx,
                                        ddbc_variable variable,
                                        cstic_value value,
                                        ddbi_fact dom_fact)
  {
    // This facet infers no value from a singleton and always returns null.
    return null;
  }



  };
