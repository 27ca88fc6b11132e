package com.sap.sxe.configuration;

/**
 * Access to the engine parameters kept in the application configuration.
 */
public interface IAppConfigPropertyLoader
{
  /** The value of the parameter, or null if it is not set. */
  public String getStringPropFromAppCfg(String propName);

  /** The value of the parameter as int; 0 if it is not set or not a number. */
  public int getIntPropFromAppCfg(String propName);

  /** True only if the parameter is set to "true". */
  public boolean getBoolPropFromAppCfg(String propName);

  /** The value of the parameter as double; 0.0 if it is not set or not a number. */
  public double getDoublePropFromAppCfg(String propName);

  /** True if the parameters of the application configuration are to be used. */
  public boolean useAppCfg();
}
