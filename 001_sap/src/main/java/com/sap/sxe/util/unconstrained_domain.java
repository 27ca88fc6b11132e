package com.sap.sxe.util;

/**
 * The domain of all values.
 */
public class unconstrained_domain implements domain
{
}
