package com.sap.sxe.tms;

import com.sap.sxe.util.imp.persistent_object;

/**
 * A segment is just a reference-holder in order use
 * all these objects a a key in a map.
 */
public interface tmsi_segment extends persistent_object
{
}
