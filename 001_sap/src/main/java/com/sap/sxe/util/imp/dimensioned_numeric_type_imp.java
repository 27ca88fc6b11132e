package com.sap.sxe.util.imp;

/**
 * A numeric type with a unit.
 */
public abstract class dimensioned_numeric_type_imp extends numeric_type_imp implements dimensioned_numeric_type
{
}
