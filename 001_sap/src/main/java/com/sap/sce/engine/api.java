package com.sap.sce.engine;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_profile;
import com.sap.sxe.trc.trace;

import java.util.Hashtable;

/**
 * Entry points of the configuration engine: the engine version, and making a configuration, new
 * or from its external form.
 */
public final class api {

  /**
   * The version of the engine. Saved configurations carry it; a saved blob is accepted only when
   * its first three characters (major and minor version) agree.
   */
  private static final String C_SCE_VERSION = "7.0.0";

  private api() {
  }

  /** Returns the version of the engine. */
  public static String sce_get_version() {
    return C_SCE_VERSION;
  }

  /**
   * Makes a new configuration of the kb with the root type of the profile.
   *
   * @param config the front-end configuration that listens to the new one
   */
  public static configuration cfg_new(kb kb, kb_profile profile, Config config, Hashtable context, trace trc,
      KBOManager kboManager) {
    return new cfg_imp(kb, profile, config, context, trc, kboManager);
  }

  /**
   * Makes a configuration from its external form. Loading problems are handled by an error handler
   * with the given strategy, which the configuration keeps.
   */
  public static configuration cfg_from_ext_format(kb kb, ext_configuration cfg_ext, Config config,
      Hashtable context, trace trc, int strategy, KBOManager kboManager) {
    return cfg_imp.cfg_from_ext_format(kb, cfg_ext, config, context, trc, new cfg_ext_load_error_handler(strategy),
        kboManager);
  }
}
