package com.sap.sxe.trc;

/**
 * Selects the traceable objects whose messages are traced. It is created by class name and set
 * up from a key (fill_data).
 */
public interface trc_filter_obj
{
  /** Sets the filter up from its key. */
  public void fill_data(String key);

  /** True if messages about the object pass the filter. */
  public boolean matches_traceable_obj_p(trc_traceable_obj object);
}
