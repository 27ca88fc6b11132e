/*
 * Checks that the flat-file database reads a tab-separated table file whose first line names the
 * columns, filters rows by query pairs, sorts them and returns only the requested columns.
 */
package com.sap.sxe.db.imp.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class db_flat_file_accessTest
{
  @Test
  void readsFiltersSortsAndProjectsATableFile() throws Exception
  {
    Path dir = Files.createTempDirectory("flat_files");
    // The file is found under the table name followed by ".txt" in the directory given below.
    Files.write(new File(dir.toFile(), "COMM_CFGKB.txt").toPath(),
                ("KBNAME\tVERSION\tKBID\n" + "B\t2\t20\n" + "A\t1\t10\n" + "A\t3\t30\n" + "C\t1\t40\n")
                    .getBytes(StandardCharsets.UTF_8));
    db_flat_file_access db = db_flat_file_access.getFlatFileAccessDb(dir.toString());
    // The two KBNAME pairs are alternatives, and the VERSION pair must hold as well. B/2 and A/1
    // pass, A/3 fails VERSION <= 2, and C fails the name.
    sys_query_pair[] query = {
        new sys_query_pair("KBNAME", "A"), new sys_query_pair("KBNAME", "B"),
        new sys_query_pair("VERSION", "2", "<=") };
    // Sorted by KBNAME and then VERSION, A/1 with KBID 10 precedes B/2 with KBID 20. Only KBID is
    // returned, at position 0.
    res result = db.db_read_table("COMM_CFGKB", query, new String[] { "KBID" }, new String[] { "KBNAME", "VERSION" });
    assertEquals(Integer.valueOf(10), result.db_get_row_element_int(0));
    assertEquals(true, result.db_next_row_p());
    assertEquals(Integer.valueOf(20), result.db_get_row_element_int(0));
    assertFalse(result.db_next_row_p());
    // An int array matches any of its elements, and only KBID 40 exists, so the count is 1.
    assertEquals(1, db.db_row_count("COMM_CFGKB", new sys_query_pair[] { new sys_query_pair("KBID", new int[] { 40, 50 }) }));
    // When no row matches, the read returns null instead of an empty result.
    assertNull(db.db_read_table("COMM_CFGKB", new sys_query_pair[] { new sys_query_pair("KBNAME", "X") }, null));
    Files.delete(dir.resolve("COMM_CFGKB.txt"));
    Files.delete(dir);
  }
}
