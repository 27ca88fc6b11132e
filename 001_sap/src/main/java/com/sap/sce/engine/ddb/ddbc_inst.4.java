package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.sequence_domain_element;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * Abstract base for configuration instances. Every mutator keeps one order: check the arguments,
 * verify the instance, find or create the cstic variable, validate trigger and owner, then add the
 * fact between pms_interrupt(32) and pms_continue(32). When a KBOManager exists, the KBO step runs
 * inside kboInterrupt/kboContinue with one shared code per operation (4, 5, 6, 7, 15, 17), and
 * pms_continue always runs before kboContinue.
 */
abstract public class ddbc_inst
    implements ddb_inst, cleanable, trc_traceable_obj, 
      comparable, sequence_domain_element, Serializable
{
    static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_inst.class.getName());

  protected ddbc m_ddb;

  /**
   * /////////////////////////////////////////////////////////////////////
   * attributes
   * /////////////////////////////////////////////////////////////////////
   */

  /** 
   * current type of the instance
   */
  protected kb_type m_curr_type; 

  /**
   * /////////////////////////////////////////////////////////////////////
   * interface                 
   * /////////////////////////////////////////////////////////////////////
   */

  public ddbi_fact
  ddb_set_val(kb_cstic                  cstic,
              cstic_value                   value,
              explc_owner                   owner,
              tmsc_trigger                 trigger,
              int                              jst,
              boolean isConfirmationOnly)
    throws exc_unknown_inst, exc_not_found, exc_access_error, exc_illegal_type_arg
  {
    if (cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if (owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }
    if (value == null) {
      throw new IllegalArgumentException("cstic value not specified");
    }
    
    
    // Runs before the variable lookup, so an instance that fails verification gets no variable
    // created.
    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    // Only normal variables accept values. Other kinds fail here, after the variable has already
    // been found or created.
    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(cstic + " has illegal kind");
    
    cstic_type_descriptor typdDescriptor = cstic.kb_get_type_descriptor(); 
    if (typdDescriptor instanceof oo_class 
        && value instanceof ddb_inst) 
    {
      oo_class cl = (oo_class)typdDescriptor;
      oo_class_key key = cl.kb_get_external_form();
      // The cstic's class key is resolved again in the knowledge base of the value's own
      // configuration. This way the type test compares the value against a class from the same
      // knowledge base as the value.
      oo_class_key typeKey = 
            ((ddb_inst) value).ddb_get_cfg().cfg_get_kb().kb_make_class_key(
                key.kb_get_object_type(), 
                key.kb_get_class_type(), 
                key.kb_get_class_name());
      
      oo_class cfgOoClass = typeKey.kb_find_oo_class();
      if (!value.type_p(cfgOoClass)) {
        // During a reload, a value of the wrong class does not stop the load. It logs a warning,
        // records message 245 in the root config's load error handler and returns null. Outside a
        // reload the same mismatch throws exc_illegal_type_arg.
        if (ddb_get_ddb().isReloadInProgress())
        {
          Object[] args = {value.toString(), cstic.kb_get_cstic_ext_form(), toString()};
          EalSession.warning(this, "WarningADTCsticValueInvalid", args);
          Config rootConfig = ddb_get_ddb().getKBOManagerRef().getRootConfig();
          rootConfig.getLoadErrorHandler().add_message(
              "W", 245, value.toString(), 
              cstic.kb_get_cstic_ext_form(), toString(), null, 
              toString(), cstic.kb_get_cstic_ext_form());
          return null;      
        }
        else {
          throw new exc_illegal_type_arg(this + ": value " + value +
            " for " + cstic);
        }
      }
    }
    else {
      if(!value.type_p(cstic.kb_get_type_descriptor())) {
        throw new exc_illegal_type_arg("value " + value + " for " + cstic);
      }
    }

    // A forbidden user value is rejected silently. The caller gets null, and only a warning trace
    // is written. Non-user owners skip this check.
    if (owner.expl_get_knowledge_type().equals(knowledge_type.C_USER) 
        && ddbx_check_user_input_forbidden_p(c_var, value))
    {
      return null;
    }

    // check whether the product is already set for a reference characteristic
    fetchProductForRefCstic(cstic,value);
    
    // Always an empty list, so no external facts accompany the trigger validation.
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    // From here on, owner is the config-validated owner, so requiresSynchronization and the loader
    // check see that one. The user-input check above still sees the caller's owner.
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);

    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    // previous value facts
    boolean single_val = (c_var instanceof ddbc_s_c_variable);
    ddbi_fact
        old_fact = single_val ? c_var.ddbx_get_property(ddbc_facet.C_VAL) : null;

    read_only_sequence
         old_facts =
        single_val ? null : c_var.ddb_get_properties(ddbc_facet.C_VAL);

    // add the value as property
    ddbi_fact fact = (ddbi_fact)
        c_var.ddb_add_property(ddbc_facet.C_VAL, value, owner, trigger, jst, isConfirmationOnly);

    // In confirmation-only mode, no new fact means an early return. It skips unspecified-value
    // matching and KBO synchronization, but it must still release the pms interrupt.
    if (fact == null && isConfirmationOnly)
    {
      // no fact created
      m_ddb.pms_continue(32);

      return null;
    }

    // If the C_UNSPECIFIED_VAL fact exists and is used by other facts,
    // match the new fact against it.
    ddbi_fact
         fact_unspecified =
        c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE);

    if (fact_unspecified != null) {
      if (!cons_cell_ImprovementUtil.nilp(fact_unspecified.tms_get_fact_users())) {
        ddbc_s_fact new_s_fact = (ddbc_s_fact)fact;
        new_s_fact.ddbx_match_fact(m_ddb, true);
      }
    }
    
    // Outside a reload and for non-loader owners, a null fact (an identical fact already exists)
    // ends the call here. During a reload, or for C_LOADER owners, a null fact still goes on to
    // the KBO synchronization below. Both single- and multi-valued variables are handled the same
    // way.
    if (!ddb_get_ddb().isReloadInProgress() && !owner.expl_get_knowledge_type().equals(knowledge_type.C_LOADER))
    {
    // If fact was not created because identical to existing fact, do nothing
    if (single_val) {
      if (fact == null) {
        m_ddb.pms_continue(32);

        return null;
      }
    }
    else if (fact == null) {
      m_ddb.pms_continue(32);

      return null;
    }

    }

    KBOManager kboManager = m_ddb.getKBOManagerRef();
    if (kboManager != null) {
      kboManager.kboInterrupt(4);

      // When synchronization is required, the value is queued on the KBO agenda as {this, cstic,
      // value}. The unspecified-value fact is then not deleted on this path.
      if (kboManager.requiresSynchronization(this, owner)) {
        Object[] params = new Object[] { this, cstic, value };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(4, params,
                kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(4);

        // if the characteristic is unspecified, also restore the backend values
        if (ddb_cstic_unspecified_p(cstic)) {
          kboManager.kboInterrupt(17);
          KboAgendaEntry kboAgEntry2 =
              new KboAgendaEntry(17,
                  new Object[] { this, cstic }, kboManager);
          kboManager.addToKboAgenda(kboAgEntry2);
          kboManager.kboContinue(17);
        }
      } else {
        // The unspecified-value fact is removed only when a new fact was actually created. A null
        // fact during a reload leaves it in place.
        if( null != fact && fact_unspecified != null) {
          // signal the external update before deleting the unspecified-value fact
          ddb_get_ddb().ddbx_signal_ext_update();
          
          fact_unspecified.ddbx_request_fact_del(m_ddb, null);
          }
        m_ddb.pms_continue(32);

        kboManager.kboContinue(4);
      }
    } else {
      if( null != fact && fact_unspecified != null) {
        // signal the external update before deleting the unspecified-value fact
        ddb_get_ddb().ddbx_signal_ext_update();
        
        fact_unspecified.ddbx_request_fact_del(m_ddb, null);
        }
      m_ddb.pms_continue(32);

    }

    return fact;
  }  // ddb_set_val

  // Precondition: cvar != null, value != null.
  private boolean ddbx_check_user_input_forbidden_p(ddbc_c_variable cvar,
      cstic_value value)
  {
    // Returns true when the instance type forbids user input for this cstic. It never throws; the
    // exception object only carries the trace.
    kb_cstic cstic = (kb_cstic) cvar.ddb_get_observable();
    if (ddb_get_inst_type().kb_get_user_input_forbidden_p(cstic)) {
      Throwable th =
          new IllegalArgumentException("Illegal user value: " + value + " for "
              + cstic);
      logging.traceThrowableT(logging.getSeverityWarning(),
          "ddbx_check_user_input_forbidden_p", th);
      return true;
    }

    return false;
  }

  /**
   * Each element must be a kb_class_query whose binding is a cstic_value, or the cast fails. Pairs
   * are set in sequence order with the same owner, trigger and jst. An empty sequence changes
   * nothing. An exception stops the loop and leaves earlier pairs set.
   */
  public void
  ddb_set_values(read_only_sequence  cstic_value_pairs,
                 explc_owner          owner,
                 tmsc_trigger        trigger,
                 int                     jst)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic_value_pairs == null)
      throw new IllegalArgumentException("cstic_value_pairs not specified");

    for(Enumeration e = cstic_value_pairs.elements();
        e.hasMoreElements();)
    {
      kb_class_query cv_pair = (kb_class_query) e.nextElement();
      ddb_set_val(cv_pair.kb_get_cstic(),
                  (cstic_value) cv_pair.kb_get_binding(),
                  owner,
                  trigger,
                  jst); 
    }
    } // ddb_set_values


  /**
   * Interface entry point. It uses the TMS true trigger and jst 32 on a copy of dom.
   */
  @Override
  public void
  ddb_restrict_dom(kb_cstic          cstic,
                   domain              dom,
                   expl_owner        owner)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
        
        // copy the domain, since restricting works destructively on it
        domain cloned_dom = dom.utilx_copy_domain();

    ddb_restrict_dom(cstic, 
                     cloned_dom,
                     (explc_owner) owner,
                     m_ddb.ddb_get_tms().tms_get_true_trigger(),
                     32);
    }


  public void
  ddb_restrict_dom(kb_cstic         cstic,
                   domain            dom,
                   explc_owner      owner,
                   tmsc_trigger    trigger,
                   int                 jst)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    // Aggregating variables cannot be restricted. Unlike the value setters, any other variable
    // kind is accepted.
    if(c_var.ddb_aggregating_p())
      throw new exc_access_error(cstic + " is aggregating");

    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);
  
    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    boolean single_val =
          (c_var instanceof ddbc_s_c_variable);

    ddbi_fact
        old_cfact =
          single_val ? c_var.ddbx_get_property(ddbc_facet.C_DOM) : null;

    read_only_sequence 
        old_cfacts =
          single_val ? null : c_var.ddb_get_properties(ddbc_facet.C_DOM);

    // restrict the domain
    c_var.ddbx_restrict_dom(dom, owner, trigger, jst);

    KBOManager kboManager = m_ddb.getKBOManagerRef();
    ddbc_rd_fact new_cfact = (ddbc_rd_fact)
        c_var.ddbx_get_property(ddbc_facet.C_DOM);


    if (kboManager != null) {
      kboManager.kboInterrupt(5);

      // Restrictions whose owner has knowledge type C_DDB are never queued, even when
      // synchronization is required. Only the pms and KBO interrupts are released for them.
      if (kboManager.requiresSynchronization(this, owner)
              && !knowledge_type.C_DDB.equals(owner.expl_get_knowledge_type())) {
        // The agenda entry carries the same domain object that was handed to ddbx_restrict_dom.
        Object[] params = new Object[] {this, cstic, dom };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(5,
                params, kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(5);
        
        } else {
        m_ddb.pms_continue(32);

        kboManager.kboContinue(5);
      }
    }
    else {
      m_ddb.pms_continue(32);

    }
    
  } // ddb_restrict_dom


  /**
   * Interface entry point. It uses the TMS true trigger and jst 32.
   */
  @Override
  public void
  ddb_set_cstic_nil(kb_cstic          cstic,
                    expl_owner        owner)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    

    ddb_set_cstic_nil(
      cstic, 
                      (explc_owner) owner,
                      m_ddb.ddb_get_tms().tms_get_true_trigger(),
                      32);
  }

  public void
  ddb_set_cstic_nil(kb_cstic         cstic,
                    explc_owner      owner,
                    tmsc_trigger    trigger,
                    int                 jst)
    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(toString() + "." + cstic.toString());
    
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);
  
    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    // There is no confirmation-only variant here, so the call always goes on to the KBO step with
    // code 15, whatever the add returns.
    ddbi_fact
        fact =
          (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_NIL_P,
                                             ddbc.C_TRUE,
                                             owner,
                                             trigger,
                                             jst);

    KBOManager kboManager = m_ddb.getKBOManagerRef();
    if (kboManager != null) {
      kboManager.kboInterrupt(15);

      // Queued as {this, cstic, C_TRUE}. Both branches release pms before kboContinue(15).
      if (kboManager.requiresSynchronization(this, owner)) {
        Object[] params = new Object[] { this, cstic, ddbc.C_TRUE };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(15,
                params, kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(15);
      } 
      else {
        m_ddb.pms_continue(32);

        kboManager.kboContinue(15);
      }
    } else {
      m_ddb.pms_continue(32);

    }
    
  }


  @Override
  public void
  ddb_set_cstic_req(kb_cstic         cstic,
                    expl_owner       owner)
                    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    ddb_set_cstic_req(
                      cstic,
                      (explc_owner) owner,
                      m_ddb.ddb_get_tms().tms_get_true_trigger(),
                      32);
  }

  public void
  ddb_set_cstic_req(kb_cstic         cstic,
                    explc_owner      owner,
                    tmsc_trigger    trigger,
                    int                 jst)
                    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
    // Defaults isConfirmationOnly to false, so a fact that is not created still goes through the
    // KBO step.
    ddb_set_cstic_req(cstic, owner, trigger, jst, false);
  }
  
  public ddbi_fact
  ddb_set_cstic_req(kb_cstic         cstic,
                    explc_owner      owner,
                    tmsc_trigger    trigger,
                    int                 jst,
                    boolean  isConfirmationOnly)
                    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(toString() + "." + cstic.toString());
    
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);
    
    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    ddbi_fact
    fact = (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_REQ_P,
                                             ddbc.C_TRUE,
                                             owner,
                                             trigger,
                                             jst,
                                             isConfirmationOnly);
    
    // In confirmation-only mode, no new fact returns null before any KBO work. The pms interrupt
    // is released first.
    if( isConfirmationOnly && null == fact )
    {
      // no fact created
      m_ddb.pms_continue(32);

      return null;
    }
      
    KBOManager kboManager = m_ddb.getKBOManagerRef();
    if (kboManager != null) {
      kboManager.kboInterrupt(6);

      // Queued as {this, cstic, C_TRUE} with code 6. The returned fact may be null when
      // isConfirmationOnly is false.
      if (kboManager.requiresSynchronization(this, owner)) {
        Object[] params = new Object[] { this, cstic, ddbc.C_TRUE };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(6,
                params, kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(6);
      } 
      else {
        m_ddb.pms_continue(32);

        kboManager.kboContinue(6);
      }
    } else {
      m_ddb.pms_continue(32);

    }
    return fact;  
  }


  @Override
  public void
  ddb_set_cstic_invisible(kb_cstic         cstic,
                          expl_owner       owner)
                          throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    ddb_set_cstic_invisible(
                            cstic,
                            (explc_owner) owner,
                            m_ddb.ddb_get_tms().tms_get_true_trigger(),
                            32);
  }

  public void
  ddb_set_cstic_invisible(kb_cstic         cstic,
                          explc_owner      owner,
                          tmsc_trigger    trigger,
                          int                 jst)
                          throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    // Defaults isConfirmationOnly to false.
    ddb_set_cstic_invisible(cstic, owner, trigger, jst, false);
    }
  
  public ddbi_fact
  ddb_set_cstic_invisible(kb_cstic         cstic,
                          explc_owner      owner,
                          tmsc_trigger    trigger,
                          int                 jst,
                          boolean  isConfirmationOnly)  
                          throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(toString() + "." + cstic.toString());
    
    
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);

    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    ddbi_fact
    fact = (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_INV_P,
                                             ddbc.C_TRUE,
                                             owner,
                                             trigger,
                                             jst,
                                             isConfirmationOnly);

    // In confirmation-only mode, no new fact returns null before any KBO work, and releases the
    // pms interrupt.
    if( isConfirmationOnly && null == fact )
    {
      // no fact created
      m_ddb.pms_continue(32);

      return null;
    }

    KBOManager kboManager = m_ddb.getKBOManagerRef();
    if (kboManager != null) {
      kboManager.kboInterrupt(7);

      // Queued as {this, cstic, C_TRUE} with code 7.
      if (kboManager.requiresSynchronization(this, owner)) {
        Object[] params = new Object[] { this, cstic, ddbc.C_TRUE };
        KboAgendaEntry kboAgEntry =
            new KboAgendaEntry(7,
                params, kboManager);
        kboManager.addToKboAgenda(kboAgEntry);

        m_ddb.pms_continue(32);

        kboManager.kboContinue(7);
      } 
      else {
        m_ddb.pms_continue(32);

        kboManager.kboContinue(7);
      }
    } else {
      m_ddb.pms_continue(32);

    }
    return fact;
  }

  public void
  ddb_set_cstic_unspecified(kb_cstic         cstic,
                            expl_owner       owner)
                            throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    ddb_set_cstic_unspecified(
                            cstic,
                            (explc_owner) owner,
                            m_ddb.ddb_get_tms().tms_get_true_trigger(),
                            32);
  }

  public void
  ddb_set_cstic_unspecified(kb_cstic         cstic,
                            explc_owner      owner,
                            tmsc_trigger    trigger,
                            int                 jst)
                                throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    
    if(cstic == null) {
      throw new IllegalArgumentException("cstic not specified");
    }
    
    if(owner == null) {
      throw new IllegalArgumentException("expl_owner not specified");
    }

 

    ddbx_verify_inst_in();

    ddbc_c_variable
         c_var = ddb_find_or_create_in_c_variable(cstic);

    // If the current type does not allow a local unspecified value for this cstic, the call
    // returns silently. No interrupt is taken and no fact is added. Because this check runs before
    // the kind check, a non-normal variable returns here without an error. The variable itself has
    // already been found or created at this point.
    if (!m_curr_type.kb_get_local_unspecified_val_for_config_p(cstic)) {
      return;
    }
  
    if(!(c_var instanceof ddbc_norm_c_variable))
      throw new exc_access_error(toString() + "." + cstic.toString());
    
    Object externalFacts = cons_cell.C_NIL;

    // Ensure that the trigger is acceptable
    trigger =
        m_ddb.validateTriggerForConfig(externalFacts, trigger);

    explc_owner originalOwner = owner;
    owner = (explc_owner) m_ddb.validateOwnerForConfig(owner);

    // Interrupts the engine to indicate that we start doing inferencing
    // caused by the fact we want to add.
    m_ddb.pms_interrupt(32);

    // The fact is added with no confirmation-only option and is not returned.
    ddbi_fact
    fact = (ddbi_fact) c_var.ddb_add_property(ddbc_facet.C_UNSPECIFIED_VAL,
                                             ddbc.C_TRUE,
                                             owner,
                                             trigger,
                                             jst);    

    // Setting a cstic unspecified never touches the KBO agenda. The restore of backend values is
    // queued from ddb_set_val when a value is set on an unspecified cstic.
    m_ddb.pms_continue(32);
    }


  @Override
  public void
  ddb_set_cstic_noinput(kb_cstic         cstic,
                    expl_owner       owner)
                    throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
  {
    ddb_set_cstic_noinput(
                            cstic,
                            (explc_owner) owner,
                            m_ddb.ddb_get_tms().tms_get_true_trigger(),
                            32);
  }
  
  public void
  ddb_set_cstic_noinput(kb_cstic         cstic,
                        explc_owner      owner,
                        tmsc_trigger    trigger,
                        int                 jst)
                        throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
    // Defaults isConfirmationOnly to false.
    ddb_set_cstic_noinput(cstic, owner, trigger, jst, false);
  }
  
};
