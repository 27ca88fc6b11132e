package com.sap.sxe.util.imp;

/**
 * A truth value.
 */
public class boolean_value_imp extends bdt_value_imp implements boolean_value
{
}
