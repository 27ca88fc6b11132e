/*
 * Holds the state of one decomposition item of a part instance in three facets: value facts bound
 * to part instances, an integer quantity and a quantity domain. The constructor can seed the
 * domain with an unconstrained numeric interval justified by a trigger; otherwise the domain
 * container arrives later through ddbx_enter_po_facts. ddbx_increment replaces the quantity fact
 * and, when no evcl service is present, compares the new quantity with the domain and either
 * records a conflict or throws. Entering a value fact links the bound part instance back to this
 * variable, and ddbx_get_item_parts reads those parts back out.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.int_value_imp;
import com.sap.sxe.util.int_value;
import com.sap.sxe.util.unconstrained_domain;
import com.sap.sxe.util.xnumeric_interval;

import java.io.Serializable;
import java.util.Enumeration;

final class ddbc_p_variable extends ddbc_variable implements Serializable {
    /**
     * These three facets are the only ones the lookup, creation and sp-type methods accept; any
     * other facet signals an error.
     */
    private static final ddbc_facets C_FACETS =
        new ddbc_facets(ddbc_facet.C_VAL, ddbc_facet.C_QTY, ddbc_facet.C_QTY_DOM);

    private kb_decomp_item m_decomp_item;
    /**
     * Value facts bind ddbc_p_inst objects, which ddbx_get_item_parts and ddbx_enter_s_fact cast
     * to directly.
     */
    private ddbc_s_facts m_val;
    private ddbc_s_facts m_qty;
    /**
     * Set either by the constructor or by ddbx_enter_po_facts; it is never created on demand.
     */
    private ddbc_rd_facts m_qty_dom;

    protected ddbc_p_variable(ddbc_inst inst, kb_decomp_item decomp_item, tmsc_trigger trigger) {
        super(inst);
        m_decomp_item = decomp_item;
        m_val = null;
        m_qty = null;
        // Without a trigger the quantity domain stays null until ddbx_enter_po_facts supplies it.
        if(trigger == null)
            return;
        ddbc ddb = inst.ddb_get_ddb();

        domain init_dom = unconstrained_domain.C_UNCONSTRAINED_XNUMERIC_INTERVAL;
        // The fact is wrapped in its container, traced, justified by the database's init-domain
        // owner with the trigger, and only then made current.
        ddbc_rd_fact fact = new ddbc_rd_fact(ddb, init_dom);
        m_qty_dom = new ddbc_rd_facts(this, fact);
        explc_owner owner = ddb.ddbx_get_init_dom_owner();
        fact.ddbx_trc_msg(ddb, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);
        fact.ddbx_justify(ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
        fact.ddbx_make_fact_current(ddb);
    }

    @Override
    public kb_observable ddb_get_observable() {
        return m_decomp_item;
    }

    @Override
    protected ddbi_fact ddbx_get_exist_fact() {
        // The cast requires the owning instance to be a part instance; existence comes from that
        // instance's decomposition existence fact.
        return ((ddbc_p_inst)m_inst).ddbx_get_decomp_ex_fact();
    }

    @Override
    protected ddbc_facets ddb_get_variable_facets() {
        return C_FACETS;
    }

    @Override
    public ddbi_fact_container ddbx_get_facet_facts(ddbc_facet facet) 
    {
        if(facet.equals(ddbc_facet.C_VAL))
            return m_val;
        if(facet.equals(ddbc_facet.C_QTY))
            return m_qty;
        if(facet.equals(ddbc_facet.C_QTY_DOM))
    	    return m_qty_dom;
        ddbx_signal_error("ddbx_get_facet_facts", this, facet);
        return null;
    }

    @Override
    protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet) {
        // Value and quantity containers are created lazily on first request.
        if(facet.equals(ddbc_facet.C_VAL)) {
            if(m_val == null)
            	m_val = new ddbc_s_facts();
            return m_val;
        }
        if(facet.equals(ddbc_facet.C_QTY)) {
            if(m_qty == null)
            	m_qty = new ddbc_s_facts();
            return m_qty;
        }
        if(facet.equals(ddbc_facet.C_QTY_DOM)) {
            if(m_qty_dom==null) {
                // A missing quantity domain signals an error and, if the signal returns, null
                // comes back.
                ddbx_signal_error("ddbx_find_or_create_facet_facts", " qty domain facet for " + ddb_get_observable());
            }
            return m_qty_dom;
        }
        ddbx_signal_error("ddbx_find_or_create_facet_facts", facet, this);
        return null;
    }

    protected void ddbx_increment(ddbc ddb, ddbc_facet facet, int incr, explc_owner owner) {
        ddbi_fact old_fact = ddbx_get_property(facet);
        // The TMS message interrupt wraps the deletion and the addition, and both exits below call
        // continue before leaving.
        ddb.ddbx_tms_msg_interrupt();
        // A missing quantity counts as 0, so incrementing an empty quantity by 2 yields 2; an old
        // fact of 3 with an increment of -1 yields 2.
        int old_value = 0;
        if(old_fact != null) {
            old_value = ((int_value)old_fact.ddb_get_binding()).get_value();
            old_fact.ddbx_del_fact_uncond(ddb);
        }

        int_value new_value = int_value_imp.get_int_value(old_value + incr);
        // A negative result, such as 0 plus -1, returns without adding a fact, after the old fact
        // has already been removed above.
        if(new_value.get_value() < 0) {
            ddb.ddbx_tms_msg_continue();
            return;
        }
        
        
        // The new quantity is a true assumption under the TMS true trigger, owned by the caller.
        ddb_fact new_fact = ddb_add_property(facet, new_value, owner, ddb.ddb_get_tms().tms_get_true_trigger(),
                                             tmse_jtype.C_TRUE_ASSUMPTION);
        ((ddbi_fact)new_fact).ddbx_make_fact_current(ddb);
        ddb.ddbx_tms_msg_continue();
        // The domain check runs only when the database has no evcl service.
        if(ddb.ddb_get_evcl_service() != null)
            return;
        ddbi_fact dom_fact = ddbx_get_property(ddbc_facet.C_QTY_DOM);
        if(dom_fact == null)
            return;
        domain dom = (domain)dom_fact.ddb_get_binding();
        
		if (dom instanceof xnumeric_interval) {
           // Only numeric interval domains are checked; when the interval's lt test against the
           // new value holds, the quantity counts as beyond the limit.
           if (((xnumeric_interval) dom).lt(new_value) ) {
        	    	   // The engine setting chooses between recording a position domain conflict
        	    	   // on the decomposition item and stopping with an exception.
        	    	   if (engine_settings.isInstancesBeyondLimitAllowedofBOM()) {
        	    		   
        	    		   ddb.ddbx_add_conflict(ddbc_segment.C_POS_DOMAIN_CONFLICT, m_decomp_item,new_fact,
                                   dom_fact);
        	    		   
                    }else{
                    	  throw new MissingConfigurationException("The maximum number of instances within the BOM of instance " + dom_fact.ddb_get_inst()
                          + " has exceeded the limit, please contact the system administrator."); 
                    }
           }
        }
      
    }

    protected void ddbx_get_item_parts(ddbc_inst_seq parts, boolean incl_out, oo_class itype) {
        // Collects part instances into parts; incl_out also takes facts that are not in, and a
        // non-null itype keeps only parts of that type.
        ddbi_fact_container facts = ddbx_get_facet_facts(ddbc_facet.C_VAL);
        // No value fact has been created yet, so nothing is added.
        if(facts == null)
            return;
        if(itype == null) {
            Enumeration e = facts.elements();
            while(e.hasMoreElements()) {
                ddbi_fact fact = (ddbi_fact)e.nextElement();
                if(incl_out || fact.ddb_fact_in_p())
                    parts.pushz((ddbc_p_inst) fact.ddb_get_binding());
            }
        } else {
            Enumeration e = facts.elements();
            while(e.hasMoreElements()) {
                ddbi_fact fact = (ddbi_fact)e.nextElement();
                if(incl_out || fact.ddb_fact_in_p()) {
                    ddbc_p_inst part = (ddbc_p_inst)fact.ddb_get_binding();
                    if(part.ddb_inst_type_p(itype))
                        parts.pushz(part);
                }
            }
        }
    }

    @Override
    protected int ddbx_get_sp_type(ddb_facet facet) {
        // An unknown facet signals an error and, if the signal returns, yields 0.
        int sp_type = 0;
        if(facet.equals(ddbc_facet.C_VAL))
            sp_type = kbrti_pms_sp.C_SPTYPE_PART_OF;
        else if(facet.equals(ddbc_facet.C_QTY))
            sp_type = kbrti_pms_sp.C_SPTYPE_POS_QTY;
        else if(facet.equals(ddbc_facet.C_QTY_DOM))
            sp_type = kbrti_pms_sp.C_SPTYPE_POS_DOM;
        else
            ddbx_signal_error("ddbx_get_sp_type", "invalid facet " + facet);
        return sp_type;
    }

    @Override
    protected void ddbx_enter_s_fact(ddbc_s_fact f) {
        // The base entry runs first, then a value fact makes its part point to this variable as
        // its hp variable.
        super.ddbx_enter_s_fact(f);

        if(f.ddb_get_facet().equals(ddbc_facet.C_VAL)) {
            ddbc_p_inst part = (ddbc_p_inst)f.ddb_get_binding();
            part.ddbx_set_hp_variable(this);
        }
    }

    @Override
    protected void ddbx_enter_po_facts(ddbi_fact_container fs) {
        m_qty_dom = (ddbc_rd_facts)fs;
    }
}
