package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.expl.explc_aggr_rule_instance;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.imp.float_value_imp;
import com.sap.sxe.util.xnumeric_bound;
import com.sap.sxe.util.xnumeric_interval;

import java.util.Enumeration;

/**
 * Contains the data for a variable belonging to an aggregation context
 * (instance) with simple facets only.
 */
class ddbc_sagg_c_variable extends ddbc_agg_c_variable
{

  //--------------------------------------------------------------------------
  // static fields
  //--------------------------------------------------------------------------



  /** static facets structure to be used for all instances (see ddb_get_variable_facets) */
  private static final ddbc_facets C_FACETS  = new ddbc_facets ( ddbc_facet.C_VAL );

  /**
   * special value to represent infinity in range bounds of position intervals
   */
  private static xnumeric_bound C_INFINITY = new xnumeric_bound ( null, 3 );

  //--------------------------------------------------------------------------
  // private fields
  //--------------------------------------------------------------------------

  /** facts with facet val or null if there are no facts */
  protected ddbc_s_facts m_val = null;

  /**
   * Aggregating rules. A hashtable holding the aggregating rules owned by
   * the owner. Each aggregating rule is represented as a hashtable holding
   * each rule instance of this rule.
   */
  protected hashtable m_aggr_rules;

  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------

  /**
   * Constructor. Intialize fields.
   */
  protected ddbc_sagg_c_variable ( ddbc_inst      inst,
                                   kb_cstic       cstic,
                                   ddbi_fact ex_fact
                                 )
  {
    // The VAL container stays null until ddbx_find_or_create_facet_facts first asks for it.
    super ( inst, cstic, ex_fact );
    m_val = null;

    // Maps each owner to its own table of rule instances keyed by trigger; starts empty.
    m_aggr_rules = new hashtable();
  }

  //--------------------------------------------------------------------------
  // implementation of ddb_variable
  //--------------------------------------------------------------------------

  /**
   * Return facets object for the current instance. See super method for documentation.
   */
  protected ddbc_facets ddb_get_variable_facets()
  {
    // Returns one shared static object, so every variable of this class reports the same facets,
    // namely VAL only.
    return C_FACETS;
  }

  /**
   * Return the facts container for the specified facet (if any).
   * See ddbi_instance for a description of the different types of facets.
   * @return instance of ddbi_fact_container holding all facts owned by this variable
   *        or null if this variable does not support this facet
   * @param facet    [in] name of the facet
   */
  public ddbi_fact_container ddbx_get_facet_facts ( ddbc_facet facet )
  {
    // VAL is the only supported facet; the result can still be null if no VAL fact was ever
    // created.
    if ( facet.equals ( ddbc_facet.C_VAL ) )
      return m_val;
    return null;
  }

  /**
   * Return the container for all facts of the specified facet. Create the
   * appropriate fact container if required.
   * @param facet [in] name of the facet
   * @return ddbi_fact_container appropriate container for the specified facet or null for invalid facets
   */
  protected ddbi_fact_container ddbx_find_or_create_facet_facts ( ddbc_facet facet )
  {
    if ( facet.equals ( ddbc_facet.C_VAL ) )
    {
      // Creates the container lazily on first use, so later calls return the same object.
      if ( m_val == null )
        m_val = new ddbc_s_facts();
      return m_val;
    }

    // Any facet other than VAL is reported as an error and yields no container.
    ddbx_signal_error ( "ddbx_find_or_create_facet_facts", facet, this );
    return null;
  }

  /**
   * Get sp_type for the specified facet.
   *
   * @param facet   [in] facet for which the sp_type is required
   * @return        sp_type
   */
  protected int ddbx_get_sp_type ( ddb_facet facet )
  {
    int sp_type = 0;

    if ( facet.equals ( ddbc_facet.C_VAL ) )
    {
      // VAL is the only facet with a sp_type here; other facets get 0 after the error is
      // signalled.
      sp_type = kbrti_pms_sp.C_SPTYPE_AGGR_VALUE;
    }
    else
    {
      ddbx_signal_error ( "ddbx_get_sp_type", "invalid facet " + facet );
    }

    return sp_type;
  }

  /**
   * See abstract method.
   */
  protected void ddbx_init_aggregator()
  {
    // Nothing to set up: the running total lives in the VAL fact itself.
    return;
  }

  /**
   * Increments the aggregator by the specified amount. The aggregator
   * is expected to be a float aggregator for the VAL facet. The owner passed
   * is the additional owner of the created fact.
   * <p>
   * TMS messages are interrupted while computing the increment.
   * @param facet  [in] name of the aggregating facet
   * @param incr   [in] increment
   * @param owner  [in] additional owner of the created fact
   * @param trigger [in] rule current trigger for aggregation rule instance
   * @param withdrawn_p [in] whether increment is withdrawn or not
   * @return fact holding old value; the new fact has been made current
   */
  protected ddbi_fact ddbx_incr_aggregate (
                                                 ddbc_facet facet,
                                                 double incr,
                                                 explc_owner owner,
                                                 tmsc_trigger trigger,
                                                 boolean withdrawn_p
                                               )
  {
    if ( !facet.equals ( ddbc_facet.C_VAL ) )
    {
      ddbx_signal_error ( "ddbx_incr_aggregate", m_cstic, facet );
    }

    ddbc ddb    = ddb_get_ddb();
    // Must stay paired with ddbx_tms_msg_continue below, so every exit added in between has to
    // resume messages too.
    ddb.ddbx_tms_msg_interrupt();

    // A missing VAL fact counts as 0. Example: no fact and incr 2.5 gives 2.5; old value 3.0 and
    // incr -1.0 gives 2.0.
    double old_val_raw  = 0.0;
    ddbi_fact old_fact  = ddbx_get_property ( facet );;
    if ( old_fact != null )
    {
      // The VAL binding must be a float_value, or the cast throws.
      old_val_raw  = ((float_value) old_fact.ddb_get_binding()).get_value();
      // The old fact is removed before the replacement is added, so the old and new totals are not
      // both present as VAL facts.
      old_fact.ddbx_del_fact_uncond ( ddb );
    }

    float_value new_val =
        float_value_imp.get_float_value ( old_val_raw + incr );

    // The new fact uses the true trigger; the caller's trigger is kept only in the rule
    // bookkeeping below.
    ddb_fact new_fact = ddb_add_property (
                                                 facet,
                                                 new_val,
                                                 owner,
                                                 ddb.ddb_get_tms().tms_get_true_trigger(),
                                                 tmse_jtype.C_TRUE_ASSUMPTION
                                               );
    
    ((ddbi_fact) new_fact).ddbx_make_fact_current ( ddb );

                                                        // save aggregation
                                                        // rule
    if ( !withdrawn_p )
    {
      // A withdrawn increment removes the entry keyed by owner and trigger; incr is not part of
      // that key.
      ddbx_add_aggr_rule ( owner, trigger, incr );
    }
    else
    {
      ddbx_del_aggr_rule ( owner, trigger, incr );
    }

    ddb.ddbx_tms_msg_continue();

    // Returns the replaced fact, or null when there was none before.
    return old_fact;
  }

  /**
   * Add the instance identified by the specified arguments as new
   * rule instance to this aggregating rule.
   * @param owner     [in] rule current (owning) instance
   * @param trigger    [in] trigger identifying rule from owning instance's
   *           perspective
   * @param incr       [in] increment of the rule
   */
  protected void ddbx_add_aggr_rule ( explc_owner owner, tmsc_trigger trigger, double incr )
  {
    explc_aggr_rule_instance new_rule_inst
        = new explc_aggr_rule_instance ( trigger, incr );

                                                        // ensure that the
                                                        // hashtable for
                                                        // storing this
                                                        // owner is existent
    hashtable rule_instance_hash = (hashtable) m_aggr_rules.get ( owner );

    // The first rule for an owner creates that owner's table.
    if ( rule_instance_hash == null )
    {
      rule_instance_hash  = new hashtable();
      // Adding the same trigger again for one owner goes to the same per-owner table.
      m_aggr_rules.push ( owner, rule_instance_hash );
    }

                                                        // add the rule for
                                                        // this owner instance
    rule_instance_hash.push ( trigger, new_rule_inst );
  }

  /**
   * Delete the instance identified by the specified arguments from this
   * aggregating rule.
   * @param owner     [in] rule current (owning) instance
   * @param trigger    [in] trigger identifying rule from owning instance's
   *           perspective
   * @param incr       [in] increment of the rule
   */
  protected void ddbx_del_aggr_rule ( explc_owner owner, tmsc_trigger trigger, double incr )
  {
                                                        // look up the rule
                                                        // instances of this
                                                        // owner
    hashtable rule_instance_hash = (hashtable) m_aggr_rules.get ( owner );

    // An unknown owner is ignored, so withdrawing twice is harmless.
    if ( rule_instance_hash == null )
      return;
    
    // An unknown trigger is ignored and leaves the owner entry untouched.
    boolean del_p   = rule_instance_hash.delete ( trigger );
    
    if( !del_p )
      return;

                                                        // remove this rule if
                                                        // there's no more
                                                        // rule instance of the
                                                        // specified owner
    if ( rule_instance_hash.size() == 0 )
    {
      // Dropping empty owners means expl_get_aggr_rule_owners lists only owners with at least one
      // rule instance.
      m_aggr_rules.delete ( owner );
    }
  }


  /**
   * See super method for documentation.
   */
  protected kb_class_query_seq ddbx_add_class_query_items ( kb_class_query_seq cdr )
  {

    float_value value = (float_value) ddb_get_property ( ddbc_facet.C_VAL );
    if ( value == null )
    {
      // With no VAL value yet, the query starts from zero.
      value = ddbc.C_FLOAT_ZERO;
    }

    // The query range runs from the current value to infinity. Example: current value 5 gives the
    // interval 5 to infinity.
    xnumeric_bound lower = new xnumeric_bound ( value, 2 );

    domain dom    = new xnumeric_interval ( lower, C_INFINITY );

    return new kb_class_query_seq ( new kb_class_query ( m_cstic, dom ),
                                    cdr );
  }

  /**
   * See super method for documentation.
   */
  public Enumeration expl_get_aggr_rule_owners ( ddb_facet facet )
  {

    // Only the VAL facet carries aggregating rules; any other facet is an access error.
    if ( !facet.equals ( ddbc_facet.C_VAL ) )
      throw new exc_access_error (
          "expl_get_aggr_rule_owners - wrong facet for aggregating cstic: " +
          facet );

    return m_aggr_rules.keys();
  }

  /**
   * See super method for documentation.
   */
  public Enumeration expl_get_rule_instances ( ddb_facet facet, expl_owner owner )
      throws exc_not_found
  {

    if ( !facet.equals ( ddbc_facet.C_VAL ) )
      throw new exc_access_error (
          "expl_get_rule_instances - wrong facet for aggregating cstic: " +
          facet );

    // owner must be an explc_owner, or the cast throws.
    hashtable rule_instance_hash
      = (hashtable) m_aggr_rules.find ( (explc_owner) owner );

    // Thrown for owners never added and for owners whose last rule instance was deleted.
    if ( rule_instance_hash == null )
      throw new exc_not_found (
          "expl_get_rule_instances - no entries for facet/owner: " + facet +
          " / " + owner );

    return rule_instance_hash.elements();
  }

  /**
   * See super method for documentation.
   */
  
  public domain ddb_get_dom() {
    // The domain comes from the cstic's type alone and ignores current facts; the descriptor must
    // be a bdt_type_imp.
    bdt_type_imp       descr   = (bdt_type_imp) m_cstic.kb_get_type_descriptor();
    return descr.make_unconstrained_domain();
  }
}
