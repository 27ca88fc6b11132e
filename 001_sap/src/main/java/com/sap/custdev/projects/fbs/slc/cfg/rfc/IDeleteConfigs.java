/*
 * Declares the CONFIG_IDS constant, whose value equals its own name.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

public interface IDeleteConfigs {
  String CONFIG_IDS = "CONFIG_IDS"; 
}
