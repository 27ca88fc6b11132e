/*
 * Holds the logging category and message class name that pricing code shares through these static
 * constants.
 */
package com.sap.spe.pricing;

import com.sap.custdev.projects.fbs.slc.logging.LocalizableCategory;

/**
 *  Project specific localizable category <br>
 *
 */
public class Configuration {
  public static final LocalizableCategory CATEGORY = LocalizableCategory.getCategory("/Applications", "/AP/PRC/Pricing");
  public static final String MESSAGE_CLASS = "PRC_PRI";
  

}
