package com.sap.sxe.util.math;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A conversion factor as the unit tables give it: numerator / denominator * 10^exponent.
 */
public class Fraction implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final int m_numerator;
  private final int m_denominator;
  private final int m_exponent;

  public Fraction(int numerator, int denominator)
  {
    this(numerator, denominator, 0);
  }

  public Fraction(int numerator, int denominator, int exponent)
  {
    m_numerator = numerator;
    m_denominator = denominator;
    m_exponent = exponent;
  }

  public int getNumerator()
  {
    return m_numerator;
  }

  public int getDenominator()
  {
    return m_denominator;
  }

  /** The power of ten the quotient is multiplied by. */
  public int getExponent()
  {
    return m_exponent;
  }

  /** The value numerator / denominator * 10^exponent; ArithmeticException if the denominator is 0. */
  public BigDecimal getValue(int scale)
  {
    return new BigDecimal(m_numerator).scaleByPowerOfTen(m_exponent)
        .divide(new BigDecimal(m_denominator), scale, BigDecimal.ROUND_HALF_UP);
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof Fraction)) {
      return false;
    }
    Fraction f = (Fraction) other;
    return m_numerator == f.m_numerator && m_denominator == f.m_denominator && m_exponent == f.m_exponent;
  }

  public int hashCode()
  {
    return (31 * m_numerator + m_denominator) * 31 + m_exponent;
  }

  public String toString()
  {
    return m_numerator + "/" + m_denominator + (m_exponent == 0 ? "" : " E" + m_exponent);
  }
}
