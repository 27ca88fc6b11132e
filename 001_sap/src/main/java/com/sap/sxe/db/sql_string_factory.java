package com.sap.sxe.db;

import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.sys.exc.exc_database_error;

import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the SQL statements of the table operations of db. Table and column names go into the
 * text; every value is a parameter (?), and get_sql_values / set_sql_values give the values of a
 * statement in the order of its parameters.
 * <p>
 * Conditions: the pairs on one column are joined with OR, the columns with AND. A pair whose value
 * is an array or a Collection matches any of the values (IN); a null value matches NULL. Ranges
 * are select options: the including ones of a column are joined with OR, the excluding ones are
 * each negated.
 */
public abstract class sql_string_factory
{
  private static final String[] C_OPERATORS = { "=", "<>", "!=", "<", "<=", ">", ">=", "LIKE", "NOT LIKE" };

  /** The name of a column as it goes into the statement text. */
  protected abstract String sql_identifier(String name);

  /** The name of a table as it goes into the statement text. */
  protected String sql_table(String table)
  {
    return sql_identifier(table);
  }

  /** SELECT projection FROM table WHERE ... ORDER BY sorting; no projection selects all columns. */
  public String get_sql_string_read_table(String table, sys_query_pair[] query_pairs,
                                          String[] projection, String[] sorting)
  {
    return get_sql_string_read_table(table, query_pairs, projection, sorting, null);
  }

  public String get_sql_string_read_table(String table, sys_query_pair[] query_pairs,
                                          String[] projection, String[] sorting, Ranges[] ranges)
  {
    StringBuffer sql = new StringBuffer("SELECT ");
    if (projection == null || projection.length == 0) {
      sql.append('*');
    } else {
      for (int i = 0; i < projection.length; i++) {
        sql.append(i == 0 ? "" : ", ").append(sql_identifier(projection[i]));
      }
    }
    sql.append(" FROM ").append(sql_table(table));
    append_where(sql, query_pairs, ranges, new ArrayList());
    if (sorting != null && sorting.length > 0) {
      sql.append(" ORDER BY ");
      for (int i = 0; i < sorting.length; i++) {
        sql.append(i == 0 ? "" : ", ").append(sql_identifier(sorting[i]));
      }
    }
    return sql.toString();
  }

  /** SELECT COUNT(*) FROM table WHERE ... */
  public String get_sql_string_row_count(String table, sys_query_pair[] query_pairs)
  {
    StringBuffer sql = new StringBuffer("SELECT COUNT(*) FROM ").append(sql_table(table));
    append_where(sql, query_pairs, null, new ArrayList());
    return sql.toString();
  }

  /** INSERT INTO table (names of the pairs) VALUES (?, ...) */
  public String get_sql_string_insert(String table, sys_query_pair[] values)
  {
    StringBuffer sql = new StringBuffer("INSERT INTO ").append(sql_table(table)).append(" (");
    StringBuffer parameters = new StringBuffer();
    for (int i = 0; i < values.length; i++) {
      sql.append(i == 0 ? "" : ", ").append(sql_identifier(values[i].sys_getName()));
      parameters.append(i == 0 ? "?" : ", ?");
    }
    return sql.append(") VALUES (").append(parameters).append(')').toString();
  }

  /** The parameter values of an insert. */
  public Object[] get_sql_values_insert(sys_query_pair[] values)
  {
    Object[] result = new Object[values.length];
    for (int i = 0; i < values.length; i++) {
      result[i] = sql_value(values[i].sys_getValue());
    }
    return result;
  }

  /** UPDATE table SET (names of new_values) = ? WHERE ... */
  public String get_sql_string_update(String table, sys_query_pair[] query_pairs, sys_query_pair[] new_values)
  {
    StringBuffer sql = new StringBuffer("UPDATE ").append(sql_table(table)).append(" SET ");
    for (int i = 0; i < new_values.length; i++) {
      sql.append(i == 0 ? "" : ", ").append(sql_identifier(new_values[i].sys_getName())).append(" = ?");
    }
    append_where(sql, query_pairs, null, new ArrayList());
    return sql.toString();
  }

  /** The parameter values of an update: the new values, then those of the conditions. */
  public Object[] get_sql_values_update(sys_query_pair[] query_pairs, sys_query_pair[] new_values)
  {
    List values = new ArrayList();
    for (int i = 0; i < new_values.length; i++) {
      values.add(sql_value(new_values[i].sys_getValue()));
    }
    append_where(new StringBuffer(), query_pairs, null, values);
    return values.toArray();
  }

  /** DELETE FROM table WHERE ... */
  public String get_sql_string_delete(String table, sys_query_pair[] query_pairs)
  {
    StringBuffer sql = new StringBuffer("DELETE FROM ").append(sql_table(table));
    append_where(sql, query_pairs, null, new ArrayList());
    return sql.toString();
  }

  /** The parameter values of the conditions of a read, count or delete, in their order. */
  public Object[] get_sql_values(sys_query_pair[] query_pairs, Ranges[] ranges)
  {
    List values = new ArrayList();
    append_where(new StringBuffer(), query_pairs, ranges, values);
    return values.toArray();
  }

  /** Binds the parameter values of the conditions to the statement. */
  public void set_sql_values(PreparedStatement statement, sys_query_pair[] query_pairs, Ranges[] ranges)
    throws SQLException
  {
    set_sql_values(statement, get_sql_values(query_pairs, ranges));
  }

  /** Binds the values to the parameters 1, 2, ... of the statement. */
  public static void set_sql_values(PreparedStatement statement, Object[] values) throws SQLException
  {
    for (int i = 0; i < values.length; i++) {
      statement.setObject(i + 1, values[i]);
    }
  }

  /** The value as it is bound to a parameter. */
  public static Object sql_value(Object value)
  {
    if (value instanceof sys_variant) {
      return ((sys_variant) value).sys_get_value();
    }
    if (value instanceof SAPTimestamp) {
      return new java.sql.Timestamp(((SAPTimestamp) value).getCalendar().getTimeInMillis());
    }
    if (value instanceof SAPDate) {
      return new java.sql.Date(((SAPDate) value).getCalendar().getTimeInMillis());
    }
    if (value instanceof Character) {
      return value.toString();
    }
    return value;
  }

  /** The values of a pair: several for an array or a Collection, else none (null value) or one. */
  static List values_of(Object value)
  {
    List result = new ArrayList();
    if (value instanceof Collection) {
      result.addAll((Collection) value);
    } else if (value != null && value.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(value); i++) {
        result.add(Array.get(value, i));
      }
    } else {
      result.add(value);
    }
    return result;
  }

  static boolean multiple_p(Object value)
  {
    return value instanceof Collection || (value != null && value.getClass().isArray());
  }

  static String operator(String op)
  {
    String upper = op == null ? "=" : op.trim().toUpperCase();
    for (int i = 0; i < C_OPERATORS.length; i++) {
      if (C_OPERATORS[i].equals(upper)) {
        return upper.equals("!=") ? "<>" : upper;
      }
    }
    throw new exc_database_error("unknown operator in query: " + op);
  }

  private void append_where(StringBuffer sql, sys_query_pair[] query_pairs, Ranges[] ranges, List values)
  {
    List conditions = new ArrayList();
    Map pairs_by_name = new LinkedHashMap();
    if (query_pairs != null) {
      for (int i = 0; i < query_pairs.length; i++) {
        if (query_pairs[i] == null) {
          continue;
        }
        String column = sql_identifier(query_pairs[i].sys_getName());
        List group = (List) pairs_by_name.get(column);
        if (group == null) {
          group = new ArrayList();
          pairs_by_name.put(column, group);
        }
        group.add(query_pairs[i]);
      }
    }
    for (Iterator it = pairs_by_name.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      List group = (List) entry.getValue();
      StringBuffer condition = new StringBuffer();
      for (int i = 0; i < group.size(); i++) {
        if (i > 0) {
          condition.append(" OR ");
        }
        append_pair(condition, (sys_query_pair) group.get(i), values);
      }
      conditions.add(group.size() > 1 ? "(" + condition + ")" : condition.toString());
    }
    if (ranges != null) {
      append_ranges(conditions, ranges, values);
    }
    for (int i = 0; i < conditions.size(); i++) {
      sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
    }
  }

  private void append_pair(StringBuffer condition, sys_query_pair pair, List values)
  {
    String column = sql_identifier(pair.sys_getName());
    String op = operator(pair.sys_getOperator());
    Object value = pair.sys_getValue();
    if (multiple_p(value)) {
      List all = values_of(value);
      if (all.isEmpty()) {
        condition.append(op.equals("<>") || op.equals("NOT LIKE") ? "1 = 1" : "1 = 0");
      } else if (op.equals("=") || op.equals("<>")) {
        condition.append(column).append(op.equals("=") ? " IN (" : " NOT IN (");
        for (int i = 0; i < all.size(); i++) {
          condition.append(i == 0 ? "?" : ", ?");
          values.add(sql_value(all.get(i)));
        }
        condition.append(')');
      } else {
        condition.append('(');
        for (int i = 0; i < all.size(); i++) {
          condition.append(i == 0 ? "" : (op.equals("NOT LIKE") ? " AND " : " OR ")).append(column).append(' ').append(op).append(" ?");
          values.add(sql_value(all.get(i)));
        }
        condition.append(')');
      }
    } else if (value == null && (op.equals("=") || op.equals("<>"))) {
      condition.append(column).append(op.equals("=") ? " IS NULL" : " IS NOT NULL");
    } else {
      condition.append(column).append(' ').append(op).append(" ?");
      values.add(sql_value(value));
    }
  }

  private void append_ranges(List conditions, Ranges[] ranges, List values)
  {
    // Include conditions are grouped by column, exclude conditions stand alone; the texts go out
    // in the order includes, then excludes, and their values are collected in the same order.
    Map includes_by_name = new LinkedHashMap();
    List excludes = new ArrayList();
    for (int i = 0; i < ranges.length; i++) {
      if (ranges[i] == null) {
        continue;
      }
      if (Ranges.C_EXCLUDE.equalsIgnoreCase(ranges[i].getSign())) {
        excludes.add(ranges[i]);
      } else {
        String column = sql_identifier(ranges[i].getName());
        List group = (List) includes_by_name.get(column);
        if (group == null) {
          group = new ArrayList();
          includes_by_name.put(column, group);
        }
        group.add(ranges[i]);
      }
    }
    for (Iterator it = includes_by_name.values().iterator(); it.hasNext();) {
      List group = (List) it.next();
      StringBuffer condition = new StringBuffer();
      for (int i = 0; i < group.size(); i++) {
        condition.append(i == 0 ? "" : " OR ").append(range_condition((Ranges) group.get(i), values));
      }
      conditions.add(group.size() > 1 ? "(" + condition + ")" : condition.toString());
    }
    for (int i = 0; i < excludes.size(); i++) {
      conditions.add("NOT (" + range_condition((Ranges) excludes.get(i), values) + ")");
    }
  }

  private String range_condition(Ranges range, List values)
  {
    String column = sql_identifier(range.getName());
    String option = range.getOption().trim().toUpperCase();
    if (option.equals("BT") || option.equals("NB")) {
      values.add(sql_value(range.getLow()));
      values.add(sql_value(range.getHigh()));
      return column + (option.equals("BT") ? " BETWEEN ? AND ?" : " NOT BETWEEN ? AND ?");
    }
    if (option.equals("CP") || option.equals("NP")) {
      values.add(String.valueOf(range.getLow()).replace('*', '%').replace('+', '_'));
      return column + (option.equals("CP") ? " LIKE ?" : " NOT LIKE ?");
    }
    String op;
    if (option.equals("EQ")) {
      op = "=";
    } else if (option.equals("NE")) {
      op = "<>";
    } else if (option.equals("LT")) {
      op = "<";
    } else if (option.equals("LE")) {
      op = "<=";
    } else if (option.equals("GT")) {
      op = ">";
    } else if (option.equals("GE")) {
      op = ">=";
    } else {
      throw new exc_database_error("unknown range option: " + range.getOption());
    }
    values.add(sql_value(range.getLow()));
    return column + " " + op + " ?";
  }
}
