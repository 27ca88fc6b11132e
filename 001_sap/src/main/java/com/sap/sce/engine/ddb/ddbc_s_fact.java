package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.pms.pmsc;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.ssc.TmsSimpleFactImpl;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * The ddb representation of a simple fact on a facet of a single
 * variable. These are bound to a cstic_value on construction.
 * @see ddbc_variable
 */
public class ddbc_s_fact extends TmsSimpleFactImpl implements ddbi_fact {

    // status of this fact: current, hidden, deleted or null
    protected ddbc_status m_status;

    // reference to variable for which this fact is associated
    protected ddbc_variable m_var;

    // facet on which this fact is asserted
    public ddbc_facet m_facet;

    // binding (value, quantity, range, etc.)
    protected cstic_value m_binding;

    /**
     * Set through tms_set_registered_tam and false until then.
     */
    protected boolean m_registered_tam_p;

    // set if this fact was defaulted
    protected ddbc_facet m_default_facet;

    /**
     * Creates a fact for the given variable, facet and binding and
     * registers it for activation messages.
     * @see tmsc
     */
    protected ddbc_s_fact(ddbc ddb, ddbc_variable var,
        ddbc_facet facet, cstic_value binding) {
        super(ddb.ddb_get_tms(), false);
        m_var = var;
        m_facet = facet;
        m_binding = binding;
        m_status = null;
        // Only this constructor registers for activation messages. The uid constructors leave var,
        // facet and binding null, so methods that use them must not be called on such facts before
        // those fields are set.
        tms_register_activation_msg(this);
    }

    /**
     * Creates a fact with the given fact uid.
     */
    protected ddbc_s_fact(ddbc ddb, int fuid) {
        super(ddb.ddb_get_tms(), fuid);
    }

    /**
     * Creates a fact with the given uids.
     */
    protected ddbc_s_fact(ddbc ddb, int fuid, int tuid) {
        super(ddb.ddb_get_tms(), fuid, tuid);
    }

    public binding ddb_get_binding() {
        return m_binding;
    }

    /**
     * Return the inst of the variable to which this fact belongs.
     */
    public ddb_inst ddb_get_inst() {
        return m_var.ddb_get_inst();
    }

    /**
     * Return the string for the inst together with the current type
     * if that type is a product.
     */
    public String ddb_get_inst(language lang) {
        // A null language or no current type gives the plain inst string. Otherwise only the first
        // expanded type is checked for being a product.
        if ( lang == null || ((ddbc_inst)ddb_get_inst()).m_curr_type == null) {
            return (ddb_get_variable()).ddb_get_inst().toString();
        } else {
            oo_class_seq ocs = ddb_get_variable().ddb_get_inst().m_curr_type.kb_expand_type();
            oo_class eff_type = (oo_class) ocs.first();
            if((eff_type) instanceof kb_product) {
               return "$"+ ddb_get_variable().ddb_get_inst().ddb_get_inst_uid() +
                 "(product: " + eff_type.expl_get_text(lang)+")";
            }
            return (ddb_get_variable()).ddb_get_inst().toString();
        }
    }

    public kb_observable ddb_get_observable() {
        return m_var.ddb_get_observable();
    }

    public ddbc_variable ddb_get_variable() {
        return m_var;
    }

    public ddbc_facet ddb_get_facet() {
        return m_facet;
    }

    /**
     * Returns true if the fact has status CURRENT or HIDDEN.
     */
    public boolean ddb_fact_in_p() {
        // A null status counts as not in.
        return (m_status != null && m_status.equals(ddbc_status.C_CURRENT)) ||
            (m_status != null && m_status.equals(ddbc_status.C_HIDDEN));
    }

    /**
     * Returns the status value.
     */
    public ddbc_status ddbx_get_status() {
        return m_status;
    }

    /**
     * Returns true if this is a value fact that was defaulted.
     */
    protected boolean ddbx_is_defaulted_value_fact() {
        if (m_facet != ddbc_facet.C_VAL) {
            return false;
        } else {
            return ddbx_is_default_fact();
        }
    }

    /**
     * Returns true if "this" is a fact that was defaulted.
     */
    protected boolean ddbx_is_default_fact() {
       // A fact counts as defaulted exactly when a default facet was recorded.
       return m_default_facet != null ? true : false;
    }

    /**
     * Returns true if and only if the fact has at least one justification
     * that is neither default nor soft sync and is not triggered by a
     * singleton domain fact depending on this fact.
     */
    protected boolean ddbx_is_non_defaulted_value_fact() {
        // Returns true at the first justification that is not DEFAULT, not SOFT_SYNC and not a
        // singleton domain trigger. A fact with no justifications gives false.
        Object justifications = tms_get_fact_justifications();
        tmsc_justification j = null;
        for (Enumeration jsts = cons_cell_ImprovementUtil.elements(justifications); jsts.hasMoreElements(); ) {
            j = (tmsc_justification) jsts.nextElement();
            tmsi_knowledge_type kn_type = j.tms_get_jst_owner().tms_get_knowledge_type();
            if (! (
                kn_type.equals(ddbc_kntype.C_DEFAULT) ||
                kn_type.equals(ddbc_kntype.C_SOFT_SYNC) ||
                isSingletonDomainTrigger(j))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the justification's trigger is a single rd fact
     * with exactly one justification whose trigger contains this fact.
     */
    private boolean isSingletonDomainTrigger(tmsc_justification just) {
        tmsc_trigger trigger = just.tms_get_jst_trigger();

        // This holds only when the trigger is a single ddbc_rd_fact with exactly one
        // justification, and that justification's trigger contains this fact, so the two facts
        // justify each other.
        if (trigger.isLengthOne()) {
            tmsi_fact triggerFact = (tmsi_fact) trigger.first();
            if (triggerFact instanceof ddbc_rd_fact) {
                Object triggerFactJusts = triggerFact.tms_get_fact_justifications();
                if (cons_cell_ImprovementUtil.isLengthOne(triggerFactJusts)) {
                    tmsc_justification j = (tmsc_justification) cons_cell_ImprovementUtil.first(triggerFactJusts);
                    if (j.tms_get_jst_trigger().memberp(this)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
     * Returns true if fact has status CURRENT.
     */
    public boolean ddbx_fact_current_p() {
        return ( m_status != null && m_status.equals(ddbc_status.C_CURRENT) );
    }

    /**
     * Returns true if fact has status HIDDEN.
     */
    protected boolean ddbx_fact_hidden_p() {
        return ( m_status != null && m_status.equals(ddbc_status.C_HIDDEN) );
    }

    /*
     * Returns true if fact is DELETED.
     */
    public boolean ddbx_fact_deleted_p() {
        return ( m_status != null && m_status.equals(ddbc_status.C_DELETED) );
    }

    /**
     * Add a justification to the fact
     * @param ddb ddb whose TMS holds the fact
     * @param owner explc_owner
     * @param trigger tmsc_trigger
     * @param jtype integer
     */
    public void ddbx_justify(ddbc ddb,
            explc_owner owner,
            tmsc_trigger trigger,
            int jtype,
            boolean isReplaceVal) {

        // Ownership is captured before tms_justify, so a flip caused by the new justification can
        // be detected afterwards.
        boolean isWasUserOwnedFact = ddbc.isFactUserOwned(this);

        int justificationStatus =  tms_justify( ddb.ddb_get_tms(),
                                                owner,
                                                trigger,
                                                jtype);

        // The ownership check runs only for value facts when tms_justify returned 0 and the fact
        // now has more than one justification. A fact's first justification never triggers an
        // author signal from here.
        if (ddb_get_facet().equals(ddbc_facet.C_VAL) &&
            justificationStatus == 0 &&
            cons_cell_ImprovementUtil.length(m_justifications) > 1) {

            boolean isNowUserOwnedFact = ddbc.isFactUserOwned(this);

            // signal a change of user ownership of the value fact
            if (!isWasUserOwnedFact && isNowUserOwnedFact ||
                isWasUserOwnedFact && !isNowUserOwnedFact) {
                signalVariableChangeForAuthor();
            }
        }
        // Queued TMS messages are processed after every justification, whatever the facet or
        // result.
        ddb.ddbx_process_tms_msgs();
    }

    /*
     * Add a link in network for this fact
     */
    public void ddbx_match_fact(ddbc ddb) {
        /* prepare entry to interrupt net */
        ddbc_variable var = ddb_get_variable();
        ddb_facet facet = ddb_get_facet();
        // skip facts with a negative uds number while a reload with udc restore is in progress
        if (engine_settings.isUdcRestoreActive() && var.ddb_get_ddb().isReloadInProgress() &&
            getUdsNumber().signum() == -1) {
            return;
        }
        int sp_type = var.ddbx_get_sp_type(facet);
        pmsw pms = ddb.ddb_get_pmsw();
        kb_observable observable = var.ddb_get_observable();

        /* match only if there is an sp for this type and observable */
        if (!pms.pms_has_sp_p(sp_type, observable)) { return; }
        ddb_inst inst = var.ddb_get_inst();
        pms.pms_match(sp_type, observable, this, inst.ddb_get_inst_type());
        pms.pms_do_agenda();
    }

    /**
     * Remove the links of this fact from the network.
     */
    public void ddbx_unmatch_demoted_fact(ddbc ddb) {
        /* prepare entry to interrupt net */
        ddbc_variable var = ddb_get_variable();
        ddb_facet facet = ddb_get_facet();
        int sp_type = var.ddbx_get_sp_type(facet);
        pmsc pms = ddb.ddb_get_pms();
        kb_observable observable = var.ddb_get_observable();

        // Unlike ddbx_unmatch_fact, this runs without a pms_has_sp_p check and casts the
        // observable to kb_cstic. A non-cstic observable throws ClassCastException.
        pms.pms_delete(sp_type, (kb_cstic) observable, this);

    }

    /* Remove the links between the fact and the nodes in the rete network.
     */
    public void ddbx_unmatch_fact(ddbc ddb, ddbc_status status) {
        /* prepare entry to interrupt net */
        ddbc_variable var = ddb_get_variable();
        ddb_facet facet = ddb_get_facet();
        int sp_type = var.ddbx_get_sp_type(facet);
        pmsw pms = ddb.ddb_get_pmsw();
        kb_observable observable = var.ddb_get_observable();

        /* unmatch only if there is an sp for this type and observable */
        if (!pms.pms_has_sp_p(sp_type, observable)) { return; }
        // A DELETED status deletes the fact's links; any other status only unmatches them.
        if (status.equals(ddbc_status.C_DELETED)) {
            pms.pms_delete(sp_type, observable, this);
        } else {
            pms.pms_unmatch(sp_type, observable, this);
        }
    }

    /*
     * Rematch this fact in the network
     */
    public void ddbx_rematch_fact(ddbc ddb) throws exc_unknown_inst {
    	/* prepare entry to interrupt net */
    	ddbc_variable var = ddb_get_variable();
    	ddb_facet facet = ddb_get_facet();
    	int sp_type = var.ddbx_get_sp_type(facet);
    	pmsw pms = ddb.ddb_get_pmsw();
    	kb_observable observable = var.ddb_get_observable();

    	/* rematch only if there is an sp for this type and observable */
    	if (!pms.pms_has_sp_p(sp_type, observable)) { return; }
    	ddb_inst inst = var.ddb_get_inst();
    	pms.pms_rematch(sp_type, observable, this,inst.ddb_get_inst_type());
    }

    /*
     * Handle a msg from TMS
     */
    public void ddbx_process_tms_fact_msg(ddbc ddb) {

        int status = tms_get_fact_status();
        // Status 64 is the only value that leads to making the fact current or hidden. Both 0 and
        // -1 delete it, and any other value is reported as an error carrying the status as text.
        if (status == tmse_status.C_IN) {
            if (ddbx_valid_current_fact_p()) {
                ddbx_make_fact_current(ddb);
            } else {
                ddbx_make_fact_hidden(ddb);
            }

        } else if (status == tmse_status.C_UNDECIDED) {
            ddbx_delete_fact(ddb);

        } else if (status == tmse_status.C_DELETED) {
            ddbx_delete_fact(ddb);

        } else {
            ddb.ddbx_signal_error("ddbx_process_tms_fact_msg", this, String.valueOf(status));
        }

    }

    /*
     * Returns true if and only if "this" may be the current fact
     * of the cstic's value fact set.
     * When another current fact with a different binding exists, the
     * knowledge types of both facts decide which one stays current;
     * the other fact gets a fact message if its status must change.
     */
    protected boolean ddbx_valid_current_fact_p() {

        // Only value facts of a ddbc_s_c_variable compete for the current slot. Every other fact
        // may always be current.
        if ( !m_facet.equals(ddbc_facet.C_VAL) || !(m_var instanceof ddbc_s_c_variable) ) {
            // Only real value facts can be demoted !
            return true;
        }

        ddbi_fact_container facts = m_var.ddbx_get_facet_facts(m_facet);
        ddbi_fact otherFact = facts.ddbx_find_by_status(ddbc_status.C_CURRENT);

        if (otherFact == null) {
            return true; // This fact is to be made current
        } else if (otherFact != this && !m_binding.equals(otherFact.ddb_get_binding())) {
            // Compare the two fact's knowledge types.
            // KN type of this fact
            knowledge_type knTypeThis =
                ddbc.ddb_get_eff_knowledge_type(this, true);
            // A NIL effective type is treated as USER, so facts without an owner type compete as
            // user facts.
            knTypeThis = knTypeThis.equals(ddbc_kntype.C_NIL) ? ddbc_kntype.C_USER : knTypeThis;
            // KN type of conflict fact
            knowledge_type knTypeOther =
                ddbc.ddb_get_eff_knowledge_type(otherFact, true);
            knTypeOther = knTypeOther.equals(ddbc_kntype.C_NIL) ? ddbc_kntype.C_USER : knTypeOther;

          	// With equal KN types the other current fact stays current.
            if (knTypeOther.equals( knTypeThis)) {
                // Here otherFact is never this, so equal types always give false and the existing
                // current fact stays current.
                return otherFact == this;
            }

         	// Any effective type other than USER counts as system-owned. Because NIL was mapped to
         	// USER above, NIL facts count as user facts.
         	boolean isThisSytemOwner =  !knTypeThis.equals(knowledge_type.C_USER) ||
                knTypeThis.equals(knowledge_type.C_DEFAULT);

            boolean isOtherFactSytemOwner =  !knTypeOther.equals(knowledge_type.C_USER) ||
                knTypeOther.equals(knowledge_type.C_DEFAULT);


            if (isThisSytemOwner && !isOtherFactSytemOwner ) {
                // the other current fact is a user fact: this fact
                // stays hidden.
                if (!otherFact.ddbx_fact_current_p()) {
                    // The other fact is sent a message only if it is not already current, so the
                    // TMS will move it to current.
                    otherFact.tmsx_ensure_fact_msg(m_var.ddb_get_ddb().m_tms);
                }
                return false;

            } else if (isOtherFactSytemOwner && !isThisSytemOwner) {
                // this is the conflict user fact: make it current and
                // hide the system fact.
                if (!((ddbc_s_fact)otherFact).ddbx_fact_hidden_p()) {
                    otherFact.tmsx_ensure_fact_msg(m_var.ddb_get_ddb().m_tms);
                }
                return true;

            } else {
                // Both facts are of equal priority:
                if (knTypeThis.equals(ddbc_kntype.C_USER)) {
                    // the newest takes over
                    if (!((ddbc_s_fact)otherFact).ddbx_fact_hidden_p()) {
                        otherFact.tmsx_ensure_fact_msg(m_var.ddb_get_ddb().m_tms);
                    }
                    return true;
                } else {
                    // with system-type facts, the oldest takes over
                    if (!otherFact.ddbx_fact_current_p()) {
                        otherFact.tmsx_ensure_fact_msg(m_var.ddb_get_ddb().m_tms);
                    }
                    return false;
                }
            }

        } else {
            return true; // This is already the current fact
        }
    }

    /*
     * Set this to be current
     */
    public void ddbx_make_fact_current(ddbc ddb) {

        if ( m_status != null && m_status.equals(ddbc_status.C_CURRENT)) {
            // fact already current: no action required
            return;
        }

        ddbi_fact_container facts = m_var.ddbx_get_facet_facts(m_facet);
        ddbi_fact old_fact = facts.ddbx_find_by_status(ddbc_status.C_CURRENT);

        boolean instantConfirmation = false;
        // Instant confirmation applies only to ddbc_s_c_variable facts that replace another
        // current fact, and only when both facts are user-owned.
        if (m_var instanceof ddbc_s_c_variable) {
            if (old_fact != null && old_fact != this) {
                instantConfirmation = ddbc.isFactUserOwned(old_fact, true) &&
                   ddbc.isFactUserOwned(this, true, false);
            }
        }

        if (instantConfirmation) {
            boolean noUsers = false;
            Object users = old_fact.tms_get_fact_users();
            // When the old fact's users are null, noUsers stays false and the new fact becomes
            // current.
            if (users != null) {
                noUsers = cons_cell_ImprovementUtil.nilp(users);
            }

            if (!noUsers ) {
                // On instant confirmation the status changes without a variable-change signal and
                // without matching into the network.
                m_status = ddbc_status.C_CURRENT;

            } else {
                // old fact has no users: a new fact stays hidden
                if (m_status == null) {
                    m_status = ddbc_status.C_HIDDEN;
                }
            }

        } else {
            m_status = ddbc_status.C_CURRENT;
            m_var.ddbx_signal_variable_change(ddb, m_facet, m_binding, statc_pr_chgtype.C_NEW);

            if (engine_settings.isUdcRestoreActive()) {
                tmsc_trigger singleton_trigger = tms_get_singleton_trigger_no_create();
                // In UDC restore mode, a propagated fact with a singleton trigger activates the
                // user domain fact instead of being matched directly.
                if (singleton_trigger != null && m_propagated_p) {
                    singleton_trigger.activateUserDomainFact(ddb.ddb_get_tms(), true);
                } else {
                    // add this fact to the rete network
                    ddbx_match_fact(ddb);
                }
            } else {
                // add this fact to the rete network
                ddbx_match_fact(ddb);
            }
        }

        // Value facts of a product variable raise the quantity facet by one. The hidden and delete
        // paths lower it by one, but only when leaving CURRENT.
        if (m_var instanceof ddbc_p_variable) {
            if (m_facet.equals(ddbc_facet.C_VAL)) {
                ((ddbc_p_variable) m_var).ddbx_increment(ddb,ddbc_facet.C_QTY,1,ddb.ddbx_get_agg_owner());
            }
        }
    }

    /*
     * Make this fact hidden
     */
    public void ddbx_make_fact_hidden(ddbc ddb) {

        // A deleted fact is never turned back into a hidden one.
        if ( m_status != null && m_status.equals(ddbc_status.C_HIDDEN) ||
            m_status != null && m_status.equals(ddbc_status.C_DELETED)) {
            // fact already hidden: no action required
            return;
        }

        // Only a current fact signals, unmatches and lowers the quantity. A fact with null status
        // just becomes hidden.
        if ( m_status != null && m_status.equals(ddbc_status.C_CURRENT)) {
            //
            // hide fact
            //
            m_var.ddbx_signal_variable_change(ddb, m_facet, m_binding, statc_pr_chgtype.C_DELETED);

            // unmatch after signalling change
            ddbx_unmatch_fact(ddb, ddbc_status.C_HIDDEN);

            if (m_var instanceof ddbc_p_variable) {
                if (m_facet.equals(ddbc_facet.C_VAL)) {
                    ((ddbc_p_variable) m_var).ddbx_increment(ddb,ddbc_facet.C_QTY,-1,ddb.ddbx_get_agg_owner());
                }
            }
        }
        m_status = ddbc_status.C_HIDDEN;
    }

    /*
     * Make this fact "out"
     */
    public void ddbx_make_fact_out() {

        // Always throws; simple facts cannot be made out through this method.
        throw new exc_unimplemented("ddbx_make_fact_out");
    }

    /*
     * Delete this
     * Calls TMS to delete fact and removes
     * this from the ddb facet's fact seq .
     */
    public void ddbx_delete_fact(ddbc ddb) {

        if ( m_status != null && m_status.equals(ddbc_status.C_DELETED))
            return;

        // message
        ddbx_trc_msg(ddb, ddbc_trc.C_DELETED_FACT);

        // unmatch before deletion
        ddbx_unmatch_fact(ddb, ddbc_status.C_DELETED);

        // A failed TMS deletion is reported, but the fact is still removed from the facet's
        // container.
        boolean result = tms_delete_fact_p(ddb.ddb_get_tms());
        if ( ! result) {
            ddb.ddbx_signal_error("ddbx_delete_fact", this, " not deleted in TMS");
        }

        ddbi_fact_container facts = m_var.ddbx_get_facet_facts(m_facet);
        result = facts.delete(this);

        // Only a fact that was current, on a variable that is still in, signals the removal,
        // reinstates a hidden conflict fact and lowers the product quantity. Hidden or fresh facts
        // are removed silently.
        if (m_status != null &&
            m_status.equals(ddbc_status.C_CURRENT) &&
            m_var.ddb_variable_in_p()) {

            m_var.ddbx_signal_variable_change(ddb, m_facet, m_binding, statc_pr_chgtype.C_DELETED);

            // if a hidden conflict fact is left, make it current
            ddbx_reinstate_conflict_facts(ddb, facts);

            if (m_var instanceof ddbc_norm_c_variable) {
                if (m_facet.equals(ddbc_facet.C_VAL)) {
                    ddb.ddbx_capture_deletion_inferences(m_var, ddbc_deletion_inferences_agenda_entry.ddbc_deletion_inference_agenda_signal.DEL_VALUE_FACT);
                }
            }

            if (m_var instanceof ddbc_p_variable) {
                if (m_facet.equals(ddbc_facet.C_VAL)) {
                    ((ddbc_p_variable) m_var).ddbx_increment(ddb,ddbc_facet.C_QTY,-1,ddb.ddbx_get_agg_owner());
                }
            }

        }
        // DELETED is set last on purpose: the CURRENT test above must still see the status the
        // fact had before deletion.
        m_status = ddbc_status.C_DELETED;
    }

    /**
     * If a hidden conflict fact is left, ensure it is made current.
     */
    protected void ddbx_reinstate_conflict_facts(ddbc ddb, ddbi_fact_container facts) {
        // Reinstating applies only to value facts of a ddbc_s_c_variable, mirroring
        // ddbx_valid_current_fact_p.
        if (!m_facet.equals(ddbc_facet.C_VAL) || !(m_var instanceof ddbc_s_c_variable)) {
            return;
        }
        ddbi_fact fact = facts.ddbx_find_by_status(ddbc_status.C_HIDDEN);

        if (fact == null) {
            return;
        }

        if (fact.ddb_fact_in_p() ) {

          if (fact.ddb_get_variable() != null &&
                fact.ddb_get_variable().m_inst != null &&
                fact.ddb_get_variable().m_inst.ddb_inst_in_p()) {

                ddbi_fact currFact = m_var.ddbx_get_facet_facts(m_facet).ddbx_find_by_status(ddbc_status.C_CURRENT);

                // only reinstate if there is no current fact or the fact is user-owned
                if (currFact == null || ddbc.isFactUserOwned(fact, true)) {
                	fact.ddbx_make_fact_current(ddb);
                }
            }
            // Returns even if the fact was not reinstated, so the loop below is reached only when
            // the first hidden fact is not in.
            return;
        }

        // otherwise look for another hidden fact that is still in
        for (Enumeration e = facts.elements(); e.hasMoreElements(); ) {
            // Every element of the container must be a ddbc_s_fact, or the cast throws
            // ClassCastException.
            ddbc_s_fact efact = (ddbc_s_fact) e.nextElement();
            if (efact.ddbx_fact_hidden_p() && efact.ddb_fact_in_p()) {
                ddbi_fact currFact = m_var.ddbx_get_facet_facts(m_facet).ddbx_find_by_status(ddbc_status.C_CURRENT);

                if (currFact == null || ddbc.isFactUserOwned(efact, true)) {
                    efact.ddbx_make_fact_current(ddb);
                }

                return;
            }
        }
    }

    /**
     * Retract the justifications of the given owner.
     * @return true if the fact is out afterwards
     */
    public boolean ddbx_request_fact_del(ddbc ddb, explc_owner ownerI) {

        tmsc cur_tms = ddb.ddb_get_tms();

        cur_tms.dfs_reset_visited_DDBs();
        ArrayList visitedDdbs = new ArrayList();
        visitedDdbs.add(ddb);

        // attempt to delete the fact from the tms
        tms_retract_justifications(cur_tms, ownerI);

        // The status is read right after the retraction and before the queued TMS messages are
        // processed. Processing them can delete this fact and change its state, so reading it
        // afterwards would give a different result.
        boolean result = (tms_get_fact_status() == tmse_status.C_UNDECIDED);
        ddb.ddbx_process_tms_msgs(50);
        return result;
    }

    /**
     * UNCONDITIONALLY delete fact.
     * Only use with care.
     */
    public void ddbx_del_fact_uncond(ddbc ddb) {

        if (ddbx_fact_deleted_p()) { return; }

        // Passes null as the owner, unlike ddbx_request_fact_del.
        tms_retract_justifications(ddb.ddb_get_tms(), null);
        ddb.ddbx_process_tms_conflict_msgs();

        // The fact is deleted only if the TMS reports status 0 after the conflict messages have
        // been processed.
        if (tms_get_fact_status() == tmse_status.C_UNDECIDED) {
            ddbx_delete_fact(ddb);
        }
    }

    public void ddbx_trc_msg(ddbc ddb, int msg_no, explc_owner owner) {

        trcc trc = ddb.ddb_get_trc();
        // With no tracer, or when level 3 "DDB" tracing is not needed, nothing is built or logged.
        if (trc == null) {return;}
        if (!trc.trc_msg_is_needed_p(3,
                                     "DDB", this)) {
            return;
        }

        language lang = trc.trc_get_language();
        String arg0 = this.toString();
        // owner must be non-null here, or expl_get_text throws NullPointerException.
        String arg1 = owner.expl_get_text(lang);

        ddbc_trc.ddbxx_trc_msg(trc,
                               3,
                               msg_no,
                               this,
                               arg0,
                               arg1);
    }

    public void ddbx_trc_msg(ddbc ddb, int msg_no) {

        trcc trc = ddb.ddb_get_trc();
        if (trc == null) {return;}
        if (!trc.trc_msg_is_needed_p(3,
                                     "DDB", this)) {
            return;
        }

        ddbc_trc.ddbxx_trc_msg(trc,
                               3,
                               msg_no,
                               this,
                               this.toString());
    }

    /**
     * String representation of the fact: sf(inst, cstic, facet, binding), or
     * simple fact <FACET> <BINDING> if the fact has been deleted.
     */
    public String toString() {
        if (m_status != null && m_status.equals(ddbc_status.C_DELETED)) {
            // Deleted facts print without the inst and observable of their variable.
            return "simple fact " + m_facet.ddb_get_name() + " " + m_binding + " (DELETED)";
        } else {
            kb_observable observable = m_var.ddb_get_observable();
            return("sf($" + m_var.ddb_get_inst().ddb_get_inst_uid() + ", " +  observable.expl_get_text() + ", "
                   + m_facet.ddb_get_name() + ", " + m_binding+") "+this.getUdsNumber());
        }
    }

    public void pms_signal_active() throws exc_unknown_inst {
        ddbc_variable var = ddb_get_variable();
        ddb_facet facet = ddb_get_facet();
        ddbc_inst inst = var.ddb_get_inst();
        int sp_type = var.ddbx_get_sp_type(facet);
        pmsw pms = inst.ddb_get_ddb().ddb_get_pmsw();
        kb_observable observable = var.ddb_get_observable();

        /* evaluate context interrupts only if there is the right sp */
        if (!pms.pms_has_sp_p(sp_type, observable)) { return; }
        // This matches without running pms_do_agenda, unlike ddbx_match_fact.
        pms.pms_match(sp_type, observable, this, inst.ddb_get_inst_type());
    }


   public void tms_activation_msg() throws exc_unknown_inst {

        ddbc_inst inst = (ddbc_inst) this.ddb_get_inst();
        boolean reload_inprogress = inst.ddb_get_ddb().isReloadInProgress();

        // During a reload, only current facts are signalled, and only in simulation mode. Outside
        // a reload, every fact is signalled in simulation mode. Outside simulation mode, nothing
        // is signalled.
        if (reload_inprogress) {

            if (inst.ddb_get_ddb().ddbx_simulation_mode_p()) {
                if (m_status != null && m_status.equals(ddbc_status.C_CURRENT))
                    pms_signal_active();

            }
        } else if (inst.ddb_get_ddb().ddbx_simulation_mode_p()) {
            pms_signal_active();
        }
    }

    public boolean tms_registered_tam_p() {
        return m_registered_tam_p;
    }

    public void tms_set_registered_tam(boolean flag) {
        m_registered_tam_p = flag;
    }

    public void tms_unregister_tam() {
        tms_unregister_activation_msg(this);
    }

    /* Constructs the match for ddb and fact in the rete network.
     * Like ddbx_match_fact, but passes instantConfirmation on to
     * the network match.
     */
    public void ddbx_match_fact(ddbc ddb, boolean instantConfirmation) {
        /* prepare entry to interrupt net */
        ddbc_variable var = ddb_get_variable();
        ddb_facet facet = ddb_get_facet();
        int sp_type = var.ddbx_get_sp_type(facet);
        pmsw pms = ddb.ddb_get_pmsw();
        kb_observable observable = var.ddb_get_observable();

        /* match only if there is an sp for this type and observable */
        if (!pms.pms_has_sp_p(sp_type, observable)) { return; }
        ddb_inst inst = var.ddb_get_inst();
        pms.pms_match(sp_type,
                      observable,
                      this,
                      inst.ddb_get_inst_type(),
                      instantConfirmation);
        // The agenda runs right after the match, so rules triggered by this fact fire before
        // returning.
        pms.pms_do_agenda();
    }

    /**
     * Simple facts are never singleton domain facts.
     */
    public boolean isSingletonDomainFact() {
        return false;
    }

    /*
     * Signals the variable as changed in authorship for a value fact
     * with justifications.
     */
    public void signalVariableChangeForAuthor() {
    	// only for active variables and instances
    	if (!m_var.ddb_variable_in_p() || !((ddbc_inst)ddb_get_inst()).ddb_inst_in_p()) {
    		return;
    	}

        if (((ddbc_inst) ddb_get_inst()).ddb_get_ddb().ddbx_simulation_mode_p()) {
            return;
        }

        // and only if justifications exist
        if (m_facet.equals(ddbc_facet.C_VAL) &&
            cons_cell_ImprovementUtil.length(m_justifications) > 0) {
            m_var.ddbx_signal_variable_change(((ddbc_inst)ddb_get_inst()).ddb_get_ddb(),
                                              m_facet,
                                              m_binding,
                                              statc_pr_chgtype.C_AUTH_UPDATED);

        }
    }
}
