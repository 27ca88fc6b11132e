/*
 * Checks range and generic lookups on an in-memory table with columns A and B. The primary index
 * must be created before range queries, and a generic query only succeeds once an index fitting
 * its columns exists.
 */
package com.sap.sxe.sys.seq.idx.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.seq.idx.index_query_pair;
import com.sap.sxe.sys.seq.idx.result_set;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.imp.int_value_imp;

import org.junit.jupiter.api.Test;

class index_base_impTest
{
  private static vector row(int a, int b)
  {
    vector row = new vector();
    row.push(int_value_imp.get_int_value(a));
    row.push(int_value_imp.get_int_value(b));
    return row;
  }

  /**
   * Wraps a column name and an int value as one query condition.
   */
  private static index_query_pair pair(String column, int value)
  {
    return new index_query_pair_imp(column, (comparable) int_value_imp.get_int_value(value));
  }

  private static index_base_imp base()
  {
    // The rows as (A, B) are (2,1), (1,2), (2,0) and (3,3).
    vector rows = new vector();
    rows.push(row(2, 1));
    rows.push(row(1, 2));
    rows.push(row(2, 0));
    rows.push(row(3, 3));
    return new index_base_imp("T", new String[] { "A", "B" }, rows);
  }

  @Test
  void primaryIndexAnswersRangeQueries()
  {
    index_base_imp base = base();
    base.create_primary_index();
    // Ordered by A and then B, the rows at or above (2,1) are (2,1) and (3,3), and the rows below
    // it are (1,2) and (2,0).
    assertEquals(2, base.get_rows_ge(new index_query_pair[] { pair("A", 2), pair("B", 1) }).get_rows().size());
    assertEquals(2, base.get_rows_lt(new index_query_pair[] { pair("A", 2), pair("B", 1) }).get_rows().size());
    // A query that starts at B leaves out the leading column A, so the primary index cannot answer
    // it and null comes back. The same happens when only the lower bound of a range lacks A.
    assertNull(base.get_rows_ge(new index_query_pair[] { pair("B", 1) }));
    assertNull(base.get_rows_gelt(new index_query_pair[] { pair("B", 1) },
                                  new index_query_pair[] { pair("A", 2), pair("B", 1) }));
  }

  @Test
  void genericQueryNeedsAFittingIndex()
  {
    index_base_imp base = base();
    base.create_primary_index();
    result_set none = base.get_rows_generic(new index_query_pair[] { pair("B", 1) });
    // With no fitting index the generic query still returns a result set, flagged by
    // no_index_found_p.
    assertTrue(none.no_index_found_p());
    // Once an index on B exists, the same query finds the single row with B = 1, and the path info
    // records which index was used.
    base.create_index(new String[] { "B" });
    result_set found = base.get_rows_generic(new index_query_pair[] { pair("B", 1) });
    assertEquals(1, found.get_rows().size());
    assertEquals(" T~1", found.get_path_info());
  }
}
