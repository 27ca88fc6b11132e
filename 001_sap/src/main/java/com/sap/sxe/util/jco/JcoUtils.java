package com.sap.sxe.util.jco;

/**
 * JCo utilities.
 */
public class JcoUtils
{
}
