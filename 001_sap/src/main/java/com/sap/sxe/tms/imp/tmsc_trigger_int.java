package com.sap.sxe.tms.imp;

import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.ddb.ddbc_to_fact;
import com.sap.sce.engine.pms.pmsc_dnn_mem;
import com.sap.sce.engine.pms.pmsc_spn_mem;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.util.imp.po.poc_pnode;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A trigger starting with fact.
 */

public class tmsc_trigger_int extends cons_cell {

    /**
     * for retraction phase. Used to determine when an entire trigger all the
     * way down to any singleton trigger is inactive
     */
    protected boolean m_active_p;

    /**
     * For significant update propagation. This is used to mark/unmark when we
     * go along the significant update propagation path from the user fact.
     */
    protected int m_mark;

    /** Runtime unique ID for debugging/inspection. */
    protected int m_uid;

    /**
     * list of the direct lower triggers for retraction phase. Initialized to C_NIL
     * at birth.
     */
    protected Object m_trigger_direct_lowers;

    /** List of the activation messages registered to this trigger. */
    protected Object m_registered_tams;

    /** Make sure only subclasses will touch this.
     */
    protected tmsc_trigger_int() {
        // This form has a null tail, leaves m_registered_tams null and m_uid at 0, and runs no
        // deleted-fact check, because it takes no fact.
        super(cons_cell.C_NIL_CAR, null);

        // Empty rather than null, so the loops over lower triggers find nothing to visit.
        this.m_trigger_direct_lowers = cons_cell.C_NIL;
        this.m_active_p = true;
    }

    /**
     * @param tmsc
     *            the tms context
     * @param f
     *            the root fact
     */
    public tmsc_trigger_int(tmsc tmsc, tmsi_fact f) {
        // Passes no load flag. The trigger takes the next uid from the counter and is not pushed
        // into tms.m_triggers.
        this(tmsc, f, false);
    }

    /**
     * @param tms
     *            the tms context
     * @param f
     *            the root fact
     * @param isLoadScenario
     *            typically false, or true when loading binary module file
     */
    public tmsc_trigger_int(tmsc tms, tmsi_fact f, boolean isLoadScenario) {
        // The tail is tms.m_nil_trigger_int, the same object for every trigger built this way.
        // triggerFactsEqual relies on two chains reaching that object to stop with true.
        super(f, tms.m_nil_trigger_int);

        m_registered_tams = cons_cell.C_NIL;

        // The check comes before the uid counter is advanced, so a deleted fact uses up no uid
        // here.
        int fstatus = f.tms_get_fact_status();
        // -1: fact has been deleted
        if (fstatus == tmse_status.C_DELETED) {
            throw new exc_internal_error("tmsc_trigger", "fact deleted", f); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Copied from the fact alone, because a single-fact trigger has no real tail to consult.
        m_active_p = f.tms_active_p();

        m_trigger_direct_lowers = cons_cell.C_NIL;

        // Pre-increment, so the counter always holds the last uid handed out. The tail constructor
        // reads it after its own increment for the same effect.
        m_uid = ++tms.m_trigger_uid;

        // Only a load puts the trigger into tms.m_triggers. tmsx_propagate_delete still deletes
        // m_uid from that cache in either case.
        if (isLoadScenario) {
            tms.m_triggers.push(m_uid, this);
        }
    }

    /**
     * Creates a trigger that is establishing a fact.
     *
     * @param f
     *            the root fact
     * @param t
     *            the tail of this trigger
     */
    public tmsc_trigger_int(tmsi_fact f, tmsc_trigger_int t, tmsc tms) {
        super(f, t);

        // Advanced before the deleted-fact check in tmsx_finish_make_trigger_int, so a deleted
        // fact still uses up a uid.
        tms.m_trigger_uid++;

        // Passes false, so a trigger built through this constructor is never pushed into
        // tms.m_triggers.
        tmsx_finish_make_trigger_int(f, t, tms, tms.m_trigger_uid, false);
    }

    /**
     * Creates a trigger that is establishing a fact.
     *
     * @param f
     *            the root fact
     * @param t
     *            the tail of this trigger
     */
    public tmsc_trigger_int(tmsi_fact f, tmsc_trigger_int t, tmsc tmsc, int tuid) {
    	super(f, t);
        // The uid is taken as given and the trigger is always registered. The context counter is
        // not advanced.
        tmsx_finish_make_trigger_int(f, t, tmsc, tuid, true);
    }

    /**
     * @param tms
     *            the tms context
     * @param f
     *            the root fact
     * @param isLoadScenario
     *            typically false, or true when loading binary module file
     */
    public tmsc_trigger_int(tmsc tms, tmsi_fact f, int tuid, boolean isLoadScenario) {
        super(f, tms.m_nil_trigger_int);

        m_registered_tams = cons_cell.C_NIL;

        int fstatus = f.tms_get_fact_status();
        if (fstatus == tmse_status.C_DELETED) {
            throw new exc_internal_error("tmsc_trigger", "fact deleted", f); //$NON-NLS-1$ //$NON-NLS-2$
        }

        m_active_p = f.tms_active_p();

        m_trigger_direct_lowers = cons_cell.C_NIL;

        // Nothing checks this uid against tms.m_trigger_uid or existing cache entries. The caller
        // keeps uids distinct.
        m_uid = tuid;

        if (isLoadScenario) {
            tms.m_triggers.push(m_uid, this);
        }
    }

    /**
     * Shared tail of both fact-plus-tail constructors. It sets the uid, checks the fact and links
     * this trigger under its two parents.
     */
    private void tmsx_finish_make_trigger_int(tmsi_fact f, tmsc_trigger_int t, tmsc tms, int tuid, boolean isLoadScenario) {
        m_uid = tuid;

        // On load the trigger is pushed before the deleted-fact check, so it is already in
        // tms.m_triggers if that check throws.
        if (isLoadScenario) {
            tms.m_triggers.push(m_uid, this);
        }

        m_registered_tams = cons_cell.C_NIL;

        int fstatus = f.tms_get_fact_status();
        if (fstatus == tmse_status.C_DELETED) {
            throw new exc_internal_error("tmsc_trigger", "fact deleted", f); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Active only if the head fact and the tail are both active. The tail's flag already
        // covers the facts further down.
        m_active_p = f.tms_active_p() && t.m_active_p;

        m_trigger_direct_lowers = cons_cell.C_NIL;

        tmsc_trigger singleton_trigger = f.tms_get_singleton_trigger(tms);

        // Listed as a lower of both the fact's singleton trigger and the tail, so inactivation of
        // either reaches this trigger. tmsx_propagate_delete detaches it from the same two lists.
        singleton_trigger.tmsx_add_lower(this);
        t.tmsx_add_lower(this);

    }

    //////////////////////////////////////////////////////////////////////////
    // interface functions for activation/inactivation propagations
    //////////////////////////////////////////////////////////////////////////

    /**
     * Returns whether this trigger is active.
     */
    public boolean tms_active_p() {
        return m_active_p;
    }

    /** No failsafe tests.
     */
    public tmsi_fact tms_get_nth_fact(int n) {
        // The index is 1-based: n = 1 gives the head fact, n = 3 follows rest() twice.
        if (n < 1) throw new NoSuchElementException();
        tmsc_trigger_int current = this;
        for (int i = 1; i < n; i ++) {
            current = (tmsc_trigger_int)current.rest();
        }
        return (tmsi_fact)current.first();
    }

    /**
     * The tmsc argument is ignored.
     */
    public int tms_trigger_uid(tmsc tmsc) {
        return m_uid;
    }

    public int tms_trigger_uid() {
        return m_uid;
    }

    //////////////////////////////////////////////////////////////////////////
    // tms_register_activation_msg
    //////////////////////////////////////////////////////////////////////////

    public void tms_register_activation_msg(tmsi_activation_msg tam) {
        // The registered flag lives on the tam, not per trigger. A tam already flagged, even by
        // another trigger, is not added here.
        if (!tam.tms_registered_tam_p()) {
            tam.tms_set_registered_tam(true);
            m_registered_tams = cons_cell_ImprovementUtil.cons(tam, m_registered_tams);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // tms_unregister_activation_msg
    //////////////////////////////////////////////////////////////////////////

    public void tms_unregister_activation_msg(tmsi_activation_msg tam) {
        // Because the flag is per tam, calling this on a trigger that does not list tam still
        // clears its flag.
        if (tam.tms_registered_tam_p()) {
            tam.tms_set_registered_tam(false);
            m_registered_tams = cons_cell_ImprovementUtil.delete(tam, m_registered_tams);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // tmsx_propagate_inactive
    //////////////////////////////////////////////////////////////////////////

    /**
     * propagate the inactivation down to all lower triggers.
     */
    public final void tmsx_propagate_inactive(tmsc tmsc) {
        // The guard makes each trigger do this once. A lower reached through both parents, or
        // already inactive, stops the walk.
        if (m_active_p) {
            m_active_p = false;
            // Messages go out before the lowers are walked, the opposite order from
            // tmsx_propagate_active.
            tmsx_send_inactivation_msg();

            Enumeration lowers = cons_cell_ImprovementUtil.elements(m_trigger_direct_lowers);
            while (lowers.hasMoreElements()) {
                tmsc_trigger_int t = (tmsc_trigger_int)lowers.nextElement();

                t.tmsx_propagate_inactive(tmsc);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // tmsx_propagate_active
    //////////////////////////////////////////////////////////////////////////

    /**
     * Activates this trigger if its tail is active and its head fact is true
     * (or, with user domain calculation enabled, has status 48), then
     * propagates the activation down to all lower triggers.
     */
    public final void tmsx_propagate_active(tmsc tms) {
        // An already active trigger does nothing and does not visit its lowers, even inactive
        // ones.
        if (!m_active_p) {
            tmsi_fact hf = (tmsi_fact)first();
            tmsc_trigger_int tail = (tmsc_trigger_int)rest();

            // Each lower re-checks its own tail and head fact, so the walk stops wherever either
            // is not ready. Status 48 counts only with user domain calculation enabled.
            if (tail.m_active_p && (hf.tms_get_fact_status() == tmse_status.C_IN ||
                    (tms.isUdsCalculationEnabled() && hf.tms_get_fact_status() == tmse_status.C_SPECIAL_IN))) {
                // Set before the lowers are visited, because each lower tests this trigger as its
                // tail. Messages are sent only after the whole subtree is done.
                m_active_p = true;

                Enumeration lowers = cons_cell_ImprovementUtil.elements(m_trigger_direct_lowers);
                while (lowers.hasMoreElements()) {
                    tmsc_trigger_int t = (tmsc_trigger_int)lowers.nextElement();

                    t.tmsx_propagate_active(tms);
                }

                // message enqueue
                tmsx_send_activation_msg();
            } // active
        } // inactive
    }

    //////////////////////////////////////////////////////////////////////////
    // tmsx_send_inactivation_msg
    //////////////////////////////////////////////////////////////////////////

    // only redefined in subclasses.
    protected void tmsx_send_inactivation_msg() {}

    //////////////////////////////////////////////////////////////////////////
    // tmsx_send_activation_msg
    //////////////////////////////////////////////////////////////////////////

    protected void tmsx_send_activation_msg() {
        // An empty list sends nothing.
        if (!cons_cell_ImprovementUtil.nilp(m_registered_tams)) {
            Enumeration tams = cons_cell_ImprovementUtil.elements(m_registered_tams);
            while (tams.hasMoreElements()) {
                tmsi_activation_msg tam = (tmsi_activation_msg)tams.nextElement();
                tam.tms_activation_msg();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // tmsx_delete_lowers
    //////////////////////////////////////////////////////////////////////////

    /**
     * recursively go down and reset the lists of lower triggers.
     */
    protected final void tmsx_delete_lowers() {
        // Lowers are cleared depth-first before this list. Active flags and registered tams are
        // left as they are.
        Enumeration lowers = cons_cell_ImprovementUtil.elements(m_trigger_direct_lowers);
        while (lowers.hasMoreElements()) {
            tmsc_trigger_int t = (tmsc_trigger_int)lowers.nextElement();

            t.tmsx_delete_lowers();
        }

        m_trigger_direct_lowers = cons_cell.C_NIL;
    }

    //////////////////////////////////////////////////////////////////////////
    // tmsx_propagate_delete
    //////////////////////////////////////////////////////////////////////////

    /**
     * Notice: by definition the object of trigger doesn't know its trigger, its
     * upper trigger should be under its downward path
     */
    protected void tmsx_propagate_delete(tmsc tms) {
        // Cleared first, so a later activation walk through this trigger finds it inactive.
        m_active_p = false;

        // unregister all messages registered to this trigger
        Enumeration tams = cons_cell_ImprovementUtil.elements(m_registered_tams);
        while (tams.hasMoreElements()) {
            tmsi_activation_msg tam = (tmsi_activation_msg)tams.nextElement();
            tms_unregister_activation_msg(tam);
        }

        // Each lower deletes itself from its own parents, which can include this trigger. The list
        // is then reset to C_NIL regardless.
        Enumeration lowers = cons_cell_ImprovementUtil.elements(m_trigger_direct_lowers);

        // propagate to lowers
        while (lowers.hasMoreElements()) {
            tmsc_trigger_int t = (tmsc_trigger_int)lowers.nextElement();

            t.tmsx_propagate_delete(tms);
        }

        // reset to empty list
        m_trigger_direct_lowers = cons_cell.C_NIL;

        // An empty cell has no head fact or tail to detach from.
        if (!nilp()) {
            tmsi_fact f = (tmsi_fact)first();

            // The no_create form keeps deletion from building a singleton trigger that never
            // existed.
            tmsc_trigger singleton_trigger = f.tms_get_singleton_trigger_no_create();

            // the fact may have no singleton trigger
            if (singleton_trigger != null) {
                singleton_trigger.tmsx_remove_lower(this);
            }

            tmsc_trigger_int t = (tmsc_trigger_int)rest();
            t.tmsx_remove_lower(this);
        }

        // unregister this from the trigger cache
        tms.m_triggers.delete(m_uid);

    }

    // remove all "back pointers"
    void cleanx(tmsc tms) {
        // Drops the tams without clearing their registered flags, unlike
        // tms_unregister_activation_msg.
        m_registered_tams = cons_cell.C_NIL;

        if (m_trigger_direct_lowers != null) {
        	Enumeration lowers = cons_cell_ImprovementUtil.elements(m_trigger_direct_lowers);
            while (lowers.hasMoreElements()) {
                tmsc_trigger_int l = (tmsc_trigger_int)lowers.nextElement();

                l.cleanx(tms);
            }

            m_trigger_direct_lowers = cons_cell.C_NIL;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // tmsx_add_lower
    //////////////////////////////////////////////////////////////////////////

    public void tmsx_add_lower(tmsc_trigger_int trigger_int) {
         // Prepends with no duplicate check. Adding the same lower twice lists it twice, and
         // recursive walks reach it twice.
         m_trigger_direct_lowers = cons_cell_ImprovementUtil.cons(trigger_int, m_trigger_direct_lowers);
    }

    ////////////////////////////////////////////////////////////////////////////
    // tmsx_remove_lower
    ////////////////////////////////////////////////////////////////////////////

    public void tmsx_remove_lower(tmsc_trigger_int trigger_int) {
         if (m_trigger_direct_lowers != null) {
             m_trigger_direct_lowers = cons_cell_ImprovementUtil.delete(trigger_int, m_trigger_direct_lowers);
    	}
    }

    /**
     * @return all the direct lower triggers.
     */
    public Object getTriggerDirectLowers() {
        // Returns the field itself, a cons list that is C_NIL when there are no lowers.
        return this.m_trigger_direct_lowers;
    }

    /**
     * Compares two triggers on fact-level for equality.
     *
     * @param trigA First trigger.
     * @param trigB Second trigger.
     * @param semanticCompare If true comparison is done not only on identity
     *                        but also on semantic and structural basis
     * @return true if the facts of both triggers are equal
     */
    public static boolean triggerFactsEqual(tmsc_trigger_int trigA, tmsc_trigger_int trigB, boolean semanticCompare) {
        // Identity ends the recursion: chains sharing a tail, or reaching the same nil trigger,
        // compare equal. If exactly one argument is null, the result is false.
        if (trigA == trigB) {
            return true;
        } else if (null != trigA && null != trigB) {
            tmsi_fact headFactA = (tmsi_fact)trigA.first();
            tmsi_fact headFactB = (tmsi_fact)trigB.first();
            if (areFactsEqual(headFactA, headFactB, semanticCompare)) {
                tmsc_trigger_int tailA = (tmsc_trigger_int)trigA.rest();
                tmsc_trigger_int tailB = (tmsc_trigger_int)trigB.rest();
                // Recursion depth equals the chain length. A shorter chain reaches the nil trigger
                // first and fails the fact comparison.
                return triggerFactsEqual(tailA, tailB, semanticCompare);
            }
        }
        return false;
    }

    /**
     * Checks if two (potentially user domain) facts are equal.
     *
     * When invoked with semantic comparison, to_facts whose bound nodes are
     * linked are considered equal too.
     *
     * @param factA First fact.
     * @param factB Second fact.
     * @param semanticCompare If true comparison is done not only on identity
     *                        but also on semantic and structural basis
     * @return true if both facts are considered equal
     */
    private static boolean areFactsEqual(tmsi_fact factA, tmsi_fact factB, boolean semanticCompare) {
        // Identity is enough. Without semanticCompare, nothing else counts as equal.
        boolean areEqual = factA == factB;
        if (areEqual) {
            return true;
        } else if (semanticCompare && factA instanceof ddbc_to_fact && factB instanceof ddbc_to_fact) {
            poc_pnode nodeA = (poc_pnode)((ddbc_to_fact)factA).ddb_get_binding();
            poc_pnode nodeB = (poc_pnode)((ddbc_to_fact)factB).ddb_get_binding();
            // Tested both ways, so the result does not depend on argument order.
            if (nodeA.po_nodes_linked_p(nodeB) || nodeB.po_nodes_linked_p(nodeA)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares fact sets, ignoring order and repeats: chains a,b,a and b,a are equal. A null
     * argument gives false.
     */
    public boolean triggerFactsEqualIgnoreOrder(tmsc_trigger_int trigA) {
        if (trigA == this) {
            return true;
        }
        if (null != trigA) {
            Enumeration<tmsi_fact> enmuA = trigA.elements();
            Set<tmsi_fact> setA = new HashSet<tmsi_fact>(Collections.list(enmuA));
            Enumeration<tmsi_fact> enmuB = this.elements();
            Set<tmsi_fact> setB = new HashSet<tmsi_fact>(Collections.list(enmuB));
            if (setA.equals(setB)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls activateUserDomainFact(tmsc, boolean) without forced activation.
     */
    public final void activateUserDomainFact(tmsc tmsc) {
        this.activateUserDomainFact(tmsc, false);
    }

    /**
     * Activates this trigger and its lower triggers if the head fact is true,
     * the tail is active and no user domain fact of this trigger is inactive.
     *
     * @param tmsc the tms context
     * @param forceActivate if true, lower triggers that are already active are
     *                      processed too
     */
    public final void activateUserDomainFact(tmsc tmsc, boolean forceActivate) {
        // There is no guard on m_active_p, so an already active trigger is processed again and its
        // tams are messaged again. Status 48 is not accepted here.
        tmsi_fact hf = (tmsi_fact)first();
        tmsc_trigger_int tail = (tmsc_trigger_int)rest();

        if (tail.m_active_p && hf.tms_get_fact_status() == tmse_status.C_IN) {
            // Any inactive ddbc_rd_fact anywhere in the chain blocks activation of the whole
            // subtree.
            if (!this.hasInactiveUserDomainFacts(this)) {
                // equivalent to tmsx_propagate_active() with m_active_p set
                // to true before propagation and modified message enqueueing
                m_active_p = true;
                Enumeration lowers = cons_cell_ImprovementUtil.elements(m_trigger_direct_lowers);
                while (lowers.hasMoreElements()) {
                    tmsc_trigger_int t = (tmsc_trigger_int)lowers.nextElement();
                    // Already active lowers are skipped unless forceActivate, which re-runs the
                    // entire subtree.
                    if (t.m_active_p && !forceActivate) {
                        continue;
                    } else {
                        t.activateUserDomainFact(tmsc, forceActivate);
                    }
                }

                // equivalent to tmsx_send_activation_msg() with modified
                // message enqueuing
                reactivateUserDomTrigger();
            }
        }
    }

    /**
     * Reactivates a blocked trigger.
     * Equivalent to tmsc_trigger_int.tmsx_send_activation_msg(), but resets
     * the propagated flag of node memories first.
     */
    protected void reactivateUserDomTrigger() {
        // The two node memory types get their propagated flag reset before the message, so they
        // propagate again. Other tam types only receive the message.
        if (!cons_cell_ImprovementUtil.nilp(this.m_registered_tams)) {
            Enumeration tams = cons_cell_ImprovementUtil.elements(this.m_registered_tams);
            while (tams.hasMoreElements()) {
                tmsi_activation_msg tam = (tmsi_activation_msg)tams.nextElement();

                if (tam instanceof pmsc_dnn_mem) {
                    (((pmsc_dnn_mem)tam)).pms_set_propagated_p(false);
                } else if (tam instanceof pmsc_spn_mem) {
                    (((pmsc_spn_mem)tam)).pms_set_propagated_p(false);
                }
                tam.tms_activation_msg();
            }
        }
    }

    /**
     * @return true if there are inactive trigger facts. false if all facts are active.
     */
    private boolean hasInactiveUserDomainFacts(tmsc_trigger_int tmscTriggerInt) {
        // With the setting off this always returns false, leaving only the head and tail checks.
        if (engine_settings.isUserDomCalcActive()) {
            Enumeration triggerElements = tmscTriggerInt.elements();
            while (triggerElements.hasMoreElements()) {
                tmsi_fact triggerFact = (tmsi_fact)triggerElements.nextElement();

                // Only ddbc_rd_fact entries are tested. Other fact types never block.
                if (triggerFact instanceof ddbc_rd_fact) {
                    if (!triggerFact.tms_active_p()) { // trigger fact is inactive
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
