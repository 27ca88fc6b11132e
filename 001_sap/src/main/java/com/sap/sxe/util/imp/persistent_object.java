package com.sap.sxe.util.imp;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An object that is saved to a stream (util_save) and recreated from it by the reader of its
 * kind.
 */
public interface persistent_object extends Serializable
{
  public void util_save(ObjectOutputStream out) throws IOException;
}
