/*
 * Key for a case built from its product id and validity dates; the logsys is stored but never
 * compared.
 */
package com.sap.sce.casebase;

import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;

public class CaseKey implements Serializable
{

  /**
   * Leaves logsys null, so getLogsys returns null for keys made here.
   */
  public CaseKey(String productId, SAPDate fromDate, SAPDate toDate)
  {
    this.productId = productId;
    this.fromDate = fromDate;
    this.toDate = toDate;
  }

  public CaseKey(Case c)
  {
    this.logsys = c.getLogsys();
    this.productId = c.getProductId();
    this.fromDate = c.getFirstValidDate();
    this.toDate = c.getLastValidDate();
  }

  /**
   * Keys are equal when product id, first valid date and last valid date all match, even if their
   * logsys differs. hashCode combines the same three fields, so equal keys hash alike.
   */
  public boolean equals(Object o)
  {
    if (o instanceof CaseKey)
    {
      CaseKey other = (CaseKey) o;
      return productId.equals(other.productId) && fromDate.equals(other.fromDate)
          && toDate.equals(other.toDate);
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    int hash = 7;
    hash = 31 * hash + productId.hashCode();
    hash = 31 * hash + fromDate.hashCode();
    hash = 31 * hash + toDate.hashCode();
    return hash;
  }

  public String toString()
  {
    return productId;
  }

  public String getProductId()
  {
    return this.productId;
  }

  public String getLogsys()
  {
    return this.logsys;
  }

  private String logsys;
  private String productId;

  private SAPDate fromDate;
  private SAPDate toDate;

}
