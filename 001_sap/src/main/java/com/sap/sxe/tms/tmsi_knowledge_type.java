package com.sap.sxe.tms;

/**
 * The knowledge type of justifications (user input, default, constraint, procedure ...).
 */
public interface tmsi_knowledge_type
{
  /** The identifier the knowledge type is saved under. */
  public String tms_serialization_id();
}
