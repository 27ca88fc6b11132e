/*
 * Copies the rows of an index base once, sorts them by the index columns, and answers range and
 * equality queries by binary search over the sorted copy. The query methods return subList views
 * of it. lower_bound and upper_bound find the borders, compare_key compares a row's leading key
 * columns with the query values, and compare_values orders two single values.
 */
package com.sap.sxe.sys.seq.idx.imp;

import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.seq.idx.sorted_index;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The rows of an index base sorted by the index columns. A row is a java.util.List or an Object[]
 * of column values; values compare by com.sap.sxe.sys.comparable (else java.lang.Comparable),
 * null before every other value.
 */
public class sorted_index_imp implements sorted_index
{
  private final String m_name;
  private final String[] m_columns;
  /** Position in the row of each index column. */
  private final int[] m_row_positions;
  private final List m_sorted_rows;

  public sorted_index_imp(index_base_imp base, String[] idx_columns, int counter)
  {
    // A base named T with counter 2 gives "T~2".
    m_name = base.get_name() + "~" + counter;
    m_columns = idx_columns;
    m_row_positions = new int[idx_columns.length];
    for (int i = 0; i < idx_columns.length; i++) {
      // value() later reads each key column from the row at this position.
      m_row_positions[i] = base.get_column_idx(idx_columns[i]);
    }
    // The index holds the base's rows as they are here and is not kept in step with the base.
    m_sorted_rows = new ArrayList(base.get_rows());
    Collections.sort(m_sorted_rows, new Comparator() {
      public int compare(Object row1, Object row2)
      {
        // The order is lexicographic: the first index column whose values differ decides.
        for (int i = 0; i < m_row_positions.length; i++) {
          int result = compare_values(value(row1, i), value(row2, i));
          if (result != 0) {
            return result;
          }
        }
        return 0;
      }
    });
  }

  public String get_name()
  {
    return m_name;
  }

  public int get_column_index(String column)
  {
    for (int i = 0; i < m_columns.length; i++) {
      if (m_columns[i].equals(column)) {
        return i;
      }
    }
    return -1;
  }

  public boolean has_fitting_columns_p(Collection columns)
  {
    if (columns.size() > m_columns.length) {
      return false;
    }
    // Fitting means the query columns are exactly the leading index columns, in any order. Index
    // (A B C) fits {B A} but not {A C}.
    return new HashSet(Arrays.asList(m_columns).subList(0, columns.size())).equals(new HashSet(columns));
  }

  public Collection get_sorted_rows()
  {
    return Collections.unmodifiableList(m_sorted_rows);
  }

  public Collection get_ge(comparable[] values)
  {
    // Rows are compared only on the values.length leading key columns.
    return m_sorted_rows.subList(lower_bound(values), m_sorted_rows.size());
  }

  public Collection get_lt(comparable[] values)
  {
    return m_sorted_rows.subList(0, lower_bound(values));
  }

  public Collection get_gelt(comparable[] low, comparable[] high)
  {
    int from = lower_bound(low);
    // Taking max keeps to at or above from, so subList does not fail when high sorts below low.
    // Bounds 5 and 3 give an empty view at 5.
    int to = Math.max(from, lower_bound(high));
    return m_sorted_rows.subList(from, to);
  }

  public Collection get_generic(comparable[] values)
  {
    // The view spans the rows whose leading columns equal the values. Keys (1)(2)(2)(3) with value
    // 2 give positions 1 and 2.
    return m_sorted_rows.subList(lower_bound(values), upper_bound(values));
  }

  /** The first position whose row key is not less than the values. */
  private int lower_bound(comparable[] values)
  {
    int low = 0;
    int high = m_sorted_rows.size();
    while (low < high) {
      // The unsigned shift halves the sum correctly even if it overflows int.
      int middle = (low + high) >>> 1;
      if (compare_key(m_sorted_rows.get(middle), values) < 0) {
        low = middle + 1;
      } else {
        high = middle;
      }
    }
    return low;
  }

  /** The first position whose row key is greater than the values. */
  private int upper_bound(comparable[] values)
  {
    int low = 0;
    int high = m_sorted_rows.size();
    while (low < high) {
      int middle = (low + high) >>> 1;
      if (compare_key(m_sorted_rows.get(middle), values) <= 0) {
        low = middle + 1;
      } else {
        high = middle;
      }
    }
    return low;
  }

  /** Compares the first values.length columns of the key of the row with the values. */
  private int compare_key(Object row, comparable[] values)
  {
    // A shorter query compares only its prefix, and query values beyond the index columns are
    // ignored.
    for (int i = 0; i < values.length && i < m_row_positions.length; i++) {
      int result = compare_values(value(row, i), values[i]);
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  private Object value(Object row, int key_position)
  {
    int position = m_row_positions[key_position];
    if (row instanceof Object[]) {
      return ((Object[]) row)[position];
    }
    return ((List) row).get(position);
  }

  static int compare_values(Object v1, Object v2)
  {
    if (v1 == v2) {
      return 0;
    }
    // null sorts before every other value.
    if (v1 == null) {
      return -1;
    }
    if (v2 == null) {
      return 1;
    }
    if (v1 instanceof comparable) {
      if (((comparable) v1).lt(v2)) {
        return -1;
      }
      // If v1.lt(v2) fails and v2 is not a comparable, the two count as equal.
      return (v2 instanceof comparable && ((comparable) v2).lt(v1)) ? 1 : 0;
    }
    // Neither value is a comparable here, so v1 must be a java.lang.Comparable.
    return ((Comparable) v1).compareTo(v2);
  }
}
