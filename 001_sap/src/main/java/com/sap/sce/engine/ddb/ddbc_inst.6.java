package com.sap.sce.engine.ddb;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.sequence_domain_element;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.List;

/**
 * Abstract base for DDB instances. Every ddb_del_* method follows one pattern: reject a null cstic
 * or owner, verify the instance, then look up the variable. A missing variable returns false if
 * the cstic is known and throws exc_access_error if it is not. A wrong variable kind also throws
 * exc_access_error.
 */
public abstract class ddbc_inst implements ddb_inst, cleanable, trc_traceable_obj, comparable, sequence_domain_element, Serializable
{
    /** Logging handle. */
    static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_inst.class.getName());

    /** The DDB. */
    protected ddbc m_ddb;

    /**
     * Current type of the instance. Delegated deletes on another instance look up the cstic in
     * that instance's type by its text.
     */
    protected kb_type m_curr_type;
    /**
     * Holds the variables of this instance. The bulk deletes enumerate it and cast every element
     * to ddbc_c_variable.
     */
    protected hashtable m_c_vars;

    /**
     * To delegate the delete steps to the instances whose facts triggered
     * the external justifications of the given fact.
     */
    public boolean ddb_delegate_del_to_fromInst(ddbi_fact fact, kb_cstic cstic, binding binding, expl_owner owner, String methodToCall) {
        ddbc_inst originalInst = this;
        // Delegation runs only when ddbx_get_orch_inst() is non-null. Otherwise the method returns
        // false without touching the fact.
        if (!(originalInst.ddbx_get_orch_inst() == null)) {
            List<tmsc_justification> extJusts = fact.getExternalJustifications();

            // With no external justifications there is nothing to delegate to, so the caller's
            // failed delete stays failed.
            if (extJusts == null || extJusts.isEmpty()) {
                return false;
            }
            try {
                for (tmsc_justification extJust : extJusts) {
                    if (extJust != null) {
                        Enumeration extTriggerFactEnum = extJust.tms_get_jst_trigger().tms_trigger_elements();

                        while (extTriggerFactEnum.hasMoreElements()) {
                            ddbi_fact extTriggerFact = (ddbi_fact) extTriggerFactEnum.nextElement();
                            // A trigger fact that is already deleted ends the scan of this
                            // justification's triggers. The outer loop then moves on to the next
                            // justification.
                            if (extTriggerFact.ddbx_fact_deleted_p()) {
                                break;
                            }
                            ddbc_inst fromInst = (ddbc_inst) extTriggerFact.ddb_get_inst();
                            // The cstic is matched by its text, not by identity, because the
                            // triggering instance may have a different type. The result is passed
                            // on as is.
                            kb_cstic fromCstic = fromInst.m_curr_type.kb_has_cstic_p(cstic.expl_get_text());

                            Object factJustifications = extTriggerFact.tms_get_fact_justifications();
                            Enumeration factJustsEnum = cons_cell_ImprovementUtil.elements(factJustifications);
                            while (factJustsEnum.hasMoreElements()) {
                                tmsc_justification factJust = (tmsc_justification) factJustsEnum.nextElement();

                                // Only a justification whose owner matches the given owner is
                                // acted on. The first match ends the scan of this trigger fact's
                                // justifications.
                                if (factJust.tms_get_jst_owner().tms_matches_owner_p((tmsc_owner) owner)) {
                                    if (methodToCall.equals("ddb_del_current_val")) {
                                        fromInst.ddb_del_current_val(fromCstic, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_val")) {
                                        fromInst.ddb_del_val(fromCstic, (cstic_value) binding, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_dom")) {
                                        fromInst.ddb_del_dom(fromCstic, (domain) binding, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_cstic_req")) {
                                        fromInst.ddb_del_cstic_req(fromCstic, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_cstic_noinput")) {
                                        fromInst.ddb_del_cstic_noinput(fromCstic, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_cstic_nil")) {
                                        fromInst.ddb_del_cstic_nil(fromCstic, owner);
                                        break;
                                    }
                                    if (methodToCall.equals("ddb_del_cstic_invisible")) {
                                        fromInst.ddb_del_cstic_invisible(fromCstic, owner);
                                        break;
                                    }
                                    // These two names do not delete a facet on fromInst. They
                                    // request deletion of the trigger fact itself, wrapped in a
                                    // one-element fact sequence, through fromInst's DDB.
                                    if (methodToCall.equals("ddbx_del_confl_vals_by_owner") || methodToCall.equals("ddbx_handle_soft_conflicts_hard_owner")) {
                                        ddbc_fact_seq originalFact = new ddbc_fact_seq();
                                        originalFact.push(extTriggerFact);
                                        ddbc ddb = ((ddbc_inst) fromInst).ddb_get_ddb();
                                        ddb.ddbx_request_facts_del(originalFact, (explc_owner) owner);
                                        break;
                                    }
                                    // An unrecognised methodToCall still ends the scan for this
                                    // fact, but deletes nothing.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed cast of a trigger element, is logged and turns
                // into false. Deletions already requested in earlier iterations are not undone.
                logging.catching(e.getMessage(), e);
                return false;
            }
            // The return values of the delegated calls are ignored. Success means only that the
            // original fact's status is 0 after all requests.
            return (fact.tms_get_fact_status() == 0);


        }
        return false;
    }

    @Override
    public boolean ddb_del_current_val(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_not_found, exc_access_error
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        // verify
        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            // no variable yet: only an unknown cstic is an error
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_current_val");
            } else {
                return false;
            }
        }

        // Only a ddbc_s_c_variable is handled here. Any other variable kind raises
        // exc_access_error.
        if (!(c_var instanceof ddbc_s_c_variable)) {
            throw new exc_access_error(toString() + "." + cstic.toString());
        }

        ddbi_fact curr_fact = c_var.ddbx_get_property(ddbc_facet.C_VAL);

        // A variable with no current value fact raises exc_not_found rather than returning false.
        if (curr_fact == null)
            throw new exc_not_found(" ");

        // request fact del
        if (curr_fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
            return true;

        // otherwise try to delete it for the generic default owner
        if (!owner.equals(m_ddb.ddbx_get_generic_default_owner())) {
            // The generic default owner is tried second, and delegation only after both owners
            // fail. If the caller already passed the default owner, a failed delete returns false
            // with no retry and no delegation.
            if (curr_fact.ddbx_request_fact_del(m_ddb, m_ddb.ddbx_get_generic_default_owner()))
                return true;
            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(curr_fact, cstic, null, owner, "ddb_del_current_val");
        }
        // This method uses the owner as given. It never calls validateOwnerForConfig, unlike
        // ddb_del_dom.
        return false;
    }

    /** @see ddb_inst#ddb_del_dom(kb_cstic,domain,expl_owner) */
    @Override
    public boolean ddb_del_dom(kb_cstic cstic, domain dom, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // The owner is replaced before the lookup. The delete request, the external update check
        // and any delegation all use the validated owner.
        owner = m_ddb.validateOwnerForConfig((explc_owner) owner);

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_dom");
            } else {
                return false;
            }
        }

        // cstic not restrictable?
        if (!(c_var instanceof ddbc_sr_c_variable || c_var instanceof ddbc_mr_c_variable))
            throw new exc_access_error(cstic + " not restrictable");

        // find fact in facet
        ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_DOM, dom);

        // look for dynamic domains in dynamicPO too
        if (fact == null && (c_var instanceof ddbc_sr_c_variable)) {
            // The dynamic PO is searched only for ddbc_sr_c_variable, and only when the C_DOM
            // facet lookup finds nothing.
            fact = ((ddbc_sr_c_variable) c_var).findFactInDynamicPo(dom);
        }

        // found?
        if (fact == null)
            throw new exc_not_found(" ");

        // signal external update
        if (owner == null || owner.expl_get_knowledge_type().is_external())
            ddb_get_ddb().ddbx_signal_ext_update();

        // The external update is signalled before this request, so it is raised even when the
        // deletion fails.
        if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
            return true;

        // if fact deletion fails check if fact exists in dependent instance
        return ddb_delegate_del_to_fromInst(fact, cstic, dom, owner, "ddb_del_dom");

    }

    /** @see ddb_inst#ddb_del_cstic_nil(kb_cstic,expl_owner) */
    @Override
    public boolean ddb_del_cstic_nil(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_nil");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_NIL_P, ddbc.C_TRUE);

            // The fact is looked up with value C_TRUE. If no such fact exists, exc_not_found is
            // thrown rather than false returned.
            if (fact == null)
                throw new exc_not_found(" ");

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(fact, cstic, ddbc.C_TRUE, owner, "ddb_del_cstic_nil");
        }

        // Non-norm variables reach this throw, so a nil flag can only be removed from a
        // ddbc_norm_c_variable.
        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    /** @see ddb_inst#ddb_del_cstic_req(kb_cstic,expl_owner) */
    @Override
    public boolean ddb_del_cstic_req(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // The owner is validated here as in ddb_del_dom. ddb_del_cstic_nil and
        // ddb_del_cstic_noinput skip this step.
        owner = m_ddb.validateOwnerForConfig((explc_owner) owner);

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_req");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_REQ_P, ddbc.C_TRUE);

            if (fact == null)
                throw new exc_not_found(" ");

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(fact, cstic, ddbc.C_TRUE, owner, "ddb_del_cstic_req");
        }

        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    /** @see ddb_inst#ddb_del_cstic_invisible(kb_cstic,expl_owner) */
    @Override
    public boolean ddb_del_cstic_invisible(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        owner = m_ddb.validateOwnerForConfig((explc_owner) owner);

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_invisible");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_INV_P, ddbc.C_TRUE);

            if (fact == null)
                throw new exc_not_found(" ");

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(fact, cstic, ddbc.C_TRUE, owner, "ddb_del_cstic_invisible");
        }

        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    /**
     * Unlike the other flag deletes, a missing fact and a failed deletion both return false. No
     * delegation to dependent instances happens.
     */
    public boolean ddb_del_cstic_unspecified(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        owner = m_ddb.validateOwnerForConfig((explc_owner) owner);

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_unspecified");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_UNSPECIFIED_VAL, ddbc.C_TRUE);

            if (fact == null)
            {
                // The absence of the unspecified-value fact is not an error here. This differs
                // from the req, nil, invisible and noinput variants.
                return false;
            }

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            return false;
        }

        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    /** @see ddb_inst#ddb_del_cstic_noinput(kb_cstic,expl_owner) */
    @Override
    public boolean ddb_del_cstic_noinput(kb_cstic cstic, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_cstic_noinput");
            } else {
                return false;
            }
        }

        // norm variable?
        if (c_var instanceof ddbc_norm_c_variable)
        {
            // find fact in facet
            ddbi_fact fact = c_var.ddbx_find_fact(ddbc_facet.C_NOINP_P, ddbc.C_TRUE);

            if (fact == null)
                throw new exc_not_found(" ");

            // signal external update
            if (owner == null || owner.expl_get_knowledge_type().is_external())
                ddb_get_ddb().ddbx_signal_ext_update();

            if (fact.ddbx_request_fact_del(m_ddb, (explc_owner) owner))
                return true;

            // if fact deletion fails check if fact exists in dependent instance
            return ddb_delegate_del_to_fromInst(fact, cstic, ddbc.C_TRUE, owner, "ddb_del_cstic_noinput");
        }

        throw new exc_access_error(toString() + "." + cstic.toString());
    }

    public boolean ddb_allow_val(kb_cstic cstic, cstic_value value, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // Unlike the delete methods, this call creates the variable if it is missing. The cast
        // that follows throws ClassCastException for any variable that is not a
        // ddbc_norm_c_variable.
        ddbc_c_variable c_var = ddb_find_or_create_in_c_variable(cstic);

        return ((ddbc_norm_c_variable) c_var).ddbx_allow_val(value, (explc_owner) owner);
    }

    public boolean ddb_del_allow_filter(kb_cstic cstic, ddb_inst value, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();
        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_allow_filter");
            } else {
                return false;
            }
        }

        // Allow and disallow filters exist only on ddbi_adt_variable. The filter instance itself
        // is the property value removed.
        if (c_var instanceof ddbi_adt_variable) {
            return c_var.ddb_del_property(ddbc_facet.C_ALLOWED_VAL, value, (explc_owner) owner);
        } else {
            throw new exc_access_error(toString() + "." + cstic.toString());
        }
    }

    public boolean ddb_del_disallow_filter(kb_cstic cstic, ddb_inst value, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);
        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_disallow_filter");
            } else {
                return false;
            }
        }

        if (c_var instanceof ddbi_adt_variable) {
            return c_var.ddb_del_property(ddbc_facet.C_EXCLUDED_VAL, value, (explc_owner) owner);
        } else {
            throw new exc_access_error(toString() + "." + cstic.toString());
        }
    }

    public boolean ddb_del_type_filter(kb_cstic cstic, oo_class filter_class, expl_owner owner)
            throws exc_unknown_inst, exc_access_error, exc_not_found
    {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        if (owner == null)
            throw new IllegalArgumentException("expl_owner not specified");

        ddbx_verify_inst_in();

        // get c_var
        ddbc_c_variable c_var = ddb_get_in_c_variable(cstic);

        if (c_var == null)
        {
            if (!find_cstic(cstic)) {
                throw new exc_access_error(cstic + " not found in method ddb_del_type_filter");
            } else {
                return false;
            }
        }

        if (c_var instanceof ddbi_adt_variable) {
            // The facet stores classes as int values, so the class is converted before matching
            // the C_ALLOWED_TYPE fact.
            cstic_value class_uid = ddbc_adt_filter.ddbx_int_value_from_class(filter_class);
            return c_var.ddb_del_property(ddbc_facet.C_ALLOWED_TYPE, class_uid, (explc_owner) owner);
        } else {
            throw new exc_access_error(toString() + "." + cstic.toString());
        }
    }

    /** @see ddb_inst#ddb_del_cstics_values(expl_owner) */
    @Override
    public boolean ddb_del_cstics_values(expl_owner owner)
            throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        if (owner == null)
            throw new IllegalArgumentException("ddb_del_cstics_values: owner not specified");

        // verify
        ddbx_verify_inst_in();

        // The result turns false if any variable's C_VAL deletion fails. The loop still continues
        // over all variables.
        boolean result = true;
        ddbc_c_variable c_var = null;
        explc_owner owner_i = (explc_owner) owner;

        for (Enumeration e = m_c_vars.elements(); e.hasMoreElements(); )
        {
            c_var = (ddbc_c_variable) e.nextElement();

            if (c_var instanceof ddbc_norm_c_variable)
            {
                if (!(c_var.ddb_del_properties(ddbc_facet.C_VAL, owner_i))) {
                    result = false;
                }

                // Pricing, invisible and noinput deletions do not affect the result.
                if (c_var instanceof ddbc_pricing_c_variable) {
                    // delete pricing facts
                     ((ddbc_pricing_c_variable) c_var).ddbx_del_pricing_factors(owner);
                }

                // delete all invisible and noinput facts
                c_var.ddb_del_properties(ddbc_facet.C_INV_P, owner_i);
                c_var.ddb_del_properties(ddbc_facet.C_NOINP_P, owner_i);
            }
        }
        return result;
    }

    /**
     * This method deletes the values and facets of all characteristics
     * from the ddb for the given owners.
     */
    public void ddbx_del_cstics_values_and_facets(explc_owner proc_owner, explc_owner precond_owner, explc_owner selcond_owner)
            throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // All three owners are required. A missing one throws before ddbx_verify_inst_in runs.
        if (proc_owner != null && precond_owner != null && selcond_owner != null) {
            ddbx_verify_inst_in();

            ddbc_c_variable c_var = null;

            for (Enumeration e = m_c_vars.elements(); e.hasMoreElements(); ) {
                c_var = (ddbc_c_variable) e.nextElement();

                if (c_var instanceof ddbc_norm_c_variable) {
                    c_var.ddb_del_properties(ddbc_facet.C_VAL, proc_owner);
                    // Each facet is cleared only for the owners that can set it. INV_P is cleared
                    // for the proc and precond owners. NOINP_P and C_VAL are cleared for the proc
                    // owner only. NIL_P is cleared for the precond owner and REQ_P for the selcond
                    // owner. A facet with no property is skipped.
                    if (c_var.ddbx_get_property(ddbc_facet.C_INV_P) != null) {
                        c_var.ddb_del_properties(ddbc_facet.C_INV_P, proc_owner);
                        c_var.ddb_del_properties(ddbc_facet.C_INV_P, precond_owner);
                    }
                    if (c_var.ddbx_get_property(ddbc_facet.C_NOINP_P) != null) {
                        c_var.ddb_del_properties(ddbc_facet.C_NOINP_P, proc_owner);
                    }
                    if (c_var.ddbx_get_property(ddbc_facet.C_NIL_P) != null) {
                        c_var.ddb_del_properties(ddbc_facet.C_NIL_P, precond_owner);
                    }
                    if (c_var.ddbx_get_property(ddbc_facet.C_REQ_P) != null) {
                        c_var.ddb_del_properties(ddbc_facet.C_REQ_P, selcond_owner);
                    }
                    // Pricing factors are removed for the proc owner only.
                    if (c_var instanceof ddbc_pricing_c_variable) {
                        // delete pricing facts
                        ((ddbc_pricing_c_variable) c_var).ddbx_del_pricing_factors(proc_owner);
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("ddbx_del_cstics_values_and_facets: owner not specified");
        }
    }

	/** @see ddb_inst#ddb_set_or_replace_val(kb_cstic, cstic_value, expl_owner) */
    @Override
    public void ddb_set_or_replace_val(kb_cstic cstic, cstic_value value, expl_owner owner)
            throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found
    {
        // This passes the TMS true trigger and the constant 32 unchanged to the five-argument
        // overload. No null check on cstic or owner happens at this level.
        ddb_set_or_replace_val(cstic, value, (explc_owner) owner, m_ddb.ddb_get_tms().tms_get_true_trigger(), 32);
    }

}
