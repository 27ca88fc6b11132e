package com.sap.sce.kbrt.imp.pms;

import com.sap.sxe.tms.tmsi_author;

/**
 *  A pattern is a conjunct of premises and conclusion components of
 *  partial eval.
 */
public interface kbrti_pms_pattern extends tmsi_author {

    /**
     *  Releases the pattern by nilling out all its fields
     */
    public void clean();

    /**
     *  Returns the dependency whose condition is expressed by this pattern.
     */
    public kbrti_pms_dep_in_net kbrt_pms_get_dependency();

    /**
     *  Returns the dnn from the rete network of associated terminal node ref by this pattern
     */
    public kbrti_pms_dnn kbrt_pms_get_dnn();

    /**
     * Returns the rule number of this rule.
     */
    public int kbrt_pms_get_rule_number();

    /**
     *  Returns pointer to the handle to eval code which is part of the constraint
     */
    public kbrti_pms_code kbrt_pms_get_code();

    /**
     *  Returns the priority of the rule represented by this pattern.
     */
    public int kbrt_pms_get_priority();

    /**
     *  Returns the owner of this pattern.
     */
    public kbrti_pms_owner kbrt_pms_get_owner();

    public void kbrt_pms_set_priority(int new_priority);
}
