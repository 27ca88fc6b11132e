package com.sap.sxe.util.product;

import com.sap.sce.kbrt.object_type;

/**
 * The converter of a system whose internal and external IDs are the same: IDs pass unchanged.
 */
public class null_id_converter implements NumericIdConvertionService
{
  public null_id_converter()
  {
  }

  public String getExternalID(String logsys, String internalID, object_type productType)
  {
    return internalID;
  }

  public String getInternalID(String logsys, String externalID, object_type productType)
  {
    return externalID;
  }
}
