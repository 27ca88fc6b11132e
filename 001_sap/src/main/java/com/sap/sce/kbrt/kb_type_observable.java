package com.sap.sce.kbrt;

import com.sap.sce.kbrt.imp.kb_object_input_stream;
import com.sap.sxe.sys.language;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The type of an instance as an observable: facts about the type (specializations) are stated
 * about the single instance C_TYPE.
 */
public final class kb_type_observable implements kb_observable, Serializable
{
  private static final long serialVersionUID = 1L;

  public static final kb_type_observable C_TYPE = new kb_type_observable();

  private static final String C_TEXT = "TYPE";

  private kb_type_observable()
  {
  }

  public String expl_get_text()
  {
    return C_TEXT;
  }

  public String expl_get_text(language lang)
  {
    return C_TEXT;
  }

  /**
   * Writes the type code only; kb_object_input_stream.kb_load_observable reads it back as C_TYPE.
   */
  public void util_save(ObjectOutputStream out) throws IOException
  {
    out.writeInt(kb_object_input_stream.C_OBSERVABLE_TYPE_INT);
  }

  @Override
  public String toString()
  {
    return C_TEXT;
  }

  private Object readResolve() throws ObjectStreamException
  {
    return C_TYPE;
  }
}
