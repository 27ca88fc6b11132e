/*
 * Pairs a module name with an object filter and compares and hashes the pair by its contents, so
 * equal pairs can be found in collections.
 */
package com.sap.sxe.trc.imp;

import com.sap.sxe.trc.trc_filter_obj;

import java.io.Serializable;

/**
 * A module with the object filter that selects the objects traced in it.
 */
public class trc_module_obj implements Serializable
{
  private static final long serialVersionUID = 1L;

  final String module;
  final trc_filter_obj object;

  public trc_module_obj(String module, trc_filter_obj object)
  {
    this.module = module;
    this.object = object;
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof trc_module_obj)) {
      return false;
    }
    trc_module_obj o = (trc_module_obj) other;
    // A null field matches only null, and a non-null field uses its own equals, so two pairs are
    // equal only if both parts match.
    return (module == null ? o.module == null : module.equals(o.module))
        && (object == null ? o.object == null : object.equals(o.object));
  }

  public int hashCode()
  {
    // Uses module hash times 31 plus object hash, with 0 for a null part, which keeps it
    // consistent with equals.
    return (module == null ? 0 : module.hashCode()) * 31 + (object == null ? 0 : object.hashCode());
  }
}
