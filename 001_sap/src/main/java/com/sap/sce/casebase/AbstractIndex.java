/*
 * Base index that, on construction, loads every case the case base returns for one logical system,
 * standard product and product type. It keeps them in a map keyed by product id. Subclasses read
 * that map through getCase and getCases, and the other getters only return the constructor
 * arguments.
 */
package com.sap.sce.casebase;

import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.SAPDate;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractIndex implements Index
{
  public String getId()
  {
    return this.id;
  }

  public String getStandardProduct()
  {
    return this.standardProduct;
  }

  public com.sap.sxe.sys.SAPDate getTargetDate()
  {
    return this.targetDate;
  }

  public String getLogsys()
  {
    return this.logsys;
  }

  /**
   * Returns null for a product id that was not loaded at construction.
   */
  public Case getCase(String productId)
  {
    return (Case) this.cases.get(productId);
  }

  public Iterator getCases()
  {
    return this.cases.values().iterator();
  }

  public AbstractIndex(String id, String logsys, String standardProductId,
      String productType, SAPDate date, KnowledgeBase kb)
  {
    super();
    this.id = id;
    this.standardProduct = standardProductId;
    this.productType = productType;
    this.targetDate = date;
    this.kb = kb;

    this.logsys = logsys;

    // A case whose product id is already in the map replaces the earlier entry, so the map holds
    // one case per product id.
    this.cases = new HashMap();
    Enumeration _cases = CaseBase.getCaseBase().getCasesOfStandardProduct(
        logsys, standardProductId, productType);

    while (_cases.hasMoreElements())
    {
      Case _case = (Case) _cases.nextElement();
      this.cases.put(_case.getProductId(), _case);
    }
  }

  protected String id;
  protected KnowledgeBase kb;
  protected String logsys;
  protected String standardProduct;
  protected String productType;
  protected SAPDate targetDate;
  protected Map cases;
}
