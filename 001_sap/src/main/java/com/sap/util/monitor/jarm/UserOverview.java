package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * The requests of one user: first and last time stamp, number and times.
 */
public class UserOverview implements Serializable
{
  private static final long serialVersionUID = 1L;

  public String userName;
  public long userFirstTS;
  public long userLastTS;
  public int userAccNr;
  public long userAccTime;
  public long userAvgTime;
}
