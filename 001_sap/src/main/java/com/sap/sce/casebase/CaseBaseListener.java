/*
 * Callbacks for case base changes: a case added, a case removed, or the case base changed as a
 * whole.
 */
package com.sap.sce.casebase;

import java.util.EventListener;

public interface CaseBaseListener extends EventListener
{
  public void caseAdded(CaseBaseEvent event);

  public void caseRemoved(CaseBaseEvent event);

  public void caseBaseChanged(CaseBaseEvent event);
}
