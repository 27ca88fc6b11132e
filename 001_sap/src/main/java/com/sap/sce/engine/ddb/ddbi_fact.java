package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsi_activation_msg;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.trc.trc_traceable_obj;

/**
 * The ddbi_fact is used to represent properties (all kinds of values) and the
 * relations between them.
 * <p>
 * ddbi_fact(s) include value bindings (property facts) which are elements of
 * facets of the context, but e.g. also structural (view) entries, narrowing
 * facts or screening of facets. Moreover, they include also all instantiations
 * of is_met_by rules and constraints. So nearly all activities of the
 * ddb_database are somehow related with attributes of ddbi_facts.
 * ddbi_fact(s) have their own status values describing pending deletion,
 * retraction state or the activity within the inference engine.
 * </p>
 */

public interface ddbi_fact
    extends tmsi_fact, ddb_fact, trc_traceable_obj, tmsi_activation_msg {
	
  /** Return the status code. */
  public ddbc_status ddbx_get_status();

  /**
   * Process a tms fact message (calling ddbx_retract_fact_msg or
   * ddbx_enable_fact_msg).
   * 
   * @param ddb a ddbc
   */
  public void ddbx_process_tms_fact_msg(ddbc ddb);

  /**
   * Activate a fact, i.e. make it C_CURRENT.
   * 
   * @param ddb the ddb
   */
  public void ddbx_make_fact_current(ddbc ddb);

  /** Delete a fact. */
  public void ddbx_delete_fact(ddbc ddb);

  /** Is the fact current at the moment ? */
  public boolean ddbx_fact_current_p();

  /** Is the fact deleted ? */
  public boolean ddbx_fact_deleted_p();

  /**
   * Justify a fact, i.e. modify the external justifications and enter tms msg.
   * 
   * @param ddb the ddb this is to occur within
   * @param owner the expl_owner of the party causing justification
   * @param jtype the justification type of the knowledge
   */
  public void ddbx_justify(ddbc ddb,
                           explc_owner owner,
                           tmsc_trigger trigger,
                           int jtype, boolean isReplaceVal);

  /**
   * Match a fact.
   * 
   * @param ddb a ddbc
   */
  public void ddbx_match_fact(ddbc ddb);

  /**
   * Unmatch the fact.
   * 
   * @param status new status of the fact
   */
  public void ddbx_unmatch_fact(ddbc ddb,
                                ddbc_status status);

  /**
   * This is the conditional counterpart of ddbx_del_fact_uncond, acting for the given owner, which
   * may be null. ddbc_variable.ddb_del_property returns its result unchanged as whether the
   * inclusion and exclusion conditions succeed.
   */
  public boolean ddbx_request_fact_del(
		  ddbc ddb,
          explc_owner owner);
  /**
   * Unconditional deletion of fact.
   * 
   * @param ddb a ddbc
   */
  public void ddbx_del_fact_uncond(ddbc ddb);

  /**
   * Add a knowledge msg to the schedule.
   * 
   * @param ddb a ddbC.
   * @param code something
   * @param owner what
   */
  public void ddbx_trc_msg(ddbc ddb,
                           int code,
                           explc_owner owner);

  /**
   * Add a knowledge msg to the schedule.
   * 
   * @param ddb a ddbC.
   * @param code something
   */
  public void ddbx_trc_msg(ddbc ddb,
                           int code);

  /**
   * Rematch a fact by entering a rematch msg.
   * 
   * @param ddb the db
   */
  public void ddbx_rematch_fact(ddbc ddb);
  
	public boolean isSingletonDomainFact();

	public void signalVariableChangeForAuthor();

	/** Returns true while the fact is registered for the activation message of the truth maintenance. */
	public boolean tms_registered_tam_p();

	/** Withdraws the fact's registration for the activation message of the truth maintenance. */
	public void tms_unregister_tam();

	/** Returns the number by which user domain calculation orders this fact. */
	public UdsNumber getUdsNumber();
}
