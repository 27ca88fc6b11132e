package com.sap.sce.kbrt.contentDetermination;

import com.sap.sce.kbrt.imp.kb_subkb_imp;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_table;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;

/**
 * Finds the columns of a content determination table (a variant table of the knowledge base that
 * holds model content, e.g. prioritized defaults) and reads its rows.
 */
public class kb_content_determination_manager
{
  private final kb_subkb_imp m_kb;

  public kb_content_determination_manager(kb_subkb_imp kb)
  {
    m_kb = kb;
  }

  /**
   * @return for each characteristic name the column of the table that holds it, null where the
   *         table has no such column
   */
  public Integer[] getContentDeterminationCsticIndexes(kb_table content_table, String[] column_cstic_names)
  {
    Integer[] result = new Integer[column_cstic_names.length];
    hashtable columns = content_table.kb_get_columns();
    for (int i = 0; i < column_cstic_names.length; i++) {
      kb_cstic cstic = content_table.kb_has_cstic_p(column_cstic_names[i]);
      if (cstic == null)
        cstic = m_kb.kb_get_cstic(column_cstic_names[i]);
      Object column = (cstic == null || columns == null) ? null : columns.find(cstic);
      result[i] = (Integer) column;
    }
    return result;
  }

  /**
   * @return true if every characteristic has a column
   */
  public boolean columnCsticsAreIndexed(Integer[] cstic_indexes)
  {
    for (int i = 0; i < cstic_indexes.length; i++) {
      if (cstic_indexes[i] == null)
        return false;
    }
    return true;
  }

  /**
   * @return the values of a row, in column order
   */
  public bdt_value[] getRowCsticValues(vector row)
  {
    bdt_value[] result = new bdt_value[row.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = (bdt_value) row.elementAt(i);
    return result;
  }
}
