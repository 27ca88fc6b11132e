package com.sap.sce.engine;

import java.io.Serializable;

/**
 * The kind of a change the status service propagates to its listeners: something new, updated,
 * updated by its author, or deleted. Kinds are compared with equals, which compares the codes.
 */
public class statc_pr_chgtype implements Serializable {

  /** something was created */
  public static final statc_pr_chgtype C_NEW = new statc_pr_chgtype("NEW", 0);

  /** something was changed */
  public static final statc_pr_chgtype C_UPDATED = new statc_pr_chgtype("UPDATED", 1);

  /** something was deleted */
  public static final statc_pr_chgtype C_DELETED = new statc_pr_chgtype("DELETED", 2);

  /** the author of something changed, not its binding */
  public static final statc_pr_chgtype C_AUTH_UPDATED = new statc_pr_chgtype("AUTH_UPDATED", 3);

  private final String m_name;
  private final int m_code;

  private statc_pr_chgtype(String name, int code) {
    m_name = name;
    m_code = code;
  }

  /** Returns the code of this kind. */
  public int get_code() {
    return m_code;
  }

  public boolean equals(Object o) {
    return (o instanceof statc_pr_chgtype) && ((statc_pr_chgtype) o).m_code == m_code;
  }

  public int hashCode() {
    return m_code;
  }

  public String toString() {
    return "#[statc_pr_chgtype " + m_name + "]";
  }
}
