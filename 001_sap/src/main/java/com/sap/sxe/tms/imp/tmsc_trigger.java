package com.sap.sxe.tms.imp;

import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.pms.pmsc_dnn_mem;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;

import java.util.Enumeration;

/**
 * TMS trigger implementation
 */
public class tmsc_trigger extends TmsTrigger {

    /**
     * Trigger status
     */
    public int m_status;

    /**
     * Cached trigger label (derived value!)
     */
    protected int m_label;

    /**
     * Associated atms label
     */
    protected tmsc_label m_atms_label;

    /**
     * The ATMS: A list of all tiams registered withe trigger.
     */
    protected Object m_registered_tiams;

    /**
     * Constructs a new trigger
     */
    protected tmsc_trigger(tmsc tms) {
        super();
        // Every constructor starts a trigger at status -2, label -1 and mark 0.
        // tmsx_ensure_trigger_label treats status -2 as not yet validated and validates the facts
        // on first use.
        m_status = -2;
        m_label = tmsc.C_BOTTOM_LABEL;
        m_users = cons_cell.C_NIL;
        m_mark = tmse_mark.C_INITIAL;
        m_atms_label = null;
    }

    /**
     * Constructs a trigger from a fact
     */
    protected tmsc_trigger(tmsc tms, tmsi_fact f) {
        // Delegates with no load flag, so the trigger takes the next uid from the counter.
        this(tms, f, false);
    }

    /**
     * Constructs a trigger from a fact
     */
    protected tmsc_trigger(tmsc tms, tmsi_fact f, boolean inLoadScenario) {
        super(tms, f, inLoadScenario);
        m_registered_tiams = cons_cell.C_NIL;

        // A fact with status -1 is deleted. Building on it is an internal error, raised before the
        // trigger is added to the fact's users.
        int fstatus = f.tms_get_fact_status();
        if (fstatus == tmse_status.C_DELETED) {
            throw new exc_internal_error("tmsc_trigger", "fact deleted", f);
        }
        m_status = -2;
        m_label = tmsc.C_BOTTOM_LABEL;
        m_users = cons_cell.C_NIL;
        m_mark = tmse_mark.C_INITIAL;
        m_atms_label = null;

        // tmsx_delete_trigger undoes this registration through deleteTriggerFromUsersOfFact.
        f.pushTriggerIntoUsersOfFact(this);
        evaluateUdsNumberForTrigger(tms);
    }
    

    /**
     * Constructs a trigger from a fact and an existing trigger
     */
    public tmsc_trigger(tmsc tms, tmsi_fact f,
            tmsc_trigger_int t) {
        super(f, t, tms);
        tmsx_finish_make_trigger(tms, f, t);
    }
    

    public tmsc_trigger(tmsc tms, tmsi_fact f,
            tmsc_trigger_int t, int uid) {
        super(f, t, tms, uid);
        tmsx_finish_make_trigger(tms, f, t);
    }

    /**
     * Constructs a trigger from a fact with the given uid
     */
    public tmsc_trigger(tmsc tms, tmsi_fact f, int uid) {
        super(tms, f, uid, true);

        m_registered_tiams = cons_cell.C_NIL;

        // Same checks and initial state as the constructor taking inLoadScenario.
        int fstatus = f.tms_get_fact_status();
        if (fstatus == tmse_status.C_DELETED) {
            throw new exc_internal_error("tmsc_trigger", "fact deleted", f);
        }
        m_status = -2;
        m_label = tmsc.C_BOTTOM_LABEL;
        m_users = cons_cell.C_NIL;
        m_mark = tmse_mark.C_INITIAL;
        m_atms_label = null;

        f.pushTriggerIntoUsersOfFact(this);
        evaluateUdsNumberForTrigger(tms);
    }

    /**
     * Completes the construction: initializes the state and registers the trigger with all of its facts.
     */
    private void tmsx_finish_make_trigger(tmsc tms, tmsi_fact f, tmsc_trigger_int t) {
        m_registered_tiams = cons_cell.C_NIL;

        // This trigger is a new logical object, thereby we must set
        // the proper intial values.
        m_status = -2;
        m_label = tmsc.C_BOTTOM_LABEL;
        m_users = cons_cell.C_NIL;
        m_mark = tmse_mark.C_INITIAL;
        m_atms_label = null;

        // The new trigger holds f plus every fact of t, so it joins the users of each. A deleted
        // fact in t aborts with an internal error after the earlier facts were already registered.
        f.pushTriggerIntoUsersOfFact(this);
        for (Enumeration fcts = t.elements(); fcts.hasMoreElements();) {
            tmsi_fact tf = (tmsi_fact) fcts.nextElement();
            if (tf.tms_get_fact_status() == tmse_status.C_DELETED) {
                throw new exc_internal_error("tmsx_finish_make_trigger", "deleted fact", tf, t);
            }
            tf.pushTriggerIntoUsersOfFact(this);
        }

        evaluateUdsNumberForTrigger(tms);
    }

    /**
     * Delivers the justification using this trigger
     */
    public Object tms_get_trigger_users() {
        return m_users;
    }

    /**
     * Delivers the trigger label (a derived data!)
     */
    public int tms_get_trigger_label() {
        return m_label;
    }

    /**
     * Delivers an enumeration of facts constituting a trigger
     */
    public Enumeration tms_trigger_elements() {
        return elements();
    }

    /**
     * @return true iff invoked on tms m_true_trigger
     */
    public boolean tms_true_trigger_p(tmsc tms) {
        // Identity comparison: only the exact true-trigger instance of the given TMS returns true.
        if (this == tms.m_true_trigger)
            return true;
        else
            return false;
    }

    /**
     * Propagates the deletion of a trigger.
     * 
     * Resets the m_active_p slot, unregisters all messages and propagates the deletion to the direct lowers.
     */
    @Override
    protected void tmsx_propagate_delete(tmsc tms) {

        // Statuses that need to be changed because of the deletion
        tmsx_delete_trigger();
        // tmsx_delete_trigger has already set status -1, deleted the justifications using this
        // trigger and removed it from its facts' users.
        m_active_p = false;

        // Unregistering clears each message's registered flag, so the message can be registered
        // again later.
        for (Enumeration tams = cons_cell_ImprovementUtil.elements(m_registered_tams); tams.hasMoreElements();) {
            tmsi_activation_msg tam = (tmsi_activation_msg) tams.nextElement();
            tms_unregister_activation_msg(tam);
        }

        for (Enumeration tiams = cons_cell_ImprovementUtil.elements(m_registered_tiams); tiams.hasMoreElements();) {
            tmsi_inactivation_msg tiam = (tmsi_inactivation_msg) tiams.nextElement();
            tms_unregister_inactivation_msg(tiam);
        }

        // Deletion cascades to each direct lower before the list is cleared.
        for (Enumeration lowers = cons_cell_ImprovementUtil.elements(m_trigger_direct_lowers); lowers.hasMoreElements();) {
            tmsc_trigger_int t = (tmsc_trigger_int) lowers.nextElement();
            t.tmsx_propagate_delete(tms);
        }
        m_trigger_direct_lowers = cons_cell.C_NIL;

        // Remove orders from the singleton trigger to its facts
        if (!nilp()) {
            // A trigger is a lower of two triggers: the singleton trigger of its first fact and
            // the trigger of its remaining facts. Both drop it here. When this trigger is itself
            // that singleton, there is nothing to remove.
            tmsi_fact f = (tmsi_fact) first();
            tmsc_trigger_int singleton_trigger = f.tms_get_singleton_trigger_no_create();
            if (singleton_trigger != null && this != singleton_trigger) {
                singleton_trigger.tmsx_remove_lower(this);
                tmsc_trigger_int t = (tmsc_trigger_int) rest();
                t.tmsx_remove_lower(this);
            } // else : trigger is singleton trigger
        }

        // Removed from the TMS registry by uid last, after its links are gone.
        tms.m_triggers.delete(m_uid);
    }

    /**
     * Recursively clean the trigger's manager
     */
    @Override
    void cleanx(tmsc tms) {

        // Mark -100 keeps the recursion through users and facts from cleaning a trigger twice when
        // the graph leads back to it.
        if (m_mark == tmse_mark.C_CLEANABLE) {
            // already cleaned
            return;
        }
        // Else : set trigger m_mark then ...
        m_mark = tmse_mark.C_CLEANABLE;
        m_label = tmsc.C_BOTTOM_LABEL;

        // ... clean the users
        if (m_users != null) {
            for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
                tmsc_justification j = (tmsc_justification) usrs.nextElement();
                if (j != null) {
                    // Justifications of facts belonging to another TMS are
                    // retracted in that TMS instead of being cleaned here
                    if ((j.m_fact instanceof ddbi_fact)
                            && ((ddbi_fact) j.m_fact).ddb_get_variable().ddb_get_ddb() != null
                            && (tms != ((ddbi_fact) j.m_fact).ddb_get_variable().ddb_get_ddb().ddb_get_tms())) {
                        j.tmsx_retract_justification(((ddbi_fact) j.m_fact).ddb_get_variable().ddb_get_ddb().ddb_get_tms());
                    } else {
                        j.cleanx(tms);
                    }
                }
            }
            // With m_users null, tmsx_mark_trigger_users returns at once for this trigger.
            m_users = null;
        }
        // Update the trigger
        for (Enumeration fcts = elements(); fcts.hasMoreElements();) {
            tmsi_fact f = (tmsi_fact) fcts.nextElement();
            if (f != null) {
                // a fact of a known ddb is only cleaned
                // if it belongs to the current TMS
                if ((f instanceof ddbi_fact) && ((ddbi_fact) f).ddb_get_variable().ddb_get_ddb() != null) {
                    tmsc fTms = ((ddbi_fact) f).ddb_get_variable().ddb_get_ddb().ddb_get_tms();
                    if (fTms == tms) {
                        f.cleanx(tms);
                    }
                } else {
                    // fact without a known ddb: clean it here
                    f.cleanx(tms);
                }
            }
        }
        m_registered_tiams = null;
        // The superclass state is cleaned only after users and facts are done.
        super.cleanx(tms);

    }

    /**
     * Deletes the trigger: marks it as deleted, deletes the justifications using it and removes it from the users of its facts.
     */
    protected void tmsx_delete_trigger() {
        // Status -1 is what the label routines reject as a deleted trigger. It is set before the
        // justifications are deleted.
        m_status = -1;
        // Propagate the deletion of justifications using the trigger
        for (Enumeration jsts = cons_cell_ImprovementUtil.elements(m_users); jsts.hasMoreElements();) {
            tmsc_justification uj = (tmsc_justification) jsts.nextElement();
            uj.tmsx_delete_justification();
        }
        for (Enumeration fcts = elements(); fcts.hasMoreElements();) {
            tmsi_fact f = (tmsi_fact) fcts.nextElement();
            // Undoes the pushTriggerIntoUsersOfFact calls made at construction.
            f.deleteTriggerFromUsersOfFact(this);
        }
    }

    /**
     * Verifies and update the label of a trigger.
     * 
     */
    protected void tmsx_ensure_trigger_label(tmsc tms) {
        int new_label;

        if (m_status == -1) {
            // A deleted trigger (status -1) has no label to compute.
            throw new exc_internal_error("tmsx_ensure_trigger_label", "deleted trigger", this, " uid: " + tms_trigger_uid(tms));
        }

        // Recomputes only for a new trigger (status -2) or one whose mark is 8 or 4. Otherwise the
        // cached m_label stands.
        if (m_status == -2 || m_mark == tmse_mark.C_INVALID_LABEL || m_mark == tmse_mark.C_POTENTIALLY_UNFOUNDED) {
            // Else : validate the trigger's status. To do so ...

            if (m_status == -2) {
                // ... validate the facts.
                m_status = 0;
                m_label = tmsc.C_BOTTOM_LABEL;
                for (Enumeration fcts = elements(); fcts.hasMoreElements();) {
                    tmsi_fact tf = (tmsi_fact) fcts.nextElement();
                    if (tf.tms_get_fact_status() == tmse_status.C_DELETED) {
                        throw new exc_internal_error("tmsx_ensure_trigger_label", "deleted fact", tf, this);
                    }

                    if (tf.tms_get_fact_status() == tmse_status.C_UNREAD) {
                        // Each unvalidated fact gets status 0 and is made unfounded in its own
                        // TMS. A ddbi_fact uses the TMS of its ddb, and any other fact uses the
                        // caller's.
                        tf.tmsx_set_fact_status(tmse_status.C_UNDECIDED);
                        if (tf instanceof ddbi_fact) {
                            tf.tmsx_ensure_unfounded_fact(((ddbi_fact) tf).ddb_get_variable().ddb_get_ddb().ddb_get_tms());
                        } else {
                            tf.tmsx_ensure_unfounded_fact(tms);
                        }
                    }
                }
            }

            // ... compute the product of the labels.

            new_label = 0;
            for (Enumeration fcts = elements(); fcts.hasMoreElements();) {
                tmsi_fact tf = (tmsi_fact) fcts.nextElement();
                int mark = tf.tmsx_get_fact_mark();
                int status = tf.tms_get_fact_status();

                if (status == tmse_status.C_DELETED) {
                    throw new exc_internal_error("tmsx_ensure_trigger_label", "deleted fact", tf, this);
                }

                // A fact with mark 8 has its own label recalculated before it is read below.
                if (mark == tmse_mark.C_INVALID_LABEL) {
                    if (tf instanceof ddbi_fact) {
                        tf.tmsx_recalculate_fact_label(((ddbi_fact) tf).ddb_get_variable().ddb_get_ddb().ddb_get_tms());
                    } else {
                        tf.tmsx_recalculate_fact_label(tms);
                    }
                }

                // A fact with status 0 or mark 4 makes the whole product bottom (-1) and ends the
                // loop.
                if (status == tmse_status.C_UNDECIDED || mark == tmse_mark.C_POTENTIALLY_UNFOUNDED) {
                    m_status = 0;
                    new_label = tmsc.C_BOTTOM_LABEL;
                    break;
                }
                new_label = tms.tmsx_multiply_labels(new_label, tf.tms_get_fact_label());
                m_label = new_label;
                tmsx_ensure_trigger_status(tms);
            }

            // For a trigger with no facts, the label is the starting value 0.
            m_label = new_label;
        }
        // else: the trigger's label is already calculated.
    }

    /**
     * Updates the status of a trigger from its label.
     */
    protected void tmsx_ensure_trigger_status(tmsc tms) {
        // A bottom label (-1) gives status 16, and any other label gives 64.
        if (m_label == tmsc.C_BOTTOM_LABEL) {
            m_status = 16;
        } else {
            m_status = 64;
        }
    }

    /**
     * Propagates the increment of the label of one its fact
     * 
     * Multiplies the labels of all other facts with the sender's label, adds the result to the trigger's label and, on a change, propagates it to the users.
     */
    protected void tmsx_inc_trigger_label(tmsc tms, // caller TMS
            tmsi_fact sender_fact, // increased fact
            int sender_label) { // label of increased fact
        int result_label;

        // An invalidated label can't be incremented, so it is rebuilt from all facts instead.
        if (m_mark == tmse_mark.C_INVALID_LABEL || m_mark == tmse_mark.C_POTENTIALLY_UNFOUNDED) {

            // Label for this trigger was an invalidated label anyway.
            tmsx_recalculate_trigger_label(tms);
        } else {
            // ... iterate multiplying all the labels except the sender's.

            result_label = 0;
            for (Enumeration fcts = elements(); fcts.hasMoreElements();) {
                tmsi_fact tf = (tmsi_fact) fcts.nextElement();

                // A mark-4 fact forces bottom. The trigger must already hold status 0 and label
                // -1, or the state is inconsistent.
                if (tf.tmsx_get_fact_mark() == tmse_mark.C_POTENTIALLY_UNFOUNDED) {
                    if ((m_status != 0) || (m_label != tmsc.C_BOTTOM_LABEL)) {
                        // Assertion violation: The trigger can't have recorded a
                        // non-bottom label while this fact is invalid.
                        throw new exc_internal_error("tmsx_inc_trigger_label",
                                "trigger not unfounded",
                                this);
                    }
                    result_label = tmsc.C_BOTTOM_LABEL;
                    break;
                }

                // The sender is left out here and multiplied in once with its new label below, so
                // its old label never enters the product.
                if (tf != sender_fact) {
                    int flabel = tf.tms_get_fact_label();
                    result_label = tms.tmsx_multiply_labels(flabel, result_label);
                }

            }

            result_label = tms.tmsx_multiply_labels(sender_label, result_label);

            // The increment is the product of the other facts' labels and the sender's label,
            // added to the current label.
            result_label = tms.tmsx_add_labels(m_label, result_label);
            // Users are touched only when the sum changed, which ends propagation once labels stop
            // growing.
            if (result_label != m_label) {

                m_label = result_label;
                tmsx_update_trigger_status(tms);

                // ... increment all users.
                for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
                    tmsc_justification uj = (tmsc_justification) usrs.nextElement();
                    // A justification of the false fact records a nogood and updates the conflict
                    // instead of raising a fact label.
                    if (uj.m_fact == tms.tms_get_false_fact()) {
                        uj.tmsx_inc_nogoods();
                        if (uj.m_fact instanceof ddbi_fact) {
                            uj
                                    .tmsx_update_conflict(((ddbi_fact) uj.m_fact).ddb_get_variable().ddb_get_ddb()
                                            .ddb_get_tms());
                        } else {
                            uj.tmsx_update_conflict(tms);
                        }
                    } else {
                        if (uj.m_fact instanceof ddbi_fact) {
                            // The justification label and the increment use the TMS of the fact's
                            // ddb, so a fact of another TMS is updated there.
                            int jlabel = uj.tmsx_calc_jst_label(((ddbi_fact) uj.m_fact).ddb_get_variable().ddb_get_ddb()
                                    .ddb_get_tms());
                            uj.m_fact.tmsx_inc_fact_label(((ddbi_fact) uj.m_fact).ddb_get_variable().ddb_get_ddb()
                                    .ddb_get_tms(), jlabel);
                        } else {
                            // Not a ddbi_fact, it is safe to use the default tms
                            int jlabel = uj.tmsx_calc_jst_label(tms);
                            uj.m_fact.tmsx_inc_fact_label(tms, jlabel);
                        }

                    }
                }
            }
        }
    }

    /**
     * Recalculates the label of a marked trigger and propagates it to the trigger's users
     */
    protected void tmsx_recalculate_trigger_label(tmsc tms) {
        int new_label;

        // Only a marked trigger is rebuilt. Since the mark is reset to 0 before users are visited,
        // a re-entrant call for this trigger does nothing.
        if (m_mark == tmse_mark.C_POTENTIALLY_UNFOUNDED || m_mark == tmse_mark.C_INVALID_LABEL) {

            // For each premise in the trigger...
            new_label = 0;
            for (Enumeration fcts = elements(); fcts.hasMoreElements();) {
                tmsi_fact f = (tmsi_fact) fcts.nextElement();
                int mark = f.tmsx_get_fact_mark();
                int status = f.tms_get_fact_status();

                if (mark == tmse_mark.C_INVALID_LABEL) {
                    if (f instanceof ddbi_fact) {
                        f.tmsx_recalculate_fact_label(((ddbi_fact) f).ddb_get_variable().ddb_get_ddb().ddb_get_tms());
                    } else {
                        f.tmsx_recalculate_fact_label(tms);
                    }
                }

                // Reduce the label to tms_bottom label
                if (status == tmse_status.C_UNDECIDED || mark == tmse_mark.C_POTENTIALLY_UNFOUNDED) {
                    // -2 is only a loop sentinel saying m_label was already set to bottom. It is
                    // never stored.
                    new_label = -2;
                    m_status = 0;
                    m_label = tmsc.C_BOTTOM_LABEL;
                    break;
                }
                if (f.tms_get_fact_status() == tmse_status.C_DELETED) {
                    throw new exc_internal_error("tmsx_recalculate_trigger_label", "deleted fact", f, this);
                }
                int flabel = f.tms_get_fact_label();
                new_label = tms.tmsx_multiply_labels(new_label, flabel);
            }

            if (new_label != -2) {
                m_label = new_label;
                tmsx_update_trigger_status(tms);
            } // Else m_label was already set to the bottom label

            m_mark = tmse_mark.C_INITIAL;
            // propagate.the.label.to.the.trigger.s.users
            for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
                // Every user is updated, whether or not the label changed.
                tmsc_justification uj = (tmsc_justification) usrs.nextElement();
                if (uj.m_fact == tms.tms_get_false_fact()) {
                    uj.tmsx_inc_nogoods();
                    if (uj.m_fact instanceof ddbi_fact) {
                        uj.tmsx_update_conflict(((ddbi_fact) uj.m_fact).ddb_get_variable().ddb_get_ddb().ddb_get_tms());
                    } else {
                        uj.tmsx_update_conflict(tms);
                    }
                } else {
                    // A ddbi_fact without a ddb falls back to the caller's TMS.
                    if ((uj.m_fact instanceof ddbi_fact) && ((ddbi_fact) uj.m_fact).ddb_get_variable().ddb_get_ddb() != null) {
                        int jlabel = uj.tmsx_calc_jst_label(((ddbi_fact) uj.m_fact).ddb_get_variable().ddb_get_ddb()
                                .ddb_get_tms());
                        uj.m_fact.tmsx_inc_fact_label(((ddbi_fact) uj.m_fact).ddb_get_variable().ddb_get_ddb()
                                .ddb_get_tms(), jlabel);
                    } else {
                        int jlabel = uj.tmsx_calc_jst_label(tms);
                        uj.m_fact.tmsx_inc_fact_label(tms, jlabel);
                    }
                }
            }
        }
    }

    /**
     * Updates the status of a trigger from its label.
     */
    protected void tmsx_update_trigger_status(tmsc tms) {
        // A bottom label (-1) gives status 16, and any other label gives 64.
        if (m_label == tmsc.C_BOTTOM_LABEL) {
            m_status = 16;
        } else {
            m_status = 64;
        }
    }

    /**
     * Marks all facts and justifications depending of a trigger with a mark the starting trigger
     */
    protected void tmsx_mark_trigger_users(tmsc tms, int mark) {

        if (m_users == null) {
            // A trigger with no users has nothing to mark
            return;
        }
        for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
            // ... loop over all justification depending on this trigger;
            tmsc_justification uj = (tmsc_justification) usrs.nextElement();

            // Update the fact
            // ------------------------------------------------
            tmsi_fact f = uj.m_fact;
            int fmark = f.tmsx_get_fact_mark();

            // Only a fact whose mark differs is set and followed further. This stops the walk at
            // facts already carrying the mark, including on cycles.
            if (fmark != mark) {
                f.tmsx_set_fact_mark(mark);
                // propagate.the.mark.to.the.fact.s.users
                if ((f instanceof ddbi_fact) && ((ddbi_fact) f).ddb_get_variable().ddb_get_ddb() != null) {
                    f.tmsx_mark_fact_users(((ddbi_fact) f).ddb_get_variable().ddb_get_ddb().ddb_get_tms(), mark);
                } else {
                    f.tmsx_mark_fact_users(tms, mark);
                }
            } // Else: the fact was already marked...
        }
    }

    /**
     * Sets the trigger mark
     */
    public void tmsx_set_trigger_mark(int mark) {
        m_mark = mark;
    }

    /**
     * Unmarks all facts and justifications depending of a trigger
     * 
     * The users are first marked with -1 and then reset to 0.
     */
    public void tmsx_unmark_trigger_users(tmsc tms) {
        // Profiling slot 3 counts the calls and sums their elapsed milliseconds, only while
        // m_profiling_flag is set.
        if (tms.m_profiling_flag) {
            tms.m_tms_profiling_counts[3]++;
            tms.m_tms_profiling_times_t0[3] = System
                    .currentTimeMillis();
        }

        // Marking straight to 0 would stop at facts already at 0 and never reach their users. The
        // -1 pass changes every reachable fact, so the 0 pass walks through all of them again.
        tmsx_mark_trigger_users(tms, -1);

        tmsx_mark_trigger_users(tms, 0);
        if (tms.m_profiling_flag) {
            tms.m_tms_profiling_times[3] += System
                    .currentTimeMillis()
                    - tms.m_tms_profiling_times_t0[3];
        }
    }

    /**
     * Marks a trigger with VISITED-2
     */
    public void tmsx_visit_trigger() {
        m_mark = tmse_mark.C_VISITED;
    }

    /**
     * Returns true iff the trigger has been visited
     */
    public boolean tmsx_trigger_visited_p() {
        if (m_mark == tmse_mark.C_VISITED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return Returns the atms label.
     */
    public tmsc_label tms_get_trigger_atms_label() {
        return m_atms_label;
    }

    /**
     * @param newLabel
     *            The label to set.
     */
    public void tms_set_trigger_atms_label(tmsc_label newLabel) {
        this.m_atms_label = newLabel;
    }

    /**
     * Propagate new ATMS label to the Fact's Justifications of the start Trigger.
     * 
     * @param v_arg_tmsc
     *            the tmsc object to be used
     */
    public void tmsx_calc_labels(tmsc v_arg_tmsc) {
        // The walk starts from this trigger's ATMS label, so that label must be set first.
        if (tms_get_trigger_atms_label() == null) {
            throw new exc_internal_error("tmsx_calc_labels", "Start-trigger's label is null");
        }

        // process every Justification of the Start-Trigger
        for (Enumeration v_e_jst = cons_cell_ImprovementUtil.elements(tms_get_trigger_users()); v_e_jst
                .hasMoreElements();) {
            tmsc_justification v_jst = (tmsc_justification) v_e_jst.nextElement();
            tmsc_label v_jst_fact_label = v_jst.tms_get_jst_fact().tms_get_fact_atms_label();
            tmsc_label v_start_trigger_label;

            if (v_jst.tms_get_jst_type() != tmse_jtype.C_JUSTIFICATION) {
                // add justification to the trigger's label (except if
                // this is the initial assert justification of the trigger)
                tmsc_aux_environment v_jst_env = new tmsc_aux_environment();
                // Every other justification adds one environment holding just itself to the
                // trigger's label.
                v_jst_env.push(v_jst);
                tmsc_label v_jst_label = new tmsc_label();
                v_jst_label.push(v_jst_env);

                v_start_trigger_label = tms_get_trigger_atms_label().tms_union_labels(v_jst_label);
            } else {
                // only set t0 label to the facts of the singleton trigger
                v_start_trigger_label = tms_get_trigger_atms_label();
            }

            // The fact's label becomes the join of the derived label with its old label.
            v_jst_fact_label = v_start_trigger_label.tms_join_labels(v_jst_fact_label);
            v_jst.tms_get_jst_fact().tms_set_fact_atms_label(v_jst_fact_label);

            // With the trailing break, this loop runs at most once and serves as a null check on
            // the fact's users.
            for (Object fusers = v_jst.tms_get_jst_fact().tms_get_fact_users(); fusers != null;) {
                // loop over all Triggers that use this fact
                for (Enumeration v_e_trigg = cons_cell_ImprovementUtil.elements(fusers); v_e_trigg.hasMoreElements();) {
                    tmsc_trigger v_trigg = (tmsc_trigger) v_e_trigg.nextElement();

                    tmsc_label v_old_label = v_trigg.tms_get_trigger_atms_label();
                    tmsc_label v_new_label = v_jst.tms_get_jst_fact().tms_get_fact_atms_label();

                    for (Enumeration v_e_fact = v_trigg.elements(); v_e_fact.hasMoreElements();) {
                        tmsi_fact v_fact = (tmsi_fact)v_e_fact.nextElement();
                        // A trigger's label is the union over all its facts, starting from this
                        // fact's label. A null union ends the loop and is stored as null.
                        v_new_label = v_new_label.tms_union_labels(v_fact.tms_get_fact_atms_label());
                        if (v_new_label == null) {
                            break;
                        }
                    }

                    v_trigg.tms_set_trigger_atms_label(v_new_label);
                    // Recursion continues only for a non-null label that changed, which ends the
                    // walk once labels settle.
                    if ((v_new_label != null) && !v_new_label.equals(v_old_label)) {
                        v_trigg.tmsx_calc_labels(v_arg_tmsc);
                    }
                }
                break;
            }
        }
    }

    /**
     * Clean up ATMS labels of all Triggers/Facts which are connected to the Start-Trigger via Justifications.
     * 
     * @param v_arg_tmsc
     *            the tmsc object to be used
     */
    public void tmsx_del_labels(tmsc v_arg_tmsc) {
        // Resetting this mark and unmarking the users clears stale -2 marks, which the walk below
        // treats as already visited.
        m_mark = tmse_mark.C_INITIAL;
        tmsx_unmark_trigger_users(v_arg_tmsc);
        tmsxx_del_labels(v_arg_tmsc);
    }

    public void tmsxx_del_labels(tmsc v_arg_tmsc) {
        // Mark -2 on triggers and facts is the visited set, so each label is cleared once.
        if (m_mark == tmse_mark.C_VISITED) {
            return;
        }

        m_mark = tmse_mark.C_VISITED;
        // The true trigger keeps its ATMS label.
        if (this != v_arg_tmsc.m_true_trigger) {
            tms_set_trigger_atms_label(null);
        }

        for (Enumeration v_e_jst = cons_cell_ImprovementUtil.elements(tms_get_trigger_users()); v_e_jst
                .hasMoreElements();) {
            tmsc_justification v_jst = (tmsc_justification) v_e_jst.nextElement();
            if (v_jst.tms_get_jst_fact().tmsx_get_fact_mark() == tmse_mark.C_VISITED) {
                // fact and trigger already visited, don't visit a second time
                continue;
            }

            tmsi_fact v_fact = v_jst.tms_get_jst_fact();
            v_fact.tms_set_fact_atms_label(null);
            v_fact.tmsx_set_fact_mark(tmse_mark.C_VISITED);

            Object fusers = v_fact.tms_get_fact_users();
            if (fusers != null) {
                // loop over all Triggers that use this fact
                for (Enumeration v_e_trigg = cons_cell_ImprovementUtil.elements(fusers); v_e_trigg.hasMoreElements();) {
                    tmsc_trigger v_trigg = (tmsc_trigger)v_e_trigg.nextElement();
                    v_trigg.tmsxx_del_labels(v_arg_tmsc);
                }
            }
        }
    }

    /**
     * Computes the trigger status from the current statuses of its facts
     */
    public int tmsx_trigger_real_status() {

        // Starts at 64 and keeps the least fact status, so facts with statuses 64 and 16 give 16.
        // A fact with status 0 or mark 4 gives 0 at once.
        int real_status = 64;

        for (Enumeration fcts = elements(); fcts.hasMoreElements();) {
            tmsi_fact tf = (tmsi_fact) fcts.nextElement();

            int mark = tf.tmsx_get_fact_mark();
            int status = tf.tms_get_fact_status();

            if (status == tmse_status.C_DELETED) {
                throw new exc_internal_error("tmpx_trigger_real_status", "deleted fact", tf, this);
            }
            // A mark-8 fact has no valid label, so no status can be derived from it.
            if (mark == tmse_mark.C_INVALID_LABEL) {
                throw new exc_internal_error("tmpx_trigger_real_status", "fact invalid label", tf, this);
            }

            if (status == tmse_status.C_UNDECIDED || mark == tmse_mark.C_POTENTIALLY_UNFOUNDED) {
                real_status = 0;
                break;
            }
            // Else, consider more nodes in the trigger:
            real_status = StrictMath.min(real_status, tf.tms_get_fact_status());

        }
        return real_status;
    }

    /**
     * register a .inactivation .msg
     */
    public void tms_register_inactivation_msg(tmsi_inactivation_msg tiam) {
        // The message's own flag keeps it from being added twice, including by a second trigger.
        if (!tiam.tms_registered_tiam_p()) {
            tiam.tms_set_registered_tiam(true);
            m_registered_tiams = cons_cell_ImprovementUtil.cons(tiam, m_registered_tiams);
        }
    }

    /**
     * Un-register a .inactivation .msg
     */
    public void tms_unregister_inactivation_msg(tmsi_inactivation_msg tiam) {
        // Only a registered message is removed, and its flag is cleared so it can be registered
        // again.
        if (tiam.tms_registered_tiam_p()) {
            tiam.tms_set_registered_tiam(false);
            m_registered_tiams = cons_cell_ImprovementUtil.delete(tiam, m_registered_tiams);
        }
    }

    /**
     * Send all activation messages for a trigger
     */
    @Override
    protected void tmsx_send_activation_msg() {

        // First: unregister the inactivation messages
        if (!cons_cell_ImprovementUtil.nilp(m_registered_tiams)) {
            for (Enumeration tiams = cons_cell_ImprovementUtil.elements(m_registered_tiams); tiams
                    .hasMoreElements();) {
                tmsi_inactivation_msg tiam = (tmsi_inactivation_msg) tiams.nextElement();
                tms_unregister_inactivation_msg(tiam);
            }
        }

        // Second: send the activation messages
        if (!cons_cell_ImprovementUtil.nilp(m_registered_tams)) {
            for (Enumeration tams = cons_cell_ImprovementUtil.elements(m_registered_tams); tams.hasMoreElements();) {
                tmsi_activation_msg tam = (tmsi_activation_msg) tams.nextElement();
                // Activation messages stay registered after being sent.
                tam.tms_activation_msg();
            }
        }
    }

    /**
     * Sends all inactivation messages registered with the trigger
     */
    @Override
    protected void tmsx_send_inactivation_msg() {
        if (!cons_cell_ImprovementUtil.nilp(m_registered_tiams)) {
            for (Enumeration tiams = cons_cell_ImprovementUtil.elements(m_registered_tiams); tiams
                    .hasMoreElements();) {
                tmsi_inactivation_msg tiam = (tmsi_inactivation_msg) tiams.nextElement();
                tiam.tms_inactivation_msg();
            }
        }
    }

    public void pushJustificationIntoUserOfTrigger(tmsc_justification j) {
        m_users = cons_cell_ImprovementUtil.cons(j, m_users);
        // A justification with an external trigger is also kept in the users of its fact TMS's
        // true trigger. The recursive call stops there because this is then the true trigger.
        if ((j != null) && j.hasExternalTrigger() && (this != j.getFactTms().m_true_trigger)) {
            // add to list of TrueTrigger in addition
            j.getFactTms().m_true_trigger.pushJustificationIntoUserOfTrigger(j);
        }
    }

    public void deleteJustificationFromUserOfTrigger(tmsc_justification j) {
        m_users = cons_cell_ImprovementUtil.delete(j, m_users);
        // Mirrors the push so both user lists stay in step.
        if ((j != null) && j.hasExternalTrigger() && (this != j.getFactTms().m_true_trigger)) {
            // remove from list of TrueTrigger as well
            j.getFactTms().m_true_trigger.deleteJustificationFromUserOfTrigger(j);
        }
    }

    /**
     * iterate over all facts in the trigger and return true if the tms of a tmsi_fact differs from the handed over tms
     * 
     * @param tms
     *            tms to compare against
     * @return false iff each fact is in the same tms. If the trigger contains a deleted fact, true is returned and the deleted fact is cleaned for the given tms.
     */
    public boolean isExternalTrigger(tmsc tms) {
        boolean isExternal = false;
        // A null TMS gives false.
        if (tms != null) {
            boolean isTrueTrigger = true; // only the true trigger may be empty
            for (Enumeration<?> triggerFacts = tms_trigger_elements(); triggerFacts.hasMoreElements();) {
                isTrueTrigger = false;
                tmsi_fact tFact = (tmsi_fact)triggerFacts.nextElement();

                // make sure to use instanceof ddbi_fact here. tFact may be not a ddbi_fact if some static methods are used for the lookup.
                if (tFact instanceof ddbi_fact) {
                    // A deleted ddb fact is cleaned for this TMS, and the remaining facts are not
                    // examined.
                    if (((ddbi_fact) tFact).ddbx_fact_deleted_p()) {
                        // The fact was deleted from another ddb.
                        // Finish the deletion on this tms and return that the trigger is external.
                        tFact.cleanx(tms);
                        return true;
                    }
                    ddbc curDdb = ((ddbi_fact) tFact).ddb_get_variable().ddb_get_ddb();
                    // A ddbi_fact without a ddb, or any fact that is not a ddbi_fact, never makes
                    // the trigger external.
                    if (curDdb != null) {
                        tmsc trigTms = curDdb.ddb_get_tms();
                        if (trigTms != tms) {
                            return true;
                        }
                    }
                }
            }
            if (isTrueTrigger) {
                // if an empty trigger is the true trigger for this tms, then it is not external
                return tms.tms_get_true_trigger() != this;
            }
            // no differing tms found -> trigger is not external
        }
        // Reached only when no fact belongs to another TMS, so the result is false.
        return isExternal;
    }

    /**
     * propagate activation msgs to users of trigger
     */
    @Override
    protected void reactivateUserDomTrigger() {
        // First: send activation messages to the registered tiams
        if (!cons_cell_ImprovementUtil.nilp(m_registered_tiams)) {
            for (Enumeration tiams = cons_cell_ImprovementUtil.elements(m_registered_tiams); tiams
                    .hasMoreElements();) {
                tmsi_activation_msg tiam = (tmsi_activation_msg) tiams.nextElement();
                if (tiam instanceof pmsc_dnn_mem) // Only reactivate the direct node
                    ((pmsc_dnn_mem) tiam).pms_set_propagated_p(false);
                tiam.tms_activation_msg();
            }
        }
        if (!cons_cell_ImprovementUtil.nilp(m_registered_tams)) {
            for (Enumeration tams = cons_cell_ImprovementUtil.elements(m_registered_tams); tams.hasMoreElements();) {
                tmsi_activation_msg tam = (tmsi_activation_msg) tams.nextElement();
                tam.tms_activation_msg();
            }
        }
    }
}
