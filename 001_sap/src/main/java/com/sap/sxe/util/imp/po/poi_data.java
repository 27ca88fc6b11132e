package com.sap.sxe.util.imp.po;

/**
 * The data of a persistent object.
 */
public interface poi_data
{
}
