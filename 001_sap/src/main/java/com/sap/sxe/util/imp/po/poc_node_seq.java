package com.sap.sxe.util.imp.po;

/**
 * A sequence of nodes.
 */
public class poc_node_seq
{
}
