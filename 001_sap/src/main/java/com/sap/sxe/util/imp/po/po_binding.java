package com.sap.sxe.util.imp.po;

/**
 * A binding of a persistent object.
 */
public interface po_binding
{
}
