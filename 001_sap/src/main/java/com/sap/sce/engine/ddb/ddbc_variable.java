package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.tmsi_segment;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.imp.po.poi_author;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;

/**
 * Internal abstract base class for semantic variables (to incorporate into
 * ddbc_inst).
 */

public abstract class ddbc_variable
    implements poi_author, tmsi_segment, Serializable
{
// members
  /** The internal instance of this ddbc_variable. */
  protected ddbc_inst       m_inst;

  /** The associated cstic. */
  protected kb_cstic        m_cstic;

// construction (internal)
  /** Construct a ddbc_variable. */
  protected ddbc_variable()
  { }

  /**
   * Constructor.
   * 
   * @param inst the instance to be used
   */
  protected ddbc_variable(ddbc_inst inst)
  {
    // The no-argument constructor leaves m_inst null, and ddb_get_ddb, toString and most helpers
    // go through m_inst, so it must be set before use. m_cstic is never set by either constructor.
    m_inst = inst;
  }

// implementation (internal)
  /**
   * Return the existence fact.
   * 
   * @return the existence fact
   */
  protected abstract ddbi_fact ddbx_get_exist_fact();

  /**
   * Get the fact container for the facet.
   * 
   * @param facet the facet
   * @return the facet facts associated with the facet
   */
  public abstract ddbi_fact_container ddbx_get_facet_facts(ddbc_facet facet);

  /**
   * Retrieve the facet facts for a facet, optionally create new container if
   * non-existant.
   * 
   * @param facet a ddbc_facet
   * @return the facet facts associated with the facet
   */
  protected abstract ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet);

  /**
   * Delete a fact from a facet facts of this variable. The <tt>fact</tt> must
   * be a member of the <tt>facet</tt> facts.
   * 
   * @param fact A fact.
   * @param facet A ddbc_facet.
   * @return true if the fact to delete was in the right facet
   */
  protected boolean ddbx_del_fact_for_facet(ddbi_fact fact,
                                            ddbc_facet facet)
  {
    // use the container to find
    ddbi_fact_container facts = ddbx_get_facet_facts(facet);
    // A facet with no fact container yet counts as "not deleted", and the container is not created
    // here.
    if ( facts == null ) {
      return false;
    }
    return facts.delete(fact);
  }

  /**
   * Retrieve the fact with a given value, if any.
   * 
   * @param facet A ddbc_facet
   * @param binding A binding
   * @return a ddbc_fact [1] carrying this value or <b>null</b>
   */
  protected ddbi_fact ddbx_find_fact(ddbc_facet facet,
                                     binding binding)
  {
    ddbi_fact_container facts = ddbx_get_facet_facts(facet);
    if ( facts == null ) {
      return null;
    }
    return facts.ddbx_find_by_binding(binding);
  }

  /**
   * Retrieve the current fact for a facet, if any.
   * 
   * @param facet A ddbc_facet
   * @return the fact to the facet that is <b>C_CURRENT</b>
   * 
   * @throws exc_access_error when the facet is single valued and has more than
   *           one C_CURRENT fact
   */
  protected ddbi_fact ddbx_get_property(ddbc_facet facet)
      throws exc_access_error
    
 {
    ddbi_fact_container facts = ddbx_get_facet_facts(facet);
    if ( facts == null ) {
      return null;
    }
    // Returns the first C_CURRENT fact in container order, or null when the facet has no container
    // or no current fact.
    return facts.ddbx_find_by_status(ddbc_status.C_CURRENT);
  }

  /**
   * Signals a variable fact change by passing information to ddbc_stat.
   * 
   * @param ddb a ddbc
   * @param facet A ddbc_facet
   * @param binding A binding
   * @param chgtype this can be either <b>C_ADDED</b> or <b>C_DELETED</b>
   */
  protected void ddbx_signal_variable_change(ddbc ddb,
                                             ddbc_facet facet,
                                             binding binding,
                                             statc_pr_chgtype chgtype)
  {
    // The message names this variable's instance and observable. A null facet and binding are
    // passed on unchanged, as ddbx_del_variable_facts does for whole-variable deletion.
    ddb.ddb_get_stat().stat_add_obs_pr_msg(m_inst,
                                           ddb_get_observable(),
                                           facet,
                                           binding,
                                           chgtype);
  }

  /**
   * Add an inference relation to make inf come before base in the chronology.
   * 
   * @param base the facet
   * @param binding a cstic value
   * @param inf an inferred fact
   */
  public void ddbx_add_s_inferences(ddbc_facet base,
                                    cstic_value binding,
                                    ddbi_fact inf)
  {
    // default implementation does nothing
  }

  /**
   * The overload with isReplaceVal is separate and is also a no-op. The public three-argument form
   * does not delegate to it, so subclasses must override each one they need.
   */
  protected void ddbx_add_s_inferences(ddbc_facet base,
                                    cstic_value binding,
                                    ddbi_fact inf, boolean isReplaceVal)
  {
    // default implementation does nothing
  }
  
  /**
   * Reinstate formerly non applicable facts (reinstantiate facets for
   * dependent variables).
   * 
   * @param ddb a ddbc
   * @param facet A ddbc_facet
   */
  protected void ddbx_reinstate_screened_facts(ddbc ddb,
                                               ddbc_facet facet)
  {
    // The base class does not support reinstating. Reaching it reports an internal error through
    // ddbc, so variables with screened facets must override this.
    ddbx_signal_error("ddbx_reinstate_screened_facts",
                      "invoked for ddbc_variable");
  }

// implementation
  /**
   * Return all facets of this variable as a set of ddbc_facet(s).
   * 
   * @return ddbc_facets for this variable.
   */
  protected abstract ddbc_facets ddb_get_variable_facets();

  protected abstract int ddbx_get_sp_type(ddb_facet facet);

  /**
   * Match all facts so far belonging to this variable.
   */
  protected void ddbx_match_var_facts()
  {
    // Visits every facet of the variable. Facets without a container are skipped rather than
    // created.
    ddbc ddb = ddb_get_ddb();
    ddbc_facets facets = ddb_get_variable_facets();
    for (Enumeration e = facets.elements(); e.hasMoreElements();) {
      ddbc_facet facet = (ddbc_facet) e.nextElement();
    // iterate over all facts belonging to the facet
      ddbi_fact_container facts = ddbx_get_facet_facts(facet);
      if (facts != null) {
        ddbx_match_facts(ddb, facts);
      }
    }
  }

  /**
   * Iterate over the facts of this variable and match them. For total order
   * containers all facts are matched in reverse order, otherwise only the
   * current ones.
   * 
   * @param ddb a ddbc
   * @param facts A vector of facts
   */
  protected void ddbx_match_facts(ddbc ddb,
                                  ddbi_fact_container facts)
  {
    Enumeration e = facts.elements();
    // Total-order containers match every fact whatever its status, last enumerated first. Other
    // containers match only C_CURRENT facts, in enumeration order.
    if (facts instanceof ddbc_to_facts) {
      Stack<ddbi_fact> factsStack = new Stack<ddbi_fact>();
      while (e.hasMoreElements()) {
        // Copying into a stack reverses the order: for an enumeration A, B, C the matching order
        // is C, B, A.
        factsStack.add((ddbi_fact) e.nextElement()); // copy into stack to match facts in reverse order
      }
      while (!factsStack.isEmpty()) {
        ddbi_fact fact = factsStack.pop();
        fact.ddbx_match_fact(ddb);
      }
    } else {
      while (e.hasMoreElements()) {
        ddbi_fact fact = (ddbi_fact) e.nextElement();
        if (fact.ddbx_fact_current_p()) {
          fact.ddbx_match_fact(ddb);
        }
      }
    }
  }

  /**
   * Rematch all facts belonging to this variable.
   */

  protected void ddbx_rematch_var_facts()
  {
    ddbc ddb = ddb_get_ddb();
    ddbc_facets facets = ddb_get_variable_facets();
    for (Enumeration e = facets.elements(); e.hasMoreElements();) {
      ddbc_facet facet = (ddbc_facet) e.nextElement();
    // iterate over all facts belonging to the facet
      ddbi_fact_container facts = ddbx_get_facet_facts(facet);
      if (facts != null) {
        ddbx_rematch_facts(ddb, facts);
      }
    }
  }

  /**
   * Iterate over all facts and enter their rematch msg into the
   * schedule followed by the execution of the resulting pm schedule.
   * 
   * @param ddb a ddbc
   * @param facts A vector of facts
   */
  protected void ddbx_rematch_facts(ddbc ddb,
                                    ddbi_fact_container facts)
  {
    // Every fact is rematched, not only current ones. Rematching only queues messages.
    for (Enumeration e = facts.elements(); e.hasMoreElements();) {
      ddbi_fact fact = (ddbi_fact) e.nextElement();
      fact.ddbx_rematch_fact(ddb);
    }
    pmsw pmsw = ddb.ddb_get_pmsw();
    // The agenda runs once per container, after all its facts are queued. ddbx_rematch_var_facts
    // therefore runs it once per facet that has facts.
    pmsw.pms_do_agenda();
  }

  /**
   * Dump ddbc_variables.
   * 
   * @param ps where to dump it on
   * @param incl_out if the fact has to be included also
   */
  protected void ddbx_dump_var_facts(PrintWriter ps,
                                     boolean incl_out)
  {
    ddbc_facets facets = ddb_get_variable_facets();
    for (Enumeration e = facets.elements(); e.hasMoreElements();) {
      ddbc_facet facet = (ddbc_facet) e.nextElement();
    // iterate over all facts belonging to the facet
      ddbi_fact_container facts = ddbx_get_facet_facts(facet);
      if (facts != null) {
        ddbx_dump_facet_facts(ps, incl_out, facts);
      }
    }
  }

  /**
   * Iterate over facts and dump them.
   * 
   * @param ps where to dump on
   * @param incl_out if the fact has to be included also
   * @param facts facts
   */
  protected void ddbx_dump_facet_facts(PrintWriter ps,
                                       boolean incl_out,
                                       ddbi_fact_container facts)
  {
    // Sorting by binding text keeps repeated dumps in the same order whatever the container order
    // is.
    read_only_sequence sorted_facts = this.ddbx_sort_dump_facts(facts);
    if ( !incl_out ) {
      // dump fact only if it is in
      for (Enumeration e = sorted_facts.elements(); e.hasMoreElements();) {
        ddbi_fact fact = (ddbi_fact) e.nextElement();
        if ( fact.ddb_fact_in_p() ) {
          // Without incl_out only facts that are in are printed, with no status. The UdS number
          // text follows the fact text directly, with no separator.
          ps.println(fact.toString() + "UdSNumber = " + fact.getUdsNumber());
        }
      }
    } else {
      // dump facts and status
      for (Enumeration e = sorted_facts.elements(); e.hasMoreElements();) {
        ddbi_fact fact = (ddbi_fact) e.nextElement();
        // With incl_out every fact is printed with its status in parentheses.
        ps.println(fact.toString() + " (" + fact.ddbx_get_status() + ")" +
        		"UdSNumber = " + fact.getUdsNumber());
      }
    }
  }

  /**
   * Sort the facts in facet facts for dump, i.e. via binding.toString. This is
   * done to ensure, that dump lists are in the same order, every time they are
   * done.
   * 
   * @param facts All facet facts for one facet.
   * @return A sequence of facts, sorted by ddb_get_binding
   */
  private read_only_sequence ddbx_sort_dump_facts(ddbi_fact_container facts)
  {
    // The facts are copied into a new vector, so sorting never reorders the container itself.
    final vector result = new vector();
    for (Enumeration e = facts.elements(); e.hasMoreElements();) {
      result.pushz(e.nextElement());
    }
  // use sort for a vector
    Comparator order = new Comparator() {
      @Override
      public int compare(        Object o1,
          Object o2)
      {
        String s1 = ((ddbi_fact) o1).ddb_get_binding().toString();
        String s2 = ((ddbi_fact) o2).ddb_get_binding().toString();
        // This is plain String order, not numeric order, so a binding printing as "10" sorts
        // before one printing as "9".
        return s1.compareTo(s2);
      }
    };
  // do the actual sorting
    result.sort(order);
    return result;
  }

  /**
   * Delete variable facts unconditionally.
   */

  protected void ddbx_del_variable_facts()
  {
    ddbc ddb = ddb_get_ddb();
    ddbc_facets facets = ddb_get_variable_facets();
    for (Enumeration e = facets.elements(); e.hasMoreElements();) {
      ddbc_facet facet = (ddbc_facet) e.nextElement();
      ddbi_fact_container facts = ddbx_get_facet_facts(facet);
      if (facts != null) {
        // The facts are snapshot first, so deletion works on a fixed list even if the container
        // changes while facts are removed.
        ddbc_fact_seq dfacts = ddbc_fact_seq.copy(facts.elements());
        ddb.ddbx_del_facts_uncond(dfacts);
      }
    }
    // signal change if the inst was still in the C_DB during deletion!
    if (m_inst.ddb_inst_in_p()) {
      // A null facet and binding report the variable as a whole. Nothing is reported once the
      // instance is no longer in.
      ddbx_signal_variable_change(ddb, null, null, statc_pr_chgtype.C_DELETED);
    }
  }

  /**
   * Dispatch to ddbc with one arg.
   * 
   * @param func A func.
   * @param text A text.
   */

  protected void ddbx_signal_error(Object func,
                                   Object text)
    throws exc_internal_error
  {
    // Errors are raised by the owning ddbc, which may throw exc_internal_error.
    ddb_get_ddb().ddbx_signal_error(func, text);
  }

  /**
   * Dispatch to ddbc with two args.
   * 
   * @param func A func.
   * @param text A text.
   * @param obj2 obj 2
   */

  protected void ddbx_signal_error(Object func,
                                   Object text,
                                   Object obj2)
    throws exc_internal_error
  {
    ddb_get_ddb().ddbx_signal_error(func, text, obj2);
  }

// from ddb_variable
  /**
   * Returns ddbc.
   * 
   * @return ddbc.
   */
  public ddbc ddb_get_ddb()
  {
    return m_inst.ddb_get_ddb();
  }

  /**
   * Returns the ddbc_inst.
   * 
   * @return the ddbc_inst.
   */
  public ddbc_inst ddb_get_inst()
  {
    return m_inst;
  }

  /**
   * Returns an kb_observable.
   * 
   * @return the observale associated with a variable.
   */
  public abstract kb_observable ddb_get_observable();

  /**
   * Returns <b>true</b> if the variable exists (in context).
   * 
   * @return <b>true</b> if the variable exists.
   */
  public boolean ddb_variable_in_p()
  {
      if(ddbx_get_exist_fact()== null)
        return false;
    // A variable without an existence fact counts as not existing, rather than failing.
    return ddbx_get_exist_fact().ddb_fact_in_p();
  }

  /**
   * Return the set of all variable facts of this variable that are in.
   * 
   * @return a set of all variable facts that are in
   */
  public ddbc_fact_seq ddb_get_variable_facts()
  {
    ddbc_fact_seq result = new ddbc_fact_seq();
    ddbc_facets facets = ddb_get_variable_facets();
    for (Enumeration e = facets.elements(); e.hasMoreElements();) {
      ddbc_facet facet = (ddbc_facet) e.nextElement();
      ddbi_fact_container facts = ddbx_get_facet_facts(facet);
      if (facts != null) {
        for (Enumeration ee = facts.elements(); ee.hasMoreElements();) {
          ddb_fact fact = (ddb_fact) ee.nextElement();
          // collect all facts that are in
        if ( fact.ddb_fact_in_p() ) {
            // Facts that are not in are left out. The result is a new sequence and may be empty.
            result.pushz(fact);
          }
        }
      }
    }
    return result;
  }

  /**
   * Retrieve the fact with a given binding, if any.
   * 
   * @param facet A ddbc_facet
   * @param binding A binding
   * @return a ddbc_fact [l] with this binding or <b>null</b>
   */
  public ddb_fact ddb_find_fact(ddbc_facet facet,
                                binding binding)
  {
    ddbi_fact_container facts = ddbx_get_facet_facts(facet);
    if ( facts == null ) {
      return null;
    }
    // The fact is returned whatever its status. Use ddb_has_property_p to require it to be in.
    return facts.ddbx_find_by_binding(binding);
  }

  /**
   * Make a property with integrity enforcement among similar values.
   * <p>
   * Add a new property/value for a non set valued or identical facet. If a
   * property for this facet already exists then the value has to be added to an
   * aggregation first. Otherwise the skolem mode of <b>add_property</b> may be
   * blocked if the new property came in as default.</p><em><b>IMPORTANT
   * REMARK:</b> Do <b>not</b> attempt to add a binding with an active skolem
   * .... This is an illegal operation. See ddb_has_property.</em>
   * </p>
   * 
   * @param facet a ddbCFacet
   * @param binding A binding.
   * @param owner who (from outside ddbc) wants (owns) this property
   * @param trigg the trigger
   * @param jtype A fact justification type.
   * @return a reference to the fact if ddbc has changed, otherwise <b>null</b>
   *         (reason: property already exists!)
   */
  public ddb_fact ddb_add_property(ddbc_facet facet,
                                   binding binding,
                                   explc_owner owner,
                                   tmsc_trigger trigg,
                                   int jtype)
  {
    // This is the same as the full form with confirmation_only and isReplaceVal both false.
    return ddb_add_property(facet, binding, owner, trigg, jtype, false);
  }

  /**
   * Make a property with integrity enforcement among similar values. (like
   * upper method, but with the additional parameter
   * <code>confirmation_only</code>
   * 
   * @param facet a ddbCFacet
   * @param binding A binding.
   * @param owner who (from outside ddbc) wants (owns) this property
   * @param trigger the trigger
   * @param jtype A fact justification type.
   * @param confirmation_only If set, this fact will only be added if a
   *          fact that is in already exists.
   * @return a reference to the fact if ddbc has changed, otherwise <b>null</b>
   *         (reason: property already exists or confirmation only set and no
   *         such fact is in)
   */
  public ddb_fact ddb_add_property(ddbc_facet facet,
                                   binding binding,
                                   explc_owner owner,
                                   tmsc_trigger trigger,
                                   int jtype,
                                   boolean confirmation_only)
  {
    // isReplaceVal is false here; ddb_add_property_for_replace_val is the path that sets it.
    return ddb_add_property(facet, binding, owner, trigger, jtype, confirmation_only, false);
  }

  public ddb_fact ddb_add_property(ddbc_facet facet,
      binding binding,
      explc_owner owner,
      tmsc_trigger trigger,
      int jtype,
      boolean confirmation_only, boolean isReplaceVal)
  {
// check for external knowledge
    if (owner.expl_get_knowledge_type().is_external()) {
      // tell engine.
      ddb_get_ddb().ddbx_signal_ext_update();
    }
// compute the trigger
    tmsc_trigger full_trigger = trigger;
    // An unconditional trigger is replaced by the existence fact's singleton trigger. The property
    // then depends on the variable existing. Any other trigger is kept as given.
    if (trigger.tms_true_trigger_p(ddb_get_ddb().ddb_get_tms())) {
      // the full trigger is to include the narrowing fact
      full_trigger = this.ddbx_get_precond_trigger(binding);
    }
    boolean result = true;
    // Confirmation only skips the soft-conflict check, because it never adds a fact that is not
    // already in.
    if (!confirmation_only) {
      // handle soft conflicts (datatype, ranges, cardinality)
      result = this.ddbx_handle_soft_conflicts(facet, binding, owner,
                                               full_trigger, jtype, isReplaceVal);
    }
    // When a soft conflict blocks the change, the current property is returned instead of null.
    // That may itself be null if the facet has no current fact.
    if (!result) {
      // no change happened on properties
      return this.ddbx_get_property(facet);
    }
    if (confirmation_only) {
      // only add the binding if a fact with it is already in,
      // otherwise return null
      if (this.ddb_has_property_p(facet, binding) != null) {
        // Confirmation uses the overload without isReplaceVal and only re-adds a binding that is
        // already in. Otherwise null is returned and nothing changes.
        return facet.ddbx_add_binding(this, binding, owner,
                                                      full_trigger, jtype);
      } else {
        return null;
      }
    } else {
      // now add the property to the facet
      return facet.ddbx_add_binding(this, binding, owner,
                                                    full_trigger, jtype, isReplaceVal);
    }
  }
  
  /**
   * This matches the seven-argument form with confirmation_only false and isReplaceVal true. The
   * trigger parameter itself is overwritten when it is replaced.
   */
  public ddb_fact ddb_add_property_for_replace_val(ddbc_facet facet,
      binding binding,
      explc_owner owner,
      tmsc_trigger trigger,
      int jtype)
{
// check for external knowledge
if (owner.expl_get_knowledge_type().is_external()) {
  // tell engine.
  ddb_get_ddb().ddbx_signal_ext_update();
}
// compute the trigger
if (trigger.tms_true_trigger_p(ddb_get_ddb().ddb_get_tms())) {
      // the full trigger is to include the narrowing fact
      trigger = this.ddbx_get_precond_trigger(binding);
  }
boolean result = true;
// handle soft conflicts (datatype, ranges, cardinality)
result = this.ddbx_handle_soft_conflicts(facet, binding, owner,
                trigger, jtype, true);
if (!result) {
  // no change happened on properties
  return this.ddbx_get_property(facet);
}

// now add the property to the facet
return facet.ddbx_add_binding(this, binding, owner,
        trigger, jtype, true);
}

  /**
   * Compute the wanted trigger of a narrowed parent facet. The parent facet is
   * replaced with the narrowing fact, which usually already exists. This
   * function can be overridden by specialized classes within ddb.
   * 
   * @param binding A binding
   * @return the wanted trigger
   */
  protected tmsc_trigger ddbx_get_precond_trigger(binding binding)
  {
    // The binding is not used here, so every binding gets the same existence trigger. Overrides
    // may narrow per binding.
    return ddbx_get_exist_fact().tms_get_singleton_trigger(ddb_get_ddb().
                                                           ddb_get_tms());
  }

  /**
   * Return true if no conflict to a datatype etc. is detected.
   * 
   * @return true if no conflict is detected.
   */
  protected boolean ddbx_handle_soft_conflicts(ddbc_facet facet,
      binding binding,
      explc_owner owner,
      tmsc_trigger trigger,
      int jtype, boolean isReplaceVal)
  {
    // default case: no conflict
    return true;
  }

  /**
   * Get a searched for fact of the db, where the same binding is in.
   * <p>
   * Indication of a conflict signaled by <b><I>return_value != binding</I></b>.
   * </p>
   * <p>
   * Note: return null, if no conflict exists.
   * </p>
   * 
   * @param facet A ddbc_facet.
   * @param binding A binding
   * @return ddb_fact [l] if an identical binding was found or <b>null</b>
   *         if no conflict exists.
   */
  public ddb_fact ddb_has_property_p(ddbc_facet facet,
                                     binding binding)
  {
    ddbi_fact fact = ddbx_find_fact(facet, binding);
    if (fact != null && fact.ddb_fact_in_p()) {
      // A fact that exists but is not in is treated as absent.
      return fact;
    }
    return null;
  }

  /**
   * Retrieve the current property for a facet, if any.
   * 
   * @param facet A ddbc_facet
   * @return value or <b>null</b>.
   * 
   * @throws exc_access_error when the facet is single valued and has more than
   *           one C_CURRENT fact
   */
  public binding ddb_get_property(ddbc_facet facet)
      throws exc_access_error
    
 {
    // Passes null through when there is no current fact or no container.
    ddbi_fact fact = ddbx_get_property(facet);
	if (fact == null) {
      return null;
    }
    return fact.ddb_get_binding();
  }

  /**
   * Returns a (possibly empty) sequence of bindings for the given facet.
   * 
   * @param facet A ddbc_facet
   * @return a read-only sequence of bindings
   * 
   * @throws exc_access_error when the facet is single valued and has more than
   *           one C_CURRENT fact
   */
  public read_only_sequence ddb_get_properties(ddbc_facet facet)
      throws exc_access_error
    
 {
    ddbi_fact_container facts = ddbx_get_facet_facts(facet);
    if ( facts == null ) {
      // The shared empty list is returned when the facet has no container. Otherwise a new list is
      // built, which may be empty if no fact is current.
      return ddbc.C_EMPTY_LIST;
    }
    linked_list bindings = new linked_list();
    for (Enumeration e = facts.elements(); e.hasMoreElements();) {
      ddbi_fact fact = (ddbi_fact) e.nextElement();
      if (fact.ddbx_fact_current_p()) {
          bindings.pushz(fact.ddb_get_binding());
      }
    }
    return bindings;
  }

  /**
   * Delete a property from a variable.
   * 
   * @param facet how
   * @param binding what
   * @param owner who
   * @return true if inclusion exclusion conditions succeed
   * @throws exc_not_found no binding was found for parameter facet
   */
  public boolean ddb_del_property(ddbc_facet facet,
                                  binding binding,
                                  explc_owner owner)
    throws exc_not_found
 {
    ddbi_fact fact = ddbx_find_fact(facet, binding);
    // The missing-fact check comes before any external-update signal, so a failed lookup signals
    // nothing.
    if (fact == null)
      throw new exc_not_found(" ");
    // A null owner is treated like external knowledge and signals an update.
    if (owner == null || owner.expl_get_knowledge_type().is_external()) {
        ddb_get_ddb().ddbx_signal_ext_update();
    }
    return fact.ddbx_request_fact_del(ddb_get_ddb(),owner);
  }

  /**
   * Delete all property bindings for the given facet.
   * 
   * @param facet the facet
   * @param owner who
   * @return true if inclusion exclusion conditions succeed
   */

  public boolean ddb_del_properties(ddbc_facet facet,
                                    explc_owner owner)
    
 {
    ddbi_fact_container facts = ddbx_get_facet_facts(facet);
    // if there are no bindings to delete, return true
    if ( facts == null ) {
      // A facet without a container counts as a successful deletion, and no update is signalled.
      return true;
    }
    // signal external update
    if (owner == null || owner.expl_get_knowledge_type().is_external()) {
        ddb_get_ddb().ddbx_signal_ext_update();
    }
    // The facts are snapshot before the deletion request, whatever their status, so the request
    // sees a fixed list.
    ddbc_fact_seq dfacts = ddbc_fact_seq.copy(facts.elements());
    return ddb_get_ddb().ddbx_request_facts_del(dfacts, owner);
  }

  /**
   * Push a fact into the facet facts of its facet, creating the container if
   * needed.
   * 
   * @param f a ddbc_s_fact
   */

  protected void ddbx_enter_s_fact(ddbc_s_fact f)
    
 {
    // The container is created on demand, so the push never meets a null container.
    ddbi_fact_container facts = ddbx_find_or_create_facet_facts(f.ddb_get_facet());
    facts.push(f);
  }

  /**
   * Enter the properties to the variable, wherefrom they were removed during
   * save.
   * <p>
   * The implementation of this function is contained in the variable
   * implementations themselves, since the method of pushing facts into the
   * variable facets is dependent on each variable type.
   * </p>
   * 
   * @param facts the container of properties that were removed during save
   */
  protected abstract void ddbx_enter_po_facts(ddbi_fact_container facts);

// utility
  @Override
  public void util_save(ObjectOutputStream s)
    throws IOException
  {
    // Kind code 3 is written ahead of the Java-serialized object. tms_util_save writes the same
    // code, so readers dispatch on it first.
    s.writeInt(3);
    s.writeObject(this);
  }

  public static ddbc_variable util_load(ObjectInputStream s)
    throws IOException, ClassNotFoundException
    
  {
    return null;
  }

  /**
   * Utility function used to load variables during TMS operations.
   * 
   * @param s the ObjectInputStream
   * @param ddb the ddb
   * @return returns the ddbc_variable being loaded.
   * 
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public static ddbc_variable tmsx_util_load(ObjectInputStream s,
                                             ddbc ddb)
    throws IOException, ClassNotFoundException
    
  {
    // return null for the abstract top of the poi class tree
    return null;
  }

  /**
   * Utility function used to save variables during TMS operations.
   * 
   * @param s the ObjectOutputStream
   * @throws IOException
   */
  public void tmsx_util_save(ObjectOutputStream s)
    throws IOException
  {
    // The TMS form stores only the instance uid and the observable, not the facts. Reading must
    // follow this order: kind code, uid, observable.
    s.writeInt(this.ddb_get_inst().ddb_get_inst_uid());
    this.ddb_get_observable().util_save(s);
  }

  /**
   * Utility function called from ddb_util to save variables during TMS
   * operations.
   * 
   * @param s the ObjectOutputStream
   * @throws IOException
   */
  public void tms_util_save(ObjectOutputStream s)
    throws IOException
  {
    // This is the same kind code 3 as util_save, followed by the variable's TMS reference.
    s.writeInt(3); // kind of poi code
    this.tmsx_util_save(s);
  }

  /**
   * Utility function called from ddb_util to load variables during TMS
   * operations.
   * 
   * @param s the ObjectInputStream
   * @param ddb the ddb
   * @return returns the ddbc_variable being loaded.
   * 
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public static ddbc_variable tms_util_load(ObjectInputStream s, ddbc ddb)
    throws IOException, ClassNotFoundException
    
  {
    return tmsx_util_load(s, ddb);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    if (m_inst != null) {
      // Yields an empty string when no instance is set. The cstic text is only shown together with
      // an instance.
      sb.append("[ instance:" + m_inst);
      if (m_cstic != null) {
        sb.append(" cstic:" + m_cstic.expl_get_text());
      }
      sb.append(" ]");
    }
    return sb.toString();
  }
  
  /**
   * Method to collect the facts in this variable that are available only to the
   * loader. These facts are collected into a container for further processing.
   * 
   * Overriding methods in variable subclasses may add additional functionality
   * to suit individual variable needs.
   * 
   * @param result container of facts only available to loader
   */
  protected void getLoaderOnlyVarFacts(ddbc_fact_seq result)
  {
    // Collects across all facets with containers. Facts that are in and have a UdS number of
    // exactly zero plus at least one justification go to neither this list nor the positive-UdS
    // list.
    ddbc ddb = ddb_get_ddb();
    ddbc_facets facets = ddb_get_variable_facets();
    for (Enumeration e = facets.elements(); e.hasMoreElements();) {
      ddbc_facet facet = (ddbc_facet) e.nextElement();
      // iterate over all facts belonging to the facet
      ddbi_fact_container facts = ddbx_get_facet_facts(facet);
      if (facts != null) {
        addLoaderOnlyFacts(result, ddb, facts);
      }
    }
  }
    
  /**
   * Method to collect the facts in this variable that have a positive UdS
   * number. These facts are collected into a container for further processing.
   * 
   * Overriding methods in variable subclasses may add additional functionality
   * to suit individual variable needs.
   * 
   * @param result container of facts available to user
   * @param udsRelevantCstics list to which add the cstics, if the cstic is
   *          restricted and the fact is not current
   */
	protected void getPositiveUdsOnlyFacts(ddbc_fact_seq result,
			List<ddbc_sr_c_variable> udsRelevantCstics)
	{
		ddbc ddb = ddb_get_ddb();
		ddbc_facets facets = ddb_get_variable_facets();
		for (Enumeration e = facets.elements(); e.hasMoreElements();)
		{
			ddbc_facet facet = (ddbc_facet) e.nextElement();
			// iterate over all facts belonging to the facet
			ddbi_fact_container facts = ddbx_get_facet_facts(facet);
			if (facts != null)
			{
				addPositiveUdsOnlyFacts(result, ddb, facts, udsRelevantCstics);
			}
		}
	}

  /**
   * Method to reset UdsNumbers of all facets to current UdsRelevance (only)
   * 
   * Overriding methods in variable subclasses may add additional functionality
   * to suit individual variable needs.
   */
  protected void reSetUdsNumbers()
  {
    ddbc ddb = ddb_get_ddb();
    ddbc_facets facets = ddb_get_variable_facets();

    for (Enumeration e = facets.elements(); e.hasMoreElements();) {
      ddbc_facet facet = (ddbc_facet) e.nextElement();
      // iterate over all facts belonging to the facet
      ddbi_fact_container facts = ddbx_get_facet_facts(facet);
      if (facts != null) {
        reSetFactUdsNumbers(ddb, facts);
      }
    }
  }
  
  /**
   * Reset the UdS numbers of all facts in the container.
   * 
   * @param ddb The DDB instance.
   * @param facts Fact container.
   */
  private void reSetFactUdsNumbers(ddbc ddb, ddbi_fact_container facts)
  {
    for (Enumeration e = facts.elements(); e.hasMoreElements();) {
      ddbi_fact fact = (ddbi_fact) e.nextElement();
      // Every fact is reset, whatever its status.
      fact.reSetUdsNumber();
    }
  }

  /**
   * Adds all facts belonging to the facet to the given result that are in and
   * have either no justifications or a negative UdS number.
   * 
   * @param result List of relevant facts
   * @param ddb the ddb
   * @param facts facts corresponding to the considered facet
   */
  private void addLoaderOnlyFacts(ddbc_fact_seq result, ddbc ddb,
      ddbi_fact_container facts)
  {
    for (Enumeration e = facts.elements(); e.hasMoreElements();)
    {
      ddbi_fact fact = (ddbi_fact) e.nextElement();
      // A fact qualifies when it is in and either has no justifications at all or a negative UdS
      // number. For example, UdS -1 qualifies even with justifications; UdS 0 with one
      // justification does not.
      if (fact.ddb_fact_in_p()
          && (cons_cell_ImprovementUtil.length(fact.tms_get_fact_justifications()) == 0 || fact
              .getUdsNumber().signum() < 0))
      {
        result.add(fact);
      }
    }
  }

  /**
   * Adds all facts belonging to the facet to the given result that are in and
   * have a positive UdS number.
   * 
   * @param result List of relevant facts
   * @param ddb the ddb
   * @param facts facts corresponding to the considered facet
   * @param udsRelevantCstics list to which add the cstics, if cstic is restricted and fact is not current
   */
  private void addPositiveUdsOnlyFacts(ddbc_fact_seq result, ddbc ddb,
      ddbi_fact_container facts, List<ddbc_sr_c_variable> udsRelevantCstics)
  {
    for (Enumeration e = facts.elements(); e.hasMoreElements();)
    {
      ddbi_fact fact = (ddbi_fact) e.nextElement();
      if (fact.ddb_fact_in_p() && fact.getUdsNumber().signum() > 0)
      {
        result.add(fact);
        // Only sr_c variables holding rd facts are reported. Each in, positive-UdS fact that is
        // not current adds this variable again, so the list can hold duplicates.
        if (this instanceof ddbc_sr_c_variable && fact instanceof ddbc_rd_fact)
        {
          if (!fact.ddbx_fact_current_p())
            udsRelevantCstics.add((ddbc_sr_c_variable) this);
        }
      }
    }
  }
}
