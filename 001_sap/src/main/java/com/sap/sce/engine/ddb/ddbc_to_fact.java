package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.ssc.TmsPoFactImpl;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.imp.po.poc_po;
import com.sap.sxe.util.imp.po.poi_data;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Implementation class for all to-spo facts.
 *
 */
public final class ddbc_to_fact extends TmsPoFactImpl implements ddbi_fact
{
	/**
	 * Used only to record the internal error that isReloadInProgress swallows when the fact has no
	 * spo yet.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(ddbc_to_fact.class.getName());

	/** the type that this fact to-binds to */
    protected kb_type m_binding;
	/** status of this fact */
    protected ddbc_status m_status;

	/** tells whether tm entry is in tms activation agenda */
	protected boolean m_registered_tam_p;

	/**
	 * Construction of this fact
	 *
	 * @param ddb the dialog data base
	 * @param itype the type this fact to-binds to
	 */
	protected ddbc_to_fact(ddbc ddb, kb_type itype)
	{
		// A null m_status means not yet current, screened or deleted; every status predicate below
		// answers false for null. The binding is set before registering for activation messages.
		super(ddb.ddb_get_tms());

		// initialize fact as not in
		m_binding = itype;
		m_status = null;

		// register as trigger for tms activation messages
		tms_register_activation_msg(this);
	}

	/**
	 * This method is auxiliary for construction of the fact type hierarchy.
	 * Construction of this fact
	 *
	 * @param ddb the dialog data base
	 * @param fuid passed on to the tms fact
	 * @param tuid passed on to the tms fact
	 */
	protected ddbc_to_fact(ddbc ddb, int fuid, int tuid)
	{
		// This constructor leaves m_binding and m_status null and does not register for tms
		// activation messages.
		super(ddb.ddb_get_tms(), fuid, tuid);
	}



// Implement binding
	/**
	 * retrieve binding from fact
	 *
	 * @return the binding
	 */
	@Override
	public poi_data po_get_data()
	{
		return this.m_binding;
	}

// Implement ddbi_fact

	/**
	 * Retrieve the binding that this fact belongs to
	 *
	 * @return the binding
	 */
	public binding ddb_get_binding()
	{
		return m_binding;
	}

	/**
	 * Retrieve the variable that this fact belongs to
	 *
	 * @return the variable
	 */
	public ddbc_variable ddb_get_variable()
	{
		poc_po spo;

		// The variable is reached through the spo this fact is inserted in. Before
		// ddbc_to_facts.push, or after deletion, there is none and this throws.
		spo = po_find_po_p();
		if (spo == null)
		{
			throw new exc_internal_error("ddb_get_variable for to_fact" + this.m_binding +this.m_status);
		}
		return (ddbc_variable) spo.po_get_author();

	}

	/**
	 * Retrieve a compact trc name of the instance that this fact belongs to
	 * Used in ddb debug trace
	 *
	 * @param lang the language to use with the trace string
	 *  - if this is null, then the string form of the instance
	 *    will be retrieved as a compact tracer
	 *  - if this is not null and the instance is a product, then the product
	 *    will be translated to the language and the resulting expression used as compact tracer
	 * @return the trc as a string
	 */
	public String ddb_get_inst(language lang)
	{
		oo_class_seq ocs;
		oo_class eff_type;

		// Uses the instance's current type, not this fact's binding. ddb_get_inst goes through
		// ddb_get_variable, so this also throws for a fact without an spo.
		if (lang == null || ((ddbc_inst)ddb_get_inst()).m_curr_type == null)
		{
			return ddb_get_variable().ddb_get_inst().toString();
		}
    	ocs = ((ddbc_inst)ddb_get_inst()).m_curr_type.kb_expand_type();
    	// Only the first class of the expanded type decides whether the product form is used.
    	eff_type = (oo_class) ocs.first();
    	if (eff_type instanceof kb_product)
    	{
    		return "$" + ((ddbc_inst)ddb_get_inst()).ddb_get_inst_uid() + "(product: " + eff_type.expl_get_text(lang) + ")";
    	}
    	else
    	{
			return ddb_get_variable().ddb_get_inst().toString();
    	}
	}

	/**
	 * Retrieve the instance that this fact belongs to
	 *
	 * @return the instance
	 */
	public ddb_inst ddb_get_inst()
	{
		return ddb_get_variable().ddb_get_inst();
	}

	/**
	 * Retrieve the observable of this fact. Always type-reference.
	 *
	 * @return the observable
	 */
	public kb_observable ddb_get_observable()
	{
		return kb_type_observable.C_TYPE;
	}

	/**
	 * Retrieve the facet of this fact. Always specialization facet.
	 *
	 * @return the facet
	 */
	public ddbc_facet ddb_get_facet()
	{
		return ddbc_facet.C_SPEC;
	}

	/**
	 * Tell whether this fact is in according to DDB strict-in definition
	 *
	 * @return the fact in status
	 */
	public boolean ddb_fact_in_p()
	{
		// Strict-in counts both current and screened facts; null, deleted and any other status are
		// not in.
		if ((m_status != null) && m_status.equals(ddbc_status.C_CURRENT))
		{
			return true;
		}
		if ((m_status != null) && m_status.equals(ddbc_status.C_SCREENED))
		{
			return true;
		}
		return false;
	}

	/**
	 * Retrieve the status of this fact
	 *
	 * @return the status
	 */
	@Override
	public ddbc_status ddbx_get_status()
	{
		return m_status;
	}

// Implement ddbi_x_fact

	/**
	 * Tell whether this fact is current
	 *
	 * @return whether this fact is current
	 */
	@Override
	public boolean ddbx_fact_current_p()
	{
		// Unlike ddb_fact_in_p, a screened fact counts as current only while a reload is in
		// progress outside simulation mode (see isReloadInProgress).
		if (m_status != null)
		{
			if (m_status.equals(ddbc_status.C_CURRENT))
			{
				return true;
			}
			if (m_status.equals(ddbc_status.C_SCREENED))
			{
				if (isReloadInProgress()) {
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Tell whether this fact is deleted
	 *
	 * @return whether this fact is deleted
	 */
	@Override
	public boolean ddbx_fact_deleted_p()
	{
		return m_status != null && m_status.equals(ddbc_status.C_DELETED);
	}

	/**
	 * Justify this fact in TMS
	 *
	 * @param ddb the dialog data base
	 * @param owner the owner that triggers the justification
	 * @param trigger the trigger that activates the justification in the agenda
	 * @param jtype the kind of justification. Can be one of: tms_just_active,
	 *   tms_just_passive, tms_just_defeasible, tms_just_deactivating
	 * @param isReplaceVal - UDS Replacement mode
	 */
	@Override
	public void ddbx_justify(ddbc ddb,
							 explc_owner owner,
							 tmsc_trigger trigger,
							 int jtype, boolean isReplaceVal)
	{
		// The ddb processes the messages raised by the justification before returning, so status
		// changes (including deletion) take effect within this call.
		tms_justify(ddb.ddb_get_tms(), owner, trigger, jtype);
    	ddb.ddbx_process_tms_msgs();
	}

	/**
	 * Put given fact into specialization facet's fact structure of its variable.
	 * This is called when constrained and closely connected with nonmonotonic reasoning.
	 *
	 * @param ddb the dialog data base
	 */
	@Override
	public void ddbx_match_fact(ddbc ddb)
	{
		ddbc_variable var;
		int sp_type;
		ddb_facet facet;
		pmsw pms;

		var = ddb_get_variable();
		facet = ddb_get_facet();

        // While a UDC restore reload runs, a fact whose UDS number is negative is not matched at
        // all.
        if (engine_settings.isUdcRestoreActive() && var.ddb_get_ddb().isReloadInProgress() && this.getUdsNumber().signum() == -1) {
        	return;
        }

		// Matching passes a null observable, whereas rematch and pms_signal_active pass the
		// variable's observable.
		sp_type = var.ddbx_get_sp_type(facet);
		pms = ddb.ddb_get_pmsw();

		// If the PM does not watch for any changes, no actual
		// match is needed

		if (!pms.pms_has_sp_p(sp_type, null))
			return;
		ddb_inst inst = var.ddb_get_inst();
		pms.pms_match(sp_type, null, this, inst.ddb_get_inst_type());
		// The agenda runs right after the match, so matched patterns fire inside this call;
		// unmatch and rematch do not run it.
		pms.pms_do_agenda();
	}

	/**
	 * Take given fact out of specialization facet's fact structure of its variable.
	 * This is called when constrained and closely connected with nonmonotonic reasoning.
	 * If the status is deleted, then delete is called, else unmatch.
	 *
	 * @param ddb the dialog data base
	 */
	@Override
	public void ddbx_unmatch_fact(ddbc ddb, ddbc_status status)
	{
		ddbc_variable var;
		int sp_type;
		ddb_facet facet;
		pmsw pms;

		var = ddb_get_variable();
		facet = ddb_get_facet();
		sp_type = var.ddbx_get_sp_type(facet);
		pms = ddb.ddb_get_pmsw();

		// If the PM does not watch for any changes, no actual
		// match is needed

		if (!pms.pms_has_sp_p(sp_type, null))
			return;
		// Only C_DELETED removes the fact from the pattern matcher; any other status, e.g.
		// screened, just unmatches it.
		if (status.equals(ddbc_status.C_DELETED))
		{
			pms.pms_delete(sp_type, null, this);
		}
		else
		{
			pms.pms_unmatch(sp_type, null, this);
		}
	}

	/**
	 * Rematch given fact's related spos. This is performed after type change.
	 *
	 * @param ddb the dialog data base
	 */
	@Override
	public void ddbx_rematch_fact(ddbc ddb)
	{
		ddbc_variable var;
		int sp_type;
		ddb_facet facet;
		pmsw pms;
		kb_observable observable;

		var = ddb_get_variable();
		facet = ddb_get_facet();
		sp_type = var.ddbx_get_sp_type(facet);
		pms = ddb.ddb_get_pmsw();
		observable = var.ddb_get_observable();

		// If the PM does not watch for any changes, no actual
		// rematch is needed

		if (!pms.pms_has_sp_p(sp_type, observable))
			return;
		ddb_inst inst = var.ddb_get_inst();
		pms.pms_rematch(sp_type, observable, this, inst.ddb_get_inst_type());
	}

	/**
	 * One tms msg is delivered to dialog data base. React to the tms message:
	 * delete the fact if the tms reports it as out, signal an error on an unknown status.
	 *
	 * @param ddb the dialog data base
	 */
	@Override
	public void ddbx_process_tms_fact_msg(ddbc ddb)
	{
		// TMS statuses 64 and 48 need no action here, 0 and -1 delete the fact, and any other
		// value is reported through ddbx_signal_error.
		int status = tms_get_fact_status();
		switch (status)
		{
			case tmse_status.C_IN:
			{
				break;
			}
			case tmse_status.C_SPECIAL_IN:
			{
				break;
			}
			case tmse_status.C_UNDECIDED:
			{
               	ddbx_delete_fact(ddb);
               	break;
			}
			case tmse_status.C_DELETED:
			{
				ddbx_delete_fact(ddb);
				break;
			}
			default:
			{
				ddb.ddbx_signal_error("ddbx_process_tms_fact_msg", this, String.valueOf( status));
			}
		}
	}

	/**
	 * Set the status of this fact to current. Also set the type and tell the agenda about this type.
	 *
	 * @param ddb the dialog data base
	 */
	@Override
	public void ddbx_make_fact_current(ddbc ddb)
	{
		ddbc_variable var;
		ddbc_inst inst;

		// Idempotent: a current fact does not re-add its type index entry or signal the change
		// again.
		if ((m_status != null) && m_status.equals(ddbc_status.C_CURRENT))
		{
			return;
		}
		m_status = ddbc_status.C_CURRENT;

		var = ddb_get_variable();
		inst = var.ddb_get_inst();
		// The instance's current type is set before the index entry and change signal, so
		// listeners already see the new type.
		inst.m_curr_type = m_binding;

		ddb.ddbx_add_type_index_entry(m_binding, inst);
		var.ddbx_signal_variable_change(ddb, ddbc_facet.C_SPEC, null,
										statc_pr_chgtype.C_UPDATED);

        // No rematch of the instance facts for empty bindings
        if (m_binding.empty_p()) {
            return;
        }
        // Instance facts are rematched only for a non-empty binding.
        inst.ddbx_rematch_inst_facts();
	}

	/**
	 * Deleted is final and screened needs nothing, so both return. A current fact is unmatched
	 * (not deleted); otherwise the type index entry is added here because ddbx_make_fact_current
	 * never ran. m_status is set last so the unmatch still sees the old status.
	 */
	public void ddbx_make_fact_screened(ddbc ddb)
	{
		if (m_status != null && m_status.equals(ddbc_status.C_SCREENED) || (m_status != null && m_status.equals(ddbc_status.C_DELETED)))
		{
			return;
		}
		if (m_status != null && m_status.equals(ddbc_status.C_CURRENT))
		{
			ddbx_unmatch_fact(ddb, ddbc_status.C_SCREENED);
		}
		else
		{
			ddb.ddbx_add_type_index_entry(m_binding, this.ddb_get_variable().ddb_get_inst());
		}

		m_status = ddbc_status.C_SCREENED;
	}

	public void ddbx_make_fact_out()
	{
		throw new exc_unimplemented("ddbx_make_fact_out");
	}

	/**
	 * Request the deletion of this fact from the tms fact structure
	 *
	 * @param ddb the dialog data base
	 * @param owner the explc_owner who requests the fact deletion
	 * @return whether the request is successful, i.e. indeed the fact was deleted.
	 */
	@Override
	public boolean ddbx_request_fact_del(ddbc ddb, explc_owner owner)
	{
		tmsc cur_tms = ddb.ddb_get_tms();
		ArrayList visitedDdbs = new ArrayList();
		visitedDdbs.add(ddb);

		tms_retract_justifications(cur_tms, owner);
		// Sampled right after retraction, before the ddb processes messages; status 0 is taken as
		// a successful deletion.
		boolean result = tms_get_fact_status() == tmse_status.C_UNDECIDED;

		/*
		 * refresh the current ddb only - the other relevant ddbs in case of
		 * cross context delete will be refreshed by ctms#tms_process_admin_msgs
		 * method
		 */
		ddb.ddbx_process_tms_msgs(50);
		return result;
	}

	/**
	 * Delete this fact (uncondiotionally) from tms's fact structure and the
	 * dialog data base (and if specialization also from it's variable's fact
	 * structure):
	 *  - delete all its justifications
	 *  - then call ddbx_delete_fact
	 *
	 * @param ddb the dialog data base
	 */
	@Override
	public void ddbx_del_fact_uncond(ddbc ddb)
	{
		// A null owner retracts all justifications. Conflict messages are processed before the
		// status is read; the fact is deleted only if the status is then 0.
		tms_retract_justifications(ddb.ddb_get_tms(), null);
        ddb.ddbx_process_tms_conflict_msgs();
        if (tms_get_fact_status() == tmse_status.C_UNDECIDED)
        {
			ddbx_delete_fact(ddb);
		}
	}

    /**
	 * Delete this fact from dialog data base
	 *
	 * @param ddb the dialog data base
	 */
	@Override
	public void ddbx_delete_fact(ddbc ddb)
	{
		ddbc_variable var;
		ddbc_inst inst;
	    ddbi_fact_container facts;

		// A second call returns here, so the TMS deletion, index removal and container removal
		// happen only once.
		if (m_status != null && m_status.equals(ddbc_status.C_DELETED))
		{
			return;
		}
        // Traced while the fact still has its spo and old status, so toString can print the full
        // form.
        ddbx_trc_msg(ddb, ddbc_trc.C_DELETED_FACT);
		ddbx_unmatch_fact(ddb, ddbc_status.C_DELETED);
		boolean result = tms_delete_fact_p(ddb.ddb_get_tms());
		if (result != true)
		{
			ddb.ddbx_signal_error("ddbx_delete_fact", this, " not deleted in TMS");
		}

		var = ddb_get_variable();
	    inst = var.ddb_get_inst();

		ddb.ddbx_del_type_index_entry(m_binding, inst);

		// The existence fact deletes the whole instance; any other to-fact is a value fact removed
		// only from the specialization facet.
		if (this == var.ddbx_get_exist_fact())
		{
			/* this is the existence fact */
			if (this.ddb_fact_in_p())
			{
        		// The deletion is signalled only if the existence fact was in (current or
        		// screened).
        		var.ddbx_signal_variable_change(ddb, ddbc_facet.C_SPEC, null,
        									statc_pr_chgtype.C_DELETED);
			}
			m_status = ddbc_status.C_DELETED;
			inst.ddbx_del_inst();
		}
		else
		{
			/* a value fact */
		    facts = var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
		    if (facts == null)
		    {
				ddb.ddbx_signal_error("ddbx_delete_fact", "to_fact", this);
		    }

		    facts.delete(this);
		    // Status is checked before it is set to deleted. Only a current value fact reinstates
		    // screened facts, after its own removal from the container, so it is not reinstated
		    // itself.
		    if (m_status != null && m_status.equals(ddbc_status.C_CURRENT) && var.ddb_variable_in_p())
			{
				var.ddbx_reinstate_screened_facts( ddb, ddbc_facet.C_SPEC );
			}
			m_status = ddbc_status.C_DELETED;
			// Status is already deleted when the instance is unspecialized.
			inst.ddbx_unspecialize_inst(this, ddb);
		}
	}

// Implement ddbi_x_fact

	/**
	 * Dump a trace message for this fact into the dialog data base
	 *
	 * @param ddb the dialog data base
	 * @param msg_no the message number
	 * @param owner the explc_owner for which the trace message is dumped
	 */
	public void ddbx_trc_msg(ddbc ddb, int msg_no, explc_owner owner)
	{
		trcc trc;
		language lang;
		String arg0;
		String arg1;

		// Possibly retrieve the trc
		trc = ddb.ddb_get_trc();
		if (trc == null)
			return;

		// Check whether the message is needed, then retrieve language
		if (trc.trc_msg_is_needed_p(3, "DDB", this) == false)
			return;
		lang = trc.trc_get_language();

		// Place text into input message
		arg0 = this.toString();
		arg1 = owner.expl_get_text(lang);
		ddbc_trc.ddbxx_trc_msg(trc, 3, msg_no, this, arg0, arg1);
	}

	/**
	 * Dump a trace message for this fact into the dialog data base
	 *
	 * @param ddb the dialog data base
	 * @param msg_no the message number
	 */
	public void ddbx_trc_msg(ddbc ddb, int msg_no)
	{
		trcc trc;

		// Possibly retrieve the trc
		trc = ddb.ddb_get_trc();
		if (trc == null)
			return;

		// Check whether the message is needed
		if (trc.trc_msg_is_needed_p(3, "DDB", this) == false)
			return;

		// Place text into input message
		ddbc_trc.ddbxx_trc_msg(trc, 3, msg_no, this, this.toString());
	}

// Declare override toString to print out a trace

	/**
	 * Create a string representation of this to_fact
	 *
	 * @return the string reprensentation
	 */
	@Override
	public String toString()
	{
		// A deleted fact prints only its binding; the other form goes through ddb_get_variable,
		// which throws once the fact has no spo.
		if ((m_status != null) && m_status.equals(ddbc_status.C_DELETED))
		{
			return "to-fact(" + m_binding + ") (DELETED)";
		}
		else
		{
			return "to($" + ((ddbc_inst)ddb_get_inst()).ddb_get_inst_uid() + ", " + ddbc_trc.ddbx_get_trc_string(m_binding) + ") " + this.getUdsNumber();
		}
	}

    /**
     * Uses the variable's observable and does not run the agenda.
     */
    public void pms_signal_active()
    {
    	ddbc_variable var;
    	ddbc_inst inst;
    	ddb_facet facet;
    	pmsw pms;
    	int sp_type;
    	kb_observable observable;

    	var = ddb_get_variable();
		facet = ddb_get_facet();
    	inst = var.ddb_get_inst();
    	sp_type = var.ddbx_get_sp_type(facet);
    	pms = inst.ddb_get_ddb().ddb_get_pmsw();
    	observable = var.ddb_get_observable();

        /*
         * If the PM is not watching for any changes, no
         * match is needed
         */

        if (pms.pms_has_sp_p(sp_type, observable)==false)
			return;

        pms.pms_match(sp_type, observable, this, inst.ddb_get_inst_type());
    }

    @Override
    public void tms_activation_msg()
    {
    	ddbc_inst inst;
    	inst = (ddbc_inst)ddb_get_inst();
		// Activation messages lead to a match only in simulation mode.
		if (inst.ddb_get_ddb().ddbx_simulation_mode_p())
		{
    		pms_signal_active();
		}
   	}

// Temporary activation messages for the tms

	/**
	 * Tell whether fact is currently registered as tam trigger
	 *
	 * @return whether registered
	 */
	public boolean tms_registered_tam_p()
	{
		return m_registered_tam_p;
	}

	/**
	 * Set the registered as tam trigger flag of this fact
	 *
	 * @param flag whether set to "registered as tam trigger"
	 */
	public void tms_set_registered_tam(boolean flag)
	{
		m_registered_tam_p = flag;
	}

	/**
	 * Unregister this fact from tms as tam trigger
	 */
	public void tms_unregister_tam()
	{
		tms_unregister_activation_msg(this);
	}

	/**
	 * @return information if the fact is currently active
	 * it may be active even if it is currently out.
	 * The fact is active if the tms fact is active, or if its tms status
	 * is defeasibly out and a reload is in progress.
	 */
	@Override
	public boolean tms_active_p()
	{
		if (super.tms_active_p()) {
			return true;
		}
		// super.m_status is the TMS fact's integer status, hidden by this class's ddbc_status
		// field of the same name. Status 48 counts as active only during a reload.
		if (super.m_status == tmse_status.C_SPECIAL_IN) {
			return isReloadInProgress();
		}
		return false;
	}

	/**
	 * Never throws: a fact without an spo logs the error and yields false. It is also false in
	 * simulation mode.
	 */
	private boolean isReloadInProgress() {
		boolean reloadInProgress = false;
		ddbc_variable var = null;
		try {
			var = this.ddb_get_variable();
		} catch (exc_internal_error e) {
			logging.catching(e);
		}
		if (null != var) {
			ddbc_inst inst = var.ddb_get_inst();
			if (null != inst && null != inst.m_ddb) {
				if (!inst.m_ddb.ddbx_simulation_mode_p()) {
					reloadInProgress = inst.m_ddb.isReloadInProgress();
				}
			}
		}
		return reloadInProgress;
	}

	/**
	 * @return <code>true</code> if at least one justification of this fact has an owner
	 * whose knowledge type is neither default nor soft sync.
	 */
	protected boolean ddbx_is_non_defaulted_value_fact() {
		// With no justifications this returns false; owners of default or soft-sync knowledge type
		// never count.
		Object justifications = tms_get_fact_justifications();
		tmsc_justification j = null;
		for (Enumeration<?> jsts = cons_cell_ImprovementUtil.elements(justifications); jsts.hasMoreElements();) {
			j = (tmsc_justification) jsts.nextElement();
			tmsi_knowledge_type kn_type = j.tms_get_jst_owner().tms_get_knowledge_type();
			if (!kn_type.equals(ddbc_kntype.C_DEFAULT) && !kn_type.equals(ddbc_kntype.C_SOFT_SYNC)) {
				return true;
			}
		}
		return false;
	}

	public boolean isSingletonDomainFact()
	{
		return false;
	}

	public void signalVariableChangeForAuthor()
	{
	}

}
