package com.sap.sxe.sys.perf;

/**
 * The clock that the engine's profiling reads. getTime() is in the unit getUnit() names; the unit
 * is "ns", from the virtual machine's high-resolution clock.
 */
public class timer
{
  private static final String C_UNIT = "ns";

  private timer()
  {
  }

  /** The current time in the unit of getUnit(); only differences of two readings are meaningful. */
  public static long getTime()
  {
    return System.nanoTime();
  }

  /** The unit of getTime(): "ns". */
  public static String getUnit()
  {
    return C_UNIT;
  }
}
