/*
 * Implements every listener callback as a no-op, so subclasses override only the events they need.
 */
package com.sap.sce.casebase;

import java.io.Serializable;

public class CaseBaseAdapter implements CaseBaseListener, Serializable
{
  public void caseAdded(CaseBaseEvent event)
  {
  }

  public void caseRemoved(CaseBaseEvent event)
  {
  }

  public void caseBaseChanged(CaseBaseEvent event)
  {
  }
}
