package com.sap.sxe.sys.seq;

import java.io.ObjectStreamException;

/**
 * The class of the shared empty list cons_cell.C_NIL. Reading one from a stream gives C_NIL again.
 */
public final class nil_cons_cell extends cons_cell
{
  private static final long serialVersionUID = 1L;

  nil_cons_cell()
  {
    super(C_NIL_CAR, null);
  }

  private Object readResolve() throws ObjectStreamException
  {
    return C_NIL;
  }
}
