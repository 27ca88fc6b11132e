package com.sap.sxe.util.jco;

import com.sap.conn.jco.JCoTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Helpers for remote calls: moving long texts into byte tables, and the properties of the
 * engine's JCo destination.
 */
public final class JcoUtils
{
  /** Destination type of a client destination (file NAME.jcoDestination). */
  public static final String IPC_DESTINATION_TYPE_RFC = "RFC";
  /** Destination type of a server (file NAME.jcoServer). */
  public static final String IPC_DESTINATION_TYPE_SERVER = "SERVER";
  /** The name of the engine's destination. */
  public static final String IPC_DESTINATION_NAME = "IPC";

  /** The length of a line of a byte table. */
  public static final int C_LINE_LENGTH = 255;

  private JcoUtils()
  {
  }

  /**
   * Appends the text, encoded in UTF-16BE, to the table: one row per line of C_LINE_LENGTH bytes
   * (the last one shorter), in the first field of the row.
   */
  public static void convStringToByteArrayTableUTF16BE(String text, JCoTable table)
    throws UnsupportedEncodingException
  {
    byte[] bytes = text.getBytes("UTF-16BE");
    for (int start = 0; start < bytes.length; start += C_LINE_LENGTH) {
      int length = Math.min(C_LINE_LENGTH, bytes.length - start);
      byte[] line = new byte[length];
      System.arraycopy(bytes, start, line, 0, length);
      table.appendRow();
      table.lastRow();
      table.setValue(0, line);
    }
  }

  /**
   * The properties of the destination: read from the file NAME.jcoDestination (type RFC) or
   * NAME.jcoServer (type SERVER) in the working directory, else from the class path.
   */
  public static Properties getJCoProperties(String type, String name) throws IOException
  {
    String file = name + (IPC_DESTINATION_TYPE_SERVER.equals(type) ? ".jcoServer" : ".jcoDestination");
    Properties result = new Properties();
    InputStream in;
    if (new File(file).isFile()) {
      in = new FileInputStream(file);
    } else {
      in = JcoUtils.class.getResourceAsStream("/" + file);
    }
    if (in == null) {
      throw new IOException("no properties of destination " + name + " (" + file + ")");
    }
    try {
      result.load(in);
    } finally {
      in.close();
    }
    return result;
  }
}
