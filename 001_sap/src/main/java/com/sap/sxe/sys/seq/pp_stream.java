package com.sap.sxe.sys.seq;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * The stream that objects print their dumps (pretty prints) to.
 */
public class pp_stream extends PrintWriter
{
  public pp_stream(Writer out)
  {
    super(out, true);
  }

  public pp_stream(OutputStream out)
  {
    super(out, true);
  }
}
