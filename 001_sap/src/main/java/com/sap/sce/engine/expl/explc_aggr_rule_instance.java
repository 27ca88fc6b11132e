package com.sap.sce.engine.expl;

import com.sap.sce.engine.aggr_rule_instance;
import com.sap.sxe.tms.imp.tmsc_trigger;

import java.util.Enumeration;

/**
 * This is an internal implementation class for the aggregate. It wraps some
 * fields to access it
 */
public class explc_aggr_rule_instance implements aggr_rule_instance {
    /** A reference to the original tms trigger */
    protected tmsc_trigger m_trigger;

    /** Reference to the aggregate value. */
    protected double m_delta;

    /** Reference to the aggregation group ID */
    protected int groupId;

    /** create a new instance containing all relevant information */
    public explc_aggr_rule_instance(tmsc_trigger trigger, double delta, int groupId) {
        // Chains to the two-argument constructor, so trigger and delta are set before the group
        // id.
        this(trigger, delta);
        this.groupId = groupId;
    }

    /** create a new instance containing all relevant information */
    public explc_aggr_rule_instance(tmsc_trigger trigger, double delta) {
        // The group id keeps its default of 0 when this constructor is used.
        m_trigger = trigger;
        m_delta = delta;
    }

    /**
     * Returns a snapshot of the list of facts which have caused the
     * aggregate firing
     *
     * @return Enumeration: the triggering facts
     */
    public Enumeration expl_get_triggering_facts() {
        // Each call builds a new enumeration over the stored trigger.
        return new explx_trigger_enumeration(m_trigger);
    }

    /**
     * Returns the delta value of this aggregate.
     *
     * @return double: the current delta aggregate value
     */
    public double expl_get_delta() {
        return m_delta;
    }

    public int getGroupId() {
        return groupId;
    }    
}
