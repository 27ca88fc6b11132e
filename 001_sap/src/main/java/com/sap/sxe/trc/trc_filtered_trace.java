package com.sap.sxe.trc;

import com.sap.sxe.sys.read_only_sequence;

/**
 * The messages of a trace that pass its output filter (trc_msg_out), oldest first.
 */
public interface trc_filtered_trace extends read_only_sequence
{
}
