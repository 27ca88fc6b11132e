package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised when the engine finds itself in a state it must never be in. It names the place (usually
 * the method) and up to four objects that describe the state; the arguments are kept so that a
 * caller can tell the cases apart (e.g. by m_arg1). A Throwable among the arguments becomes the
 * cause.
 */
public class exc_internal_error extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public final String m_where;
  public final Object m_arg1;
  public final Object m_arg2;
  public final Object m_arg3;
  public final Object m_arg4;

  public exc_internal_error(String where)
  {
    this(where, null, null, null, null);
  }

  public exc_internal_error(Throwable cause)
  {
    super(cause);
    m_where = null;
    m_arg1 = cause;
    m_arg2 = null;
    m_arg3 = null;
    m_arg4 = null;
  }

  public exc_internal_error(String where, Object arg1)
  {
    this(where, arg1, null, null, null);
  }

  public exc_internal_error(String where, Object arg1, Object arg2)
  {
    this(where, arg1, arg2, null, null);
  }

  public exc_internal_error(String where, Object arg1, Object arg2, Object arg3)
  {
    this(where, arg1, arg2, arg3, null);
  }

  public exc_internal_error(String where, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    super(message(where, new Object[] {arg1, arg2, arg3, arg4}),
          cause(new Object[] {arg1, arg2, arg3, arg4}));
    m_where = where;
    m_arg1 = arg1;
    m_arg2 = arg2;
    m_arg3 = arg3;
    m_arg4 = arg4;
  }

  private static String message(String where, Object[] args)
  {
    StringBuffer result = new StringBuffer(String.valueOf(where));
    String separator = ": ";
    for (int i = 0; i < args.length; i++) {
      if (args[i] != null) {
        result.append(separator).append(args[i]);
        separator = ", ";
      }
    }
    return result.toString();
  }

  private static Throwable cause(Object[] args)
  {
    for (int i = args.length - 1; i >= 0; i--) {
      if (args[i] instanceof Throwable) {
        return (Throwable) args[i];
      }
    }
    return null;
  }
}
