package com.sap.sxe.util.math;

/**
 * A fraction.
 */
public class Fraction
{
}
