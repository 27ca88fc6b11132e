package com.sap.sxe.util.product;

import com.sap.sce.kbrt.object_type;

/**
 * Converts between the internal numeric ID of an object and its external business ID.
 */
public interface NumericIdConvertionService
{
  /** The external value of the internal ID. */
  public String getExternalID(String logsys, String internalID, object_type productType);

  /** The internal ID of the external value. */
  public String getInternalID(String logsys, String externalID, object_type productType);
}
