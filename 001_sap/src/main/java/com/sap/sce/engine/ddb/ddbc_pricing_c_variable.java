/*
 * A multi-valued characteristic variable that also carries pricing factors keyed by variable
 * condition. It registers itself with its instance on creation and keeps its value facts in a
 * sorted container. The first factor fixes the event whose segment owns the factors, and later
 * factors must come from an event with the same code. Deleting the factors for that event replaces
 * the collection with an empty one, and each change is traced at level 4 under "DDB".
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.engine.evcl_event;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.language;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.symbol_value;

import java.io.Serializable;

final class ddbc_pricing_c_variable extends ddbc_mv_c_variable implements Serializable {

    private ddbc_pricing_factors m_pricing_factors = null;
    /**
     * Set from the first owner's segment and not reset anywhere in this class, including when the
     * factors are deleted.
     */
    private evcl_event           m_event           = null;

    protected ddbc_pricing_c_variable(ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact) {
        super(inst, cstic, ex_fact);
        m_pricing_factors = new ddbc_pricing_factors();
        // Registers this variable with its instance as that instance's pricing variable.
        inst.ddbx_set_pricing_c_variable(this);
    }

    // pricing factor for variable conditions of this cstic:
    protected void ddbx_set_pricing_factor(symbol_value var_cond,
                                       float_value factor,
                                       expl_owner  owner) {
        ddbc ddb = ddb_get_ddb();

        // The first call fixes the event; a later call whose event code differs throws before the
        // factor is stored, so codes A then B fail on the second call.
        if (m_event == null) {
            m_event = (evcl_event) owner.expl_get_segm();
        }
        else {
            evcl_event new_event = (evcl_event) owner.expl_get_segm();
            if (m_event.evcl_get_code() != new_event.evcl_get_code()) {
                throw new exc_inconsistent_database(
                      "Pricing factor for "+ddb_get_inst()+ddb_get_observable() +
                      " assigned at different events");
            }
        }

        m_pricing_factors.push(var_cond, factor);
        // The change is signalled with no old value, the factor as the new value and the updated
        // change type.
        ddbx_signal_variable_change(ddb, null, factor, statc_pr_chgtype.C_UPDATED);

        trcc trc = ddb_get_ddb().ddb_get_trc();
        if (trc != null && trc.trc_msg_is_needed_p(4, "DDB", null)) {
            language lang = trc.trc_get_language();
            ddbc_trc.ddbxx_trc_msg(trc, 4, ddbc_trc.C_NEW_PRICING_FACTOR, null,
                                                         var_cond.toString(),
                                                         factor.toString(),
                                                         owner.expl_get_text(lang),
                                                         null,
                                                         ddbc_trc.C_FOR_THE_INST,
                                                         ddb_get_inst().toString(),
                                                         null,
                                                         null,
                                                         null);
        }
    }

    protected boolean ddbx_del_pricing_factors(expl_owner owner) {
        if (m_event != null) {
            // Factors are cleared only when the owner's segment equals the stored event and at
            // least one factor exists; the return value tells whether anything was removed.
            if (m_event.equals(owner.expl_get_segm())) {
                if (m_pricing_factors.length() > 0) {
                    // Clearing replaces the collection instead of emptying it, so a collection
                    // returned earlier by ddbx_get_pricing_factors keeps its old contents.
                    m_pricing_factors = new ddbc_pricing_factors();
                    trcc trc = ddb_get_ddb().ddb_get_trc();
                    if (trc != null && trc.trc_msg_is_needed_p(4, "DDB", null)) {
                        ddbc_trc.ddbxx_trc_msg(trc, 4, ddbc_trc.C_DELETED_PRICING_FACTORS, null,
                                                                     ddb_get_inst().toString(),
                                                                     ddb_get_observable().expl_get_text(),
                                                                     null,
                                                                     null);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    protected ddbc_pricing_factors ddbx_get_pricing_factors() {
        return m_pricing_factors;
    }

    @Override
    protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet)
    {
        // The value facet uses sorted facts, created on first request; every other facet is
        // handled by the multi-valued base class.
        if (facet.equals(ddbc_facet.C_VAL)) {
            if (m_val == null)
            	m_val = new ddbc_sorted_s_facts();
            return m_val;
        }
        return super.ddbx_find_or_create_facet_facts(facet);
    }
}
