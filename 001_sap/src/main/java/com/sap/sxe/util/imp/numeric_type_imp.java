package com.sap.sxe.util.imp;

/**
 * A numeric type.
 */
public abstract class numeric_type_imp extends bdt_type_imp
{
}
