package com.sap.sxe.util.imp.po;

/**
 * A node of a partial order with a single data object.
 */
public class poc_snode extends poc_pnode
{
  private static final long serialVersionUID = 1L;

  public poc_snode()
  {
  }
}
