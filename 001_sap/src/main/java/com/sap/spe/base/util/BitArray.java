package com.sap.spe.base.util;

import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;

/**
 * Represents an array of boolean flags with a size of 32 elements.
 * <br>
 * <b>Attention:</b>
 * The first element is not included (flag 0 cannot be set). See
 * <tt>setBit()</tt> description.
 */
public final class BitArray
{
  /**
   * Entry 0 stays zero and entry i holds 1 << (i - 1), up to 1 << 30 at index 31.
   */
  private static final int[] BITS;
  static final byte MAX_BITS = 32;

  static
  {
    BITS = new int[MAX_BITS];

    BITS[0] = 0;
    BITS[1] = 1;

    for (byte i = 2; i < MAX_BITS; i++)
      BITS[i] = BITS[i - 1] << 1;

  }

  private int value;


  /**
   * Create a new BitArray object.
   */
  public BitArray()
  {
    this.value = 0;
  }

  /**
   * Set a bit. Position 1 is the last element and position 32 is the first.
   * The first bit cannot be set (<tt>value == 0</tt>).
   * In this case, a MissingConfigurationException is thrown.
   */
  public void setBit(int value)
  {

    if(value > MAX_BITS || value == 0)
      throw new MissingConfigurationException("Cannot set " + value + " bit in BitArray!");

    // Position maps to BITS[32 - value]: setBit(1) sets 1 << 30, setBit(31) sets 1, setBit(32)
    // sets nothing. Bit 31 is never set, so getValue stays non-negative.
    this.value |= BITS[MAX_BITS - value];
  }

  /**
   * Returns the int value of the BitArray.
   */
  public int getValue()
  {
    return this.value;
  }

}
