package com.sap.sce.engine;

import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_type;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;

import java.util.EventListener;

/**
 * Listener for the changes of one instance. The arrays passed to the cstic methods are parallel:
 * element i of the second array belongs to the cstic at i.
 */
public interface stat_instance_listener extends EventListener {

  /** The instance's type changed. */
  public void stat_instance_type_changed(kb_type type);

  /** The instance's quantity changed. */
  public void stat_quantity_changed(float_value quantity);

  /** Values of cstics changed. */
  public void stat_cstic_value_changed(kb_cstic[] cstics, cstic_value[][] values);

  /** Domains of cstics changed. */
  public void stat_cstic_domain_changed(kb_cstic[] cstics, domain[] domains);

  /** The required state of cstics changed. */
  public void stat_cstic_required_changed(kb_cstic[] cstics, boolean[] requireds);

  /** The visibility of cstics changed. */
  public void stat_cstic_visibility_changed(kb_cstic[] cstics, boolean[] visibilities);

  /** The nil state of cstics changed. */
  public void stat_cstic_nil_changed(kb_cstic[] cstics, boolean[] nils);

  /** The no-input state of cstics changed. */
  public void stat_cstic_noinput_changed(kb_cstic[] cstics, boolean[] noinputs);

  /** Domains of decomposition items changed. */
  public void stat_decomp_item_domain_changed(kb_decomp_item[] decomp_items, domain[] domains);

  /** The conflicts of the instance changed. */
  public void stat_conflicts_changed();

  /** A factor used in pricing changed. */
  public void stat_pricing_changed();
}
