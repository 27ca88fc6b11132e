package com.sap.sxe.util.imp.po;

/**
 * A sequence of data nodes.
 */
public class poc_data_node_seq
{
}
