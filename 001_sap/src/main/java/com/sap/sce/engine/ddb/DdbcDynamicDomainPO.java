/*
 * Dynamic domain PO of a single valued restrictable cstic: deleting a fact goes to ddbc_rd_facts,
 * and on exc_internal_error it cleans the whole PO and reports success. In either case it removes
 * itself from the variable's dynamic facets and, while the variable has a ddb and a domain facet,
 * signals an updated domain change.
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sxe.sys.exc.exc_internal_error;

import java.math.BigInteger;

public class DdbcDynamicDomainPO extends ddbc_rd_facts {
    private static final long serialVersionUID = -6527742931708458414L;
    
    BigInteger excludedPrimeNumber;
    DdbcDynamicDomainPO(ddbc_variable variable,ddbc_rd_fact topNode){
        super(variable, topNode);
    }
    
    @Override
    public boolean delete(ddbi_fact domFact){
       ddbc_sr_c_variable csticVariable = null;
       try{
           // The cast runs before delegation, so a fact of another type throws with csticVariable
           // still null and the finally block does nothing.
           csticVariable = (ddbc_sr_c_variable) ((ddbc_rd_fact)domFact).ddb_get_variable();
           return super.delete(domFact);
       }
       catch(exc_internal_error ex){
           clean();
           return true;
       } 
       finally{
           if(csticVariable != null) { // Remove this PO from the dynamic facets list
               csticVariable.removeFromDynamicFacets(this);
           }
           
           if(csticVariable != null && csticVariable.ddb_get_ddb() != null && csticVariable.ddbx_get_property(ddbc_facet.C_DOM) != null) { // Signal the domain change of the variable
               csticVariable.ddbx_signal_variable_change(csticVariable.ddb_get_ddb(), ddbc_facet.C_DOM, null, statc_pr_chgtype.C_UPDATED);
           }
       }
    }

}
