/*
 * Holds one excluded-value domain as a fact on a variable, built on ddbc_rd_fact. It exposes the
 * partial-order top and bottom node lookups and swaps upper and lower neighbours relative to the
 * base ordering. Making the fact current sets its status, signals an update on its variable and
 * facet, then matches the fact.
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.po.poc_snode;

public class ddbc_ed_fact extends ddbc_rd_fact {

  private static final long serialVersionUID = 520420372634231911L;

  protected ddbc_ed_fact(
    ddbc              ddb, 
    domain            dom)
    {
      super(ddb, dom);
    }


    protected ddbc_ed_fact(
    ddbc          ddb, 
    domain        dom, 
    ddbc_facet face)
    {
      super(ddb, dom, face);
    }


    /**
     * The cast fails with ClassCastException if the order's top node is not a poc_snode.
     */
    public poc_snode po_find_top_node_p()
    {
      return (poc_snode) pox_find_top_node_p();
    }

    public poc_snode po_find_bottom_node_p()
    {
      return (poc_snode) pox_find_base_node_p();
    }


    // the excluded-domain order is inverted: uppers and lowers are swapped
    public Object po_direct_uppers()
    {
      return pox_direct_lowers();
    }

    public Object po_direct_lowers()
    {
      return pox_direct_uppers();
    }

/* ---------------------------------------------------------------------------
   propagate update: 
   make current
--------------------------------------------------------------------------- */

    public void ddbx_make_fact_current(
    ddbc  ddb)
    {

      // A fact that is already current returns at once, so repeated calls don't signal the
      // variable again; a null status counts as not current.
      if (m_status != null)
      if (m_status.equals (ddbc_status.C_CURRENT))
      {
        return;
      }

      {
        // Status is set before signalling, so a call back into this method during the change
        // signal returns early.
        m_status = ddbc_status.C_CURRENT;
        
        ddbc_variable variable = ddb_get_variable();
        ddbc_facet facet = ddb_get_facet();
        // Make Sure Variable is made candidiate:
        
        variable.ddbx_signal_variable_change
          (ddb,
           facet,
           null,
           statc_pr_chgtype.C_UPDATED);
      }

      // Matching runs only on the path where the fact was not yet current.
      ddbx_match_fact(ddb);
    }


    public String toString()
    {

      if (m_status != null)
      if (m_status.equals (ddbc_status.C_DELETED))
      {
        return "ed fact (DELETED)";
      }
      
      return "ed($" +
         ((ddbc_inst) ddb_get_inst()).ddb_get_inst_uid()
            + ", " +
          ddb_get_observable().expl_get_text() + ", " +
          m_binding.toString () + ") " + getUdsNumber();
    }
}
