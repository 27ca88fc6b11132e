package com.sap.sce.casebase;

import java.io.Serializable;
import java.util.EventObject;

/**
 * This event signals changes of the case base.
 */
public class CaseBaseEvent extends EventObject implements Serializable
{
  /**
   * This event type signals that a case was added to the case base.
   */
  public static final int CASE_ADDED = 0;

  /**
   * This event type signals that a case was removed from the case base.
   */
  public static final int CASE_REMOVED = 1;

  /**
   * This event type signals that the case base changed.
   */
  public static final int CASEBASE_CHANGED = 2;

  /**
   * The type of this event. One of <code>CASE_ADDED</code>,
   * <code>CASE_REMOVED</code> or <code>CASEBASE_CHANGED</code>.
   */
  public int type;

  /**
   * The case that changed at the case base.
   */
  public Case change;

  /**
   * Creates a case base change event of type <code>type</code> for the given
   * source.
   * 
   * @param source
   *          the source of the change
   * @param type
   *          the type of the change
   * @param change
   *          the case that changed at the case base
   */
  public CaseBaseEvent(Object source, int type, Case change)
  {
    // EventObject rejects a null source with an IllegalArgumentException.
    super(source);
    // The type is not checked against the three constants, and callers may reassign it later.
    this.type = type;
    this.change = change;
  }
}
