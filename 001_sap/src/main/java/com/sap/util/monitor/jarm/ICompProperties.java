package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Properties;

/**
 * Describes the properties a component passes when it ends: how the data of single runs are
 * condensed and shown.
 */
public interface ICompProperties extends Serializable
{
  /** The condensed data after adding the data of one run. */
  public Object condenseData(Serializable dataSingle, Serializable dataCondensed);

  /** The data of one run as properties to show. */
  public Properties getDataSingle(Serializable dataSingle);

  /** The condensed data as properties to show. */
  public Properties getDataCondensed(Serializable dataCondensed);

  /** As condenseData(Serializable, Serializable), for data of any type. */
  public Object condenseData(Object dataSingle, Object dataCondensed);

  /** As getDataSingle(Serializable), for data of any type. */
  public Properties getDataSingle(Object dataSingle);

  /** As getDataCondensed(Serializable), for data of any type. */
  public Properties getDataCondensed(Object dataCondensed);
}
