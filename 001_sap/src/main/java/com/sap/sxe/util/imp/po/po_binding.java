package com.sap.sxe.util.imp.po;

/**
 * Data of a partial order that can be intersected: the intersection is the most general data
 * below both.
 */
public interface po_binding extends poi_data
{
  public po_binding intersection(po_binding other);
}
