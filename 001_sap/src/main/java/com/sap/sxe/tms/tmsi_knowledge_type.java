package com.sap.sxe.tms;

/**
 * The knowledge type of a justification.
 */
public interface tmsi_knowledge_type
{
}
