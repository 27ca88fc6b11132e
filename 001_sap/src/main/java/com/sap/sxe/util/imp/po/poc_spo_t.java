package com.sap.sxe.util.imp.po;

/**
 * A persistent object.
 */
public class poc_spo_t
{
}
