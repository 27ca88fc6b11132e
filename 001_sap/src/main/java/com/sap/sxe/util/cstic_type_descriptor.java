package com.sap.sxe.util;

/**
 * The type of the values of a characteristic: a basic data type or a class of instances.
 */
public interface cstic_type_descriptor
{
}
