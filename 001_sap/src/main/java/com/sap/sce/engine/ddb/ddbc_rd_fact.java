/*
 * Implements a TMS fact that asserts a domain binding for one variable. The fact lives inside a PO
 * container whose author is the variable, so instance, observable and facet are all derived
 * through that container. Justification goes through the TMS, with a duplicate filter when
 * user-domain calculation is on. TMS status messages then drive a status lifecycle in m_status
 * (current, screened, deleted). That lifecycle keeps the fact's entries in the pattern matcher
 * (pmsw) in step. Deletion also removes the fact from the TMS and its container, reinstates
 * screened facts and queues deletion inferences. tms_active_p adds user-domain rules on top of the
 * TMS's own activity test.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_product;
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
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.po.poc_node;
import com.sap.sxe.util.imp.po.poc_po;
import com.sap.sxe.util.imp.po.poi_data;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * The status lifecycle is one-way at its end: once m_status is C_DELETED, ddbx_make_fact_screened
 * and ddbx_delete_fact both return early. ddbx_make_fact_current only skips when already current.
 */
public class ddbc_rd_fact extends TmsPoFactImpl implements
         ddbi_fact
 {

            /**
             * Passes a null facet, so ddb_get_facet later derives the facet from the variable's
             * class instead of using a stored one.
             */
            protected ddbc_rd_fact(ddbc ddb, domain binding) {
                        this(ddb, binding, null);
            }

            /**
             * m_status starts null, so ddb_fact_in_p, ddbx_fact_current_p and ddbx_fact_deleted_p
             * all answer false until one of the ddbx_make_fact_* or delete methods runs.
             */
            protected ddbc_rd_fact(ddbc __ddb, domain binding, ddbc_facet facet) {
                        super(__ddb.ddb_get_tms());
                        m_binding = binding;
                        m_status = null;
                        m_facet = facet;
                        // register to TMS activation messages ONLY AFTER
                        // ALL fields are initialized
                        tms_register_activation_msg(this);
            }

            /**
             * Builds the fact from TMS ids only. m_binding and m_facet stay null, and no
             * activation-message registration happens here, unlike the binding constructor. Note
             * that tms_active_p skips its user-domain rules when m_binding is null.
             */
            protected ddbc_rd_fact(ddbc ddb, int t_id, int t_uid) {
                        super(ddb.ddb_get_tms(), t_id, t_uid);
            }

            @Override
            public poi_data po_get_data() {
                        // The binding is the data the PO machinery sees for this node. It is the
                        // same object that ddb_get_binding returns.
                        return m_binding;
            }

            @Override
            public binding ddb_get_binding() {
                        return m_binding;
            }

            @Override
            public ddbc_variable ddb_get_variable() {
                        // The variable is never stored on the fact; it is found by locating the PO
                        // container that holds this fact and taking that container's author. A
                        // fact that is not in any container makes this throw, and so does every
                        // method that goes through the variable.
                        poc_po po = po_find_po_p();
                        if (po == null) {
                                    throw new exc_internal_error(
                                                            "ddb_get_variable: variable not found for rd_fact",
                                                            m_binding);
                        }
                        return (ddbc_variable) po.po_get_author();
            }

            @Override
            public String ddb_get_inst(language lang) {
                        // Falls back to the plain instance text when no language is given or the
                        // instance has no current type yet. Otherwise the current type is expanded
                        // and only its first class is inspected.
                        if (null == lang
                                                || ((ddbc_inst) ddb_get_inst()).m_curr_type == null) {
                                    return ddb_get_variable().ddb_get_inst().toString();
                        } else {

                                    oo_class_seq klass_types = ((ddbc_inst) ddb_get_inst()).m_curr_type
                                                            .kb_expand_type();
                                    oo_class eff_type = (oo_class) klass_types.first();
                                    // Only a product type gets the special format. For example, an
                                    // instance uid of 7 and a product text of Bike yield
                                    // "$7(product: Bike)". Any other first class falls through to
                                    // the plain instance text.
                                    if (eff_type instanceof kb_product) {
                                                return "$"
                                                                        + ((ddbc_inst) ddb_get_inst())
                                                                                                .ddb_get_inst_uid()
                                                                        + "(product: "
                                                                        + eff_type.expl_get_text(lang) + ")";
                                    }
                                    return ddb_get_variable().ddb_get_inst().toString();
                        }
            }

            @Override
            public ddb_inst ddb_get_inst() {
                        return ddb_get_variable().ddb_get_inst();
            }

            @Override
            public kb_observable ddb_get_observable() {
                        return ddb_get_variable().ddb_get_observable();
            }

            @Override
            public ddbc_facet ddb_get_facet() {
                        // An explicitly stored facet always wins over the one derived from the
                        // variable.
                        if (null != m_facet) {
                                    return m_facet;
                        }

                        ddbc_variable variable = ddb_get_variable();

                        // The two instanceof tests run in this order: a c-variable maps to the
                        // domain facet and a p-variable to the quantity-domain facet. Any other
                        // variable class signals an error, and null is returned if signalling
                        // comes back.
                        if (variable instanceof ddbc_c_variable) {
                                    return ddbc_facet.C_DOM;
                        } else if (variable instanceof ddbc_p_variable) {
                                    return ddbc_facet.C_QTY_DOM;
                        } else {
                                    variable.ddbx_signal_error("ddb_get_facet", this, variable);
                        }
                        return null;
            }

            @Override
            public boolean ddb_fact_in_p() {
                        // A fact counts as in when it is current or screened; a null status or a
                        // deleted fact is out.
                        return (m_status != null && m_status
                                                .equals(ddbc_status.C_CURRENT))
                                                || (m_status != null && m_status
                                                                        .equals(ddbc_status.C_SCREENED));
            }

            @Override
            public ddbc_status ddbx_get_status() {
                        return m_status;
            }

            @Override
            public boolean ddbx_fact_current_p() {
                        // Null status is read as not current rather than compared, so this never
                        // throws on a fresh fact.
                        return m_status != null
                                                ? m_status.equals(ddbc_status.C_CURRENT)
                                                : false;
            }

            @Override
            public boolean ddbx_fact_deleted_p() {
                        // Same null handling as the current test: a fact that was never given a
                        // status is not deleted.
                        return m_status != null
                                                ? m_status.equals(ddbc_status.C_DELETED)
                                                : false;
            }

            private boolean isDuplicateJustification(ddbc ddb, final explc_owner owner,
                                    final tmsc_trigger trigger) {


                        // The filter is active only when both the engine-wide user-domain
                        // calculation setting and the TMS flag are on. Otherwise every
                        // justification is treated as new and passed on to tms_justify.
                        if (!engine_settings.isUserDomCalcActive()
                                                || !ddb.ddb_get_tms().getUdsCalculationEnabledFlag()) {
                                    return false;
                        }

                        // if already we have the same
                        // justification,(i.e same owner and same trigger)
                        // dont add again..

                        Enumeration jsts = cons_cell_ImprovementUtil
                                                .elements(m_justifications);
                        while (jsts.hasMoreElements()) {
                                    tmsc_justification cJust = (tmsc_justification) jsts
                                                            .nextElement();

                                    // Reference equality on both trigger and owner: the very same
                                    // trigger from the very same owner is always a duplicate,
                                    // whatever its number.
                                    if (cJust.tms_get_jst_trigger() == trigger
                                                            && (cJust.tms_get_jst_owner()) == owner) {

                                                return true;
                                    }

                                    // For a different trigger or owner, the check goes on only
                                    // when the knowledge types match. The owner's knowledge type
                                    // is read on every loop pass, so owner must be non-null
                                    // whenever the fact already has justifications.
                                    if (owner.tms_get_knowledge_type().equals(
                                                            cJust.tms_get_jst_owner().tms_get_knowledge_type())) { // only

                                                // if knowledge
                                                // types are
                                                // same,
                                                // author
                                                // check is
                                                // required..

                                                tmsi_author justAuthor = owner.tms_get_author();
                                                tmsi_author author = cJust.tms_get_jst_owner()
                                                                        .tms_get_author();
                                                // Authors match when both are null or both are
                                                // non-null and equal. One null with one non-null
                                                // never matches, so such a pair is not a duplicate.
                                                if ((justAuthor == null && author == null)
                                                                        || (justAuthor != null
                                                                                                && author != null && justAuthor
                                                                                                                .equals(author))) {

                                                            UdsNumber cJustUds = cJust.getUdsNumber();
                                                            // An existing justification whose number equals ONE
                                                            // is skipped entirely, so it can never make the new
                                                            // one a duplicate.
                                                            if (cJustUds.equals(UdsNumber.ONE)) { // positive
                                                                                                  // justification,
                                                                                                  // not
                                                                                                  // the
                                                                                                  // interesting
                                                                                                  // case...
                                                                        continue;
                                                            }
                                                            UdsNumber triggUds = trigger
                                                                                    .getUdsNumber();
                                                            // Equal numbers decide the case. A positive number,
                                                            // for example 2 on both sides, is a duplicate at
                                                            // once. A zero or negative number, for example -1 on
                                                            // both, is a duplicate only if both triggers hold
                                                            // negative facts on the same set of variables.
                                                            if (cJustUds.equals(triggUds)) {
                                                                        if (triggUds.signum() > 0) {
                                                                                    return true;
                                                                        } else {
                                                                                    if ((hasSameTriggerCstic(cJust
                                                                                                            .tms_get_jst_trigger(),
                                                                                                            trigger))) {
                                                                                                return true;
                                                                                    }
                                                                        }

                                                            }
                                                }
                                    }
                        }
                        return false;
            }

            /**
             * Compares the negative-number ddbc_sr_c_variable facts of two triggers. It answers
             * false whenever user-domain calculation is off.
             */
            private boolean hasSameTriggerCstic(final tmsc_trigger triggerA,
                                    final tmsc_trigger triggerB) {

                        if (engine_settings.isUserDomCalcActive()) {

                                    Enumeration factsA = triggerA.elements();
                                    Enumeration factsB = triggerB.elements();

                                    int lengthTrigA = 0;
                                    int lengthTrigB = 0;
                                    Set<ddbc_sr_c_variable> setOfCvar = new HashSet<ddbc_sr_c_variable>();

                                    while (factsA.hasMoreElements()) {
                                                Object factObject = factsA.nextElement();

                                                // ddbc_ed_fact instances pass the first instanceof
                                                // test but are excluded explicitly, so only plain
                                                // facts of this class are counted.
                                                if (factObject instanceof ddbc_rd_fact
                                                                        && !(factObject instanceof ddbc_ed_fact)) {
                                                            ddbc_rd_fact triggerFact = (ddbc_rd_fact) factObject;
                                                            ddbc_variable cVar = triggerFact.ddb_get_variable();
                                                            // Only facts on a ddbc_sr_c_variable whose number is
                                                            // below zero are counted. Their variables are
                                                            // collected into a set, and each counted fact adds
                                                            // one to trigger A's length even when its variable
                                                            // is already in the set.
                                                            if ((cVar instanceof ddbc_sr_c_variable)
                                                                                    && (triggerFact.getUdsNumber()).signum() < 0) {
                                                                        lengthTrigA++;
                                                                        setOfCvar.add((ddbc_sr_c_variable) cVar);
                                                            }
                                                }
                                    }

                                    while (factsB.hasMoreElements()) {
                                                Object factObject = factsB.nextElement();

                                                if (factObject instanceof ddbc_rd_fact
                                                                        && !(factObject instanceof ddbc_ed_fact)) {
                                                            ddbc_rd_fact triggerFact = (ddbc_rd_fact) factObject;
                                                            ddbc_variable cVar = triggerFact.ddb_get_variable();
                                                            // Trigger B's counted facts must each name a
                                                            // variable already collected from A. The first one
                                                            // that does not ends the comparison with false. For
                                                            // example, A on X and Y against B on Y and X passes,
                                                            // while B on X and Z fails at Z.
                                                            if ((cVar instanceof ddbc_sr_c_variable)
                                                                                    && (triggerFact.getUdsNumber()).signum() < 0) {
                                                                        lengthTrigB++;
                                                                        if (!(setOfCvar.contains((ddbc_sr_c_variable) cVar))) {
                                                                                    return (false);
                                                                        }
                                                            }
                                                }
                                    }

                                    // A trigger with no counted facts never matches, even against
                                    // another empty trigger. Otherwise the two counts must also be
                                    // equal.
                                    if (lengthTrigA != 0
                                                            && (!setOfCvar.isEmpty())
                                                            && (lengthTrigA == lengthTrigB)) {
                                                return (true);
                                    }
                        }
                        return (false);
            }

            @Override
            public void ddbx_justify(ddbc ddb, explc_owner owner,
                                    tmsc_trigger trigger, int jtype, boolean isReplaceVal) {
                        // A value replacement bypasses the duplicate filter, so its justification
                        // is always recorded.
                        if (!isReplaceVal && isDuplicateJustification(ddb, owner, trigger)) {
                                    return;
                        }
                        // After justifying, the pending TMS messages are processed at once. Status
                        // changes such as activation therefore reach this database before the
                        // method returns.
                        tms_justify(ddb.ddb_get_tms(), owner, trigger, jtype);
                        ddb.ddbx_process_tms_msgs();
            }

            /**
             * Reports whether any justification already on this fact carries the given number. It
             * uses equals, so it returns false when the fact has no justifications.
             */
            private boolean hasJustificationsWithNumber(UdsNumber tUds) {
                        Enumeration jsts = cons_cell_ImprovementUtil
                                                .elements(m_justifications);
                        while (jsts.hasMoreElements()) {
                                    tmsc_justification j = (tmsc_justification) jsts.nextElement();
                                    if (tUds.equals(j.getUdsNumber())) {
                                                return true;
                                    }
                        }
                        return false;
            }

            /**
             * Scans a justification sequence for entries with the trigger's number, an active
             * trigger and an owner of the same kind as the given owner. It answers true only when
             * a second such entry is found.
             */
            public static boolean hasJustificationsWithNumber(
                                    final tmsc_trigger trigger, final explc_owner owner,
                                    final Object _mJustifications) {

                        // The trigger's number is read once and compared with equals against each
                        // justification's number. A null trigger number would therefore throw
                        // here.
                        UdsNumber tUds = trigger.getUdsNumber();
                        // i counts the matches seen so far and count is the number of matches to
                        // tolerate. With count at 1, the first match only moves i from 0 to 1, and
                        // the second match returns true.
                        int i = 0, count = 1;
                        Enumeration jsts = cons_cell_ImprovementUtil
                                                .elements(_mJustifications);

                        while (jsts.hasMoreElements()) {
                                    tmsc_justification j = (tmsc_justification) jsts.nextElement();
                                    if (tUds.equals(j.getUdsNumber())
                                                            && j.tms_get_jst_trigger().tms_active_p()) {
                                                tmsc_owner justOwner = j.tms_get_jst_owner();

                                                if (justOwner.tms_get_knowledge_type().equals(
                                                                        owner.expl_get_knowledge_type())) {

                                                            tmsi_author tmsAuthor = justOwner.tms_get_author();
                                                            // When both authors are present, the justification's
                                                            // author is compared with the owner's
                                                            // expl_get_author. When exactly one is present, the
                                                            // entry is not counted at all.
                                                            if (((tmsAuthor != null) && (null != owner
                                                                                                    .tms_get_author()))) {
                                                                        if (tmsAuthor.equals(owner
                                                                                                .expl_get_author())) {
                                                                                    if (i < count) {
                                                                                                i++;
                                                                                                continue;
                                                                                    } else {
                                                                                                return true;
                                                                                    }
                                                                        }
                                                            } else if ((tmsAuthor == null)
                                                                                    && (null == owner.tms_get_author())) {
                                                                        // With no author on either side, the owners'
                                                                        // segments must be the same object (reference
                                                                        // comparison) for the entry to count.
                                                                        if (justOwner.tms_get_segm() 
                                                                                                == owner
                                                                                                                        .expl_get_segm()) {
                                                                                    if (i < count) {
                                                                                                i++;
                                                                                                continue;
                                                                                    } else {
                                                                                                return true;
                                                                                    }
                                                                        }
                                                            }
                                                }
                                    }
                        }
                        return false;
            }

            @Override
            public void ddbx_match_fact(ddbc ddb) {
                        ddbc_variable var = ddb_get_variable();
                        ddb_facet facet = ddb_get_facet();
                        // Special filtering for negative value facts while a restore
                        // reload is in progress.
                        if ((engine_settings.isUdcRestoreActive())
                                                && (var.ddb_get_ddb().isReloadInProgress())
                                                && (this.getUdsNumber().signum() == -1)) {
                                    return;
                        }
                        // The facet selects which pattern-matcher slot type the variable uses.
                        // Nothing is matched unless the matcher has a slot of that type for the
                        // variable's observable.
                        int sp_type = var.ddbx_get_sp_type(facet);
                        pmsw pms = ddb.ddb_get_pmsw();

                        kb_observable observable = var.ddb_get_observable();
                        if (pms.pms_has_sp_p(sp_type, observable)) {
                                    ddb_inst inst = var.ddb_get_inst();
                                    // The match is keyed by the instance's type, and the agenda is
                                    // run straight after. Rules triggered by this fact therefore
                                    // fire before the method returns, unlike ddbx_rematch_fact and
                                    // pms_signal_active.
                                    pms.pms_match(sp_type, observable, this, inst.ddb_get_inst_type());
                                    pms.pms_do_agenda();
                        }
            }

            @Override
            public void ddbx_unmatch_fact(ddbc ddb, ddbc_status status) {
                        ddbc_variable var = ddb_get_variable();
                        ddb_facet facet = ddb_get_facet();
                        int sp_type = var.ddbx_get_sp_type(facet);
                        pmsw pms = ddb.ddb_get_pmsw();
                        kb_observable observable = var.ddb_get_observable();
                        // A fact whose slot was never present has nothing to undo, so no
                        // pattern-matcher call is made.
                        if (!pms.pms_has_sp_p(sp_type, observable)) {
                                    return;
                        }
                        // A deletion removes the fact from the matcher for good, while any other
                        // status, such as screening, only unmatches it.
                        if (status.equals(ddbc_status.C_DELETED)) {
                                    pms.pms_delete(sp_type, observable, this);
                        } else {
                                    pms.pms_unmatch(sp_type, observable, this);
                        }
            }

            @Override
            public void ddbx_rematch_fact(ddbc ddb) {
                        ddbc_variable var = ddb_get_variable();
                        ddb_facet facet = ddb_get_facet();
                        int sp_type = var.ddbx_get_sp_type(facet);
                        pmsw pms = ddb.ddb_get_pmsw();

                        kb_observable observable = var.ddb_get_observable();
                        // Rematches without running the agenda, so any resulting rule firings wait
                        // for a later agenda run.
                        if (pms.pms_has_sp_p(sp_type, observable)) {
                                    ddb_inst inst = var.ddb_get_inst();
                                    pms.pms_rematch(sp_type, observable, this, inst
                                                            .ddb_get_inst_type());
                        }
            }

            /**
             * Distinguishes between three states of the fact:<br>
             * 1. fact out (64 or 48): no action<br>
             * 2. fact deleted (0 or -1): the fact is deleted<br>
             * 3. any other status: an error is signalled
             */
            @Override
            public void ddbx_process_tms_fact_msg(ddbc ddb) {
                        int status = tms_get_fact_status();
                        // An in or special-in status needs no action here; undecided and deleted
                        // are both handled as a deletion.
                        if (status == tmse_status.C_IN
                                                || status == tmse_status.C_SPECIAL_IN) {
                                    // facts need not to be unmatched, because fact is unmatched
                                    // while its retraction
                                    // (ddbc_rd_fact.ddbx_request_fact_del)
                                    return;
                        } else if (status == tmse_status.C_UNDECIDED) {
                                    // ddbx_delete_fact returns at once for a fact already marked
                                    // deleted, so a repeated message for the same fact does
                                    // nothing further.
                                    ddbx_delete_fact(ddb);
                        } else if (status == tmse_status.C_DELETED) {
                                    ddbx_delete_fact(ddb);
                        } else {
                                    // Any other status value is reported through the database's
                                    // error signal, with the numeric status as text.
                                    ddb.ddbx_signal_error("ddbx_process_tms_fact_msg", this, String
                                                            .valueOf(status));
                        }

            }

            @Override
            public void ddbx_make_fact_current(ddbc ddb) {
                        // The single-argument form always requests matching.
                        ddbx_make_fact_current(ddb, true);
            }

            public void ddbx_make_fact_current(ddbc ddb, boolean matchFact) {
                        // Making an already current fact current again is a no-op, so it is never
                        // matched twice.
                        if ((m_status != null && m_status.equals(ddbc_status.C_CURRENT))) {
                                    return;
                        }
                        // The status changes before any matching or signalling, so code reached
                        // from the matcher already sees this fact as current.
                        m_status = ddbc_status.C_CURRENT;
                        ddbc_variable var = ddb_get_variable();
                        ddbc_facet facet = ddb_get_facet();
                        // An empty binding, or matchFact set to false, only flips the status and
                        // leaves the pattern matcher and variable-change signals alone.
                        if (!m_binding.empty_p() && matchFact) {
                                    // Facts outside a dynamic domain container always signal an
                                    // update of the variable and are then matched.
                                    if (!(m_po instanceof DdbcDynamicDomainPO)) {
                                                var.ddbx_signal_variable_change(ddb, facet, null,
                                                                        statc_pr_chgtype.C_UPDATED);
                                                ddbx_match_fact(ddb);
                                    } else {
                                                // User domain facts
                                                boolean isUserDomRelevant = (var instanceof ddbc_sr_c_variable)
                                                                        && ((ddbc_sr_c_variable) var)
                                                                                                .isUserDomainActive();
                                                // For a dynamic domain fact, the variable-change
                                                // signal is sent only when the variable is a
                                                // ddbc_sr_c_variable with its user domain active.
                                                if (isUserDomRelevant) {
                                                            var.ddbx_signal_variable_change(ddb, facet, null,
                                                                                    statc_pr_chgtype.C_UPDATED);
                                                }
                                                // Facts in a dynamic domain container are expected
                                                // to belong to a ddbc_sr_c_variable; the cast throws
                                                // ClassCastException otherwise.
                                                ddbc_sr_c_variable cVar = (ddbc_sr_c_variable) ddb_get_variable();
                                                // Looks up the domain-facet fact with the same
                                                // binding. If that fact has been propagated, its
                                                // existing singleton trigger is re-propagated as
                                                // active instead of matching this fact again.
                                                ddbi_fact domFact = cVar.ddbx_find_fact(
                                                                        ddbc_facet.C_DOM, m_binding);

                                                if (domFact != null && domFact.pms_get_propagated_p()) {
                                                            tmsc_trigger singleton_trigger = domFact
                                                                                    .tms_get_singleton_trigger_no_create();
                                                            if (null != singleton_trigger) {
                                                                        singleton_trigger.tmsx_propagate_active(ddb
                                                                                                .ddb_get_tms());
                                                            }
                                                } else if (pms_get_propagated_p()) {
                                                            // Otherwise, if this fact itself was propagated, its
                                                            // own singleton trigger is re-propagated. The
                                                            // no-create lookup means nothing happens when no
                                                            // such trigger exists.
                                                            tmsc_trigger singleton_trigger = tms_get_singleton_trigger_no_create();
                                                            if (null != singleton_trigger) {
                                                                        singleton_trigger.tmsx_propagate_active(ddb
                                                                                                .ddb_get_tms());
                                                            }
                                                } else {
                                                            // ------------------------
                                                            // Refresh the domain
                                                            // when dynamic domain fact
                                                            // becomes
                                                            // current again.
                                                            // ------------------------
                                                            if ((getUdsNumber().signum() > 0)) {
                                                                        // Only when neither fact was propagated is the
                                                                        // dynamic domain fact matched again, and then only
                                                                        // if its number is positive. Zero and negative facts
                                                                        // stay unmatched.
                                                                        ddbx_match_fact(ddb);
                                                            }
                                                }
                                    }
                        }
            }

            public void ddbx_make_fact_screened(ddbc ddb) {
                        // Screened and deleted facts are left untouched, so a deleted fact is
                        // never brought back to screened.
                        if ((m_status != null && m_status
                                                .equals(ddbc_status.C_SCREENED))
                                                || (m_status != null && m_status
                                                                        .equals(ddbc_status.C_DELETED))) {

                                    return;
                        }
                        // Only a current fact was matched, so only a current fact needs
                        // unmatching. A fact with a null status moves straight to screened.
                        if (m_status != null && (m_status.equals(ddbc_status.C_CURRENT))) {
                                    ddbx_unmatch_fact(ddb, ddbc_status.C_SCREENED);
                        }
                        m_status = ddbc_status.C_SCREENED;
            }

            public void ddbx_make_fact_out() {
                        throw new exc_unimplemented("ddbx_make_fact_out");
            }

            @Override
            public boolean ddbx_request_fact_del(ddbc ddb, explc_owner owner) {
                        tmsc cur_tms = ddb.ddb_get_tms();
                        ArrayList visitedDdbs = new ArrayList();
                        visitedDdbs.add(ddb);

                        // Retracts only the justifications contributed by the given owner, so
                        // justifications from other owners can keep the fact in.
                        tms_retract_justifications(cur_tms, owner);
                        // The status is read right after retraction, before messages are
                        // processed. Processing may go on to delete the fact through
                        // ddbx_process_tms_fact_msg, but the returned result reflects the state
                        // just after retraction.
                        boolean result = (tms_get_fact_status() == tmse_status.C_UNDECIDED);

                        // The integer argument is passed through to the database's message
                        // processing as given.
                        ddb.ddbx_process_tms_msgs(50);
                        return result;

            }

            @Override
            public void ddbx_del_fact_uncond(ddbc ddb) {

                        // A null owner retracts every justification on the fact.
                        tms_retract_justifications(ddb.ddb_get_tms(), null);
                        // Only conflict messages are processed here. The deletion itself is done
                        // directly below rather than through a fact status message.
                        ddb.ddbx_process_tms_conflict_msgs();

                        // A fact still justified by some other means after retraction is not
                        // deleted.
                        if (tms_get_fact_status() == tmse_status.C_UNDECIDED) {
                                    ddbx_delete_fact(ddb);
                        }
            }

            @Override
            public void ddbx_delete_fact(ddbc ddb) {
                        // Deletion is idempotent: a second call on a deleted fact does nothing,
                        // which is what keeps repeated TMS messages harmless.
                        if (ddbx_fact_deleted_p()) {
                                    return;
                        }


                        ddbx_trc_msg(ddb, ddbc_trc.C_DELETED_FACT);
                        // Passing C_DELETED makes the matcher delete the fact rather than merely
                        // unmatch it.
                        ddbx_unmatch_fact(ddb, ddbc_status.C_DELETED);
                        // A false result from the TMS is reported through the error signal, and
                        // the rest of the deletion still runs.
                        boolean result = tms_delete_fact_p(ddb.ddb_get_tms());
                        if (!result) {
                                    ddb.ddbx_signal_error("ddbx_delete_fact", this,
                                                            " not deleted in TMS");
                        }
                        // / Find the variable and the container
                        ddbc_variable var = ddb_get_variable();
                        // The facet is cast to ddbc_domain_facet because the screened-fact
                        // reinstatement below is a domain-facet operation.
                        ddbc_domain_facet facet = (ddbc_domain_facet) ddb_get_facet();
                        // The fact is removed from its container and the follow-up steps run only
                        // when it is not the container's first element, or when the container is a
                        // dynamic domain PO. In either case m_status still becomes deleted at the
                        // end.
                        ddbi_fact_container facts = (ddbi_fact_container) po_find_po_p();


                        // Check whether there is such a po (should exist)
                        if (facts == null) {
                                    ddb.ddbx_signal_error("ddbx_delete_fact", "rd_fact", this);
                        }

                        // Check whether the fact is also in the PO
                        if (facts.first() != this
                        ||
                        // ========================
                        // A user domain fact should be removed from PO
                        // =========================
                                                (facts instanceof DdbcDynamicDomainPO)) {

                                    // Remove the fact from the container
                                    facts.delete(this);

                                    // Reinstate previous fact if neccessary
                                    if (m_status != null
                                                            && m_status.equals(ddbc_status.C_CURRENT)
                                                            && var.ddb_variable_in_p()) {
                                                // A fact that was current while its variable is in
                                                // gives way to the screened facts, which are
                                                // reinstated in the same container.
                                                facet.ddbx_reinstate_screened_facts(ddb, var, facts);
                                    }
                                    // =============
                                    // User Domain changes
                                    // =============
                                    if (var instanceof ddbc_sr_c_variable
                                                            && engine_settings.isUserDomCalcActive()
                                                            && facet == ddbc_facet.C_DOM) {

                                                // For a domain fact on a ddbc_sr_c_variable under
                                                // user-domain calculation, the variable is passed to
                                                // cVarForDeletedFacts. This happens whether or not
                                                // the variable still has a current domain fact. The
                                                // first call here covers facts with an empty binding
                                                // or a singleton domain.
                                                if (m_binding.empty_p() || isSingletonDomainFact()) {
                                                            ddb.cVarForDeletedFacts((ddbc_sr_c_variable) var);
                                                }
                                                ddbi_fact curDomFact = var
                                                                        .ddbx_get_property(ddbc_facet.C_DOM);
                                                if (curDomFact == null) {
                                                            ddb.cVarForDeletedFacts((ddbc_sr_c_variable) var);
                                                } else { // var has active fact and deleted fact could have
                                                         // been active
                                                         // also signal domain change.
                                                            ddb.cVarForDeletedFacts((ddbc_sr_c_variable) var);
                                                }
                                    } else {
                                                // Outside that user-domain case, screened facts are
                                                // reinstated whatever the fact's previous status
                                                // was.
                                                facet.ddbx_reinstate_screened_facts(ddb, var, facts);
                                    }

                                    // Every fact removed from its container also queues a
                                    // deletion-inference entry for the variable, carrying the
                                    // domain-fact deletion signal.
                                    ddb
                                                            .ddbx_capture_deletion_inferences(
                                                                                    var,
                                                                                    ddbc_deletion_inferences_agenda_entry.ddbc_deletion_inference_agenda_signal.DEL_DOMAIN_FACT);

                        }
                        // The status is set last so that the reinstatement test above still sees
                        // the status the fact had before deletion.
                        m_status = ddbc_status.C_DELETED;
            }

            @Override
            public void ddbx_trc_msg(ddbc ddb, int msg_no, explc_owner owner) {
                        trcc trc = ddb.ddb_get_trc();
                        // Tracing is optional: with no trace object or no need at level 3 for the
                        // DDB area, no message text is built. This also avoids the cost of
                        // toString.
                        if (trc == null) {
                                    return;
                        }
                        if (!(trc.trc_msg_is_needed_p(3, "DDB", this))) {
                                    return;
                        }
                        language lang = trc.trc_get_language();
                        String arg0 = this.toString();
                        // The owner's text is rendered in the trace's own language and passed as
                        // the second message argument.
                        String arg1 = owner.expl_get_text(lang);
                        ddbc_trc.ddbxx_trc_msg(trc, 3, msg_no, this, arg0, arg1);
            }

            @Override
            public void ddbx_trc_msg(ddbc ddb, int msg_no) {
                        trcc trc = ddb.ddb_get_trc();
                        if (trc == null) {
                                    return;
                        }
                        if (!(trc.trc_msg_is_needed_p(3, "DDB", this))) {
                                    return;
                        }
                        ddbc_trc.ddbxx_trc_msg(trc, 3, msg_no, this, this
                                                .toString());
            }

            @Override
            public String toString() {
                        String factType = "rd";
                        // The label is "ud" for facts held in a dynamic domain container and "rd"
                        // for all others.
                        if (m_po instanceof DdbcDynamicDomainPO) {
                                    factType = "ud";
                        }
                        // A deleted fact prints only its label and a marker, for example "rd fact
                        // (DELETED)". It does not go through the variable, which may no longer be
                        // reachable through a container.
                        if (null != m_status && m_status.equals(ddbc_status.C_DELETED)) {
                                    return factType + " fact (DELETED)";
                        }
                        // A live fact prints the instance uid, the observable text, the binding
                        // and the fact's number, in the form "rd($12, <observable text>,
                        // <binding>) <number>".
                        return factType + "($"
                                                + ((ddbc_inst) ddb_get_inst()).ddb_get_inst_uid()
                                                + ", " + (ddb_get_observable()).expl_get_text() + ", "
                                                + m_binding.toString() + ") " + this.getUdsNumber();
            }

            /**
             * @return true if this fact belongs to a dynamic (user) domain container
             */
            public boolean isUserDomainFact() {
                        // Container membership is the only criterion, the same test toString uses
                        // to pick its label.
                        return (m_po instanceof DdbcDynamicDomainPO);
            }

                public void pms_signal_active() {
                        ddbc_variable var = ddb_get_variable();
                        ddb_facet facet = ddb_get_facet();

                        ddbc_inst inst = var.ddb_get_inst();
                        int sp_type = var.ddbx_get_sp_type(facet);
                        // Unlike ddbx_match_fact, the matcher is reached through the instance's
                        // own database rather than a parameter. The agenda is not run here, and no
                        // restore filter applies.
                        pmsw pms = inst.ddb_get_ddb().ddb_get_pmsw();

                        kb_observable observable = var.ddb_get_observable();
                        if (!pms.pms_has_sp_p ( sp_type , observable)) {
                                    return;
                        }

                        pms.pms_match ( sp_type,  observable, this, inst
                                                                .ddb_get_inst_type());

                }

                @Override
                public void tms_activation_msg() {
                        // only signal activation to the pattern matcher in simulation mode
                        ddbc_inst inst = (ddbc_inst) ddb_get_inst();
                        // Outside simulation mode an activation message is ignored here.
                        if (inst.ddb_get_ddb().ddbx_simulation_mode_p()) {
                                    pms_signal_active();
                        }
                }

                @Override
                public boolean tms_registered_tam_p() {
                        // This flag records whether the fact is currently registered for TMS
                        // activation messages; the TMS sets it through tms_set_registered_tam.
                        return m_registered_tam_p;
                }

                @Override
                public void tms_set_registered_tam(boolean flag) {
                        m_registered_tam_p = flag;
                }

                @Override
                public void tms_unregister_tam() {
                        // Unregistration goes through the same activation-message registry that
                        // the binding constructor registered with.
                        tms_unregister_activation_msg(this);
                }

                // return true if fact is not defaulted or soft synced
                protected boolean ddbx_is_non_defaulted_value_fact() {
                        // One justification from an owner whose knowledge type is neither default
                        // nor soft sync is enough for true. A fact with no justifications returns
                        // false.
                        Object justifications = this.tms_get_fact_justifications();
                        tmsc_justification j = null;
                        Enumeration jsts = cons_cell_ImprovementUtil
                                                .elements(justifications);
                        while (jsts.hasMoreElements()) {
                                    j = (tmsc_justification) jsts.nextElement();

                                    tmsi_knowledge_type kn_type = j.tms_get_jst_owner()
                                                            .tms_get_knowledge_type();
                                    if (!kn_type.equals(ddbc_kntype.C_DEFAULT)
                                                            && !kn_type
                                                                                    .equals(ddbc_kntype.C_SOFT_SYNC)) {
                                                return true;
                                    }
                        }
                        return false;
                }

                @Override
                public boolean isSingletonDomainFact() {
                        domain idom = (domain) ddb_get_binding();
                        // The binding is read as a domain and asked for its single value. A
                        // non-null result means the domain holds exactly one value, which is how
                        // deletion decides to record the variable for a singleton domain fact.
                        cstic_value singletonDom = (cstic_value) idom.utilx_singleton_p();
                        if (null != singletonDom) {
                                    return true;
                        }
                        return false;
                }

                // Stub to be overridden by subclasses
                @Override
                public void signalVariableChangeForAuthor() {

                }

                /**
                 * The domain this fact asserts for its variable. It is null for facts built from
                 * TMS ids alone, and its emptiness decides whether making the fact current touches
                 * the matcher.
                 */
                protected domain m_binding;

                /**
                 * One of current, screened or deleted once set, or null before the fact's first
                 * status change. The in, current and deleted tests all read this field.
                 */
                protected ddbc_status m_status;

                protected boolean m_registered_tam_p;

                /**
                 * Explicit facet given at construction; when null, ddb_get_facet derives the facet
                 * from the variable's class.
                 */
                protected ddbc_facet m_facet;
                private boolean pmsMatchingRelevant = true;



                @Override
                public boolean tms_active_p() {

                            // The TMS answer is only ever narrowed here: an inactive fact is never
                            // made active. The extra rules apply only with user-domain calculation
                            // on and a non-null binding.
                            boolean active = super.tms_active_p();

                            if (active && engine_settings.isUserDomCalcActive()
                                                    && (null != m_binding)) {

                                        // The variable is cast to ddbc_c_variable, so under
                                        // user-domain calculation this method expects facts with a
                                        // binding to belong to a c-variable.
                                        ddbc_c_variable cVar = (ddbc_c_variable) ddb_get_variable();

                                        if (null != cVar) {
                                                // Only variables that also implement
                                                // UserDomainFacetHelper get the dynamic-facet rules;
                                                // all others keep the TMS answer.
                                                if ((cVar instanceof UserDomainFacetHelper)) {

                                                            // A dynamic domain fact with an unconstrained
                                                            // binding is active exactly when the helper reports
                                                            // its container as the active dynamic facet.
                                                            if ((m_po instanceof DdbcDynamicDomainPO)
                                                                                    && (m_binding.util_unconstrained_domain_p())) {
                                                                        return (((UserDomainFacetHelper) cVar)
                                                                                                .isActiveDynamicFacet(((ddbc_rd_facts) (m_po))));
                                                            } else if (this.getUdsNumber().signum() < 0) {
                                                                        // A fact with a negative number is suppressed while
                                                                        // the variable has an active dynamic facet with a
                                                                        // positive number. Zero and positive facts keep the
                                                                        // TMS answer.
                                                                        boolean hasDynamicActiveFacWithPosUds = ((UserDomainFacetHelper) cVar)
                                                                                                .hasActiveDynamicFacetWithPositiveUds();
                                                                        if (hasDynamicActiveFacWithPosUds) {
                                                                                    return (false);
                                                                        }
                                                            }

                                                }
                                        }
                            }
                            return active;
                }

                private static boolean checkForActiveDynamicFacetFact(
                                        ddbc_rd_facts mPo) {
                            // A null container yields false.
                            if (null != mPo) {
                                        Enumeration elements = mPo.elements();
                                        poc_node baseNode = mPo.po_get_base_node();
                                        while (elements.hasMoreElements()) {
                                                    ddbc_rd_fact curFact = (ddbc_rd_fact) elements.nextElement();
                                                    // The container's base node is skipped, so only its
                                                    // other elements are tested. The first element with
                                                    // a positive number yields true, and zero or
                                                    // negative numbers are ignored.
                                                    if (baseNode != curFact
                                                                            && curFact.getUdsNumber().signum() > 0) {
                                                                return true;
                                                    }
                                        }
                            }
                            return false;
                }

                void ensureUdsFactIsActive() {
                            // Ensures the fact is active in the TMS that belongs to its variable's
                            // database. It does nothing when the variable or its database is null.
                            ddbc_variable variable = ddb_get_variable();
                            if (null != variable) {
                                        ddbc ddb = variable.ddb_get_ddb();
                                        if (null != ddb) {
                                                    // The TMS is reached through the variable's database
                                                    // each time rather than being stored on the fact.
                                                    tmsc tms = ddb_get_variable().ddb_get_ddb().ddb_get_tms();
                                                    ensureUdsFactIsTmsActive(tms);
                                        }
                            }
                }
 }
