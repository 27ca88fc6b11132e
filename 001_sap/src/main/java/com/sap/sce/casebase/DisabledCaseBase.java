/*
 * Serves as the case base when case-based search is off. Every index, case and config lookup
 * returns null, and the case enumeration is empty, so callers must read null as nothing found.
 */
package com.sap.sce.casebase;

import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.SAPDate;

import java.util.Enumeration;

/**
 * The case base when the case base is switched off: it has no indexes and no cases.
 */
public class DisabledCaseBase extends CaseBase
{
  public Index getIndex(int mode, String logsys, String standardProductId, String productType, SAPDate date,
      KnowledgeBase kb)
  {
    return null;
  }

  public Case getCase(String logsys, String productId, String productType)
  {
    return null;
  }

  public Enumeration getCasesOfStandardProduct(String logsys, String standardProductId, String productType)
  {
    // Returns an empty enumeration rather than null, so callers can loop over the result without a
    // check.
    return CaseSeqImp.C_EMPTY.elements();
  }

  public Config getConfig(EalSession session, Case _case, SAPDate version)
  {
    return null;
  }

  public Config getConfig(EalSession session, Case _case, KnowledgeBase kb)
  {
    return null;
  }
}
