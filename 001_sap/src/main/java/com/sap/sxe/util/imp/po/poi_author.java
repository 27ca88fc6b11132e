package com.sap.sxe.util.imp.po;

/**
 * The author of persistent objects.
 */
public interface poi_author
{
}
