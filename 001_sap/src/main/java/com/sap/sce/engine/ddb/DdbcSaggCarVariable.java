package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.expl.explc_aggr_rule_instance;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.float_value_imp;

import java.util.Enumeration;
import java.util.Set;

/**
 * Aggregating variable that groups aggregation rules per owner and tracks
 * its own (non-sync) contribution.
 */
public class DdbcSaggCarVariable extends ddbc_sagg_c_variable{

  // Running id for new groups of aggregation rules.
  int groupCounter = 0;

  protected DdbcSaggCarVariable(ddbc_inst inst, kb_cstic cstic, ddbi_fact exFact){
    super(inst, cstic, exFact);
  }

  private static final long serialVersionUID = 7647293216083795569L;

  /**
   * Registered under the parent class name, so messages from this class appear in the
   * ddbc_sagg_c_variable log category.
   */
  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_sagg_c_variable.class.getName());

  /**
   * Sum of every incr applied to the value by owners that are neither sync nor soft-sync.
   * Increments absorbed by a matching trigger or group are not counted.
   */
  private double ownContribution = 0;

  /* increments the aggr rule for the given propagation caused by the given owner with the given trigger */
  @Override
  protected ddbi_fact ddbx_incr_aggregate(ddbc_facet facet, double incr, explc_owner owner, tmsc_trigger trigger, boolean withdrawn_p) {
    // Only the C_VAL facet can be aggregated; any other facet is signalled as an error.
    if(!facet.equals(ddbc_facet.C_VAL))
      ddbx_signal_error("ddbx_incr_aggregate", m_cstic, facet);
    ddbc ddb = ddb_get_ddb();
    ddb.ddbx_tms_msg_interrupt(); // Prevent existential counter change propagation

    // If our assignees got notification from the backend system, we need to
    // synchronize our data with it, as it already includes the delta we are going to add.
    // In this case we just confirm the aggregation, by NOT adding the old contribution to the
    // aggregation value again.
    KBOManager kboManager = ddb.getKBOManagerRef();
    // Without a KBOManager no backend sync is assumed, and the method then always returns null.
    boolean isRequireSync = (kboManager != null)  ? kboManager.requiresSynchronization(ddb_get_inst(), owner) : false;

    // Compute new value for aggregation variable
    double old_val_raw = 0d;
    ddbi_fact old_fact = ddbx_get_property(facet);
    float_value new_val = float_value_imp.get_float_value(old_val_raw);
    boolean zeroIncrByZero = false;
    // If there already is a restriction by this owner, find the restriction
    hashtable ruleTriggerHash = (hashtable)m_aggr_rules.find(owner);

    // Without an existing value fact the old value counts as 0, so the first increment sets the
    // value to incr.
    if(old_fact != null){
      // test for 0+0
      old_val_raw = ((float_value)old_fact.ddb_get_binding()).get_value();
      if(incr == 0d && old_val_raw == 0d) zeroIncrByZero = true;
    } else if (ruleTriggerHash != null && ruleTriggerHash.size() > 0){
      // still got rules, but no old_fact -- this is a problem!
      if(logging.beWarning())
        logging.warningT("There can't be any trigger for aggregating cstic ["+m_cstic+"] without any value");
    }

    boolean foundMatchingTrigger;
    // Default group for a new rule. It is replaced by the group of a matching rule or, when the
    // value changes, by the next counter value.
    int groupId = groupCounter;

    boolean updateTriggerList;
    // On assertion, updateTriggerList is false only when a value exists, no rule matches, incr is
    // 0 and the old value is not 0. Example: old value 5, incr 0, no match: the value is re-added
    // as 5 and a group id is consumed, but no rule is stored.
    if(!withdrawn_p){
	    // now check if the agr-rule is already present with a DIFFERENT trigger.
    	// Sync-owners are never found as a "matching trigger".
	    // If the same fact is asserted by two owners with two
	    // different triggers, the value of the aggregate must not be
	    // incremented a second time.

        knowledge_type knType = owner.expl_get_knowledge_type();

        // support sync- and soft-sync-trigger
        if(knType.equals(ddbc_kntype.C_SYNC) || knType.equals(ddbc_kntype.C_SOFT_SYNC))
	    // sync-owner: Does this sync-owner have a rule ?
	      foundMatchingTrigger = false;
        else {
            // normal owner: Check, if another normal rule matches,
            // comparing the trigger facts semantically.
            explc_aggr_rule_instance matchingTrigInst = findMatchingRuleInst(ddb, owner, trigger, true, withdrawn_p);
            foundMatchingTrigger = (matchingTrigInst != null);
            if(foundMatchingTrigger) {
              groupId = matchingTrigInst.getGroupId();
            }
        }

        // update the trigger list if there is no old value, a matching trigger,
        // a 0+0 increment, or a non-zero increment without matching trigger
        updateTriggerList = (old_fact == null) || foundMatchingTrigger || (zeroIncrByZero)
        		|| (!foundMatchingTrigger && incr != 0);
    } else{

        knowledge_type knType = owner.expl_get_knowledge_type();
        // On withdrawal, foundMatchingTrigger true means "keep the value". The value changes
        // always for sync and soft-sync owners, and for others only when the matched rule is the
        // last of its group. Example: two rules of the owner in group 3; withdrawing the first
        // leaves the value unchanged, withdrawing the second applies incr.
        if(knType.equals(ddbc_kntype.C_SYNC) || knType.equals(ddbc_kntype.C_SOFT_SYNC)) {
          foundMatchingTrigger = false;
        } else {
          // Use original trigger and non-semantic compare
          explc_aggr_rule_instance matchingTrigger = findMatchingRuleInst(ddb, owner, trigger, false, withdrawn_p);
          // if there is NO matchingTrigger, the value is left unchanged
          // => this happens, when someone assigns the same value twice
          //    or asserts the same fact twice. In these cases we must
          //    neither increment nor DEcrement the value of the aggregation

          // if matchingTrigger is found, check, if one rule remains in its group
          foundMatchingTrigger = (matchingTrigger == null) || (!hasOnlyOneJustification(owner, matchingTrigger.getGroupId()));
        }
        // The rule entry is removed on every withdrawal, even when the value stays unchanged.
        updateTriggerList = true;
    }

    if(!foundMatchingTrigger){
      // Increment / decrement variable value.
      new_val = float_value_imp.get_float_value( old_val_raw + incr );
      perfomrAction(facet, new_val, owner, incr);
      // Post-increment: with groupCounter at 4 the new rule gets group 4 and the counter moves to
      // 5.
      if(!withdrawn_p)
        groupId = groupCounter++;
    }
    if(updateTriggerList) {
      if(!withdrawn_p)
        ddbx_add_aggr_rule( owner, trigger, incr, groupId );
      else
        ddbx_del_aggr_rule( owner, trigger, incr);
    }

    ddb.ddbx_tms_msg_continue();

    // The old fact is returned only when backend sync is required and the value actually changed;
    // every other path returns null.
    if(isRequireSync && !foundMatchingTrigger)
      return old_fact;

    return null;
  }

  // Auxiliary function to determine whether there is exactly one rule
  // with the same owner and the given groupId.
  private boolean hasOnlyOneJustification(explc_owner owner, int curVal){
    // Counts the owner's rules in the given group and stops at the second hit. The result is true
    // only for exactly one, and false for none, for two or more, or for an owner without rules.
    hashtable ruleTriggerHash = (hashtable)m_aggr_rules.find(owner);
    if(ruleTriggerHash == null){
      // a removal was triggered, maybe the owner of the trigger was already removed
      return false;
    }
    boolean triggerFound = false;
    for(Enumeration e = ruleTriggerHash.elements(); e.hasMoreElements();){
      explc_aggr_rule_instance triggerInst = (explc_aggr_rule_instance)e.nextElement();
      if(triggerInst.getGroupId() == curVal){
        if (triggerFound)
          return false;
        triggerFound = true;
      }
    }
    return triggerFound;
  }

  // Find the aggregation rule of the owner whose trigger facts match the given trigger.
  private explc_aggr_rule_instance findMatchingRuleInst(ddbc ddb, explc_owner owner, tmsc_trigger trigger, boolean semanticCompare, boolean withdrawn_p){
    // Sync and soft-sync owners never match while asserting, so each of their assertions changes
    // the value; on withdrawal they are searched like any other owner.
    knowledge_type knType = owner.expl_get_knowledge_type();
    if ((knType.equals(ddbc_kntype.C_SYNC) || knType.equals(ddbc_kntype.C_SOFT_SYNC))
            && ! withdrawn_p)
        return null;
    hashtable ruleTriggerHash = (hashtable)m_aggr_rules.find(owner);
    if(ruleTriggerHash != null) {
      Set<tmsc_trigger_int> trigerSet = ruleTriggerHash.keySet();
      // Null keys are skipped. The first trigger whose facts compare equal wins; semanticCompare
      // selects semantic comparison or comparison of the original trigger.
      for (tmsc_trigger_int trigCurr : trigerSet) {
        if(trigCurr != null && tmsc_trigger_int.triggerFactsEqual(trigger, trigCurr, semanticCompare)){
          return (explc_aggr_rule_instance)ruleTriggerHash.get(trigCurr);
        }
      }
    }
    return null;
  }

  /*
   *  sets the new value and replaces the old fact
   */
  private ddbi_fact perfomrAction(ddbc_facet facet, float_value new_val, explc_owner owner, double incr){
      ddbc ddb = ddb_get_ddb();
      ddb.ddbx_tms_msg_interrupt();
      // Add the value
      ddbi_fact old_fact = ddbx_get_property(facet);
      // The value fact is asserted under the TMS true trigger, not the caller's trigger. Which
      // triggers support the value is tracked in m_aggr_rules.
      ddb_fact new_fact = ddb_add_property(facet, new_val, owner, ddb.ddb_get_tms(). tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION);
      knowledge_type knType = owner.expl_get_knowledge_type();
      if(!knType.equals(ddbc_kntype.C_SYNC) && !knType.equals(ddbc_kntype.C_SOFT_SYNC)) {
    	  ownContribution += incr;
      }

      // Runs only when a different fact object replaced the old one and incr is non-zero. The new
      // fact is rematched first, then the old one is deleted unconditionally, then the new one is
      // made current.
      if(old_fact != null && old_fact != new_fact && incr != 0d ){
          // rematch the new fact, but skip this,
          // if the old fact has no users anymore
          boolean noUsers = false;
          Object users = old_fact.tms_get_fact_users();
          // Null users leaves noUsers false, so the new fact is still rematched.
          if(users != null)
              noUsers = cons_cell_ImprovementUtil.nilp(users);
          if (! noUsers) {
              ddbc_s_fact new_s_fact = (ddbc_s_fact)new_fact;
              // The rematching here will cause any triggers
              // of the attribute to be re-fired.
              new_s_fact.ddbx_match_fact(ddb, true);
          }

          if(old_fact != null ){
              ddbc_s_facts s_facts = new ddbc_s_facts();
              s_facts.push(old_fact);
              ddbc_fact_seq del_facts = ddbc_fact_seq.copy(s_facts.elements());
              ddb.ddbx_del_facts_uncond( del_facts );
          }

          ((ddbi_fact)new_fact).ddbx_make_fact_current( ddb );
      }
      else {
          // A zero increment that still produced a new fact object only makes that fact current,
          // with no rematch and no deletion of the old fact.
          if (old_fact != new_fact && incr == 0d) {
              ((ddbi_fact)new_fact).ddbx_make_fact_current( ddb );
          }
      }

      ddb.ddbx_tms_msg_continue();
      return old_fact;
  }

  public double ownContribution() {
      return ownContribution;
  }

  protected void ddbx_add_aggr_rule(
        explc_owner owner
        , tmsc_trigger trigger
        , double incr
        , int groupId ){
    explc_aggr_rule_instance new_rule_inst = new explc_aggr_rule_instance(trigger, incr, groupId );

    hashtable rule_instance_hash
        = (hashtable)(m_aggr_rules.get( owner ));
    // The per-owner rule table is created with that owner's first rule.
    if(rule_instance_hash == null){
      rule_instance_hash = new hashtable();
      m_aggr_rules.push(owner, rule_instance_hash);
    }
    rule_instance_hash.push( trigger
              , new_rule_inst );

  }
}
