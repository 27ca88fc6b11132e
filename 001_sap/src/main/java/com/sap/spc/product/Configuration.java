package com.sap.spc.product;

/**
 * Holds general configuration constants of the product package, such as
 * the message class used for resource lookup.
 * 
 */
public class Configuration {

  /**
   * Message class passed to the resource manager factory by ResourceAccessor.get().
   */
  public static final String MESSAGE_CLASS = "SPC_PROD";

}
