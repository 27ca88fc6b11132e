/*
 * A singly linked list of statc_inst_conflict entries built on cons_cell and ended by the shared
 * C_EMPTY marker, with a lookup that finds the entry for a given justification.
 */
package com.sap.sce.engine.stat;

import com.sap.sce.engine.justification;
import com.sap.sce.engine.stat_inst_conflicts;
import com.sap.sxe.sys.seq.cons_cell;

/**
 * List of statc_inst_conflict objects
 *
 */

class statc_inst_conflicts extends cons_cell implements stat_inst_conflicts {
    
    static final statc_inst_conflicts C_EMPTY = new statc_inst_conflicts();

    private statc_inst_conflicts() {
        super(C_NIL_CAR,null);
    }

    /**
     * Rejects a null head or tail, so every list built this way ends at C_EMPTY rather than null.
     * The checks come after super because Java requires the super call first.
     */
    statc_inst_conflicts(statc_inst_conflict car, statc_inst_conflicts cdr) {
        super(car,cdr);
        if(car == null)
            throw new IllegalArgumentException("statc_inst_conflict arg was null");
        if(cdr == null)
            throw new IllegalArgumentException("statc_inst_conflicts arg was null");
    }

    statc_inst_conflicts(statc_inst_conflict car) {
        this(car, C_EMPTY);
    }

    /**
     * Returns the first entry whose conflict equals just, or null once the walk reaches the end.
     */
    statc_inst_conflict find_just(justification just) {

        statc_inst_conflicts current = this;
        while (!current.nilp()) {
            statc_inst_conflict inst_conflict = (statc_inst_conflict)current.first();
            if (!inst_conflict.get_conflict().equals(just))
                current = (statc_inst_conflicts)current.rest();
            else
                return inst_conflict;
        }
        return null;
    }

}
