package com.sap.sce.engine.ddb;

import com.sap.sce.engine.expl.explc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;

/** 
 * This class represents facet for default cstic <code>value</code> spec. It inherits all properties and 
 * operations from <code>ddbc_facet</code> class and implements 
 * <code>ddbx_add_binding()</code> for default values. 
 * 
 */

class ddbc_cstic_default_facet extends ddbc_facet 
{
   
  /**
   * This constructor calls parent class (<code>ddbc_facet</code>) constructor with the same signatura
   * and hence initializes all it's properties.
   */
  ddbc_cstic_default_facet(String name,int t100_index,int serialization_id)
  {
    super(name,t100_index,serialization_id);
  }

  /**
   * Adds a default binding as a simple fact (<code>ddbc_s_fact</code>), or justifies
   * the existing fact for the same value.
   */
  protected ddbi_fact ddbx_add_binding (ddbc_variable       var,
                                        binding             val,
                                        explc_owner         ex,
                                        tmsc_trigger        trigger,
                                        int                 jtype)
  {
    // Get Ddb Engine
    ddbc ddb=var.ddb_get_ddb();
    
    cstic_value c_val=(cstic_value)val;
          
    
     // If a fact for the same value exists, it gets trace 205 and one more justification. No new
     // fact or inferences are created.
     ddbi_fact new_fact=var.ddbx_find_fact(this,c_val);
     if (new_fact != null) {
      // update trace
        new_fact.ddbx_trc_msg(ddb,ddbc_trc.C_CONFIRMED_FACT_BY_OWNER,ex);
      // justify:
        new_fact.ddbx_justify(ddb,ex,trigger,jtype,false);
        return new_fact;
         
     }    
    // Every new fact made by this facet records it as its default facet.
    new_fact = new ddbc_s_fact(ddb,var,this,c_val);                                        
    ddbi_fact_container facts=var.ddbx_find_or_create_facet_facts(this);
    facts.push(new_fact);
    ((ddbc_s_fact)new_fact).m_default_facet = this;
    
    // update trace
    new_fact.ddbx_trc_msg(ddb,ddbc_trc.C_NEW_FACT_BY_OWNER,ex);
    // Justification and inferences run between interrupt and continue, and the two calls must stay
    // paired.
    ddb.ddbx_tms_msg_interrupt();

    // justify:
    new_fact.ddbx_justify(ddb,ex,trigger,jtype,false );
     
    var.ddbx_add_s_inferences(this,c_val,new_fact);
    
    ddb.ddbx_tms_msg_continue();
    
    return new_fact;
  }
  
  protected ddbi_fact ddbx_add_binding (ddbc_variable       var,
          binding             val,
          explc_owner         ex,
          tmsc_trigger        trigger,
          int                 jtype,
          boolean             isReplaceVal)
  {
	  // isReplaceVal is ignored, so default bindings are always justified without replacing the
	  // value.
	  return ddbx_add_binding(var, val, ex, trigger, jtype);
  }


}
