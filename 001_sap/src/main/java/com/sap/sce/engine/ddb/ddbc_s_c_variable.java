package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.binding;

import java.util.Enumeration;

/** base class for single-valued cstic variables */
abstract class ddbc_s_c_variable extends ddbc_norm_c_variable {
  //m_val: values are stored in a ddbc_s_facts object
  protected ddbc_s_facts m_val = null;

  protected ddbc_s_c_variable(ddbc_inst inst,kb_cstic cstic,ddbi_fact ex_fact){
        super(inst,cstic,ex_fact);
    }

  @Override
  protected boolean ddb_multi_valued_p(){
    return false;
  }

  @Override
  protected void ddbx_add_cstic_vals_to_cfg_ext(Integer inst_id,
      c_ext_cfg_imp cfg_ext, language lang){
      
      // Single-valued, so there is at most one C_VAL fact, and nothing is added when it is absent.
      ddb_fact cfact=ddbx_get_property(ddbc_facet.C_VAL);
      if(cfact!=null)
          ddbx_add_cstic_val_to_cfg_ext(inst_id,cfact, cfg_ext, lang);
  }

  /** sp type counterpart to <code>ddb_facet</code>: maps a given facet to its sp type.
    @param facet a facet.
    @return the sp type representing the provided facet. */
  @Override
  protected int ddbx_get_sp_type (ddb_facet facet) {
    // Ids 11 to 14 map to 0, the same value returned after an invalid facet is signalled. A result
    // of 0 therefore does not tell these cases apart.
    int sp_type = 0;
    switch (facet.ddb_get_facet_id ()) {
    case ddbc_facet.C_VAL_INT:   sp_type = kbrti_pms_sp.C_SPTYPE_VAL;   break;
    case ddbc_facet.C_DOM_INT:   sp_type = kbrti_pms_sp.C_SPTYPE_DOM;  break;
    case ddbc_facet.C_REQ_INT:   sp_type = kbrti_pms_sp.C_SPTYPE_REQ;  break;
    case ddbc_facet.C_INV_INT:   sp_type = kbrti_pms_sp.C_SPTYPE_INV;  break;
    case ddbc_facet.C_NIL_INT:   sp_type = kbrti_pms_sp.C_SPTYPE_NIL;  break;
    case ddbc_facet.C_NOINP_INT:   sp_type = kbrti_pms_sp.C_SPTYPE_NO_INPUT;  break;
    case ddbc_facet.C_EXCLUDED_VAL_INT:
    case ddbc_facet.C_ALLOWED_VAL_INT:
    case ddbc_facet.C_ALLOWED_TYPE_INT:
    case ddbc_facet.C_DEFAULT_INT:   sp_type = 0;  break;
    case ddbc_facet.C_EXCLUDED_VALS_INT:   sp_type = kbrti_pms_sp.C_SPTYPE_EXCL_VALUES;  break;
    case ddbc_facet.C_UNSPECIFIED_VAL_INT:   sp_type = kbrti_pms_sp.C_SPTYPE_UNSPECIFIED_VAL;  break;
    default:
      ddbx_signal_error ("ddbx_get_sp_type", "invalid facet " + facet);
      break;
    }
    return sp_type;
  }

  /**
   * Requests deletion of every C_VAL fact whose binding differs from val, keeping only val. It
   * returns true when there is no value container or nothing to delete. val must not be null.
   */
  boolean ddbx_del_confl_vals_by_owner(binding val, expl_owner owner)
     {
      ddbi_fact_container vfacts=ddbx_get_facet_facts(ddbc_facet.C_VAL);
      if(vfacts==null)
        return(true);

      ddbc_fact_seq dfacts=null;
      ddbi_fact cfact=null;

      for (Enumeration e=vfacts.elements();e.hasMoreElements();){
        cfact=(ddbi_fact)e.nextElement();

        if(!val.equals(cfact.ddb_get_binding())){
          if(dfacts==null)
            dfacts=new ddbc_fact_seq();
          dfacts.pushz(cfact);
        }
      }

      if(dfacts==null)
        return(true);

      // The generic owner takes the knowledge type and segment of the given owner.
      ddbc ddb = ddb_get_ddb();
      /* delete facts with predefined owner */
      explc_owner generic_owner = (explc_owner)ddb.ddb_get_tms().tms_find_or_create_owner(
                    owner.expl_get_knowledge_type(),
                    owner.expl_get_segm(),
                    null,
                    explc_owner.C_FACTORY);


      // result is overwritten by the later requests. The method returns only the outcome of the
      // final request for the generic default owner.
      boolean result = ddb.ddbx_request_facts_del(dfacts,generic_owner);

      // Sync and soft-sync owners skip the per-fact delegation. All owners still get the soft-sync
      // and generic default requests below.
      if (!owner.expl_get_knowledge_type().equals(knowledge_type.C_SYNC) && !owner.expl_get_knowledge_type().equals(knowledge_type.C_SOFT_SYNC)) {
        for (Enumeration e1 = dfacts.elements(); e1.hasMoreElements();) {
          ddbi_fact fact = (ddbi_fact)e1.nextElement();

          // For each fact the tms does not delete, deletion is delegated to its instance for both
          // owners. The whole sequence is then requested again, once per such fact.
          if (!fact.tms_delete_fact_p(ddb.ddb_get_tms())) {
            ddbc_inst inst = (ddbc_inst)fact.ddb_get_inst();

            // delegate deletion of this fact to the instance for the given owner
            inst.ddb_delegate_del_to_fromInst(fact, m_cstic, val, owner,
                                              "ddbx_del_confl_vals_by_owner");
            // delegate deletion of this fact to the instance for the generic default owner
            inst.ddb_delegate_del_to_fromInst(fact, m_cstic, val,
                                              ddb.ddbx_get_generic_default_owner(),
                                              "ddbx_del_confl_vals_by_owner");

            // request deletion again for generic default owner.
            ddb.ddbx_request_facts_del(dfacts, ddb.
                                       ddbx_get_generic_default_owner());
          }
        }
      }
      // request deletion again for soft sync owner.
      result = ddb.ddbx_request_facts_del(dfacts, (explc_owner)ddb.getSoftSyncOwner());
      
      // request deletion again for generic default owner.
      result = ddb.ddbx_request_facts_del(dfacts, ddb.ddbx_get_generic_default_owner());
      /* signal success */
      return(result);
    }
}
