package com.sap.sxe.util.imp.po;

/**
 * A node of a persistent object.
 */
public class poc_node
{
}
