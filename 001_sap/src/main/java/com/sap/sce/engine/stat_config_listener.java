package com.sap.sce.engine;

import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_type;

import java.util.EventListener;

/**
 * Listener for the instance-level changes of a configuration: creation, deletion and change of
 * an instance. The status service (stat) calls it when it sends its pending messages.
 */
public interface stat_config_listener extends EventListener {

  /**
   * An instance was created.
   *
   * @param inst the new instance
   * @param type its type
   * @param parent its parent, null for the root and non-part instances
   * @param decomp_item the decomposition item it is a part of, null if none
   */
  public void stat_instance_created(ddb_inst inst, kb_type type, ddb_inst parent, kb_decomp_item decomp_item);

  /**
   * An instance was deleted.
   */
  public void stat_instance_deleted(ddb_inst inst);

  /**
   * An instance changed.
   *
   * @param inst the instance
   * @param id the kind of change: 0 consistency, 1 completeness, 2 position among its siblings
   */
  public void stat_instance_changed(ddb_inst inst, int id);
}
