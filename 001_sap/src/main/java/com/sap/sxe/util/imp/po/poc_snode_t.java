package com.sap.sxe.util.imp.po;

/**
 * A node of a partial order with a top node (poc_spo_t).
 */
public abstract class poc_snode_t extends poc_snode
{
  private static final long serialVersionUID = 1L;

  protected poc_snode_t()
  {
  }
}
