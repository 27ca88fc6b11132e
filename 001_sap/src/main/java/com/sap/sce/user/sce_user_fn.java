package com.sap.sce.user;

import java.io.Serializable;

/**
 * A user function (pFunction) of the knowledge base. The engine finds the implementation by the
 * name of the function (a class of this package) and calls execute with the arguments of the
 * call; the function reads and sets the argument values through fn_args.
 */
public interface sce_user_fn extends Serializable
{
  /**
   * @param args the arguments of the call
   * @param context the configuration the function is called in
   * @return false if the function fails, which makes the calling condition false
   */
  public boolean execute(fn_args args, Object context);
}
