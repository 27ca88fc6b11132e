package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.imp.pms.kbrti_pms_code;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Loads the predicate code of the dependencies of a pattern matching net.
 */
public interface kbrti_eval_loader
{
  /**
   * Loads code from a stream (a net blob).
   */
  public kbrti_pms_code kb_load_code(DataInputStream stream, int code_id, kbrti_pms_segment segment)
    throws IOException;

  /**
   * Loads code from raw term data: three ints (op, arg1, arg2) per term.
   */
  public kbrti_pms_code kb_load_code(int term_count, int[] term_type_array, int[] raw_data,
                                     int code_id, kbrti_pms_segment segment);
}
