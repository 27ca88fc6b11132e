package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.i_case_seq;

/**
 * Reads product variants from one kind of source.
 */
public interface product_variant_reader_service
{
  /**
   * @return the variants with the given product id
   */
  public i_case_seq load_cases(String logsys, String product_id, String type);

  /**
   * @return the variants of the configurable product
   */
  public i_case_seq load_cases_of_kmat(String logsys, String kmat_id, String type);
}
