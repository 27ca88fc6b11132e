package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.i_case;
import com.sap.sce.kbrt.i_case_seq;
import com.sap.sxe.Environment;
import com.sap.sxe.configuration.engine_settings;

/**
 * Reads product variants from the source the engine works with: the backend system through the
 * function modules if the engine is set to use it, the tables of the mobile sales database if the
 * database is local, the configuration tables of the CRM schema otherwise.
 */
public class product_variant_reader
{
  private product_variant_reader()
  {
  }

  private static product_variant_reader_service kbrtx_get_service()
  {
    if (engine_settings.useAbapBackEnd())
      return new ap_cfg_variant_reader_service();
    if (Environment.is_local_db())
      return new product_variant_reader_service_msa();
    return new product_variant_reader_service_crmschema_localdb();
  }

  /**
   * @return the variant with the given product id, or null if there is none
   */
  public static i_case load_case(String logsys, String product_id, String product_type)
  {
    i_case_seq cases = kbrtx_get_service().load_cases(logsys, product_id, product_type);
    return (cases == null || cases.length() == 0) ? null : (i_case) cases.first();
  }

  /**
   * @return the variants of the configurable product
   */
  public static i_case_seq load_cases_of_kmat(String logsys, String standard_product_id,
                                              String product_type)
  {
    return kbrtx_get_service().load_cases_of_kmat(logsys, standard_product_id, product_type);
  }
}
