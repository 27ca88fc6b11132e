package com.sap.sxe.util;

/**
 * A numeric domain.
 */
public class numeric_domain implements domain
{
}
