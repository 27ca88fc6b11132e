package com.sap.sxe.tms.imp;

import com.sap.sxe.tms.imp.ssc.TmsFactI;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.tms.tmsi_segment;

import java.util.List;

/**
 * An interface for a fact object in the TMS
 */
public interface tmsi_fact extends TmsFactI {

  /**
   * Return the truth value of this fact.
   */
  public int tms_get_fact_status();

  /**
   * change the truth value stored in this fact record.
   *
   * This is an internal interface call which will NOT have
   * side effects (like truth value propagation or supported-by information).
   */
  public void tmsx_set_fact_status(int status);
  
  //////////////////////////////////////////////////////////////////////////
  //tms_get_fact_users
  //////////////////////////////////////////////////////////////////////////

  /**
   * Return the supported-by information of this fact.
   */
  public Object tms_get_fact_users();

  //////////////////////////////////////////////////////////////////////////
  //tms_get_fact_justifications
  //////////////////////////////////////////////////////////////////////////

  public Object tms_get_fact_justifications();

  //////////////////////////////////////////////////////////////////////////
  //Facts_label
  //
  //////////////////////////////////////////////////////////////////////////

  public int tms_get_fact_label();

  public void tmsx_set_fact_label(int label);

  //////////////////////////////////////////////////////////////////////////
  //Facts_mark
  //
  //////////////////////////////////////////////////////////////////////////

  public int tmsx_get_fact_mark();

  /**
   * Values are tmse_mark constants. tmsx_ensure_unfounded_fact sets C_POTENTIALLY_UNFOUNDED here
   * for the span of a propagation.
   */
  public void tmsx_set_fact_mark(int mark);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_get_fact_msg_flag
  //////////////////////////////////////////////////////////////////////////

  /**
   * Check whether this fact is already member of the mi_active_msg_queue or the
   * mi_inactive_msg_queue when a justification has activated the fact.
   */
  public boolean tmsx_get_fact_msg_flag() ;

  /**
   * Sets the fact's message flag.
   */
  public void tmsx_set_fact_msg_flag(boolean b);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_get_active_msg_flag
  //////////////////////////////////////////////////////////////////////////

  /**
   * Check whether we want to send an activation message for this fact
   * when the fact is potentially unfounded.
   */
  public boolean tmsx_get_active_msg_flag() ;

  /**
   * Make sure than an activation message will be send for this fact
   * when the fact is potentially unfounded.
   */
  public void tmsx_set_active_msg_flag(boolean b);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_get_inactive_msg_flag
  //////////////////////////////////////////////////////////////////////////

  /**
   * Check whether we want to send an inactivation message for this fact
   * when the fact is potentially unfounded.
   */
  public boolean tmsx_get_inactive_msg_flag() ;

  /**
   * Make sure than an inactivation message will be send for this fact
   * when the fact is potentially unfounded.
   */
  public void tmsx_set_inactive_msg_flag(boolean b);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_get_fact_unfounded_flag
  //////////////////////////////////////////////////////////////////////////

  /**
   * Check whether we have already put this fact on the list of
   * potentially unfounded facts.
   */
  public boolean tmsx_get_fact_unfounded_flag() ;

  /**
   * Mark the fact as member of the list of potentially unfounded facts.
   */
  public void tmsx_set_fact_unfounded_flag(boolean b);


  //////////////////////////////////////////////////////////////////////////
  //facts_active_p
  //////////////////////////////////////////////////////////////////////////

  public boolean tms_active_p();

  //////////////////////////////////////////////////////////////////////////
  //pms_get_propagated_p
  //////////////////////////////////////////////////////////////////////////

  public boolean pms_get_propagated_p();

  public void pms_set_propagated_p(boolean b);

  //////////////////////////////////////////////////////////////////////////
  //facts_delete_p
  //////////////////////////////////////////////////////////////////////////

  /**
   * We have this function so that we can avoid to remove all ourselves
   * from the object list.  True when this fact needs to notify its
   * constructor that it is going to disappear ...  not the general
   * case i.e. local fact.  True when the fact doesn't live anymore (after
   * a complete deletion).
   */
  public boolean tms_delete_fact_p(tmsc tms);

  //////////////////////////////////////////////////////////////////////////
  //tms_justify
  //////////////////////////////////////////////////////////////////////////

  /**
   * Justify is called when one of the justifying roles  user, gatherer or
   * audit of the fact has changed. It calculates the new C_MOST_SPECIFIC Owner
   * and calls tmsx_puff if necessary.
   *
   * determines the interation type automatically.
   */
  public int tms_justify(tmsc tms, tmsc_owner owner, tmsc_trigger trigger,
		  int requested_just_prio);

  //////////////////////////////////////////////////////////////////////////
  //tms_retract_justifications
  //////////////////////////////////////////////////////////////////////////

  /**
   * If self is in working memory some of e's justifications are discarded.
   * Justifications concerning e are discarded and the justifying owner is no
   * longer e.
   */  
  public void tms_retract_justifications(tmsc tms,
		  						 tmsi_knowledge_type knowledgeType,
		  						 tmsi_segment segment,
                                         tmsi_author author);

  //////////////////////////////////////////////////////////////////////////
  //tms_retract_justifications
  //////////////////////////////////////////////////////////////////////////

  /**
   * If self is in working memory some of e's justifications are discarded.
   * Justifications concerning e are discarded and the justifying owner is no
   * longer e.
   */
  public void tms_retract_justifications(tmsc tms, tmsc_owner owner) ;

  //////////////////////////////////////////////////////////////////////////
  //tmsc_trigger  get_singleton_trigger
  //////////////////////////////////////////////////////////////////////////

  /**
   * in the get_singleton_trigger() if f{m_facts} doesn't have a singleton
   * trigger list, create() one and append() one and register in the cache
   * return f{m_facts}
   */
  public tmsc_trigger tms_get_singleton_trigger(tmsc tms);

  /**
   * same as above but don't create a new singleton trigger. Return null if no
   * singleton trigger exists.
   */
  public tmsc_trigger tms_get_singleton_trigger_no_create(); 

  //////////////////////////////////////////////////////////////////////////
  //interfaces for label update
  //////////////////////////////////////////////////////////////////////////

  //////////////////////////////////////////////////////////////////////////
  //tmsx_ensure_unfounded_fact
  //////////////////////////////////////////////////////////////////////////

  /**
   * Common for label update and significant update propagation.
   *
   * internal function which should be used indirectly via
   * tmsx_initiate_generic_conflict_resolve.  Can only be called for facts
   * with current_label_value = C_MONOTONIC. Temporarily set self's mark to
   * C_POTENTIALLY_UNFOUNDED and fill the m_potentially_unfounded_facts list of the tmsc
   * instance.
   */
  public void tmsx_ensure_unfounded_fact(tmsc tms);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_recalculate_fact_label
  //////////////////////////////////////////////////////////////////////////

  /**
   * Recalculate the label of self. When f is C_UNIQUE and a support list
   * element has non-visited label then the label changes to the support
   * list label otherwise it will become greater than the current label.
   */
  public void tmsx_recalculate_fact_label(tmsc tms);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_inc_fact_label
  //////////////////////////////////////////////////////////////////////////

  /**
   * Increment of label in the tmsx_unknown algorithm.
   * Replace each element in the a_new_label or t_new_label of f with
   * elements from f's harmless_envs list whenever the new label is non-monotonic.
   * FAILURE if each of the new label elements is realized in the harmless_envs
   * table and no new label element is removable
   * (the inconsistent_envs table is now populated with a tmsc_env representing
   * an empty label_element set).
   */
  public void tmsx_inc_fact_label(tmsc tms, int tms_active_prop_p);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_mark_fact_users
  //////////////////////////////////////////////////////////////////////////

  /**
   * Replace the label of all visited Justifications and their supported Facts
   * of the To_Be_Propagated-queue objects with a set of replacement
   * environments and propagate the new label upwards in the justification
   * network. Fill the To_Be_Propagated queue again with the next set of visited
   * facts/justifications. Failure if some labels could not be replaced. In this
   * case the at least one of the justifications becomes the V_Aggregation_
   * justification of the objects which label could not be replaced.
   */
  public void tmsx_mark_fact_users(tmsc tms, int tms_active_prop_p) ;

  //////////////////////////////////////////////////////////////////////////
  //tmsx_ensure_fact_msg
  //////////////////////////////////////////////////////////////////////////

  /**
   * We need to ensure that for every transition of the truth/assumption value
   * of f, there is a message in one of the message queues.
   *
   * This function is called when f becomes potentially unfounded in several
   * situations (when new supports for PSL facts are to be searched for etc. )
   * and when an old label of f is replaced with a new label but not necessarily
   * the same truth/assumption value. We have to check conditions under which
   * we enqueue(; the mi_active_msg_queue and the mi_inactive_msg_queue.
   */
  public void tmsx_ensure_fact_msg(tmsc tms);
  
  
  //////////////////////////////////////////////////////////////////////////
  //tmsx_unscreen_generals
  //////////////////////////////////////////////////////////////////////////

  /**
   * Return a P_GENERAL label for all Facts that contain P_SCREENED
   * Environments without a default justification in their label.
   * A side effect of this function is the deletion of facts and justifications
   * whose owner is a screened general or that are again in
   * the label of visited facts or in the label of justifications.
   * This deletion will be done correctly only if all labels that could
   * contain screened environments have actually been visited !
   */
  public void tmsx_unscreen_generals(tmsc tms);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_visit_fact
  //////////////////////////////////////////////////////////////////////////

  public void tmsx_visit_fact();

  //////////////////////////////////////////////////////////////////////////
  //tmsx_fact_visited_p
  //////////////////////////////////////////////////////////////////////////

  public boolean tmsx_fact_visited_p();

  //////////////////////////////////////////////////////////////////////////
  //tmsx_unmark_fact_users
  //////////////////////////////////////////////////////////////////////////

  public void tmsx_unmark_fact_users(tmsc tms);

  //////////////////////////////////////////////////////////////////////////
  //tmsc_label  Facts_atms_label
  //////////////////////////////////////////////////////////////////////////

  public tmsc_label tms_get_fact_atms_label();

  public void tms_set_fact_atms_label(tmsc_label label);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_reinstate_fact_justification
  //////////////////////////////////////////////////////////////////////////

  /**
   * add a justification to another fact's supported by list after a
   * C_ROUTINE_DELETE.  ignore if the fact is already disposed.
   */
  public void tmsx_reinstate_fact_justification(tmsc tms, tmsc_justification j);

  public int tms_fact_uid(tmsc tmsc);

  public int tms_fact_uid();

  //////////////////////////////////////////////////////////////////////////
  //tmsx_signal_inactive
  //////////////////////////////////////////////////////////////////////////

  /**
   * Interface function for PMSE.
   *
   * called from retraction phase in case rule does NOT fire.
   */
  public void tmsx_signal_inactive(tmsc tms);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_signal_active
  //////////////////////////////////////////////////////////////////////////

  /**
   * interface function for PMS. Interface function during retraction phase for
   * PMSF_SINGLETON_TRIGGER.
   */
  public void tmsx_signal_active(tmsc tms);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_delete_from_activation_queue
  //////////////////////////////////////////////////////////////////////////

  public void tmsx_delete_from_activation_queue(tmsc tms);

  //////////////////////////////////////////////////////////////////////////
  //tmsx_delete_from_inactivation_queue
  //////////////////////////////////////////////////////////////////////////

  public void tmsx_delete_from_inactivation_queue(tmsc tms);

  //////////////////////////////////////////////////////////////////////////
  //tms_register_activation_msg
  //////////////////////////////////////////////////////////////////////////

  public void tms_register_activation_msg(tmsi_activation_msg tam);

  //////////////////////////////////////////////////////////////////////////
  //tms_unregister_activation_msg
  //////////////////////////////////////////////////////////////////////////

  public void tms_unregister_activation_msg(tmsi_activation_msg tam);

  public Object tms_registered_tams();

  /**
   * cleaned m_registered_tam.
   */
  void cleanx(tmsc tms);

  /**
   * Return all external references of the fact incl. justification refs (e.g. JDP_ENTRY),
   * rule refs, and trigger refs.
   */
  public List<tmsc_justification> getExtRefs();
  
  public boolean isVisitedForDFS();

  public void setVisitedForDFS(boolean visit);
  
  public List<tmsc_justification> getExternalJustifications();
 
  public void pushTriggerIntoUsersOfFact(tmsc_trigger trigger);
 
  public void deleteTriggerFromUsersOfFact(tmsc_trigger trigger);
  
  public void pushJustificationIntoJustificationOfFact(tmsc_justification justification);

  public void deleteJustificationFromJustificationOfFact(tmsc_justification justification);
}
