/*
 * A singly linked list of statc_inst_incompl entries built on cons_cell and ended by the shared
 * C_EMPTY marker.
 */
package com.sap.sce.engine.stat;

import com.sap.sce.engine.stat_inst_incompls;
import com.sap.sxe.sys.seq.cons_cell;

class statc_inst_incompls extends cons_cell implements stat_inst_incompls
{
     static final statc_inst_incompls C_EMPTY = new statc_inst_incompls();

     private statc_inst_incompls()
     {
          super(C_NIL_CAR,null);
     }

     statc_inst_incompls(statc_inst_incompl car, statc_inst_incompls cdr)
     {
          super(car,cdr);
          if(car == null)
               throw new IllegalArgumentException("statc_inst_incompl arg was null");
          if(cdr == null)
               throw new IllegalArgumentException("statc_inst_incompls arg was null");
    }

      /**
       * Builds a one-element list. The null checks in the two-argument constructor make every
       * chain end at C_EMPTY.
       */
      statc_inst_incompls(statc_inst_incompl car)
      {
           this(car, C_EMPTY);
      }

}
