package com.sap.sce.engine.stat;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_inst_seq;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.evcl_event;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl.justification_imp;
import com.sap.sce.engine.justification;
import com.sap.sce.engine.stat_config_listener;
import com.sap.sce.engine.stat_inst_conflict;
import com.sap.sce.engine.stat_inst_conflicts;
import com.sap.sce.engine.stat_inst_incompls;
import com.sap.sce.engine.stat_instance_listener;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.int_value;
import com.sap.sxe.util.xnumeric_interval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Keeps the status of a configuration: conflicts and incompletenesses per instance, and the cached
 * result of the completeness check. It also holds the changes collected during propagation and
 * sends them to configuration and instance listeners once propagation is on.
 */
public class statc implements Serializable , cleanable
{
    //todo: persistence!

  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle( statc.class.getName() );

  private EventListenerList     m_cfg_listeners          = null;
  private hashtable             m_inst_listeners         = null;

  // New, deleted and type-changed instances. Modifications to one cstic
  // cause an entry in the associated inst changes table
  private ordered_set           m_cfg_changes            = new ordered_set();
  private hashtable             m_inst_changes           = new hashtable();

  // while propagating, push changes into these tables otherwise they
  // influence propagate()s internal state. Do not use overflow tables if no
  // propagation is active. This would cause a change to stay in there forever.
  private ordered_set           m_cfg_changes_ovfl       = new ordered_set();
  private hashtable             m_inst_changes_ovfl      = new hashtable();
  private statc_conflicts       m_conflicts              = null;
  private statc_incompls        m_incompls               = null;

  private boolean               m_is_optional_class_node_enabled;

  //todo: persistence!
  protected boolean             m_pr_is_on               = true;
  /**
   * True while m_check_result and m_incompls still match the configuration.
   */
  protected boolean             m_check_current          = false;
  protected boolean             m_check_result           = true;
  /**
   * True only while stat_send_pr_msgs is sending. It routes new messages to the overflow tables.
   */
  protected boolean             m_notification_on        = false;
  /**
   * The number of pending interrupts. Propagation stays off until it is back at zero.
   */
  protected int                 m_interrupt_counter      = 0;

  protected ddbc                m_ddb;
  protected trcc                m_trc;
  private static final Object[] C_EMPTY_OBJECT_ARRAY     = new Object[0];

  // -1 if the settings were not yet inspected
  private static int c_bom_explosion_order = -1;

  public statc( trcc trc, ddbc ddb )
  {
    m_conflicts = new statc_conflicts();
    m_incompls = new statc_incompls();
    m_cfg_listeners = new EventListenerList();
    m_inst_listeners = new hashtable();
    m_pr_is_on = true;
    m_check_current = false;
    m_check_result = true;
    m_notification_on = false;
    m_interrupt_counter = 0;
    m_ddb = ddb;
    m_trc = trc;
    statx_init_settings();
  }

  // cleanable interface
  public void clean()
  {
    // Most methods dereference these fields, so they fail after this call.
    m_conflicts = null;
    m_incompls = null;
    m_ddb = null;
    m_trc = null;
    m_cfg_listeners = null;
    m_inst_listeners = null;
    m_cfg_changes = null;
    m_inst_changes = null;
    m_cfg_changes_ovfl = null;
    m_inst_changes_ovfl = null;
  }

  //--------------------------------------------------------------------------
  // status, incompletnesses, inconsistencies
  //--------------------------------------------------------------------------
  public stat_inst_conflicts stat_get_inst_conflicts( ddb_inst inst ) throws exc_internal_error
  {
    return stat_get_inst_conflicts( inst, false );
  }

  /**
   * Returns the conflicts of the given instance, or all conflicts if inst is null.
   * @param inst the instance whose conflicts are requested
   * @param filterDuplicate whether redundant conflicts are to be removed
   * @return the conflicts
   * @throws exc_internal_error
   * @see statc#removeRedundantConflicts(statc_inst_conflicts)
   */
  public stat_inst_conflicts stat_get_inst_conflicts( ddb_inst inst, boolean filterDuplicate) throws exc_internal_error
  {
    // Null asks for all conflicts. An instance without conflicts gets the shared empty result.
    if (inst == null)
      return m_conflicts;

    statc_inst_conflicts inst_conflicts = m_conflicts.find_conflict( inst );

    if (inst_conflicts == null)
      return statc_inst_conflicts.C_EMPTY;
    if(filterDuplicate){
      return removeRedundantConflicts( inst_conflicts );
    }

    return inst_conflicts;
  }

  /**
   * Removes conflicts from DDB knowledge whose trigger duplicates or extends the
   * trigger of another conflict. Only done if user domain calculation is active.
   *
   * @param instConflicts the conflicts of an instance
   * @return the conflicts without the redundant ones
   */
  private stat_inst_conflicts removeRedundantConflicts( statc_inst_conflicts instConflicts )
  {


    if( !engine_settings.isUserDomCalcActive() || instConflicts==null || instConflicts.nilp() )
    {
      return instConflicts;//A Just is redundant hence filtered iff User Domains are active
    }

    statc_inst_conflicts instConflictsNoDups = null;

    Enumeration conflictElements = instConflicts.elements();
    while( conflictElements.hasMoreElements() )
    {
      statc_inst_conflict instConflict = (statc_inst_conflict)conflictElements.nextElement();

      if( instConflictsNoDups == null )
      {
        // The first conflict is always kept.
        instConflictsNoDups = new statc_inst_conflicts( instConflict );
      }
      else
      {

        List<stat_inst_conflict> duplicateFound = null;

        tmsc_justification currJust = instConflict.get_conflict().getTMSJustification();
        tmsc_trigger trigger =  currJust.tms_get_jst_trigger();
        if( instConflictsNoDups != null )
        {
          UdsNumber tUds = trigger.getUdsNumber();
          // A trigger whose UDS number is ONE is not compared, so its conflict is always kept.
          if( !tUds.equals( UdsNumber.ONE ))
          {
            Enumeration conflictEnum = instConflictsNoDups.elements();
            while( conflictEnum.hasMoreElements() )
            {
              stat_inst_conflict conflict = (stat_inst_conflict)conflictEnum.nextElement();
              tmsc_justification cJust = conflict.get_conflict().getTMSJustification();

              int udsComp = trigger.compareTo( cJust.tms_get_jst_trigger(), m_ddb.getUdcPrimeNumberService() );
              if( udsComp == 0 || udsComp == 1 )
              {//When cJust has exact duplicate trigger or extended trigger
                //duplicate found
                if( duplicateFound == null )
                {
                  duplicateFound = new LinkedList();
                }
                duplicateFound.add( conflict );
              }
            }
          }
        }

        if( duplicateFound == null )
        {
          instConflictsNoDups.cons( instConflict );
          instConflictsNoDups = new statc_inst_conflicts( instConflict, instConflictsNoDups );
        }
        else
        {//compare Knowledge of the Instance as DDB knowledge has to be deleted if there is another
         //Justification with same trigger
          instConflictsNoDups = new statc_inst_conflicts( instConflict, instConflictsNoDups );
          // The current conflict is always kept. Of the duplicates found, only those stemming from
          // DDB knowledge are dropped; the others stay.
          for( stat_inst_conflict duplicateConflict : duplicateFound )
          {

            tmsc_justification dupJust = duplicateConflict.get_conflict().getTMSJustification();
            explc_owner dupOwner = (explc_owner)dupJust.tms_get_jst_owner();
            // The cast requires the owner of every such justification to be an explc_owner.
            if( dupOwner.expl_get_knowledge_type().equals( ddbc_kntype.C_DDB ) )
            {//the duplicate stems from DDB knowledge, hence deleting it
              instConflictsNoDups = (statc_inst_conflicts)instConflictsNoDups.delete( duplicateConflict );
            }
          }
        }

      }
    }
    return instConflictsNoDups;
  }

  public boolean stat_inst_conflicts_empty_p( ddb_inst inst ) throws exc_internal_error
  {
    if ( m_conflicts.empty_p() )
      return true;
    // With conflicts present and no instance given, the answer is false.
    if (inst == null)
      return false;

    return ( m_conflicts.find_conflict( inst ) == null );
  }

  public ddb_inst_seq stat_get_inconsistent_insts()
  {
    if ( m_conflicts.empty_p() )
      return ddbc_inst_seq.C_EMPTY;

    ddbc_inst_seq result = new ddbc_inst_seq();
    Enumeration e = m_conflicts.keys();

    while ( e.hasMoreElements() )
    {
      result.push( e.nextElement() );
    }

    return result;
  }

  public boolean stat_inst_incompls_empty_p( ddb_inst inst ) throws exc_internal_error
  {
    if ( m_incompls.empty_p() )
      return true;
    if (inst == null)
      return false;

    return ( m_incompls.find_incompl( inst ) == null );
  }

  public stat_inst_incompls stat_get_inst_incompls( ddb_inst inst )
  {
    if (inst == null)
    {
      return m_incompls;
    }

    statc_inst_incompls inst_incompls = m_incompls.find_incompl( inst );

    if ( inst_incompls == null )
    {
      return statc_inst_incompls.C_EMPTY;
    }

    return inst_incompls;
  }

  public ddb_inst_seq stat_get_incomplete_insts()
  {
    if (m_incompls.empty_p() )
      return ddbc_inst_seq.C_EMPTY;

    ddbc_inst_seq result = new ddbc_inst_seq();
    Enumeration e = m_incompls.keys();

    while ( e.hasMoreElements() )
    {
      result.push( e.nextElement() );
    }

    return result;
  }

  // Returns whether the result of the last stat_check_cfg() is still valid
  public boolean stat_check_is_current_p()
  {
    return m_check_current;
  }

  // this check invalidates the current check to trigger a recheck
  public void stat_check_invalidate()
  {
    if (m_check_current ) {
      m_check_current = false;
    }
  }

  // Checks the whole configuration. The incompletenesses are collected
  // in m_incompls.
  public boolean stat_check_cfg()
  {
    // The cached result stays valid until a propagation message or stat_check_invalidate clears
    // m_check_current.
    if (m_check_current )
    {
      return m_check_result;
    }

    evcl_service evcl = m_ddb.ddb_get_evcl_service();

    // With an event service, the result is configured through it in the BOM explosion order.
    // Without one, ddb_auto_specialize_insts runs instead.
    if (evcl != null)
    {
      evcl.evcl_configure_result( statx_get_bom_explosion_order() );
    }
    else
    {
      m_ddb.ddb_auto_specialize_insts();
    }

    m_check_result = true;
    // Incompletenesses are rebuilt from scratch on every full check.
    m_incompls.clear();

    ddb_inst root = m_ddb.ddb_get_root_inst();

    // Results are combined without short-circuit so that every instance in the tree and every
    // non-part instance is checked and recorded.
    if ( !statx_check_cfg_part_of_tree( root ) )
      m_check_result = false;

    ddb_inst_seq parts = m_ddb.ddb_get_non_part_insts();
    Enumeration l_e = parts.elements();

    while ( l_e.hasMoreElements() )
    {
      ddb_inst part = (ddb_inst)l_e.nextElement();

      if ( !statx_check_non_part_inst( part ) )
        m_check_result = false;
    }

    // This is set only after every instance was checked, so an exception on the way leaves the
    // check marked stale.
    m_check_current = true;
    return m_check_result;
  }

  private boolean statx_check_cfg_part_of_tree( ddb_inst inst )
  {
    boolean result = true;

    if ( !statx_check_part_inst( inst ))
      result = false;

    ddb_inst_seq parts = inst.ddb_get_parts();
    Enumeration l_e = parts.elements();

    while ( l_e.hasMoreElements() )
    {
      ddb_inst part = (ddb_inst)l_e.nextElement();

      if ( !statx_check_cfg_part_of_tree( part ))
        result = false;
    }

    return result;
  }

  private boolean statx_check_part_inst( ddb_inst inst )
  {
    return statx_check_part_inst( inst, true );
  }

  private boolean statx_check_part_inst( ddb_inst inst, boolean updateteStats )
  {
    // Checks whether the instance is complete and records the incompletenesses
    // found.

    evcl_service evcl =  m_ddb.ddb_get_evcl_service();

    if ( evcl != null )
    {
      evcl.evcl_signal_inst_event( inst, evcl_event.C_CHECK );
    }

    boolean  cstic_req_compl = true;
    boolean  cstic_bal_compl = true;
    boolean  pos_domain_compl = true;
    boolean  type_of_compl = true;


    // Each check is called on its own line, and all of them run even after one fails, so every
    // incompleteness of the instance is recorded. Joining them with && would stop recording at the
    // first failure.
    type_of_compl = statx_check_for_class_inst( inst, updateteStats );

    cstic_req_compl  = statx_check_cstic_required( inst, updateteStats );
    cstic_bal_compl  = statx_check_balance( inst, updateteStats );

    pos_domain_compl = statx_check_pos_domain( inst, updateteStats );

    return (cstic_req_compl && cstic_bal_compl && pos_domain_compl && type_of_compl);
  }

  private boolean statx_check_non_part_inst( ddb_inst inst )
  {
    return statx_check_non_part_inst( inst, true );
  }

  private boolean statx_check_non_part_inst( ddb_inst inst, boolean updateteStats )
  {
    // Checks whether the instance is complete and records the incompletenesses
    // found.

    boolean  cstic_req_compl = true;
    boolean  cstic_bal_compl = true;

    cstic_req_compl  = statx_check_cstic_required( inst, updateteStats );
    cstic_bal_compl  = statx_check_balance( inst, updateteStats );

    return (cstic_req_compl && cstic_bal_compl);
  }

  private boolean statx_check_pos_domain( ddb_inst inst )
  {
    return statx_check_pos_domain( inst, true );
  }

  private boolean statx_check_pos_domain( ddb_inst inst, boolean updateteStats )
  {
    // check whether the current position of parts is still in domain
    // result is true as long as positional dom isn't hurt
    boolean result = true;

    kb_decomp X = inst.ddb_get_decomp();
    if (X == null)
      return result;

    read_only_sequence XItems = X.kb_get_decomp_items();
    Enumeration l_e = XItems.elements();

    while ( l_e.hasMoreElements() )
    {
      kb_decomp_item XItem = (kb_decomp_item)l_e.nextElement();
      domain XItemDynPosDomain  = inst.ddb_get_decomp_item_dom ( XItem );
      // The cast requires the dynamic position domain to be a numeric interval.
      xnumeric_interval XItemDynPosDomain2 = (xnumeric_interval)XItemDynPosDomain;
      int_value IPosQty  = inst.ddb_get_decomp_item_qty ( XItem );

      // When the domain compares greater than the current quantity, the position still requires
      // parts and is recorded as C_PART_INST_REQ.
      if ( XItemDynPosDomain2.gt( IPosQty ) )
      {
        statc_inst_incompl Msg = new statc_inst_incompl( inst, statc_inst_incompl_type.C_PART_INST_REQ, XItem);
        if ( updateteStats )
        {
          m_incompls.insert( Msg );
        }

        result = false;
      }
    }

    return result;
  }

  private boolean statx_check_cstic_required( ddb_inst I)
  {
    return statx_check_cstic_required( I, true );
  }

  private boolean statx_check_cstic_required( ddb_inst I, boolean updateteStats )
  {
    // check whether there are required characteristics for which no value assignment was made yet
    boolean result = true;
    // An instance without cstics has no required cstic missing.
    read_only_sequence cstics = I.ddb_get_inst_cstics();
    if (cstics == null)
      return result;

    Enumeration l_e = cstics.elements();

    while ( l_e.hasMoreElements() )
    {
      kb_cstic cstic = (kb_cstic)l_e.nextElement();

      try
      {
        boolean cstic_is_req = I.ddb_cstic_req_p( cstic );

        if ( cstic_is_req )
        {
          read_only_sequence values = I.ddb_get_values( cstic );

          // A required cstic counts as assigned once it holds at least one value.
          if ( values.length() == 0)
          {
            statc_inst_incompl Msg = new statc_inst_incompl( I, statc_inst_incompl_type.C_CSTIC_REQ, cstic);
            if ( updateteStats )
            {
              m_incompls.insert( Msg );
            }
            result = false;
          }
        }
      }
      catch (exc_access_error EAE)
      {
        // if cstic is not represented in the instance's class
        // then it isn't required for the instance
      }
    }

    return result;
  }

  private boolean statx_check_balance( ddb_inst I )
  {
    return statx_check_balance( I, true );
  }

  private boolean statx_check_balance( ddb_inst I, boolean updateteStats )
  {
    // check whether balance of all characteristics does hold
    boolean result = true;
    // An instance without cstics is balanced.
    read_only_sequence cstics = I.ddb_get_inst_cstics();

    if (cstics == null)
      return result;

    Enumeration l_e = cstics.elements();

    while ( l_e.hasMoreElements() )
    {
      kb_cstic cstic = (kb_cstic)l_e.nextElement();

      int cstic_kind = cstic.kb_get_kind();

      // only cstics of kind 5 take part in the offers/requires balance
      if ( cstic_kind == kb_cstic_kind.C_BALANCE )
      {
        float_value cstic_all_offers = I.ddb_get_all_offers( cstic );
        float_value cstic_all_requires = I.ddb_get_all_requires( cstic );

        // Equal offers and requires count as balanced. Offers of 3.0 against requires of 4.0 are
        // recorded as unbalanced.
        if ( cstic_all_offers.get_value() < cstic_all_requires.get_value() )
        {
          statc_inst_incompl Msg = new statc_inst_incompl( I, statc_inst_incompl_type.C_UNBALANCED, cstic);

          if ( updateteStats )
          {
            m_incompls.insert( Msg );
          }
          result = false;
        }
      }
    }

    return result;
  }

  private boolean statx_check_for_class_inst( ddb_inst I)
  {
    return statx_check_for_class_inst( I, true );
  }

  private boolean statx_check_for_class_inst( ddb_inst I, boolean updateteStats )
  {
    // checks whether the instance still has a class as its type
    // instead of an actual type

    boolean result = true;

    kb_type inst_type = I.ddb_get_inst_type();

    if ( inst_type instanceof oo_class
         && ((oo_class)inst_type).kb_get_external_form().kb_get_object_type().isClass() )
    {
      if( !is_optional_class_node_enabled() )
      {
        statc_inst_incompl Msg = new statc_inst_incompl( I, statc_inst_incompl_type.C_CLASS_INST, kb_type_observable.C_TYPE);
        if ( updateteStats )
        {
          m_incompls.insert( Msg );
        }
        result = false;
      }
      else
      {
        // optional class nodes: the lower bound of the decomposition item decides
        double lb = 1.0;
        kb_decomp_item decomp_item = I.ddb_get_decomp_item();
        if( decomp_item != null )
        {
          // Without a decomposition item the lower bound stays 1.0, so such an instance is always
          // reported. Example: a position domain from 0 to 2 has lower bound 0 and gives no entry,
          // while one from 1 to 2 gives an entry. The cast requires the position domain to be a
          // numeric interval.
          lb = ((xnumeric_interval)(decomp_item.kb_get_pos_domain())).util_get_lower_bound();
        }

        // Complain only if this instances lower bound allows it to be produced
        if( lb > 0 )
        {
          statc_inst_incompl Msg = new statc_inst_incompl( I, statc_inst_incompl_type.C_CLASS_INST, kb_type_observable.C_TYPE );
          if ( updateteStats )
          {
            m_incompls.insert( Msg );
          }
          result = false;
        }
      }
    }

    return result;
  }

  // 0 for breadth first, 1 for depth first
  private static int statx_get_bom_explosion_order()
  {
    // This is read from the settings only on the first call and then shared by all statc objects,
    // so later changes to the setting are not seen.
    if( c_bom_explosion_order < 0 )
    {
      c_bom_explosion_order = engine_settings.isBomExplosionBreadthFirst() ? 0 : 1;
    }
    return c_bom_explosion_order;
  }

  //--------------------------------------------------------------------------
  // settings
  //--------------------------------------------------------------------------

  private void statx_init_settings()
  {
    // This is read once per object at construction.
    m_is_optional_class_node_enabled = engine_settings.isOptionalClassNodeEnabled();
    if( m_is_optional_class_node_enabled )
    {
      logging.debugT( "Optional class nodes enabled (see OSS 1083650)" );
    }
  }

  public boolean is_optional_class_node_enabled()
  {
    return m_is_optional_class_node_enabled;
  }

  //--------------------------------------------------------------------------
  // propagate
  //--------------------------------------------------------------------------

  public void stat_add_obs_pr_msg( ddb_inst inst, kb_observable obs, ddb_facet facet,
      binding binding, statc_pr_chgtype change_type) throws exc_internal_error
  {
    // Any change makes the last completeness check stale.
    stat_check_invalidate ();

    ordered_set cfg_changes = null;
    hashtable inst_changes = null;
    // While listeners are being notified, new messages go to the overflow tables, so the tables
    // being walked stay unchanged.
    if( m_notification_on )
    {
      cfg_changes = m_cfg_changes_ovfl;
      inst_changes = m_inst_changes_ovfl;
    }
    else
    {
      cfg_changes = m_cfg_changes;
      inst_changes = m_inst_changes;
    }

    if ( obs.equals( kb_type_observable.C_TYPE ) )
    {
      // type of instance changed
      //
      if ( change_type.equals( statc_pr_chgtype.C_DELETED ))
      {
        // instance deleted
        //
        statx_remove_instance_listeners( inst );

        // If the instance was created in this round, deleting it from the change set cancels the
        // creation, so listeners hear of neither its creation nor its deletion.
        if( statx_cfg_listener_count() > 0 )
        {
          // important: avoid to generate a deletion message twice - once only propagation should initiate the deletion
          if( cfg_changes.delete( inst ) == false )
          {
            // not found in the cfg_changes list (new instances)
            // => mark it for deletion ONLY if the parent is still in the tree
            // this avoids a mark for deletion for instances that were allready deleted as part of the parent deletion
            //
            ddbc_inst parent = (ddbc_inst)inst.ddb_get_parent();
            // An instance whose parent is already out of the tree went with that parent, so it
            // gets no separate deletion message.
            if( parent == null || parent.ddb_inst_in_p() == true )
            {
              // The deletion is reported at once. Pushing the instance into the change set then
              // keeps later type and instance-change messages for it from being queued. Because it
              // is no longer in the tree, it is also skipped when creations are reported.
              statx_notify_inst_deletion( inst );
              cfg_changes.push( inst );
            }
          }
        }
      }
      else
      if ( change_type.equals( statc_pr_chgtype.C_NEW ))
      {
        // instance created: notify configuration listeners
        //
        if ( statx_cfg_listener_count() > 0 )
          cfg_changes.push( inst );
      }
      else
      {
        // check if anyone will be interested in this change
        //
        if ( statx_cfg_listener_count() > 0 || statx_inst_listener_count( inst ) > 0 )
        {
          if( cfg_changes.memberp( inst ) )
          {
            // do nothing if listener will be informed anyway at the end of propagation
            //
            return;
          }
          else
          {
            statc_inst_change inst_chg = statx_find_or_create_inst_change( inst_changes, inst );
            inst_chg.statx_add_type_pr_msg();
          }
        }
      }
    } // if is type
    else
    {
      // check if anyone will be interested in this change
      //
      if ( statx_inst_listener_count( inst ) > 0 )
      {
        // create already a inst_change object
        //
        if( obs instanceof kb_cstic )
        {
          statc_inst_change inst_chg = statx_find_or_create_inst_change( inst_changes, inst );
          inst_chg.statx_add_obs_pr_msg( obs, facet, binding, change_type );

          if( facet != null && facet.equals( ddbc_facet.C_VAL ) )
          {
            // caution!!! Here we make use of the fact that the propagator is taking care of the instanceQty-cstic
            if( obs == m_ddb.ddb_get_kb().kb_get_inst_qty_cstic() )
            {
              inst_chg.statx_set_quantity_changed();
            }
          }
          else
          if( facet == null ) // check for P&S-Cstic
          {
            if( ((kb_cstic)obs).kb_is_pricing_cstic_p() )
            {
              inst_chg.statx_set_prc_factor_changed();
            }
          }
        }
        else
        {
          // Only publish decomp domain changes
          if( facet != null && facet.equals( ddbc_facet.C_QTY_DOM ) )
          {
            statc_inst_change inst_chg = statx_find_or_create_inst_change( inst_changes, inst );
            inst_chg.statx_add_obs_pr_msg( obs, facet, binding, change_type );
          }
        }
      } // if > 0 observer
    }
  }

  private statc_inst_change statx_find_or_create_inst_change( hashtable inst_changes, ddb_inst inst )
  {
    // Each table holds at most one change record per instance, and later messages add to it.
    statc_inst_change result = (statc_inst_change)inst_changes.find( inst );
    if ( result == null )
    {
      result = new statc_inst_change( inst );
      inst_changes.push( inst, result );
    }

    return result;
  }

  private int statx_cfg_listener_count()
  {
    return m_cfg_listeners.getListenerCount();
  }

  private int statx_inst_listener_count( ddb_inst inst )
  {
    EventListenerList em = (EventListenerList)m_inst_listeners.find( inst );
    if (em == null) {
      return 0;
    }

    return em.getListenerCount();
  }

  private Object[] statx_get_inst_listeners( ddb_inst inst )
  {
    EventListenerList em = (EventListenerList)m_inst_listeners.find( inst );
    if (em == null)
      return C_EMPTY_OBJECT_ARRAY;

    return em.getListenerList();
  }

  /**
   * This drops all listeners of the instance at once.
   */
  private void statx_remove_instance_listeners( ddb_inst inst )
  {
    m_inst_listeners.delete( inst );
  }

  public void stat_add_inst_conflict( ddb_inst inst, tmsc_justification justification ) throws exc_internal_error
  {
    // The conflict is always stored, but a message is queued only if a configuration or instance
    // listener exists.
    justification l_conflict = justification_imp.expl_get_justification( justification );
    m_conflicts.insert( new statc_inst_conflict( inst, l_conflict ) );
    statx_add_inst_conflict_pr_msg( inst, l_conflict, statc_pr_chgtype.C_NEW );
  }

  private void statx_add_inst_conflict_pr_msg( ddb_inst inst, justification conflict, statc_pr_chgtype chgtype)
  {
    if ( statx_cfg_listener_count() > 0 || statx_inst_listener_count( inst ) > 0 )
    {
      statc_inst_change inst_chg;

      if( m_notification_on )
      {
        inst_chg = statx_find_or_create_inst_change( m_inst_changes_ovfl, inst );
      }
      else
      {
        inst_chg = statx_find_or_create_inst_change( m_inst_changes, inst );
      }

      inst_chg.statx_add_conflict_pr_msg( conflict, chgtype );
    }
  }

  public void stat_del_inst_conflict( ddb_inst inst, tmsc_justification justification )
    throws exc_internal_error
  {
    justification l_justification = justification_imp.expl_get_justification( justification );
    // Only a conflict that was actually removed produces a message.
    if ( m_conflicts.delete_conflict( inst, l_justification ) )
      statx_add_inst_conflict_pr_msg( inst, l_justification, statc_pr_chgtype.C_DELETED );

  }

  //--------------------------------------------------------------------------
  // listeners
  //--------------------------------------------------------------------------

  public void stat_add_config_listener( stat_config_listener l )
  {
    m_cfg_listeners.add( stat_config_listener.class, l );
  }

  public stat_config_listener stat_get_config_listener( stat_config_listener l )
  {
    Object[] listeners = m_cfg_listeners.getListenerList();
    // EventListenerList stores pairs of class and listener, so listeners sit at odd indexes. The
    // match is by identity.
    for ( int index = 1; index < listeners.length; index +=2 )
    {
      Object listener = listeners[index];
      if (listener == l)
        return l;
    }

    return null;
  }

  public void stat_remove_config_listener( stat_config_listener l )
  {
    m_cfg_listeners.remove( stat_config_listener.class, l );
  }

  public void stat_add_instance_listener( ddb_inst inst, stat_instance_listener l )
    throws exc_unknown_inst
  {
    // Listeners can be attached only to instances that are currently in the tree.
    if ( !((ddbc_inst)inst).ddb_inst_in_p() )
    {
      throw new exc_unknown_inst( "stat_add_instance_listener: " + l + inst );
    }

    EventListenerList em = (EventListenerList)m_inst_listeners.find( inst );
    if (em == null)
    {
      em = new EventListenerList();
      m_inst_listeners.push( inst, em );
    }
    em.add( stat_instance_listener. class, l );
  }

  public void stat_remove_instance_listener( ddb_inst inst, stat_instance_listener l)
  {
    EventListenerList em = (EventListenerList)m_inst_listeners.find( inst );
    if (em == null)
      return;

    em.remove( stat_instance_listener.class, l );
  }

  //--------------------------------------------------------------------------
  // Propagation handling
  //--------------------------------------------------------------------------

  public void stat_interrupt_pr() throws exc_internal_error
  {
    m_interrupt_counter++;
    m_pr_is_on = false;
  }

  public boolean stat_pr_is_on_p() throws exc_internal_error
  {
    return m_pr_is_on;
  }

  public void stat_continue_pr() throws exc_internal_error
  {
    // Interrupts nest, so two calls to stat_interrupt_pr need two calls here before messages flow
    // again. The counter never drops below zero, so a call with no pending interrupt switches
    // propagation on and sends at once.
    if ( m_interrupt_counter > 0 )
      m_interrupt_counter--;

    if ( (m_interrupt_counter==0) )
    {
      m_pr_is_on = true;
      stat_send_pr_msgs ();
    }
  }

  // Listeners may cause further changes while being notified, so we loop
  // through the notification tables until they are empty.
  public void stat_send_pr_msgs()
  {
    // This flag guards against re-entry. A listener that changes the model during notification
    // lands here again, and its messages go to the overflow tables, to be sent by a later pass of
    // the loop below.
    if ( !m_notification_on && m_pr_is_on )
    {
      m_notification_on = true;
      try
      {
        while( statx_changes_exist_p())
        {
          statx_notify_inst_listeners();
          statx_notify_cfg_listeners();
          statx_reset_changes();
        }
      }
      catch ( RuntimeException ex )
      {
        // switch notification off and pass over the exception
        m_notification_on = false;
        // The change tables are not reset on this path, so the pending changes are sent again on
        // the next call.
        throw ex;
      }

      m_notification_on = false;
    }
  }

  protected boolean statx_changes_exist_p()
  {
    return m_cfg_changes.length() > 0 || m_inst_changes.length() > 0;
  }

  // notify the inst deletion to the stat_config_listeners right away
  private void statx_notify_inst_deletion( ddb_inst inst)
  {
    Object[] listeners = m_cfg_listeners.getListenerList();
    // stat_config_listeners are stored as pairs (stat_config_listener.class, listener)
    for ( int i = listeners.length - 2; i >= 0; i -= 2)
    {
      ((stat_config_listener)listeners[i + 1]).stat_instance_deleted( inst );
    }
  }

  private void statx_notify_cfg_listeners()
  {
    if ( statx_cfg_listener_count() <= 0 )
      return;

    Object[] listeners = m_cfg_listeners.getListenerList();

    Enumeration cfg_changes = null;
    if ( m_ddb.isReOrderInstaces() ) {
      cfg_changes = reOrderCfgChanges();

    } else {
      cfg_changes = m_cfg_changes.elements();

    }

    // a pending type change of the parent is notified before its new children
    while ( cfg_changes.hasMoreElements() )
    {
      ddbc_inst inst = (ddbc_inst)cfg_changes.nextElement();
      // Deleted instances, and instances created and removed again, are no longer in the tree and
      // get no creation message.
      if ( !inst.ddb_inst_in_p() )
      {
        continue;
      }

      ddb_inst parent = inst.ddb_get_parent();
      // A pending type change of the parent goes to the parent's instance listeners before its new
      // children are announced.
      if ( inst.ddb_get_parent() != null && m_inst_changes.containsKey(parent)  )
      {
        statc_inst_change chg = (statc_inst_change)m_inst_changes.get(parent);
        if(chg.statx_type_changed())//when OldInst type is changed
        {
          Object[] instListeners = statx_get_inst_listeners( chg.statx_get_inst() );
          if (instListeners.length > 0)
          {
            chg.statxx_notify_type_change( instListeners, parent.ddb_get_inst_type() );
          }
        }
      }

      // Listeners are called from the last added to the first.
      for ( int i = listeners.length - 2; i >= 0; i -= 2)
      {
        ((stat_config_listener)listeners[i + 1]).stat_instance_created( inst, inst.ddb_get_inst_type(), 
            inst.ddb_get_parent(), inst.ddb_get_decomp_item() );
      }
    }
    // now loop through the collected changes
    //
    Enumeration e = m_inst_changes.elements();
    while ( e.hasMoreElements() )
    {
      statc_inst_change chg = (statc_inst_change)e.nextElement();

      boolean type_changed = chg.statx_type_changed();
      boolean quantity_changed = chg.statx_quantity_changed();
      read_only_sequence conflict_changes = chg.statx_get_conflict_changes();

      if ( type_changed || quantity_changed || conflict_changes != null )
      {
        ddbc_inst inst = chg.statx_get_inst();
        // For instances in the change set, creation or deletion is reported instead, which covers
        // these kinds of change.
        if ( inst.ddb_inst_in_p() && !m_cfg_changes.memberp(inst) )
        {
          // change kinds: 0 = type, 2 = quantity, 1 = conflicts
          if (type_changed) {
            for ( int i = listeners.length - 2; i >= 0; i -=2)
            {
              ((stat_config_listener)listeners[i + 1]).stat_instance_changed( inst, 0 );
            }
          }

          if (quantity_changed) {
            for ( int i = listeners.length - 2; i >= 0; i -=2)
            {
              ((stat_config_listener)listeners[i + 1]).stat_instance_changed( inst, 2 );
            }
          }

          if ( conflict_changes != null && conflict_changes.length() > 0) {
            for ( int i = listeners.length - 2; i >= 0; i -=2)
            {
              ((stat_config_listener)listeners[i + 1]).stat_instance_changed( inst, 1 );
            }
          }
        }
      }
    }
  }

  // Orders the config changes so that a changed parent comes before its changed children
  private Enumeration reOrderCfgChanges()
  { 
    ArrayList reOrderedList = new ArrayList();
    ArrayList childInstsWithNoParent = null;
    Enumeration e = m_cfg_changes.elements();
    // Each pass places the instances whose parent is not in the change set or is already placed,
    // and defers the rest to the next pass. Example: changes [C, P], with P the parent of C, give
    // [P] after pass one with C deferred, and [P, C] after pass two.
    do {
      childInstsWithNoParent = new ArrayList();
      while ( e.hasMoreElements() )
      {
        ddb_inst inst = (ddb_inst)e.nextElement();
        ddb_inst parentInst = inst.ddb_get_parent();
        if ( parentInst == null ) {
          reOrderedList.add( inst );
        } else {
          if ( m_cfg_changes.contains( parentInst ) ) {
            if ( reOrderedList.contains( parentInst ) ) {
              reOrderedList.add( inst );
            } else { 
              childInstsWithNoParent.add( inst );
            }
          } else {
            reOrderedList.add(inst);
          }
        }
      }
      // The deferred instances become the input of the next pass, and the loop ends once a pass
      // defers nothing.
      e= Collections.enumeration( childInstsWithNoParent );
    } while( childInstsWithNoParent.size() > 0 );
    return Collections.enumeration( reOrderedList );
  }

  private void statx_notify_inst_listeners()
  {
    // Nothing is to be sent while no instance change was collected.
    if( m_inst_changes.length() <= 0 )
      return;

    Enumeration e = m_inst_changes.elements();
    while ( e.hasMoreElements() )
    {
      statc_inst_change chg = (statc_inst_change)e.nextElement();

      // In each pass, instance listeners are notified before configuration listeners.
      Object[] listeners = statx_get_inst_listeners( chg.statx_get_inst() );
      if (listeners.length > 0)
        chg.statxx_notify_inst_listeners( listeners );
    }
  }

  private void statx_reset_changes()
  {
    // swap the overflow container in if it has been used anything
    if( m_cfg_changes_ovfl.length() > 0 || m_inst_changes_ovfl.length() > 0 )
    {
      // Listeners may change the model and reinstall a listener on the
      // same instance, adding the change to what is the overflow there.
      // Therefore we swap the overflow here in to have an independent
      // propagation process.
      m_cfg_changes = m_cfg_changes_ovfl;
      m_inst_changes = m_inst_changes_ovfl;

      // make new overflow instances
      //
      m_cfg_changes_ovfl = new ordered_set();
      m_inst_changes_ovfl = new hashtable();
    }
    else
    {
      // No overflow was used, so both tables are now empty and the sending loop ends.
      m_cfg_changes.clear();
      m_inst_changes.clear();
    }
  } // statx_reset_changes()

  //--------------------------------------------------------------------------
  // output
  //--------------------------------------------------------------------------

  public void set_trace_object(trcc trace)
  {
    m_trc = trace;
  }

  public boolean isInstanceComplete(ddb_inst inst) {
    boolean isComplete = true;
    if (inst == null) {
      return isComplete;
    }

    // The full check recorded every incomplete instance, so the table answers directly.
    if (m_check_current) {
      // The check has already been performed
      // so reuse the results held in the statc_incompls table
      statc_inst_incompls inst_incompls = m_incompls.find_incompl (inst);
      if ( inst_incompls != null ) {
        isComplete = false;
      }

    } else {
      // check that instance is complete
      if (inst.ddb_is_part_inst_p()) {
        // These checks run with recording off, so m_incompls and m_check_current stay unchanged.
        // For part instances the check event is still signalled to the event service.
        isComplete = statx_check_part_inst (inst, false);
      } else {
        isComplete = statx_check_non_part_inst (inst, false);
      }
    }

    return isComplete;
  }

}
