package com.sap.sxe.util.imp.po;

/**
 * The data of a node of a partial order: the order of the nodes is the order of their data.
 */
public interface poi_data
{
  /** True if this data is less than or equal to the other (more special or the same). */
  public boolean le(poi_data other);
}
