package com.sap.sce.engine.ddb;

import com.sap.sce.engine.expl.explc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;

import java.io.Serializable;

/** 
 * This class represents facet for value cstic <code>value</code> spec. It inherits all properties and
 * operations from <code>ddbc_facet</code> class.
 * 
 */

class ddbc_cstic_value_facet extends ddbc_facet  implements Serializable
{
   
  /**
   * This constructor calls parent class (<code>ddbc_facet</code>) constructor with the same signatura
   * and hence initializes all it's properties.
   */
  ddbc_cstic_value_facet(String name,int t100_index,int serialization_id)
  {
    super(name,t100_index,serialization_id);
  }

  /**
   * Adds a value binding without replacing the current value.
   */
  protected ddbi_fact ddbx_add_binding (ddbc_variable       var,
                                        binding             val,
                                        explc_owner         ex,
                                        tmsc_trigger        trigger,
                                        int                 jtype)
  {
	  // Plain additions never replace the current value.
	  return ddbx_add_binding(var, val, ex, trigger, jtype, false);
  }

  /**
   * Adds a value binding as a simple fact (<code>ddbc_s_fact</code>), or justifies
   * the existing fact for the same value.
   */
  protected ddbi_fact ddbx_add_binding (ddbc_variable       var,
          binding             val,
          explc_owner         ex,
          tmsc_trigger        trigger,
          int                 jtype,
          boolean             isReplaceVal)
  {
    // Get Ddb Engine
    ddbc ddb=var.ddb_get_ddb();
    
    cstic_value c_val=(cstic_value)val;
          
    
     // An existing fact is justified again with the caller's isReplaceVal. No new inferences are
     // added.
     ddbi_fact new_fact=var.ddbx_find_fact(this,c_val);
     if (new_fact != null) {
      // update trace
        new_fact.ddbx_trc_msg(ddb,ddbc_trc.C_CONFIRMED_FACT_BY_OWNER,ex);
      // justify:
        new_fact.ddbx_justify(ddb,ex,trigger,jtype, isReplaceVal);
        // facts justified by the generic default owner keep this facet as default facet
        if(new_fact instanceof ddbc_s_fact && ddb.ddbx_get_generic_default_owner().equals(ex))
          ((ddbc_s_fact)new_fact).m_default_facet = this;

        return new_fact;
         
     }    
    new_fact = new ddbc_s_fact(ddb,var,this,c_val);                                        

    /* A fact created for the generic default owner keeps this facet
     * in its m_default_facet field.
     */
    if(ddb.ddbx_get_generic_default_owner().equals(ex))
       ((ddbc_s_fact)new_fact).m_default_facet = this;
    

    // entered through the variable, which links the holding of a part to the part
    var.ddbx_enter_s_fact((ddbc_s_fact)new_fact);
    
    // update trace
    new_fact.ddbx_trc_msg(ddb,ddbc_trc.C_NEW_FACT_BY_OWNER,ex);
    // Justification and inferences run between interrupt and continue, and the two calls must stay
    // paired.
    ddb.ddbx_tms_msg_interrupt();

    // justify:
    new_fact.ddbx_justify(ddb,ex,trigger,jtype,isReplaceVal );
		 
    // isReplaceVal is also passed on to the inferences.
    var.ddbx_add_s_inferences(this,c_val,new_fact, isReplaceVal);
    
    ddb.ddbx_tms_msg_continue();
    
    return new_fact;
  }


}
