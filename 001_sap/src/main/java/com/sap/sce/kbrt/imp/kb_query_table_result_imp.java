package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_query_table_result;
import com.sap.sce.kbrt.kb_table;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

/**
 * The result of a query on a table access: the matching rows of the table, seen through the
 * requested columns. The rows are the rows of the table; column i of the result is column
 * column_indices[i] of the rows.
 */
public class kb_query_table_result_imp implements kb_query_table_result
{
  private final kb_table_access_imp m_table_access;
  private final int[] m_column_indices;
  private final kb_cstic_imp[] m_column_cstics;
  private final vector m_rows;

  public kb_query_table_result_imp(kb_table_access_imp table_access, int[] column_indices,
                                   kb_cstic_imp[] column_cstics, vector rows)
  {
    m_table_access = table_access;
    m_column_indices = column_indices;
    m_column_cstics = column_cstics;
    m_rows = rows;
  }

  public int kb_get_column_count()
  {
    return m_column_cstics.length;
  }

  public int kb_get_row_count()
  {
    return m_rows.length();
  }

  public kb_cstic kb_column(int i)
  {
    return m_column_cstics[i];
  }

  /**
   * @return the value of the row in the column of the result
   */
  public bdt_value kb_elt(int row, int column)
  {
    return (bdt_value) ((vector) m_rows.elementAt(row)).elementAt(m_column_indices[column]);
  }

  /**
   * @return a result with the same rows, sorted by the columns of the characteristics in the
   *         order given (a missing value first); characteristics that are no column are ignored
   */
  public kb_query_table_result kb_sort(kb_cstic_seq order)
  {
    int[] sort_columns = new int[order.length()];
    int count = 0;
    for (Enumeration e = order.elements(); e.hasMoreElements();) {
      Object cstic = e.nextElement();
      for (int i = 0; i < m_column_cstics.length; i++) {
        if (m_column_cstics[i] == cstic) {
          sort_columns[count++] = m_column_indices[i];
          break;
        }
      }
    }
    final int[] keys = new int[count];
    System.arraycopy(sort_columns, 0, keys, 0, count);

    Object[] rows = new Object[m_rows.length()];
    m_rows.copy_into(rows);
    Arrays.sort(rows, new Comparator() {
      public int compare(Object o1, Object o2)
      {
        for (int k = 0; k < keys.length; k++) {
          bdt_value v1 = (bdt_value) ((vector) o1).elementAt(keys[k]);
          bdt_value v2 = (bdt_value) ((vector) o2).elementAt(keys[k]);
          if (v1 == v2 || (v1 != null && v1.equals(v2)))
            continue;
          if (v1 == null)
            return -1;
          if (v2 == null)
            return 1;
          if (v1.lt(v2))
            return -1;
          if (v2.lt(v1))
            return 1;
        }
        return 0;
      }
    });
    vector sorted = new vector(rows.length);
    for (int i = 0; i < rows.length; i++)
      sorted.pushz(rows[i]);
    return new kb_query_table_result_imp(m_table_access, m_column_indices, m_column_cstics, sorted);
  }

  public kb_table kb_get_table_access()
  {
    return m_table_access;
  }
}
