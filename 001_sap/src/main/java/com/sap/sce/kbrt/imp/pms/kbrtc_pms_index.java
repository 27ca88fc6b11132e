package com.sap.sce.kbrt.imp.pms;

import java.io.Serializable;

/**
 * An access index of the memory of a node: the memory is indexed by a column of its facts.
 */
public abstract class kbrtc_pms_index implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final int m_no;

  protected kbrtc_pms_index(int no)
  {
    m_no = no;
  }

  /**
   * @return the number of the index among the indexes of its node
   */
  public int kbrt_pms_index_no()
  {
    return m_no;
  }

  /**
   * @return the column of the fact the index keys by (1 instance, 4 binding)
   */
  public abstract int kbrt_pms_index_fact_col();
}
