package com.sap.sce.kbrt.imp;

/**
 * The load levels of a class: not yet in the hierarchy, in the hierarchy, fully loaded.
 */
public final class oo_class_load_level
{
  public static final int C_NOT_LOADED = 0;
  public static final int C_IN_HIERARCHY = 1;
  public static final int C_FULLY_LOADED = 2;

  private oo_class_load_level()
  {
  }

  public static String toString(int load_level)
  {
    switch (load_level)
    {
      case C_NOT_LOADED:
        return "NOT_LOADED";
      case C_IN_HIERARCHY:
        return "IN_HIERARCHY";
      case C_FULLY_LOADED:
        return "FULLY_LOADED";
      default:
        return "LOAD_LEVEL_" + load_level;
    }
  }
}
