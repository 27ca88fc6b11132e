package com.sap.sce.kbrt;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A configuration in its external form: a header naming the knowledge base, the instances with
 * their characteristic values and pricing keys, and the part-of relations between them.
 */
public interface ext_configuration
{
  public String get_name();

  public String get_sce_version();

  public String get_client();

  public String get_kb_name();

  public String get_kb_version();

  public int get_kb_build();

  public String get_kb_profile_name();

  public String get_language();

  public Integer get_root_id();

  public boolean is_consistent_p();

  public boolean is_complete_p();

  /**
   * @return additional information on the configuration, e.g. "VCOND=..."; may be null
   */
  public String get_cfg_info();

  public cfg_ext_inst_seq get_insts();

  /**
   * @return the instance with the given id, or null
   */
  public cfg_ext_inst get_inst(Integer inst_id);

  public cfg_ext_part_seq get_parts();

  /**
   * @return the characteristic values of all instances
   */
  public cfg_ext_cstic_val_seq get_cstics_values();

  /**
   * @return the characteristic values of the given instance
   */
  public cfg_ext_cstic_val_seq get_cstics_values(Integer inst_id);

  /**
   * @return the pricing keys of all instances
   */
  public cfg_ext_price_key_seq get_price_keys();

  /**
   * @return the recorded specializations of the given instance: the first entry, a list of four
   *         strings (author, class name, object type, class type), or null if there are none
   */
  public List get_specs(Integer inst_id);

  /**
   * @return the instances (cfg_ext_inst) other than the root that are no part of another instance
   */
  public ArrayList get_non_parts(cfg_ext_inst root_inst, cfg_ext_part_seq parts);

  public Element cfg_ext_to_xml_element(Document doc) throws IOException;

  public String cfg_ext_to_xml_string();
}
