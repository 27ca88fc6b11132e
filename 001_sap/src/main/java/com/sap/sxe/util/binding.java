package com.sap.sxe.util;

/**
 * An object that can be bound to a variable of the engine: a value, a domain or a type.
 */
public interface binding
{
}
