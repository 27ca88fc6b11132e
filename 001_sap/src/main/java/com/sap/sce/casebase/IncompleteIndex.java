package com.sap.sce.casebase;

import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.SAPDate;

/**
 * An index for incomplete configurations: a feature the configuration has no value for matches
 * any value of a case.
 */
public class IncompleteIndex extends ExactIndex
{
  public IncompleteIndex(String logsys, String standardProductId, String productType, SAPDate date, KnowledgeBase kb)
  {
    super("INCOMPLETE", logsys, standardProductId, productType, date, kb);
  }

  protected boolean ignoresMissingValues()
  {
    return true;
  }
}
