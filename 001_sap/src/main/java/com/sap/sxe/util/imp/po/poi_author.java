package com.sap.sxe.util.imp.po;

/**
 * The owner of a partial order (e.g. the variable whose facts it orders).
 */
public interface poi_author
{
}
