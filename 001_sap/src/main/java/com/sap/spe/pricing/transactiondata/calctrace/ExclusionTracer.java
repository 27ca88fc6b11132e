/*
 * Gathers exclusion trace entries for a pricing run in a TreeMap keyed by step number and counter.
 * It also keeps the document currency unit name. getCollection returns the entries in key order,
 * and reset empties them without touching the currency name.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Pricing exclusion trace.
 *
 */
public class ExclusionTracer implements java.io.Serializable
{
  private static final long serialVersionUID = 1L;

  //--------------------------------------------------------------------------
  private SortedMap sortedMap = null;
  private String documentCurrencyUnitName = null;

  //--------------------------------------------------------------------------
  public ExclusionTracer()
  {
    sortedMap = new TreeMap();
  }

  //--------------------------------------------------------------------------
  public void addInfo(IExclusionTraceInfo info)
  {
    // The key is a string, so ordering is lexicographic: "10_1" sorts before "2_1". Adding a
    // second info with the same step and counter replaces the first.
    String key = info.getStepNumber() + "_" + info.getCounter();
    sortedMap.put(key, info);
  }

  //--------------------------------------------------------------------------
  public Collection getCollection()
  {
    // A live view of the map's values, ordered by key; a later addInfo or reset changes it.
    return sortedMap.values();
  }

  //--------------------------------------------------------------------------
  public void reset()
  {
    sortedMap.clear();
  }
  
  //--------------------------------------------------------------------------
  public void setDocumentCurrencyUnitName(String documentCurrencyUnitName)
  {
    this.documentCurrencyUnitName = documentCurrencyUnitName;
  }
  
  //--------------------------------------------------------------------------
  public String getDocumentCurrencyUnitName()
  {
    return documentCurrencyUnitName;
  }
}
