package com.sap.sce.kbrt.util;

import com.sap.sce.engine.statc_pr_chgtype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The difference of an instance between two configurations. Instances are matched by their
 * decomposition path; an instance that only one configuration has is C_NEW (only the second) or
 * C_DELETED (only the first), one whose fields or values differ is C_UPDATED, one that differs in
 * its author only is C_AUTH_UPDATED.
 */
public class cfg_inst_delta implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final Integer m_inst_1_id;
  private final Integer m_inst_2_id;
  private final String m_decomp_path;
  private final String m_author;
  private final statc_pr_chgtype m_change_type;
  private final ArrayList m_inst_deltas;
  private final ArrayList m_value_deltas;

  public cfg_inst_delta(Integer inst_1_id, Integer inst_2_id, String decomp_path, String author,
                        statc_pr_chgtype change_type, ArrayList inst_deltas, ArrayList value_deltas)
  {
    m_inst_1_id = inst_1_id;
    m_inst_2_id = inst_2_id;
    m_decomp_path = decomp_path;
    m_author = author;
    m_change_type = change_type;
    m_inst_deltas = inst_deltas;
    m_value_deltas = value_deltas;
  }

  /**
   * @return the id in the first configuration, or null
   */
  public Integer get_inst_1_id()
  {
    return m_inst_1_id;
  }

  /**
   * @return the id in the second configuration, or null
   */
  public Integer get_inst_2_id()
  {
    return m_inst_2_id;
  }

  /**
   * @return the position numbers from the root to the instance, separated by "/"
   */
  public String get_decomp_path()
  {
    return m_decomp_path;
  }

  public String get_author()
  {
    return m_author;
  }

  public statc_pr_chgtype get_change_type()
  {
    return m_change_type;
  }

  /**
   * @return the field deltas (field_delta)
   */
  public Collection get_inst_deltas()
  {
    return m_inst_deltas;
  }

  /**
   * @return the value deltas (cfg_ext_val_delta)
   */
  public Collection get_value_deltas()
  {
    return m_value_deltas;
  }

  @Override
  public String toString()
  {
    return "inst delta(" + m_decomp_path + ", " + m_inst_1_id + ", " + m_inst_2_id + ", "
      + m_change_type + ")";
  }
}
