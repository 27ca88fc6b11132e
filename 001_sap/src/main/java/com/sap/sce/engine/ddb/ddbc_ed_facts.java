/*
 * Keeps a variable's excluded-domain facts as nodes of a partial order, built from the variable
 * and a removed-domain fact. Facts enter through push and are found either by binding through the
 * order's lookup or by a linear scan on status. ddbx_find_or_create_fact returns the fact already
 * stored for a domain and creates and pushes a new ddbc_ed_fact only when none matches.
 */
package com.sap.sce.engine.ddb;

import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.po.poc_node;
import com.sap.sxe.util.imp.po.poc_po;
import com.sap.sxe.util.imp.po.poi_data;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class ddbc_ed_facts extends poc_po
  implements ddbi_fact_container
  {

  private static final long serialVersionUID = 7312765910722438189L;

  // ------ Constructor -----------------------------------------------
  ddbc_ed_facts (
    ddbc_variable      var, 
    ddbc_rd_fact  removed_dom_fact ) 
  {
    super (var, removed_dom_fact);
  }   

  /**
    * clients push node
    */
  public void push 
    (ddbi_fact fact) 
  {
    // Every fact pushed must be a poc_node, or the cast throws.
    po_isrt_node((poc_node)fact);
  }

  /**
    * clients delete node
    */
  public boolean delete 
    (ddbi_fact fact) 
  {
    ((poc_node)fact).po_delete_node();
    // Always reports success, whatever po_delete_node did.
    return true;
  }


  /**
    * implements ddbi_fact_container  : 
    * gives all facts of a variable
    * @return Enumeration
    */
  public Enumeration elements() 
  {
    return po_elements();
  }


  /**
    * implements ddbi_fact_container : 
    * returns the bottom node (weakest fact).
    */
  public Object first() throws NoSuchElementException
  {
    Object node = po_find_bottom_node_p();
    // An empty order has no bottom node, which the container contract reports as
    // NoSuchElementException rather than null.
    if (node==null)
    {
      throw new NoSuchElementException();
    }
    return node;
  }

  public ddbi_fact ddbx_find_by_binding(binding bnd)
  {
    return (ddbi_fact)po_find_p((poi_data)bnd);
  }                       

  public ddbi_fact ddbx_find_by_status (ddbc_status status)
  {
    
    // Returns the first fact in enumeration order whose status equals the argument; facts with a
    // null status are skipped, and null means no match.
    for (Enumeration e = po_elements(); e.hasMoreElements() ;)
    {
      ddbc_rd_fact obj = (ddbc_rd_fact) e.nextElement();
      if (obj.ddbx_get_status() != null&& obj.ddbx_get_status().equals(status))
      {
        return obj;
      }
    }

    return null;
  }




  protected ddbi_fact ddbx_find_or_create_fact(
    ddbc             ddbc_ctx, 
    domain                       dom)
    {
      ddbi_fact fact  = ddbx_find_by_binding(dom);
           
      // A duplicate domain gives back the stored fact, so one domain maps to one fact here.
      if  (fact != null)
        {
        return fact;
      }

      // Uses the constructor without a facet argument, unlike the facet's own creation paths,
      // which pass C_EXCLUDED_VALS.
      fact = new ddbc_ed_fact(ddbc_ctx, dom);
      push(fact);
      return fact;
    }


   public ddbc_fact_seq ddbx_get_minimal_in_facts()
   {
     ddbc_fact_seq result = new ddbc_fact_seq();
     Enumeration e = elements();
     
     while (e.hasMoreElements())
     {
       ddbi_fact fact = (ddbi_fact) e.nextElement();
       // Only facts whose TMS status is IN are collected; the result is a new sequence that may be
       // empty but is never null.
       if (fact.tms_get_fact_status() == tmse_status.C_IN)
       {
         result.pushz(fact);
       }
     }
     return result;
   }

}
