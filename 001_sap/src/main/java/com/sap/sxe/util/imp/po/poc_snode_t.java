package com.sap.sxe.util.imp.po;

/**
 * A node.
 */
public class poc_snode_t
{
}
