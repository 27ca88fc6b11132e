/*
 * Checks the SQL text and bind values built from query pairs and ranges. Each condition becomes a
 * placeholder whose value comes back in placeholder order, and an unknown operator is refused.
 */
package com.sap.sxe.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.sxe.sql_string_factory_opensql;
import com.sap.sxe.sys.exc.exc_database_error;

import org.junit.jupiter.api.Test;

class sql_string_factoryTest
{
  private final sql_string_factory factory = new sql_string_factory_opensql(null);

  @Test
  void pairsOnOneColumnAreJoinedWithOrAndColumnsWithAnd()
  {
    sys_query_pair[] pairs = {
        new sys_query_pair("kbname", "A"),
        new sys_query_pair("VERSION", "1", "<="),
        new sys_query_pair("KBNAME", "B") };
    // Table and column names are upper-cased. The two KBNAME pairs are grouped in parentheses and
    // joined by OR, even though the VERSION pair sits between them, and the group is joined to
    // VERSION by AND.
    assertEquals("SELECT KBID, VERSION FROM COMM_CFGKB WHERE (KBNAME = ? OR KBNAME = ?) AND VERSION <= ? ORDER BY VERSION",
                 factory.get_sql_string_read_table("comm_cfgkb", pairs, new String[] { "KBID", "VERSION" },
                                                   new String[] { "VERSION" }));
    // The values follow the placeholders, so the grouped column's values come first rather than
    // following the order of the pairs.
    assertArrayEquals(new Object[] { "A", "B", "1" }, factory.get_sql_values(pairs, null));
  }

  @Test
  void arraysBecomeInListsAndNullBecomesIsNull()
  {
    sys_query_pair[] pairs = {
        new sys_query_pair("KBID", new int[] { 3, 4 }),
        new sys_query_pair("LOGSYS", null),
        new sys_query_pair("ACTIVE", new String[0]) };
    // An int array becomes IN with one placeholder per element. Null becomes IS NULL with no
    // value, and an empty array becomes 1 = 0, which matches no row.
    assertEquals("SELECT * FROM T WHERE KBID IN (?, ?) AND LOGSYS IS NULL AND 1 = 0",
                 factory.get_sql_string_read_table("T", pairs, null, null));
    assertArrayEquals(new Object[] { 3, 4 }, factory.get_sql_values(pairs, null));
    // A negated operator on an array joins its conditions with AND instead of OR, so X must match
    // neither pattern.
    sys_query_pair[] patterns = { new sys_query_pair("X", new String[] { "A%", "B%" }, "NOT LIKE") };
    assertEquals("SELECT * FROM T WHERE (X NOT LIKE ? AND X NOT LIKE ?)",
                 factory.get_sql_string_read_table("T", patterns, null, null));
  }

  @Test
  void rangesIncludeBetweenAndExcludePatterns()
  {
    Ranges[] ranges = {
        new Ranges("X", "E", "CP", "A*", null),
        new Ranges("Y", "I", "BT", 1, 5) };
    // Including ranges come before excluding ones, which are wrapped in NOT, and the * of the CP
    // pattern becomes %.
    assertEquals("SELECT * FROM T WHERE Y BETWEEN ? AND ? AND NOT (X LIKE ?)",
                 factory.get_sql_string_read_table("T", null, null, null, ranges));
    // The bind values keep the same order: 1 and 5 for BETWEEN, then the converted pattern.
    assertArrayEquals(new Object[] { 1, 5, "A%" }, factory.get_sql_values(null, ranges));
  }

  @Test
  void unknownOperatorIsRejected()
  {
    // An operator outside the known set raises exc_database_error instead of being written into
    // the SQL.
    sys_query_pair[] pairs = { new sys_query_pair("X", "1", "; DROP") };
    assertThrows(exc_database_error.class, () -> factory.get_sql_string_read_table("T", pairs, null, null));
  }
}
