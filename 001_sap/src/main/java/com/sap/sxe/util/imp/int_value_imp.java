package com.sap.sxe.util.imp;

/**
 * An integer value.
 */
public class int_value_imp extends bdt_value_imp implements int_value
{
}
