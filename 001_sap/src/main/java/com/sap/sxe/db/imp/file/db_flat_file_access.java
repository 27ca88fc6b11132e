/*
 * Serves table reads from tab-separated text files in place of a JDBC database, by overriding the
 * read path of db. Each read loads the whole table file through read_file, keeps the rows that
 * pass select (query pairs, then ranges), sorts them, cuts to the first row if asked, projects the
 * columns and wraps the string arrays in flat_file_res, a cursor over them. Row counts reuse the
 * same loading and filtering. Appends, changes, deletes and SQL execution throw, and the
 * transaction and close calls do nothing. Only the directory is kept between calls, so every read
 * parses the file again.
 */
package com.sap.sxe.db.imp.file;

import com.sap.sxe.db.Ranges;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.db.sys_variant;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.exc.exc_inconsistent_database;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A read-only db over flat files, used in test mode (Environment.set_flat_file_path). The
 * directory holds one file per table, named after the table with the extension ".txt", in UTF-8:
 * the first line holds the column names, each further line a row, the fields separated by tabs.
 * Conditions, projection and sorting work as with the database; values compare as numbers where
 * both sides are numbers, else as text (dates in the form YYYYMMDD).
 */
public class db_flat_file_access extends db
{
  public static final String C_FILE_EXTENSION = ".txt";

  private final File m_directory;

  protected db_flat_file_access(String path)
  {
    // There is no JDBC connection: m_conn stays null, and the reads, the count and the in-use
    // check are overridden to work on the directory instead.
    super(null);
    m_directory = new File(path);
  }

  /** The flat-file db of the directory. */
  public static db_flat_file_access getFlatFileAccessDb(String path)
  {
    return new db_flat_file_access(path);
  }

  /** The columns (first line) and rows of the table file. */
  private List[] read_file(String table)
  {
    // The file is the table name plus ".txt" inside the directory, e.g. table T100 reads T100.txt;
    // the name is used as given, with no change of case.
    File file = new File(m_directory, table + C_FILE_EXTENSION);
    if (!file.isFile()) {
      throw new exc_database_error("no flat file for table " + table + ": " + file);
    }
    List columns = new ArrayList();
    List rows = new ArrayList();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
      try {
        // The first line gives the column names; an empty file gives no columns and no rows.
        String line = reader.readLine();
        if (line != null) {
          columns.addAll(split(line));
        }
        while ((line = reader.readLine()) != null) {
          // Empty lines are skipped, so they never become rows.
          if (line.length() == 0) {
            continue;
          }
          List row = split(line);
          // Short rows are padded with empty fields up to the column count so every index returned
          // by column() is valid; extra fields beyond the header are kept but no column name
          // reaches them.
          while (row.size() < columns.size()) {
            row.add("");
          }
          rows.add(row);
        }
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      throw new exc_database_error("flat file for table " + table + " not readable: " + e.getMessage(), e);
    }
    // Index 0 holds the column names, index 1 the rows, each row a List of String fields.
    return new List[] { columns, rows };
  }

  /**
   * Splits at every tab and keeps empty fields: "a\t\tb" gives [a, "", b], a trailing tab gives a
   * trailing empty field, and an empty string gives one empty field. The loop runs to length
   * inclusive so the last field is added.
   */
  private static List split(String line)
  {
    List result = new ArrayList();
    int start = 0;
    for (int i = 0; i <= line.length(); i++) {
      if (i == line.length() || line.charAt(i) == '\t') {
        result.add(line.substring(start, i));
        start = i + 1;
      }
    }
    return result;
  }

  /**
   * Matches the name case-insensitively and takes the first hit; an unknown name throws, so a
   * misspelled condition, sort or projection column fails the whole read instead of being ignored.
   */
  private static int column(List columns, String name, String table)
  {
    for (int i = 0; i < columns.size(); i++) {
      if (((String) columns.get(i)).equalsIgnoreCase(name)) {
        return i;
      }
    }
    throw new exc_database_error("column " + name + " not in table " + table);
  }

  /**
   * The order is filter, sort, empty check, first-row cut, projection; sorting before the cut
   * makes first_row_only return the smallest row by the sort columns.
   */
  protected res dbx_read_table(String table, sys_query_pair[] query_pair, String[] projection,
                               String[] sorting, Ranges[] ranges, boolean first_row_only)
  {
    List[] file = read_file(table);
    final List columns = file[0];
    List rows = select(table, columns, file[1], query_pair, ranges);
    if (sorting != null && sorting.length > 0) {
      final int[] sort_columns = new int[sorting.length];
      for (int i = 0; i < sorting.length; i++) {
        sort_columns[i] = column(columns, sorting[i], table);
      }
      // Collections.sort is stable, so rows equal on every sort column keep their file order; each
      // sort column compares ascending through compare_values.
      Collections.sort(rows, new Comparator() {
        public int compare(Object r1, Object r2)
        {
          for (int i = 0; i < sort_columns.length; i++) {
            int result = compare_values((String) ((List) r1).get(sort_columns[i]),
                                        (String) ((List) r2).get(sort_columns[i]));
            if (result != 0) {
              return result;
            }
          }
          return 0;
        }
      });
    }
    // No matching row gives null rather than an empty result, as the JDBC read does, so callers
    // test for null.
    if (rows.isEmpty()) {
      return null;
    }
    if (first_row_only) {
      rows = rows.subList(0, 1);
    }
    String[] names;
    int[] positions;
    // Without a projection the result names are the header names of the file; with one, the names
    // are the projection strings as passed while the values come from the case-insensitively
    // matched file columns.
    if (projection == null || projection.length == 0) {
      names = (String[]) columns.toArray(new String[columns.size()]);
      positions = new int[names.length];
      for (int i = 0; i < positions.length; i++) {
        positions[i] = i;
      }
    } else {
      names = projection;
      positions = new int[projection.length];
      for (int i = 0; i < projection.length; i++) {
        positions[i] = column(columns, projection[i], table);
      }
    }
    List result_rows = new ArrayList(rows.size());
    for (Iterator it = rows.iterator(); it.hasNext();) {
      List row = (List) it.next();
      String[] values = new String[positions.length];
      for (int i = 0; i < positions.length; i++) {
        values[i] = (String) row.get(positions[i]);
      }
      result_rows.add(values);
    }
    return new flat_file_res(names, result_rows);
  }

  /**
   * Counts with the same filtering as a read, but no ranges, after reading the whole file.
   */
  public int db_row_count(String table, sys_query_pair[] query_pair)
  {
    List[] file = read_file(table);
    return select(table, file[0], file[1], query_pair, null).size();
  }

  private List select(String table, List columns, List rows, sys_query_pair[] query_pair, Ranges[] ranges)
  {
    // Pairs are grouped by column position in first-seen order: pairs on the same column are ORed,
    // groups are ANDed. E.g. A=1, A=2, B=x keeps a row whose A is 1 or 2 and whose B is x. Null
    // pairs are skipped.
    Map pairs_by_column = new LinkedHashMap();
    if (query_pair != null) {
      for (int i = 0; i < query_pair.length; i++) {
        if (query_pair[i] == null) {
          continue;
        }
        Integer position = Integer.valueOf(column(columns, query_pair[i].sys_getName(), table));
        List group = (List) pairs_by_column.get(position);
        if (group == null) {
          group = new ArrayList();
          pairs_by_column.put(position, group);
        }
        group.add(query_pair[i]);
      }
    }
    List result = new ArrayList();
    for (Iterator it = rows.iterator(); it.hasNext();) {
      List row = (List) it.next();
      boolean match = true;
      for (Iterator groups = pairs_by_column.entrySet().iterator(); match && groups.hasNext();) {
        Map.Entry entry = (Map.Entry) groups.next();
        String value = (String) row.get(((Integer) entry.getKey()).intValue());
        boolean any = false;
        for (Iterator pairs = ((List) entry.getValue()).iterator(); !any && pairs.hasNext();) {
          any = pair_matches(value, (sys_query_pair) pairs.next());
        }
        match = any;
      }
      // Ranges are only checked for rows that passed every pair group.
      if (match && ranges != null) {
        match = ranges_match(table, columns, row, ranges);
      }
      if (match) {
        result.add(row);
      }
    }
    return result;
  }

  private static boolean pair_matches(String value, sys_query_pair pair)
  {
    // The operator is upper-cased, so "like" works as "LIKE".
    String op = pair.sys_getOperator().toUpperCase();
    Object wanted = pair.sys_getValue();
    List wanted_values = new ArrayList();
    // A Collection or array value gives several candidates, as in an IN list; a single value, null
    // included, gives one candidate, and null becomes "" through text().
    if (wanted instanceof Collection) {
      wanted_values.addAll((Collection) wanted);
    } else if (wanted != null && wanted.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(wanted); i++) {
        wanted_values.add(Array.get(wanted, i));
      }
    } else {
      wanted_values.add(wanted);
    }
    // Positive operators succeed on the first matching candidate; "<>", "!=" and "NOT LIKE" fail
    // on the first matching candidate and succeed only if none match. E.g. value 3 with "<>" and
    // [1, 3] fails, with [1, 2] passes. With an empty collection the loop never runs: positive
    // operators fail, negated ones pass.
    boolean negated = op.equals("<>") || op.equals("!=") || op.equals("NOT LIKE");
    for (Iterator it = wanted_values.iterator(); it.hasNext();) {
      String other = text(it.next());
      boolean result;
      if (op.equals("=") || op.equals("<>") || op.equals("!=")) {
        result = compare_values(value, other) == 0;
      } else if (op.equals("<")) {
        result = compare_values(value, other) < 0;
      } else if (op.equals("<=")) {
        result = compare_values(value, other) <= 0;
      } else if (op.equals(">")) {
        result = compare_values(value, other) > 0;
      } else if (op.equals(">=")) {
        result = compare_values(value, other) >= 0;
      } else if (op.equals("LIKE") || op.equals("NOT LIKE")) {
        result = like(value, other);
      } else {
        throw new exc_database_error("unknown operator in query: " + pair.sys_getOperator());
      }
      if (negated && result) {
        // equal to or like one of the values: "<>" and "NOT LIKE" fail
        return false;
      }
      if (!negated && result) {
        return true;
      }
    }
    return negated;
  }

  private static boolean ranges_match(String table, List columns, List row, Ranges[] ranges)
  {
    // Include ranges are grouped by their column name exactly as written, ORed within a name and
    // ANDed across names; any sign other than E counts as include. An exclude hit rejects the row
    // at once. With no include ranges, a row passes unless excluded.
    Map includes = new LinkedHashMap();
    for (int i = 0; i < ranges.length; i++) {
      if (ranges[i] == null) {
        continue;
      }
      String value = (String) row.get(column(columns, ranges[i].getName(), table));
      boolean hit = range_matches(value, ranges[i]);
      if (Ranges.C_EXCLUDE.equalsIgnoreCase(ranges[i].getSign())) {
        if (hit) {
          return false;
        }
      } else {
        Boolean before = (Boolean) includes.get(ranges[i].getName());
        includes.put(ranges[i].getName(), Boolean.valueOf(hit || (before != null && before.booleanValue())));
      }
    }
    return !includes.containsValue(Boolean.FALSE);
  }

  private static boolean range_matches(String value, Ranges range)
  {
    String option = range.getOption().trim().toUpperCase();
    String low = text(range.getLow());
    if (option.equals("BT") || option.equals("NB")) {
      // BT is inclusive at both ends: low 10, high 20 accepts 10, 15 and 20; NB is its negation.
      boolean between = compare_values(value, low) >= 0 && compare_values(value, text(range.getHigh())) <= 0;
      return option.equals("BT") ? between : !between;
    }
    if (option.equals("CP") || option.equals("NP")) {
      // CP turns * into % and + into _ and then uses like, so AB* matches ABC; a % or _ already in
      // the low value also acts as a wildcard.
      boolean hit = like(value, low.replace('*', '%').replace('+', '_'));
      return option.equals("CP") ? hit : !hit;
    }
    // Every other option compares against low only; high is not read.
    int result = compare_values(value, low);
    if (option.equals("EQ")) {
      return result == 0;
    } else if (option.equals("NE")) {
      return result != 0;
    } else if (option.equals("LT")) {
      return result < 0;
    } else if (option.equals("LE")) {
      return result <= 0;
    } else if (option.equals("GT")) {
      return result > 0;
    } else if (option.equals("GE")) {
      return result >= 0;
    }
    throw new exc_database_error("unknown range option: " + range.getOption());
  }

  /** The text of a query value as the flat files hold it. */
  private static String text(Object value)
  {
    // A sys_variant is unwrapped first so its inner value gets the date, timestamp or boolean
    // formatting below, matching how the files store those values.
    if (value instanceof sys_variant) {
      value = ((sys_variant) value).sys_get_value();
    }
    if (value instanceof SAPTimestamp) {
      return ((SAPTimestamp) value).formatyyyyMMddHHmmss();
    }
    if (value instanceof SAPDate) {
      return ((SAPDate) value).formatYYYYMMDD();
    }
    if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue() ? "T" : "F";
    }
    return value == null ? "" : value.toString();
  }

  static int compare_values(String v1, String v2)
  {
    // Both sides are trimmed and null counts as "". If both parse as BigDecimal they compare as
    // numbers, ignoring scale: "1.0" equals "1" and "10" is greater than "9". Otherwise they
    // compare as text, so "" against "5" compares as text and comes first, and "10" comes before
    // "9a".
    String t1 = v1 == null ? "" : v1.trim();
    String t2 = v2 == null ? "" : v2.trim();
    try {
      return new BigDecimal(t1).compareTo(new BigDecimal(t2));
    } catch (NumberFormatException e) {
      return t1.compareTo(t2);
    }
  }

  /** SQL LIKE: % any text, _ one character. */
  static boolean like(String value, String pattern)
  {
    // Each ordinary character is quoted so regex signs stay literal, and String.matches needs the
    // whole trimmed value to match: "A%" matches "ABC", "A_" matches "AB" but not "ABC".
    StringBuffer regex = new StringBuffer();
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == '%') {
        regex.append(".*");
      } else if (c == '_') {
        regex.append('.');
      } else {
        regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
      }
    }
    return (value == null ? "" : value.trim()).matches(regex.toString());
  }

  private exc_database_error read_only()
  {
    return new exc_database_error("flat files are read only");
  }

  public Integer db_append_table(String table, sys_query_pair[] query_pair)
  {
    throw read_only();
  }

  public Integer db_modify_table(String table, sys_query_pair[] query_pair, sys_query_pair[] newVal)
  {
    throw read_only();
  }

  public Integer db_delete_table(String table, sys_query_pair[] query_pair)
  {
    throw read_only();
  }

  public void db_exec(String cmdSQL)
  {
    throw read_only();
  }

  public res db_exec_result(String cmdSQL)
  {
    throw new exc_database_error("flat files take no SQL");
  }

  /**
   * The db counts as in use while the directory exists, which is what dbx_ensure_open checks.
   */
  public boolean db_is_in_use()
  {
    return m_directory.isDirectory();
  }

  /**
   * Nothing is ever written, so there is nothing to commit or undo; db_is_in_trans stays false.
   */
  public void db_start_trans()
  {
  }

  public void db_commit()
  {
  }

  public void db_rollback()
  {
  }

  public void db_close()
  {
  }

  /** A result over rows read from a flat file; all columns are text. */
  static class flat_file_res extends res
  {
    private final List m_rows;
    /**
     * The cursor starts at 0, already on the first row, because dbx_read_table returns a result
     * only when at least one row exists.
     */
    private int m_row;

    flat_file_res(String[] column_names, List rows)
    {
      m_column_names = column_names;
      m_rows = rows;
      m_row = 0;
    }

    private String value(int column_index)
    {
      // Reading past the last row throws instead of returning a value.
      if (db_eof_p()) {
        throw new exc_database_error("no current row");
      }
      return ((String[]) m_rows.get(m_row))[column_index];
    }

    public boolean db_eof_p()
    {
      return m_row >= m_rows.size();
    }

    /**
     * Moves the cursor past the end, so db_eof_p becomes true.
     */
    public void db_finish()
    {
      m_row = m_rows.size();
    }

    public boolean db_first_row_p()
    {
      m_row = 0;
      return !db_eof_p();
    }

    public boolean db_next_row_p()
    {
      // The cursor stops at the row count, so repeated calls after the end keep returning false.
      if (m_row < m_rows.size()) {
        m_row++;
      }
      return !db_eof_p();
    }

    public int db_get_col_cnt()
    {
      return m_column_names.length;
    }

    public String db_get_col_name(int idx)
    {
      return m_column_names[idx];
    }

    public int db_get_col_type(int idx)
    {
      return C_STRING_TYPE;
    }

    public String db_get_row_element_as_string(int idx)
    {
      return db_get_row_element_string(idx);
    }

    public Boolean db_get_row_element_bool(int column_index)
    {
      // Empty means null; only "T" or "1" give true (case-sensitive), any other text gives false.
      String text = value(column_index).trim();
      if (text.length() == 0) {
        return null;
      }
      return Boolean.valueOf(text.equals("T") || text.equals("1"));
    }

    public boolean db_get_row_element_boolChar(int column_index)
    {
      String text = value(column_index).trim();
      // Empty or F in any case gives false, X or T in any case gives true; any other text throws.
      if (text.length() == 0 || text.equalsIgnoreCase("F")) {
        return false;
      }
      if (text.equalsIgnoreCase("X") || text.equalsIgnoreCase("T")) {
        return true;
      }
      throw new exc_inconsistent_database("value in column " + m_column_names[column_index]
          + " boolChar not {\"X\" \"x\" \" \" \"\" null}");
    }

    public char db_get_row_element_char(int column_index)
    {
      // The field is not trimmed: an empty field gives a space, and any field longer than one
      // character, spaces included, throws.
      String text = value(column_index);
      if (text.length() == 0) {
        return ' ';
      }
      if (text.length() != 1) {
        throw new exc_inconsistent_database("not char");
      }
      return text.charAt(0);
    }

    public SAPDate db_get_row_element_date(int column_index)
    {
      String text = value(column_index).trim();
      if (text.length() == 0) {
        return null;
      }
      try {
        return SAPDate.parseYYYYMMDD(text);
      } catch (IllegalArgumentException e) {
        throw new exc_inconsistent_database("db_get_row_element_date:" + e);
      }
    }

    public BigDecimal db_get_row_element_decimal(int column_index, int precision)
    {
      // The precision is not used; the value keeps the scale written in the file.
      return db_get_row_element_decimal(column_index);
    }

    public BigDecimal db_get_row_element_decimal(int column_index)
    {
      String text = value(column_index).trim();
      try {
        // An empty field reads as zero, not as null.
        return text.length() == 0 ? BigDecimal.ZERO : new BigDecimal(text);
      } catch (NumberFormatException e) {
        throw new exc_inconsistent_database("db_get_row_element_decimal", e);
      }
    }

    public Double db_get_row_element_double(int column_index)
    {
      String text = value(column_index).trim();
      try {
        // An empty field reads as 0.0.
        return Double.valueOf(text.length() == 0 ? 0.0 : Double.parseDouble(text));
      } catch (NumberFormatException e) {
        throw new exc_inconsistent_database("db_get_row_element_double", e);
      }
    }

    public Integer db_get_row_element_int(int column_index)
    {
      String text = value(column_index).trim();
      try {
        // An empty field reads as 0; a decimal such as "1.5" throws.
        return Integer.valueOf(text.length() == 0 ? 0 : Integer.parseInt(text));
      } catch (NumberFormatException e) {
        throw new exc_inconsistent_database("db_get_row_element_int", e);
      }
    }

    public InputStream db_get_row_element_stream(int column_index)
    {
      throw new exc_inconsistent_database("not implemented: db_get_row_element_stream");
    }

    public String db_get_row_element_string(int column_index)
    {
      return value(column_index).trim();
    }

    public String db_get_row_element_string_no_nulls(int column_index)
    {
      return value(column_index).trim();
    }

    public String db_get_row_element_string_nulls(int column_index)
    {
      // Unlike the two getters above, which return "", an empty or blank field gives null here.
      String text = value(column_index).trim();
      return text.length() == 0 ? null : text;
    }

    public SAPTimestamp db_get_row_element_timestamp(int column_index)
    {
      String text = value(column_index).trim();
      // An empty field gives null; unparsable text is reported as an inconsistent database.
      if (text.length() == 0) {
        return null;
      }
      try {
        return SAPTimestamp.parseDateOrTimestamp(text);
      } catch (IllegalArgumentException e) {
        throw new exc_inconsistent_database("db_get_row_element_timestamp", e);
      }
    }

    public boolean db_is_null_p(int column_index)
    {
      // A field of only spaces counts as null, the same test the null-returning getters use.
      return value(column_index).trim().length() == 0;
    }
  }
}
